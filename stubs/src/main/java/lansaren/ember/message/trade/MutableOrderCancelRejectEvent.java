// Stand-in for the Ember API, written from its callers: a cancel request is refused.
package lansaren.ember.message.trade;

import lansaren.anvil.util.CharSequenceUtil;

public final class MutableOrderCancelRejectEvent extends MutableOrderEvent {
    private String requestId;
    private String reason;
    private int lansarenRejectCode;

    public void setRequestId(CharSequence value) {
        this.requestId = CharSequenceUtil.toString(value);
    }

    public void setReason(CharSequence value) {
        this.reason = CharSequenceUtil.toString(value);
    }

    public void setLansarenRejectCode(int value) {
        this.lansarenRejectCode = value;
    }

    @Override
    protected void appendFields(StringBuilder builder) {
        super.appendFields(builder);
        append(builder, "requestId", requestId);
        append(builder, "reason", reason);
        append(builder, "lansarenRejectCode", lansarenRejectCode == 0 ? null : lansarenRejectCode);
    }
}
