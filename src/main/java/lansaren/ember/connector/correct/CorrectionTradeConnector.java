/*
 * Answers order requests without any venue, using only the fields of each request. While this node
 * is leader, a new order with a limit price is reported completely filled at that price, and one
 * without a limit price is rejected. Cancels and replaces are rejected, and status requests report
 * the order as unknown. Each reply is built in a mutable event owned by this connector, stamped
 * with the next value of one shared text counter, and handed to the handler taken from the
 * context. Until a LEADER node status arrives, requests get no reply at all, and reference data
 * updates are ignored.
 */
package lansaren.ember.connector.correct;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;

import lansaren.anvil.message.MutableShutdownResponse;
import lansaren.anvil.message.NodeStatus;
import lansaren.anvil.message.NodeStatusEvent;
import lansaren.anvil.message.ShutdownRequest;
import lansaren.anvil.service.AbstractService;
import lansaren.anvil.service.ShutdownResponseHandler;
import lansaren.anvil.util.AsciiStringBuilder;
import lansaren.anvil.util.CharSequenceParser;
import lansaren.anvil.util.annotation.Alphanumeric;
import lansaren.anvil.util.clock.EpochClock;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.anvil.util.counter.Counter;
import lansaren.anvil.util.counter.NoOpCounter;
import lansaren.ember.message.smd.BondUpdate;
import lansaren.ember.message.smd.CfdUpdate;
import lansaren.ember.message.smd.CurrencyUpdate;
import lansaren.ember.message.smd.CustomInstrumentUpdate;
import lansaren.ember.message.smd.EquityUpdate;
import lansaren.ember.message.smd.EtfUpdate;
import lansaren.ember.message.smd.FutureUpdate;
import lansaren.ember.message.smd.IndexUpdate;
import lansaren.ember.message.smd.OptionUpdate;
import lansaren.ember.message.smd.SyntheticUpdate;
import lansaren.ember.message.trade.AggressorIndicator;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.MutableOrderCancelRejectEvent;
import lansaren.ember.message.trade.MutableOrderRejectEvent;
import lansaren.ember.message.trade.MutableOrderReplaceRejectEvent;
import lansaren.ember.message.trade.MutableOrderStatusEvent;
import lansaren.ember.message.trade.MutableOrderTradeReportEvent;
import lansaren.ember.message.trade.MutableSessionStatusEvent;
import lansaren.ember.message.trade.OrderCancelRequest;
import lansaren.ember.message.trade.OrderEntryRequest;
import lansaren.ember.message.trade.OrderNewRequest;
import lansaren.ember.message.trade.OrderReplaceRequest;
import lansaren.ember.message.trade.OrderStatus;
import lansaren.ember.message.trade.OrderStatusRequest;
import lansaren.ember.message.trade.SessionStatus;
import lansaren.ember.service.OrderEventHandler;
import lansaren.ember.service.SessionEventHandler;
import lansaren.ember.service.algorithm.util.OrderAttributesParser;
import lansaren.ember.service.connector.TradeConnector;
import lansaren.ember.service.connector.TradeConnectorContext;
import lansaren.ember.util.CustomAttributeListBuilder;
import lansaren.gflog.Log;
import lansaren.gflog.LogFactory;
import lansaren.util.collections.generated.ObjectList;

final class CorrectionTradeConnector
    extends AbstractService
    implements TradeConnector
{
    private static final Log                    LOGGER = LogFactory.getLog(CorrectionTradeConnector.class);

    public static final String                  NAME = "CORRECTION";
    /**
     * The name packed into a long by the alphanumeric codec, so it can be compared as a number.
     */
    public static final long                    ID = AlphanumericCodec.encode(NAME);

    // custom attribute keys recognized on incoming orders
    private static final int                    CUSTOM_TAG_AGGRESSOR_FLAG = 1057;
    /**
     * Each such attribute is copied as text onto the trade report's attribute list.
     */
    private static final int                    CUSTOM_TAG_TEXT = 7210;
    /**
     * Parsed as a Decimal64 and set as the trade report's commission.
     */
    private static final int                    CUSTOM_TAG_COMMISSION = 7211;
    /**
     * Its value replaces the event id that the counter gave the trade report.
     */
    private static final int                    CUSTOM_TAG_EXCHANGE_EVENT_ID = 7212;

    private EpochClock                          clock;
    private OrderEventHandler                   orderEventHandler;
    /**
     * The constructor sets it from the context, and simulateTradingStatus checks it for null
     * before use.
     */
    private SessionEventHandler                 sessionEventHandler;
    private ShutdownResponseHandler             shutdownResponseHandler;

    /**
     * The constructor replaces this default with the context's indicator, which is set to 1 once
     * the node becomes leader.
     */
    private Counter                             statusIndicator = NoOpCounter.INSTANCE;

    /**
     * Starts as BOOTSTRAP, so every request arriving before the first LEADER status event is
     * dropped without a reply.
     */
    private NodeStatus                          nodeStatus = NodeStatus.BOOTSTRAP;

    /**
     * There is one instance per event kind, and each event of that kind rewrites the same object,
     * so a handler sees its fields only as of its own call.
     */
    private final MutableOrderTradeReportEvent  tradeReportEvent = new MutableOrderTradeReportEvent();
    private final MutableOrderRejectEvent       orderRejectEvent = new MutableOrderRejectEvent();
    private final MutableOrderCancelRejectEvent orderCancelRejectEvent = new MutableOrderCancelRejectEvent();
    private final MutableOrderReplaceRejectEvent orderReplaceRejectEvent = new MutableOrderReplaceRejectEvent();
    private final MutableOrderStatusEvent       orderStatusEvent = new MutableOrderStatusEvent();
    private final MutableSessionStatusEvent     statusEvent = new MutableSessionStatusEvent();
    /**
     * Starts as the text "0", so the first event gets id "1". It is parsed and rewritten for every
     * event of every kind, giving one sequence across all replies.
     */
    private final AsciiStringBuilder            eventId = new AsciiStringBuilder().append(0);

    /**
     * Overwritten by each call to makeExternalOrderId.
     */
    private final AsciiStringBuilder            externalOrderId = new AsciiStringBuilder();
    private final AsciiStringBuilder            exchangeBuffer = new AsciiStringBuilder(16);
    /**
     * Cleared for each trade report, so it holds only the text attributes of the current order.
     */
    private final CustomAttributeListBuilder    attributesBuilder = new CustomAttributeListBuilder();


    /**
     * All three handler roles are filled by the same context object, and the clock and indicator
     * come from the same context.
     */
    public CorrectionTradeConnector(TradeConnectorContext context) {
        super(context.getId(), context.getName());
        orderEventHandler = context.getEmber();
        sessionEventHandler = context.getEmber();
        shutdownResponseHandler = context.getEmber();
        clock = context.getEpochClock();
        statusIndicator = context.getStatusIndicator();
    }

    @Override
    public void setClock(EpochClock clock) {
        this.clock = clock;
    }

    @Override
    public void setOrderEventHandler(OrderEventHandler handler) {
        orderEventHandler = handler;
    }

    /**
     * Every status is stored, because the request methods check it. Only LEADER raises the
     * indicator and publishes CONNECTED, and other statuses only change that stored value.
     */
    @Override
    public void onNodeStatusEvent(NodeStatusEvent event) {
        nodeStatus = event.getNodeStatus();
        if (nodeStatus == NodeStatus.LEADER) {
            statusIndicator.setOrdered(1L);
            simulateTradingStatus(SessionStatus.CONNECTED);
        }
    }

    /**
     * Nothing is held open, so the reply goes out at once, carrying this service's id.
     */
    @Override
    public void onShutdownRequest(ShutdownRequest request) {
        MutableShutdownResponse response = new MutableShutdownResponse();
        response.setServiceId(this.id);
        shutdownResponseHandler.onShutdownResponse(response);
    }

    /**
     * When not leader, the request is dropped and no event is sent back.
     */
    @Override
    public final void onNewOrderRequest(OrderNewRequest request) {
        if (nodeStatus == NodeStatus.LEADER) {
            if (request.hasLimitPrice()) {
                simulateOrderTradeEvent(request, request.getLimitPrice());
            }
            else {
                simulateOrderRejectEvent(request, "Limit Price is required");
            }
        }
    }


    /**
     * The order's terms are copied back so the receiver sees what was refused, and price and
     * quantities filled are zero since nothing traded.
     */
    protected final void simulateOrderRejectEvent(OrderNewRequest request, CharSequence reason) {
        MutableOrderRejectEvent event = orderRejectEvent;

        event.setOrderStatus(OrderStatus.REJECTED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());
        event.setOrderId(request.getOrderId());
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());
        event.setEventId(incrementFormattedNumber(eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(clock.time());
        event.setAveragePrice(0L);
        event.setCumulativeQuantity(0L);
        event.setRemainingQuantity(0L);
        event.setReason(reason);

        event.setOrderType(request.getOrderType());
        event.setLimitPrice(request.getLimitPrice());
        event.setStopPrice(request.getStopPrice());
        event.setQuantity(request.getQuantity());
        event.setMinQuantity(request.getMinQuantity());
        event.setDisplayQuantity(request.getDisplayQuantity());
        event.setTimeInForce(request.getTimeInForce());
        event.setExpireTime(request.getExpireTime());

        orderEventHandler.onOrderRejectEvent(event);
    }

    /**
     * Fills the whole quantity in a single trade at fillPrice and sets remaining to zero. For a
     * request of 100 at limit 10.5, this gives one report with trade quantity 100, price 10.5 and
     * remaining 0.
     */
    protected final void simulateOrderTradeEvent(OrderNewRequest request, @Decimal long fillPrice) {
        LOGGER.info("CORRECTION for order %s:%s  %s %s %s @ %s has unsupported attribute %s").withAlphanumeric(request.getSourceId()).with(request.getOrderId()).with(request.getSide()).withDecimal64(request.getQuantity()).with(request.getSymbol()).withDecimal64(request.getLimitPrice());

        MutableOrderTradeReportEvent event = tradeReportEvent;
        // Resets the event first, because setCustomTags sets aggressor side and commission only
        // when the matching attribute is present, and values from an earlier order must not carry
        // over.
        event.reuse();
        event.setOrderStatus(OrderStatus.COMPLETELY_FILLED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());
        event.setOrderId(request.getOrderId());

        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());
        // The counter advances even when a 7212 attribute later replaces this id.
        event.setEventId(incrementFormattedNumber(eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(clock.time());
        // An order "42" from source S gives "EX:S:42", with S written in its alphanumeric form.
        event.setExternalOrderId(makeExternalOrderId(request.getSourceId(), request.getOrderId()));
        event.setTradePrice(fillPrice);
        event.setTradeQuantity(request.getQuantity());
        event.setRemainingQuantity(Decimal64Utils.ZERO);

        event.setOrderType(request.getOrderType());
        event.setLimitPrice(request.getLimitPrice());
        event.setStopPrice(request.getStopPrice());
        event.setQuantity(request.getQuantity());
        event.setMinQuantity(request.getMinQuantity());
        event.setDisplayQuantity(request.getDisplayQuantity());
        event.setTimeInForce(request.getTimeInForce());
        event.setExpireTime(request.getExpireTime());

        // Must come after the standard setters so that an exchange event id attribute can override
        // the generated event id.
        setCustomTags(request, event);

        orderEventHandler.onOrderTradeReportEvent(event);
    }

    /**
     * Walks the attributes in order. When a key repeats, the last aggressor flag, commission or
     * event id wins, while every text attribute is appended. Unknown keys are logged and dropped.
     * Without attributes, the report still gets an attribute list, just an empty one.
     */
    private void setCustomTags(OrderNewRequest request, MutableOrderTradeReportEvent event) {
        attributesBuilder.clear();

        if (request.hasAttributes()) {

            ObjectList<CustomAttribute> attributes = request.getAttributes();
            for (int i = 0; i < attributes.size(); i++) {
                CustomAttribute attribute = attributes.get(i);
                switch (attribute.getKey()) {
                    case CUSTOM_TAG_AGGRESSOR_FLAG:
                        final boolean aggressorIndicator = OrderAttributesParser.parseBoolean(attribute.getValue());
                        // A true flag marks the order's initiator as aggressor, and anything
                        // parsed as false marks it passive.
                        event.setAggressorSide(aggressorIndicator ? AggressorIndicator.ORDER_INITIATOR_IS_AGGRESSOR : AggressorIndicator.ORDER_INITIATOR_IS_PASSIVE);
                        break;
                    case CUSTOM_TAG_TEXT:
                        attributesBuilder.addText(attribute.getKey(), attribute.getValue());
                        break;
                    case CUSTOM_TAG_COMMISSION:
                        event.setCommission(Decimal64Utils.parse(attribute.getValue()));
                        break;
                    case CUSTOM_TAG_EXCHANGE_EVENT_ID:
                        // The attribute's value is used as the event id directly, with no parsing
                        // or check against the counter.
                        event.setEventId(attribute.getValue());
                        break;
                    default:
                        LOGGER.info("CORRECTION Order has unsupported attribute %s").with(attribute.getKey());
                }
            }
        }

        // Set on every report, so a list from an earlier order never stays on the event.
        event.setAttributes(attributesBuilder.build());
    }

    /**
     * No orders are kept after the fill report, so every cancel, when leader, is rejected as an
     * unknown order.
     */
    @Override
    public void onCancelOrderRequest(OrderCancelRequest request) {
        if (nodeStatus == NodeStatus.LEADER) {
            simulateOrderCancelRejectEvent(request, "Unknown order");
        }
    }

    /**
     * Has no reuse call, but every field it sends is set on each call.
     */
    private void simulateOrderCancelRejectEvent(OrderCancelRequest request, CharSequence reason) {
        MutableOrderCancelRejectEvent event = orderCancelRejectEvent;

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());
        event.setOrderId(request.getOrderId());
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());
        event.setEventId(incrementFormattedNumber(eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(clock.time());
        event.setReason(reason);

        event.setOrderType(request.getOrderType());
        event.setQuantity(request.getQuantity());

        orderEventHandler.onOrderCancelRejectEvent(event);
    }

    /**
     * Every replace, when leader, is rejected. The reply carries the new and original order ids
     * together with the terms the replace asked for.
     */
    @Override
    public void onReplaceOrderRequest(OrderReplaceRequest request) {
        if (nodeStatus == NodeStatus.LEADER) {
            MutableOrderReplaceRejectEvent event = orderReplaceRejectEvent;

            event.reuse();

            event.setSourceId(id);
            event.setDestinationId(request.getSourceId());
            event.setOrderId(request.getOrderId());
            event.setOriginalOrderId(request.getOriginalOrderId());
            event.setTraderId(request.getTraderId());
            event.setAccount(request.getAccount());
            event.setExchangeId(request.getExchangeId());
            event.setEventId(incrementFormattedNumber(eventId));
            event.setSymbol(request.getSymbol());
            event.setInstrumentType(request.getInstrumentType());
            event.setSide(request.getSide());
            event.setTimestamp(clock.time());
            // Built from the replace request's own order id, not from the original order id.
            event.setExternalOrderId(makeExternalOrderId(request.getSourceId(), request.getOrderId()));

            event.setOrderType(request.getOrderType());
            event.setLimitPrice(request.getLimitPrice());
            event.setStopPrice(request.getStopPrice());
            event.setQuantity(request.getQuantity());
            event.setMinQuantity(request.getMinQuantity());
            event.setDisplayQuantity(request.getDisplayQuantity());
            event.setTimeInForce(request.getTimeInForce());
            event.setExpireTime(request.getExpireTime());

            orderEventHandler.onOrderReplaceRejectEvent(event);
        }
    }

    @Override
    public void onOrderStatusRequest(OrderStatusRequest request) {
        if (nodeStatus == NodeStatus.LEADER) {
            simulateOrderStatusEvent(request);
        }
    }

    /**
     * Answers as REJECTED with the unknown flag set, because no order state is kept to report.
     */
    private void simulateOrderStatusEvent(OrderStatusRequest request) {
        MutableOrderStatusEvent event = orderStatusEvent;

        event.setOrderStatus(OrderStatus.REJECTED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());
        event.setOrderId(request.getOrderId());
        event.setEventId(incrementFormattedNumber(eventId));
        event.setTimestamp(clock.time());
        event.setOrderUnknown(true);
        orderEventHandler.onOrderStatusEvent(event);
    }

    /**
     * This connector uses no reference data, so all instrument updates below are accepted and
     * dropped.
     */
    @Override
    public void onBondUpdate(BondUpdate update) {
    }

    @Override
    public void onCfdUpdate(CfdUpdate update) {
    }

    @Override
    public void onCurrencyUpdate(CurrencyUpdate update) {
    }

    @Override
    public void onCustomInstrumentUpdate(CustomInstrumentUpdate update) {
    }

    @Override
    public void onEquityUpdate(EquityUpdate update) {
    }

    @Override
    public void onEtfUpdate(EtfUpdate update) {
    }

    @Override
    public void onFutureUpdate(FutureUpdate update) {
    }

    @Override
    public void onIndexUpdate(IndexUpdate update) {
    }

    @Override
    public void onOptionUpdate(OptionUpdate update) {
    }

    @Override
    public void onSyntheticUpdate(SyntheticUpdate update) {
    }

    /**
     * Gives back the shared builder itself rather than a new string, so its text changes on the
     * next call.
     */
    private CharSequence makeExternalOrderId(@Alphanumeric long sourceId, CharSequence orderId) {
        return externalOrderId
            .clear()
            .append("EX:")
            .appendAlphanumeric(sourceId)
            .append(':')
            .append(orderId);
    }

    /**
     * Parses the current text and writes the value plus one back into the same builder, so "41"
     * becomes "42". Text that does not parse as a long is not handled here.
     */
    private static CharSequence incrementFormattedNumber(AsciiStringBuilder formattedNumber) {
        long current = CharSequenceParser.parseLong(formattedNumber);
        formattedNumber.clear();
        formattedNumber.append(current + 1);

        return formattedNumber;
    }

    /**
     * Writes "SIM", then the source id and a dash when one is present, then the order id. Order
     * "7" with no source gives "SIM7", and with source S gives "SIMS-7".
     */
    private static CharSequence generateOrderId(OrderEntryRequest request, AsciiStringBuilder buffer) {
        buffer
            .clear()
            .append("SIM");

        if (request.hasSourceId()) {
            buffer.appendAlphanumeric(request.getSourceId());
            buffer.append('-');
        }

        buffer.append(request.getOrderId());

        return buffer;
    }

    /**
     * Publishes the given status, stamped with the clock and this service's id, and does nothing
     * when there is no session handler.
     */
    private void simulateTradingStatus(SessionStatus sessionStatus) {
        if (sessionEventHandler != null) {
            MutableSessionStatusEvent event = statusEvent;

            event.setTimestamp(clock.time());
            event.setStatus(sessionStatus);
            event.setSourceId(id);

            sessionEventHandler.onSessionStatusEvent(event);
        }
    }
}
