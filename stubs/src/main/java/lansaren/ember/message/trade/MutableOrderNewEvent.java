// Stand-in for the Ember API, written from its callers: the exchange has accepted an order.
package lansaren.ember.message.trade;

public final class MutableOrderNewEvent extends MutableOrderEvent {
}
