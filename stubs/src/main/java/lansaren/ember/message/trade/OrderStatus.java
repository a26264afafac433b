// Stand-in for the Ember API, written from its callers: an order's status as an event reports it.
package lansaren.ember.message.trade;

public enum OrderStatus {
    NEW,
    PARTIALLY_FILLED,
    COMPLETELY_FILLED,
    CANCELED,
    REPLACED,
    REJECTED
}
