// Stand-in for the Ember API, written from its callers: asks to place a new order.
package lansaren.ember.message.trade;

public final class OrderNewRequest extends OrderEntryRequest {
}
