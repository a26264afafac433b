// Stand-in for the Ember API, written from its callers: an order is filled, in part or whole.
package lansaren.ember.message.trade;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.util.collections.generated.ObjectList;

public final class MutableOrderTradeReportEvent extends MutableOrderEvent implements OrderTradeReportEvent {
    private long tradePrice = Decimal64Utils.NULL;
    private long tradeQuantity = Decimal64Utils.NULL;
    private long commission = Decimal64Utils.NULL;
    private AggressorIndicator aggressorSide;
    private MultiLegReportingType multiLegReportingType;
    private ObjectList<CustomAttribute> attributes;

    public void setTradePrice(@Decimal long value) {
        this.tradePrice = value;
    }

    public boolean hasTradeQuantity() {
        return !Decimal64Utils.isNull(tradeQuantity);
    }

    @Decimal
    public long getTradeQuantity() {
        return tradeQuantity;
    }

    public void setTradeQuantity(@Decimal long value) {
        this.tradeQuantity = value;
    }

    public void setCommission(@Decimal long value) {
        this.commission = value;
    }

    public void setAggressorSide(AggressorIndicator value) {
        this.aggressorSide = value;
    }

    public void setMultiLegReportingType(MultiLegReportingType value) {
        this.multiLegReportingType = value;
    }

    public void setAttributes(ObjectList<CustomAttribute> value) {
        this.attributes = value;
    }

    @Override
    protected void appendFields(StringBuilder builder) {
        super.appendFields(builder);
        appendDecimal(builder, "tradePrice", tradePrice);
        appendDecimal(builder, "tradeQuantity", tradeQuantity);
        appendDecimal(builder, "commission", commission);
        append(builder, "aggressorSide", aggressorSide);
        append(builder, "multiLegReportingType", multiLegReportingType);
        append(builder, "attributes", attributes);
    }

    @Override
    public void reuse() {
        super.reuse();
        tradePrice = Decimal64Utils.NULL;
        tradeQuantity = Decimal64Utils.NULL;
        commission = Decimal64Utils.NULL;
        aggressorSide = null;
        multiLegReportingType = null;
        attributes = null;
    }
}
