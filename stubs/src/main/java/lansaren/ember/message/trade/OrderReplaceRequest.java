// Stand-in for the Ember API, written from its callers: asks to replace an order with new terms.
package lansaren.ember.message.trade;

import lansaren.anvil.util.CharSequenceUtil;

public final class OrderReplaceRequest extends OrderEntryRequest {
    private String originalOrderId;

    public CharSequence getOriginalOrderId() {
        return originalOrderId;
    }

    public void setOriginalOrderId(CharSequence value) {
        this.originalOrderId = CharSequenceUtil.toString(value);
    }
}
