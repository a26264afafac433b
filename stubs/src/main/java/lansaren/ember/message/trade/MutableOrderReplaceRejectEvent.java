// Stand-in for the Ember API, written from its callers: a replace request is refused.
package lansaren.ember.message.trade;

import lansaren.anvil.util.CharSequenceUtil;

public final class MutableOrderReplaceRejectEvent extends MutableOrderEvent {
    private String originalOrderId;

    public void setOriginalOrderId(CharSequence value) {
        this.originalOrderId = CharSequenceUtil.toString(value);
    }

    @Override
    protected void appendFields(StringBuilder builder) {
        super.appendFields(builder);
        append(builder, "originalOrderId", originalOrderId);
    }

    @Override
    public void reuse() {
        super.reuse();
        originalOrderId = null;
    }
}
