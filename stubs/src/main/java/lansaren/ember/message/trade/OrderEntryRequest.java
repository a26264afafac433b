// Stand-in for the Ember API, written from its callers: the terms of an order, new or replacing another.
package lansaren.ember.message.trade;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.util.collections.generated.ObjectList;

public abstract class OrderEntryRequest extends OrderRequest {
    private long limitPrice = Decimal64Utils.NULL;
    private long stopPrice = Decimal64Utils.NULL;
    private long minQuantity = Decimal64Utils.NULL;
    private long displayQuantity = Decimal64Utils.NULL;
    private TimeInForce timeInForce;
    private long expireTime = Long.MIN_VALUE;
    private ObjectList<CustomAttribute> attributes;

    public boolean hasLimitPrice() {
        return !Decimal64Utils.isNull(limitPrice);
    }

    @Decimal
    public long getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(@Decimal long value) {
        this.limitPrice = value;
    }

    @Decimal
    public long getStopPrice() {
        return stopPrice;
    }

    public void setStopPrice(@Decimal long value) {
        this.stopPrice = value;
    }

    @Decimal
    public long getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(@Decimal long value) {
        this.minQuantity = value;
    }

    @Decimal
    public long getDisplayQuantity() {
        return displayQuantity;
    }

    public void setDisplayQuantity(@Decimal long value) {
        this.displayQuantity = value;
    }

    public TimeInForce getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(TimeInForce value) {
        this.timeInForce = value;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long value) {
        this.expireTime = value;
    }

    public boolean hasAttributes() {
        return attributes != null;
    }

    public ObjectList<CustomAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(ObjectList<CustomAttribute> value) {
        this.attributes = value;
    }
}
