// Stand-in for the Ember API, written from its callers: what every order request names: the order and its instrument.
package lansaren.ember.message.trade;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.anvil.util.CharSequenceUtil;
import lansaren.anvil.util.annotation.Alphanumeric;
import lansaren.ember.message.smd.InstrumentType;

public abstract class OrderRequest {
    private long sourceId = Long.MIN_VALUE;
    private long destinationId = Long.MIN_VALUE;
    private String orderId;
    private String traderId;
    private String account;
    private long exchangeId = Long.MIN_VALUE;
    private String symbol;
    private InstrumentType instrumentType;
    private Side side;
    private OrderType orderType;
    private long quantity = Decimal64Utils.NULL;

    public boolean hasSourceId() {
        return sourceId != Long.MIN_VALUE;
    }

    @Alphanumeric
    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(@Alphanumeric long value) {
        this.sourceId = value;
    }

    @Alphanumeric
    public long getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(@Alphanumeric long value) {
        this.destinationId = value;
    }

    public CharSequence getOrderId() {
        return orderId;
    }

    public void setOrderId(CharSequence value) {
        this.orderId = CharSequenceUtil.toString(value);
    }

    public CharSequence getTraderId() {
        return traderId;
    }

    public void setTraderId(CharSequence value) {
        this.traderId = CharSequenceUtil.toString(value);
    }

    public CharSequence getAccount() {
        return account;
    }

    public void setAccount(CharSequence value) {
        this.account = CharSequenceUtil.toString(value);
    }

    @Alphanumeric
    public long getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(@Alphanumeric long value) {
        this.exchangeId = value;
    }

    public CharSequence getSymbol() {
        return symbol;
    }

    public void setSymbol(CharSequence value) {
        this.symbol = CharSequenceUtil.toString(value);
    }

    public InstrumentType getInstrumentType() {
        return instrumentType;
    }

    public void setInstrumentType(InstrumentType value) {
        this.instrumentType = value;
    }

    public Side getSide() {
        return side;
    }

    public void setSide(Side value) {
        this.side = value;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType value) {
        this.orderType = value;
    }

    @Decimal
    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(@Decimal long value) {
        this.quantity = value;
    }
}
