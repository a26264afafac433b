// Stand-in for the Ember API, written from its callers: the base of every order event.
package lansaren.ember.message.trade;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.anvil.util.AsciiStringBuilder;
import lansaren.anvil.util.CharSequenceUtil;
import lansaren.anvil.util.annotation.Alphanumeric;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.ember.message.smd.InstrumentType;

public abstract class MutableOrderEvent {
    private OrderStatus orderStatus;
    private String orderId;
    private String eventId;
    private long sourceId;
    private long destinationId;
    private long exchangeId;
    private String traderId;
    private String account;
    private String externalOrderId;
    private String symbol;
    private InstrumentType instrumentType;
    private Side side;
    private OrderType orderType;
    private long quantity;
    private long limitPrice;
    private long stopPrice;
    private long minQuantity;
    private long displayQuantity;
    private TimeInForce timeInForce;
    private long expireTime;
    private long cumulativeQuantity;
    private long remainingQuantity;
    private long averagePrice;
    private long timestamp;

    protected MutableOrderEvent() {
        reuse();
    }

    public void setOrderStatus(OrderStatus value) {
        this.orderStatus = value;
    }

    public void setOrderId(CharSequence value) {
        this.orderId = CharSequenceUtil.toString(value);
    }

    public CharSequence getEventId() {
        return eventId;
    }

    public void setEventId(CharSequence value) {
        this.eventId = CharSequenceUtil.toString(value);
    }

    public void setSourceId(@Alphanumeric long value) {
        this.sourceId = value;
    }

    public void setDestinationId(@Alphanumeric long value) {
        this.destinationId = value;
    }

    public void setExchangeId(@Alphanumeric long value) {
        this.exchangeId = value;
    }

    public void setTraderId(CharSequence value) {
        this.traderId = CharSequenceUtil.toString(value);
    }

    public void setAccount(CharSequence value) {
        this.account = CharSequenceUtil.toString(value);
    }

    public void setExternalOrderId(CharSequence value) {
        this.externalOrderId = CharSequenceUtil.toString(value);
    }

    public boolean hasSymbol() {
        return symbol != null;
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

    public void setLimitPrice(@Decimal long value) {
        this.limitPrice = value;
    }

    public void setStopPrice(@Decimal long value) {
        this.stopPrice = value;
    }

    public void setMinQuantity(@Decimal long value) {
        this.minQuantity = value;
    }

    public void setDisplayQuantity(@Decimal long value) {
        this.displayQuantity = value;
    }

    public void setTimeInForce(TimeInForce value) {
        this.timeInForce = value;
    }

    public void setExpireTime(long value) {
        this.expireTime = value;
    }

    @Decimal
    public long getCumulativeQuantity() {
        return cumulativeQuantity;
    }

    public void setCumulativeQuantity(@Decimal long value) {
        this.cumulativeQuantity = value;
    }

    public void setRemainingQuantity(@Decimal long value) {
        this.remainingQuantity = value;
    }

    @Decimal
    public long getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(@Decimal long value) {
        this.averagePrice = value;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    /** Clears every field. */
    public void reuse() {
        orderStatus = null;
        orderId = null;
        eventId = null;
        sourceId = Long.MIN_VALUE;
        destinationId = Long.MIN_VALUE;
        exchangeId = Long.MIN_VALUE;
        traderId = null;
        account = null;
        externalOrderId = null;
        symbol = null;
        instrumentType = null;
        side = null;
        orderType = null;
        quantity = Decimal64Utils.NULL;
        limitPrice = Decimal64Utils.NULL;
        stopPrice = Decimal64Utils.NULL;
        minQuantity = Decimal64Utils.NULL;
        displayQuantity = Decimal64Utils.NULL;
        timeInForce = null;
        expireTime = Long.MIN_VALUE;
        cumulativeQuantity = Decimal64Utils.NULL;
        remainingQuantity = Decimal64Utils.NULL;
        averagePrice = Decimal64Utils.NULL;
        timestamp = Long.MIN_VALUE;
    }

    /** The event's kind and the fields that are set. */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getSimpleName().substring("Mutable".length()));
        appendFields(builder);
        return builder.toString();
    }

    protected void appendFields(StringBuilder builder) {
        append(builder, "orderStatus", orderStatus);
        append(builder, "orderId", orderId);
        append(builder, "eventId", eventId);
        appendAlphanumeric(builder, "sourceId", sourceId);
        appendAlphanumeric(builder, "destinationId", destinationId);
        appendAlphanumeric(builder, "exchangeId", exchangeId);
        append(builder, "traderId", traderId);
        append(builder, "account", account);
        append(builder, "externalOrderId", externalOrderId);
        append(builder, "symbol", symbol);
        append(builder, "instrumentType", instrumentType);
        append(builder, "side", side);
        append(builder, "orderType", orderType);
        appendDecimal(builder, "quantity", quantity);
        appendDecimal(builder, "limitPrice", limitPrice);
        appendDecimal(builder, "stopPrice", stopPrice);
        appendDecimal(builder, "minQuantity", minQuantity);
        appendDecimal(builder, "displayQuantity", displayQuantity);
        append(builder, "timeInForce", timeInForce);
        append(builder, "expireTime", expireTime == Long.MIN_VALUE ? null : expireTime);
        appendDecimal(builder, "cumulativeQuantity", cumulativeQuantity);
        appendDecimal(builder, "remainingQuantity", remainingQuantity);
        appendDecimal(builder, "averagePrice", averagePrice);
        append(builder, "timestamp", timestamp == Long.MIN_VALUE ? null : timestamp);
    }

    static void append(StringBuilder builder, String name, Object value) {
        if (value != null) {
            builder.append(' ').append(name).append('=').append(value);
        }
    }

    static void appendDecimal(StringBuilder builder, String name, @Decimal long value) {
        append(builder, name, Decimal64Utils.isNull(value) ? null : Decimal64Utils.toString(value));
    }

    static void appendAlphanumeric(StringBuilder builder, String name, @Alphanumeric long value) {
        append(builder, name, AlphanumericCodec.decode(value, new AsciiStringBuilder()));
    }
}
