// Stand-in for the Ember API, written from its callers: the kind of an order.
package lansaren.ember.message.trade;

public enum OrderType {
    MARKET,
    LIMIT,
    STOP,
    STOP_LIMIT,
    LIMIT_ON_CLOSE,
    LIMIT_OR_BETTER
}
