// Stand-in for the Ember API, written from its callers: the side of an order.
package lansaren.ember.message.trade;

public enum Side {
    BUY,
    SELL
}
