// Stand-in for the Ember API, written from its callers: the exchange has rejected an order.
package lansaren.ember.message.trade;

import lansaren.anvil.util.CharSequenceUtil;

public final class MutableOrderRejectEvent extends MutableOrderEvent {
    private String reason;

    public void setReason(CharSequence value) {
        this.reason = CharSequenceUtil.toString(value);
    }

    @Override
    protected void appendFields(StringBuilder builder) {
        super.appendFields(builder);
        append(builder, "reason", reason);
    }
}
