// Stand-in for the Ember API, written from its callers: asks to cancel an order.
package lansaren.ember.message.trade;

import lansaren.anvil.util.CharSequenceUtil;

public final class OrderCancelRequest extends OrderRequest {
    private String requestId;
    private String reason;

    public CharSequence getRequestId() {
        return requestId;
    }

    public void setRequestId(CharSequence value) {
        this.requestId = CharSequenceUtil.toString(value);
    }

    public CharSequence getReason() {
        return reason;
    }

    public void setReason(CharSequence value) {
        this.reason = CharSequenceUtil.toString(value);
    }
}
