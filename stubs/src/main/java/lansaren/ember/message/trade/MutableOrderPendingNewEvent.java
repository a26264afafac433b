// Stand-in for the Ember API, written from its callers: the exchange has received an order.
package lansaren.ember.message.trade;

public final class MutableOrderPendingNewEvent extends MutableOrderEvent {
}
