// Stand-in for the Ember API, written from its callers: asks for an order's status.
package lansaren.ember.message.trade;

public final class OrderStatusRequest extends OrderRequest {
}
