// Stand-in for the Ember API, written from its callers: an order is canceled.
package lansaren.ember.message.trade;

import lansaren.anvil.util.CharSequenceUtil;

public final class MutableOrderCancelEvent extends MutableOrderEvent {
    private String requestId;
    private String reason;

    public void setRequestId(CharSequence value) {
        this.requestId = CharSequenceUtil.toString(value);
    }

    public void setReason(CharSequence value) {
        this.reason = CharSequenceUtil.toString(value);
    }

    @Override
    protected void appendFields(StringBuilder builder) {
        super.appendFields(builder);
        append(builder, "requestId", requestId);
        append(builder, "reason", reason);
    }
}
