// Stand-in for the Ember API, written from its callers: an earlier fill is busted.
package lansaren.ember.message.trade;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.anvil.util.CharSequenceUtil;

public final class MutableOrderTradeCancelEvent extends MutableOrderEvent {
    private long tradePrice = Decimal64Utils.NULL;
    private long tradeQuantity = Decimal64Utils.NULL;
    private String referenceEventId;

    public void setTradePrice(@Decimal long value) {
        this.tradePrice = value;
    }

    public void setTradeQuantity(@Decimal long value) {
        this.tradeQuantity = value;
    }

    public void setReferenceEventId(CharSequence value) {
        this.referenceEventId = CharSequenceUtil.toString(value);
    }

    @Override
    protected void appendFields(StringBuilder builder) {
        super.appendFields(builder);
        appendDecimal(builder, "tradePrice", tradePrice);
        appendDecimal(builder, "tradeQuantity", tradeQuantity);
        append(builder, "referenceEventId", referenceEventId);
    }
}
