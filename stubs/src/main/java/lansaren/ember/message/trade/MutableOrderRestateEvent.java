// Stand-in for the Ember API, written from its callers: the exchange restates an order.
package lansaren.ember.message.trade;

public final class MutableOrderRestateEvent extends MutableOrderEvent {
}
