// Stand-in for the Ember API, written from its callers: an order is replaced.
package lansaren.ember.message.trade;

import lansaren.anvil.util.CharSequenceUtil;

public final class MutableOrderReplaceEvent extends MutableOrderEvent {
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
