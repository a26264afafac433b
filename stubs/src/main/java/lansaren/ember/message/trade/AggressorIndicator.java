// Stand-in for the Ember API, written from its callers: which side of a trade took liquidity.
package lansaren.ember.message.trade;

public enum AggressorIndicator {
    ORDER_INITIATOR_IS_AGGRESSOR,
    ORDER_INITIATOR_IS_PASSIVE
}
