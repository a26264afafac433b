// Stand-in for the Ember API, written from its callers: an order's status, as a status request asked.
package lansaren.ember.message.trade;

public final class MutableOrderStatusEvent extends MutableOrderEvent {
    private boolean orderUnknown;

    public void setOrderUnknown(boolean value) {
        this.orderUnknown = value;
    }

    @Override
    protected void appendFields(StringBuilder builder) {
        super.appendFields(builder);
        append(builder, "orderUnknown", orderUnknown ? true : null);
    }
}
