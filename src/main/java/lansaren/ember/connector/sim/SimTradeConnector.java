/*
 * Simulates a trading venue inside the engine. A new-order request gets a fixed sequence of order
 * events, chosen by matching its decoded exchange name against the constants below. Cancel,
 * replace and status requests get canned replies. Every event goes through dispatchEvent, which
 * sets the timestamp, splits fills on synthetic instruments into per-leg reports, and hands the
 * event to the OrderEventDispatcher. Requests are handled only after onNodeStatusEvent has set the
 * node status to LEADER. Most event objects are single shared instances that each call overwrites.
 * Script-driven events are allocated per request and can be delayed on an ExclusiveTimer that
 * doLast drains.
 */
package lansaren.ember.connector.sim;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;

import lansaren.anvil.message.MutableShutdownResponse;
import lansaren.anvil.message.NodeStatus;
import lansaren.anvil.message.NodeStatusEvent;
import lansaren.anvil.message.ShutdownRequest;
import lansaren.anvil.service.AbstractService;
import lansaren.anvil.service.ServiceWorkerAware;
import lansaren.anvil.service.ShutdownResponseHandler;
import lansaren.anvil.util.AsciiStringBuilder;
import lansaren.anvil.util.CharSequenceParser;
import lansaren.anvil.util.CharSequenceUtil;
import lansaren.anvil.util.annotation.Alphanumeric;
import lansaren.anvil.util.annotation.Timestamp;
import lansaren.anvil.util.clock.EpochClock;
import lansaren.anvil.util.clock.SystemEpochClock;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.anvil.util.counter.Counter;
import lansaren.anvil.util.counter.NoOpCounter;
import lansaren.anvil.util.timer.ExclusiveTimer;
import lansaren.anvil.util.timer.TimerCallback;
import lansaren.ember.message.smd.BondUpdate;
import lansaren.ember.message.smd.CfdUpdate;
import lansaren.ember.message.smd.CurrencyUpdate;
import lansaren.ember.message.smd.CustomInstrumentUpdate;
import lansaren.ember.message.smd.EquityUpdate;
import lansaren.ember.message.smd.EtfUpdate;
import lansaren.ember.message.smd.FutureUpdate;
import lansaren.ember.message.smd.IndexUpdate;
import lansaren.ember.message.smd.InstrumentType;
import lansaren.ember.message.smd.OptionUpdate;
import lansaren.ember.message.smd.SyntheticLeg;
import lansaren.ember.message.smd.SyntheticUpdate;
import lansaren.ember.message.trade.MultiLegReportingType;
import lansaren.ember.message.trade.MutableOrderCancelEvent;
import lansaren.ember.message.trade.MutableOrderCancelRejectEvent;
import lansaren.ember.message.trade.MutableOrderEvent;
import lansaren.ember.message.trade.MutableOrderNewEvent;
import lansaren.ember.message.trade.MutableOrderPendingNewEvent;
import lansaren.ember.message.trade.MutableOrderRejectEvent;
import lansaren.ember.message.trade.MutableOrderReplaceEvent;
import lansaren.ember.message.trade.MutableOrderRestateEvent;
import lansaren.ember.message.trade.MutableOrderStatusEvent;
import lansaren.ember.message.trade.MutableOrderTradeCancelEvent;
import lansaren.ember.message.trade.MutableOrderTradeCorrectEvent;
import lansaren.ember.message.trade.MutableOrderTradeReportEvent;
import lansaren.ember.message.trade.MutableSessionStatusEvent;
import lansaren.ember.message.trade.OrderCancelRequest;
import lansaren.ember.message.trade.OrderEntryRequest;
import lansaren.ember.message.trade.OrderNewRequest;
import lansaren.ember.message.trade.OrderReplaceRequest;
import lansaren.ember.message.trade.OrderStatus;
import lansaren.ember.message.trade.OrderStatusRequest;
import lansaren.ember.message.trade.OrderTradeReportEvent;
import lansaren.ember.message.trade.OrderType;
import lansaren.ember.message.trade.SessionStatus;
import lansaren.ember.message.trade.Side;
import lansaren.ember.service.InstrumentSnapshot;
import lansaren.ember.service.OrderEventDispatcher;
import lansaren.ember.service.OrderEventHandler;
import lansaren.ember.service.SessionEventHandler;
import lansaren.ember.service.algorithm.util.OrderAttributesParser;
import lansaren.ember.service.connector.TradeConnector;
import lansaren.ember.service.connector.TradeConnectorContext;
import lansaren.ember.service.data.SimInstrumentInfo;
import lansaren.ember.service.data.SimSecurityMetadataService;
import lansaren.ember.service.price.api.PriceInfo;
import lansaren.ember.service.price.api.PricingService;
import lansaren.ember.util.CustomAttributeListBuilder;
import lansaren.util.collections.generated.ObjectList;
import lansaren.util.lang.StringUtils;
import lansaren.util.time.Interval;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * Order and cancel handling is driven by the request callbacks below. The doLast hook from
 * ServiceWorkerAware is the only place where delayed script events are fired.
 */
public class SimTradeConnector extends AbstractService implements TradeConnector, ServiceWorkerAware {
    public static final String NAME = "SIM";
    /**
     * ID is the alphanumeric encoding of NAME. The no-argument constructor passes it to the base
     * service, and it then appears as the source id of every event built by the simulate methods.
     */
    public static final long ID = AlphanumericCodec.encode(NAME);

    /**
     * handleNewOrderRequest compares these names against the request's decoded exchange id. A name
     * that matches none of them falls through to the default branch, which either rejects the
     * order or opens and fully fills it.
     */
    public static final String BLACK_HOLE_EXCHANGE = "BLACKHOLE";
    public static final String SUBMIT_ONLY_EXCHANGE = "ACK";    // accepts for processing, but does nothing with it
    public static final String INSTANT_REJECT_EXCHANGE = "REJECT";
    public static final String INSTANT_CANCEL_EXCHANGE = "CANCEL";
    public static final String INSTANT_FILL_EXCHANGE = "FILL";
    public static final String INSTANT_FILLS_EXCHANGE = "FILLS";
    public static final String INSTANT_TOTAL_FILL_EXCHANGE = "TFILL";
    public static final String INSTANT_FILL_CORRECT_EXCHANGE = "CORRECT";
    public static final String INSTANT_FILL_BUST_EXCHANGE = "BUST";
    public static final String FILL_AFTER_OPEN = "ACK,FILL";
    public static final String CANCEL_AFTER_OPEN = "ACK,CANCEL";
    public static final String REJECT_AFTER_OPEN = "ACK,REJECT";
    public static final String CANCEL_REJECT_AFTER_OPEN = "CANCELRJCT";
    public static final String FILL_AFTER_CANCEL_EXCHANGE = "CANCELFILL";
    public static final String RESTATE_EXCHANGE = "RESTATE";
    /**
     * With this exchange, the event sequence is read from custom attribute 7001 of the request,
     * not fixed by code; see parseScriptEvents.
     */
    public static final String SCRIPT_EXCHANGE = "SCRIPT";

    /**
     * Each event type has one reusable instance. Every simulate call overwrites the fields it sets
     * on that instance, so an event is only meaningful until the next call that reuses it. Fields
     * a method does not set keep whatever the previous use left.
     */
    private final MutableOrderCancelEvent orderCancelEvent = new MutableOrderCancelEvent();
    private final MutableOrderCancelRejectEvent orderCancelRejectEvent = new MutableOrderCancelRejectEvent();
    private final MutableOrderRejectEvent orderRejectEvent = new MutableOrderRejectEvent();
    private final MutableOrderNewEvent orderNewEvent = new MutableOrderNewEvent();
    private final MutableOrderReplaceEvent orderReplaceEvent = new MutableOrderReplaceEvent();
    private final MutableOrderTradeReportEvent tradeReportEvent = new MutableOrderTradeReportEvent();
    private final MutableOrderTradeCorrectEvent tradeCorrectEvent = new MutableOrderTradeCorrectEvent();
    private final MutableOrderTradeCancelEvent tradeCancelEvent = new MutableOrderTradeCancelEvent();
    private final MutableOrderStatusEvent orderStatusEvent = new MutableOrderStatusEvent();
    private final MutableOrderRestateEvent orderRestateEvent = new MutableOrderRestateEvent();
    private final MutableSessionStatusEvent statusEvent = new MutableSessionStatusEvent();

    /**
     * Holds the last issued event id as decimal text, starting at "0", so the first emitted event
     * gets "1". One counter is shared by every event type, including scripted events, which take
     * their ids when the script is parsed.
     */
    private final AsciiStringBuilder eventId = new AsciiStringBuilder().append(0);
    /**
     * Rebuilt by every makeExternalOrderId call, so a returned value is only valid until the next
     * call.
     */
    private final AsciiStringBuilder externalOrderId = new AsciiStringBuilder();
    /**
     * Scratch buffer into which handleNewOrderRequest decodes the request's exchange id before
     * comparing it with the exchange constants.
     */
    private final AsciiStringBuilder exchangeBuffer = new AsciiStringBuilder(16);

    private PricingService pricingService;
    private EpochClock clock;
    /**
     * Holds delayed script events until their deadline; doLast executes whatever is due.
     */
    private final ExclusiveTimer timer = new ExclusiveTimer(64);
    /**
     * Created once so that every emission, direct or delayed, goes through dispatchEvent. It is
     * also passed to the timer as the callback argument that ScheduledEvent.onTimer emits through.
     */
    private final Consumer <MutableOrderEvent> orderEventEmitter = this::dispatchEvent;
    private OrderEventDispatcher <OrderEventHandler> orderEventDispatcher;
    private SessionEventHandler sessionEventHandler;
    private ShutdownResponseHandler shutdownResponseHandler;
    /**
     * Defaults to a no-op counter, so onNodeStatusEvent can call setOrdered even when the
     * connector was built without a context.
     */
    private Counter statusIndicator = NoOpCounter.INSTANCE;
    /**
     * Every request handler ignores its input until a node status event sets this to LEADER.
     */
    private NodeStatus nodeStatus = NodeStatus.BOOTSTRAP;

    private final InstrumentSnapshot instrumentSnapshot;
    private final SimSecurityMetadataService <SimInstrumentInfo> securityMetadata;

    /**
     * Builds a standalone connector with no event handlers, no pricing service and no instrument
     * snapshot. Until setOrderEventHandler is called, dispatchEvent drops every event, and
     * simulateTradingStatus does nothing because sessionEventHandler stays null.
     */
    public SimTradeConnector() {
        super(ID, NAME);
        clock = SystemEpochClock.INSTANCE;
        instrumentSnapshot = null;
        securityMetadata = new SimSecurityMetadataService <> (SimInstrumentInfo::new, null, 32);
    }

    /**
     * The ember instance from the context acts as order, session and shutdown handler. The
     * security metadata service is sized from the snapshot and shares the context's pricing
     * service, which getExecutionPrice and the per-leg fill split also use.
     */
    public SimTradeConnector(TradeConnectorContext context) {
        super(context.getId(), context.getName());
        setOrderEventHandler(context.getEmber());
        sessionEventHandler = context.getEmber();
        shutdownResponseHandler = context.getEmber();
        clock = context.getEpochClock();
        instrumentSnapshot = context.getInstrumentSnapshot();
        securityMetadata = new SimSecurityMetadataService <> (SimInstrumentInfo::new, context.getPricingService(),
            context.getInstrumentSnapshot().size());
        statusIndicator = context.getStatusIndicator();
        pricingService = context.getPricingService();
    }

    /**
     * Replaces the time source for event timestamps and for timer deadlines computed in
     * scheduleEvents.
     */
    public void setClock(EpochClock clock) {
        this.clock = clock;
    }

    /**
     * Wraps the handler in a new dispatcher, replacing any earlier one; every later emission goes
     * to this handler.
     */
    public void setOrderEventHandler (OrderEventHandler handler) {
        this.orderEventDispatcher = new OrderEventDispatcher <> (handler);
    }

    /**
     * Central emit path. Without a dispatcher the event is silently dropped. The timestamp set
     * here replaces the one the simulate methods already wrote, so the recorded time is the
     * dispatch time; for a delayed script event this is when the timer fires.
     */
    private void dispatchEvent (MutableOrderEvent event) {
        if (orderEventDispatcher == null) {
            return;
        }
        event.setTimestamp (currentTime ());
        // Only trade reports with a symbol on a SYNTHETIC instrument are split. Correct and cancel
        // events are other event classes and are dispatched once, unchanged.
        boolean syntheticInstrumentFill = event.getInstrumentType () == InstrumentType.SYNTHETIC &&
                event.hasSymbol () &&
                event instanceof MutableOrderTradeReportEvent;
        if (syntheticInstrumentFill) {
            ((MutableOrderTradeReportEvent) event).setMultiLegReportingType (MultiLegReportingType.MULTI_LEG_SECURITY);
        }
        // The synthetic report is dispatched first, flagged MULTI_LEG_SECURITY. The leg reports
        // follow as rewrites of the same object.
        orderEventDispatcher.dispatch (event);
        if (syntheticInstrumentFill) {
            dispatchPerLegFillEvents ((MutableOrderTradeReportEvent) event);
        }
    }

    /**
     * Reuses the dispatched synthetic report for every leg, overwriting symbol, instrument type,
     * side, quantities and prices in place. The object is left holding the last leg's values,
     * which is why the simulate methods reset symbol, side and reporting type on each new fill. If
     * the symbol has no metadata or no legs, nothing more is dispatched.
     */
    private void dispatchPerLegFillEvents (MutableOrderTradeReportEvent tradeEvent) {
        tradeEvent.setMultiLegReportingType (MultiLegReportingType.INDIVIDUAL_LEG_SECURITY);
        // The lookup must happen before the loop, because the loop replaces the event's symbol
        // with leg symbols.
        SimInstrumentInfo instrument = securityMetadata.get (tradeEvent.getSymbol ());
        if (instrument != null && instrument.hasLegs ()) {
            ObjectList <SyntheticLeg> legs = instrument.getLegs ();
            Side orderSide = tradeEvent.getSide ();
            // The original side and quantities are captured before the loop overwrites them, so
            // every leg is scaled from the synthetic order's values and not from the previous
            // leg's.
            long tradeQuantity = tradeEvent.getTradeQuantity ();
            long cumulativeQuantity = tradeEvent.getCumulativeQuantity ();
            for (int i = 0; i < legs.size (); i++) {
                SyntheticLeg leg = legs.get (i);
                tradeEvent.setSymbol (leg.getSymbol ());
                tradeEvent.setInstrumentType (null);
                // A buy takes each leg in the sign of its ratio and a sell takes the opposite.
                // Example: selling a spread with legs A ratio +1 and B ratio -2 sells A and buys
                // B.
                if (orderSide == Side.BUY) {
                    tradeEvent.setSide (leg.getRatio () > 0 ? Side.BUY : Side.SELL);
                } else {
                    tradeEvent.setSide (leg.getRatio () > 0 ? Side.SELL : Side.BUY);
                }
                if (pricingService != null) {
                    // The leg price is the pricing service's best available market price, with the
                    // boolean set to true when the leg side is BUY.
                    long legInstrumentPrice = pricingService.getInstrumentPrices (tradeEvent.getSymbol ()).
                        getBestAvailableMarketPrice (tradeEvent.getSide () == Side.BUY);
                    // A report with a trade quantity is scaled as a single fill; one without, as
                    // produced by TFILL, is scaled as a cumulative total. Example: a fill of 10 on
                    // a leg with ratio -2 becomes a fill of 20 at the leg's market price, with
                    // cumulative quantity and average price set to NaN.
                    if (tradeEvent.hasTradeQuantity ()) {
                        tradeEvent.setTradeQuantity (Decimal64Utils.multiply (tradeQuantity, Decimal64Utils.fromDouble (Math.abs (leg.getRatio ()))));
                        tradeEvent.setTradePrice (legInstrumentPrice);
                        tradeEvent.setCumulativeQuantity (Decimal64Utils.NaN);
                        tradeEvent.setAveragePrice (Decimal64Utils.NaN);
                    } else {
                        tradeEvent.setTradeQuantity (Decimal64Utils.NaN);
                        tradeEvent.setTradePrice (Decimal64Utils.NaN);
                        tradeEvent.setCumulativeQuantity (Decimal64Utils.multiply (cumulativeQuantity, Decimal64Utils.fromDouble (Math.abs (leg.getRatio ()))));
                        tradeEvent.setAveragePrice (legInstrumentPrice);
                    }
                } else {
                    // Without a pricing service, only the trade quantity is scaled and the price
                    // is fixed at one. Cumulative quantity and average price keep the synthetic
                    // report's values.
                    tradeEvent.setTradeQuantity (Decimal64Utils.multiply (tradeQuantity, Decimal64Utils.fromDouble (Math.abs (leg.getRatio ()))));
                    tradeEvent.setTradePrice (Decimal64Utils.ONE);
                }
                orderEventDispatcher.dispatch (tradeEvent);
            }
        }
    }

    /**
     * Passes this connector to the snapshot's forEach, which feeds the instrument update methods
     * below. This fills securityMetadata before any order arrives.
     */
    @Override
    public void open () {
        if (instrumentSnapshot != null) {
            instrumentSnapshot.forEach (this);
        }
    }

    /**
     * Only the change to LEADER acts here: it sets the status indicator to 1 and reports
     * CONNECTED. Any other status just stops request handling, because every request entry point
     * checks for LEADER.
     */
    public void onNodeStatusEvent (NodeStatusEvent event) {
        nodeStatus = event.getNodeStatus ();
        if (nodeStatus == NodeStatus.LEADER) {
            statusIndicator.setOrdered (1L);
            simulateTradingStatus (SessionStatus.CONNECTED);
        }
    }

    /**
     * The connector holds nothing that needs draining, so it answers the shutdown request at once
     * with its own service id.
     */
    public void onShutdownRequest(ShutdownRequest request) {
        MutableShutdownResponse response = new MutableShutdownResponse();
        response.setServiceId(this.id);
        this.shutdownResponseHandler.onShutdownResponse(response);
    }

    /**
     * Fires the timer callbacks whose deadline has passed at the current time. This is the only
     * path by which delayed script events are emitted.
     */
    @Override
    public int doLast (int workDone) {
        return timer.execute (currentTime (), 32);
    }

    @Timestamp
    protected final long currentTime () {
        return clock.time ();
    }

    /**
     * Entry point for new orders; it is final and filtered by leader status. Subclasses change the
     * simulated behaviour by overriding handleNewOrderRequest instead.
     */
    public final void onNewOrderRequest (OrderNewRequest request) {
        if (nodeStatus == NodeStatus.LEADER) {
            handleNewOrderRequest (request);
        }
    }

    /**
     * Each branch emits its events synchronously and in the written order, through the shared
     * event instances. The SCRIPT branch instead builds new event objects and may defer some of
     * them.
     */
    protected void handleNewOrderRequest (OrderNewRequest request) {
        final CharSequence exchange = AlphanumericCodec.decode (request.getExchangeId (), exchangeBuffer);
        if (CharSequenceUtil.equals (exchange, INSTANT_REJECT_EXCHANGE)) {
            // reject event

            simulateOrderRejectEvent (request, "Instant reject");
        }
        else if (CharSequenceUtil.equals (exchange, INSTANT_CANCEL_EXCHANGE)) {
            // cancel event

            simulateOrderCancelEvent (request, "Instant cancel");
        }
        else if (CharSequenceUtil.equals (exchange, INSTANT_FILL_EXCHANGE)) {
            // trade report event

            simulateOrderTradeEvent (request);
        }
        else if (CharSequenceUtil.equals (exchange, INSTANT_FILLS_EXCHANGE)) {
            // partial fill and full fill

            simulateOrderTradeEvent (request, getExecutionPrice (request), Decimal64Utils.divideByInteger (request.getQuantity (), 2));
            // The second fill is the quantity minus the first half, so the two fills always add up
            // to the order quantity; for 10 they are 5 and 5. Both carry COMPLETELY_FILLED,
            // because simulateOrderTradeEvent always sets that status.
            simulateOrderTradeEvent (request, getExecutionPrice (request),
                Decimal64Utils.subtract (request.getQuantity (), Decimal64Utils.divideByInteger (request.getQuantity (), 2)));
        }
        else if (CharSequenceUtil.equals (exchange, INSTANT_FILL_CORRECT_EXCHANGE)) {
            // full fill and then correct as partial fill

            simulateOrderTradeCorrectEvent (request);
        }
        else if (CharSequenceUtil.equals (exchange, INSTANT_FILL_BUST_EXCHANGE)) {
            // full fill and then bust it

            simulateOrderTradeCancelEvent (request);
        }
        else if (CharSequenceUtil.equals (exchange, INSTANT_TOTAL_FILL_EXCHANGE)) {
            // total/avg fills in 3 steps

            simulateOrderTradeTotalEvent (request, Decimal64Utils.fromLong (100), Decimal64Utils.fromLong (1));
            // Each call reports running totals, not increments, with a NULL trade quantity:
            // cumulative quantity goes 1, 2, 3 at average prices 100, 101, 102, whatever the order
            // quantity.
            simulateOrderTradeTotalEvent (request, Decimal64Utils.fromLong (101), Decimal64Utils.fromLong (2));
            simulateOrderTradeTotalEvent (request, Decimal64Utils.fromLong (102), Decimal64Utils.fromLong (3));

        }
        else if (CharSequenceUtil.equals (exchange, CANCEL_AFTER_OPEN)) {
            // order new event, then cancel event

            simulateOrderNewEvent (request);
            // Both events are built from the new-order request itself, so the cancel has a null
            // request id.
            simulateOrderCancelEvent (request, "Cancel after open");
        }
        else if (CharSequenceUtil.equals (exchange, REJECT_AFTER_OPEN)) {
            // order new event, then order reject

            simulateOrderNewEvent (request);
            simulateOrderRejectEvent (request, "Reject after open");
        }
        else if (CharSequenceUtil.equals (exchange, CANCEL_REJECT_AFTER_OPEN)) {
            // order new event, then cancel reject

            simulateOrderNewEvent (request);
            // The order stays open after this reply, because a cancel reject does not change order
            // status.
            simulateOrderCancelRejectEvent (request, "Rejecting as unknown");
        }

        else if (CharSequenceUtil.equals (exchange, FILL_AFTER_OPEN)) {
            // order new event, then trade report event

            simulateOrderNewEvent (request);
            // Opens the order and then reports a full fill at getExecutionPrice.
            simulateOrderTradeEvent (request);
        }
        else if (CharSequenceUtil.equals (exchange, FILL_AFTER_CANCEL_EXCHANGE)) {
            // order new event, then cancel event, then trade report event

            simulateOrderNewEvent (request);
            simulateOrderCancelEvent (request, "Cancel (fill will follow)");
            // The fill is sent after the order was already reported canceled, so handlers receive
            // a trade on a canceled order.
            simulateOrderTradeEvent (request);
        }
        else if (CharSequenceUtil.equals (exchange, BLACK_HOLE_EXCHANGE)) {
            // do nothing
        }
        else if (CharSequenceUtil.equals (exchange, SUBMIT_ONLY_EXCHANGE)) {
            // Only the NEW event is sent, so the order remains open until a cancel request
            // arrives.
            simulateOrderNewEvent (request);
        }
        else if (CharSequenceUtil.equals (exchange, RESTATE_EXCHANGE)) {
            simulateOrderNewEvent (request);
            // The restate that follows carries order status NEW and an order type inferred from
            // the limit price.
            simulateOrderRestateEvent (request);
        }
        else if (CharSequenceUtil.equals (exchange, SCRIPT_EXCHANGE)) {
            // The whole script is parsed before anything is emitted. A bad event type or a missing
            // fill reference therefore throws with no events sent for this order.
            scheduleEvents (parseScriptEvents (request));
        }
        else {
            // Any other exchange is rejected only when no price can be derived. Example: a LIMIT
            // order with a NULL limit price is rejected. Non-limit, non-stop orders always get a
            // market price, the fallback 1234, or one, so they always open and fill.
            if (Decimal64Utils.isNull (getExecutionPrice (request))) {
                simulateOrderRejectEvent (request, "Unsupported exchange");
            } else {
                simulateOrderNewEvent (request);
                simulateOrderTradeEvent (request);
            }
        }
    }

    /**
     * Acknowledges the order as NEW with nothing filled: cumulative quantity and average price are
     * zero and the remaining quantity is the whole order quantity.
     */
    protected final void simulateOrderNewEvent(OrderNewRequest request) {
        MutableOrderNewEvent event = this.orderNewEvent;

        event.setOrderStatus(OrderStatus.NEW);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(currentTime());

        // Gives the form "EX:" + decoded source id + ':' + order id; for source "TRADER" and order
        // "42" that is "EX:TRADER:42".
        event.setExternalOrderId(makeExternalOrderId(request.getSourceId(), request.getOrderId()));

        event.setAveragePrice(0L);
        event.setCumulativeQuantity(0L);
        event.setRemainingQuantity(request.getQuantity());
        event.setOrderType(request.getOrderType());
        event.setLimitPrice(request.getLimitPrice());
        event.setStopPrice(request.getStopPrice());
        event.setQuantity(request.getQuantity());
        event.setMinQuantity(request.getMinQuantity());
        event.setDisplayQuantity(request.getDisplayQuantity());
        event.setTimeInForce(request.getTimeInForce());
        event.setExpireTime(request.getExpireTime());

        this.orderEventEmitter.accept(event);
    }

    /**
     * Cancels an order straight from its new-order request. The request id is null because no
     * cancel request exists, and the remaining quantity is zero.
     */
    protected final void simulateOrderCancelEvent(OrderNewRequest request, CharSequence reason) {
        MutableOrderCancelEvent event = this.orderCancelEvent;

        event.setOrderStatus(OrderStatus.CANCELED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setRequestId(null);
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(currentTime());

        event.setExternalOrderId(makeExternalOrderId(request.getSourceId(), request.getOrderId()));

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

        this.orderEventEmitter.accept(event);
    }

    protected final void simulateOrderCancelRejectEvent(OrderNewRequest request, CharSequence reason) {
        MutableOrderCancelRejectEvent event = this.orderCancelRejectEvent;

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setRequestId(null);
        event.setExchangeId(request.getExchangeId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setTimestamp(currentTime());

        event.setExternalOrderId(makeExternalOrderId(request.getSourceId(), request.getOrderId()));

        event.setReason(reason);
        // Unlike the other events, this one sets neither side, trader nor account, and it uses the
        // fixed reject code 11.
        event.setLansarenRejectCode(11);

        this.orderEventEmitter.accept(event);
    }

    /**
     * A cancel request carries no order details, so order type, prices, quantities, trader,
     * account and expiry are cleared explicitly. Because this event instance is shared with the
     * other cancel overload, otherwise those fields would still show values from an earlier
     * cancelled order.
     */
    protected final void simulateOrderCancelEvent(OrderCancelRequest request) {
        MutableOrderCancelEvent event = this.orderCancelEvent;

        event.setOrderStatus(OrderStatus.CANCELED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setRequestId(request.getRequestId());
        event.setTraderId(null);
        event.setAccount(null);
        event.setExchangeId(Long.MIN_VALUE);

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(currentTime());

        event.setExternalOrderId(makeExternalOrderId(request.getSourceId(), request.getOrderId()));

        event.setAveragePrice(0L);
        event.setCumulativeQuantity(0L);
        event.setRemainingQuantity(0L);

        event.setReason(request.getReason());

        event.setOrderType(null);
        event.setLimitPrice(Decimal64Utils.NULL);
        event.setStopPrice(Decimal64Utils.NULL);
        event.setQuantity(Decimal64Utils.NULL);
        event.setMinQuantity(Decimal64Utils.NULL);
        event.setDisplayQuantity(Decimal64Utils.NULL);
        event.setTimeInForce(null);
        event.setExpireTime(Long.MIN_VALUE);

        this.orderEventEmitter.accept(event);
    }

    /**
     * Rejects the order with nothing filled; the reason text comes from the caller.
     */
    protected final void simulateOrderRejectEvent(OrderNewRequest request, CharSequence reason) {
        MutableOrderRejectEvent event = this.orderRejectEvent;

        event.setOrderStatus(OrderStatus.REJECTED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(currentTime());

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

        this.orderEventEmitter.accept(event);
    }

    /**
     * Fills the whole order quantity at getExecutionPrice.
     */
    protected final void simulateOrderTradeEvent(OrderNewRequest request) {
        simulateOrderTradeEvent(request, getExecutionPrice(request), request.getQuantity());
    }

    protected final void simulateOrderTradeEvent(OrderNewRequest request, @Decimal long fillPrice, @Decimal long fillQty) {
        MutableOrderTradeReportEvent event = this.tradeReportEvent;

        // Cleared because dispatchEvent may have left a multi-leg reporting type on this shared
        // instance from an earlier synthetic fill.
        event.setMultiLegReportingType(null);
        event.setOrderStatus(OrderStatus.COMPLETELY_FILLED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        // Symbol, instrument type and side are rewritten on every call. This also undoes the
        // per-leg values dispatchPerLegFillEvents leaves on this instance.
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(currentTime());

        event.setExternalOrderId(makeExternalOrderId(request.getSourceId(), request.getOrderId()));

        event.setTradePrice(fillPrice);
        event.setTradeQuantity(fillQty);
        event.setOrderType(request.getOrderType());
        event.setLimitPrice(request.getLimitPrice());
        event.setStopPrice(request.getStopPrice());
        event.setQuantity(request.getQuantity());
        event.setMinQuantity(request.getMinQuantity());
        event.setDisplayQuantity(request.getDisplayQuantity());
        event.setTimeInForce(request.getTimeInForce());
        event.setExpireTime(request.getExpireTime());

        this.orderEventEmitter.accept(event);
    }

    protected final void simulateOrderTradeTotalEvent(OrderNewRequest request, @Decimal long avgPrice, @Decimal long cumQty) {
        MutableOrderTradeReportEvent event = this.tradeReportEvent;

        event.setMultiLegReportingType(null);
        event.setOrderStatus(OrderStatus.COMPLETELY_FILLED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setSymbol (request.getSymbol ());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(currentTime());

        // Setting trade quantity and price to NULL marks this as a cumulative-total report.
        // dispatchPerLegFillEvents checks hasTradeQuantity to choose its cumulative branch for
        // such reports.
        event.setTradeQuantity(Decimal64Utils.NULL);
        event.setTradePrice(Decimal64Utils.NULL);
        event.setCumulativeQuantity(cumQty);
        event.setAveragePrice(avgPrice);
        event.setOrderType(request.getOrderType());
        event.setLimitPrice(request.getLimitPrice());
        event.setStopPrice(request.getStopPrice());
        event.setQuantity(request.getQuantity());
        event.setMinQuantity(request.getMinQuantity());
        event.setDisplayQuantity(request.getDisplayQuantity());
        event.setTimeInForce(request.getTimeInForce());
        event.setExpireTime(request.getExpireTime());

        this.orderEventEmitter.accept(event);
    }

    /**
     * Emits a full fill first and then a correction that refers to it by event id. The correction
     * reads the fill's quantity and average price from the shared trade report instance, so it
     * must run right after that fill.
     */
    protected final void simulateOrderTradeCorrectEvent(OrderNewRequest request) {
        simulateOrderTradeEvent(request, getExecutionPrice(request), request.getQuantity());

        // The fill's event id is captured as a String here and becomes the correction's reference
        // id.
        String tradeEventId = CharSequenceUtil.toString(tradeReportEvent.getEventId());

        MutableOrderTradeCorrectEvent event = this.tradeCorrectEvent;

        event.setOrderStatus(OrderStatus.PARTIALLY_FILLED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(currentTime());

        event.setTradeQuantity(Decimal64Utils.NULL);
        event.setTradePrice(Decimal64Utils.NULL);

        event.setReferenceEventId(tradeEventId);

        event.setQuantity(request.getQuantity());
        // The corrected cumulative quantity is half the fill's quantity: an order of 10 becomes 5
        // filled and 5 remaining. Remaining is computed from the event's own fields, so quantity
        // and cumulative must be set before it.
        event.setCumulativeQuantity(Decimal64Utils.divideByInteger(tradeReportEvent.getQuantity(), 2));
        event.setRemainingQuantity(Decimal64Utils.subtract(event.getQuantity(), event.getCumulativeQuantity()));

        event.setAveragePrice(tradeReportEvent.getAveragePrice());
        event.setOrderType(request.getOrderType());
        event.setLimitPrice(request.getLimitPrice());
        event.setStopPrice(request.getStopPrice());
        event.setMinQuantity(request.getMinQuantity());
        event.setDisplayQuantity(request.getDisplayQuantity());
        event.setTimeInForce(request.getTimeInForce());
        event.setExpireTime(request.getExpireTime());

        this.orderEventEmitter.accept(event);
    }

    /**
     * Emits a full fill and then busts it: the trade cancel refers to the fill's event id and
     * resets cumulative quantity and average price to zero.
     */
    protected final void simulateOrderTradeCancelEvent(OrderNewRequest request) {
        simulateOrderTradeEvent(request, getExecutionPrice(request), request.getQuantity());

        String tradeEventId = CharSequenceUtil.toString(tradeReportEvent.getEventId());

        MutableOrderTradeCancelEvent event = this.tradeCancelEvent;

        event.setOrderStatus(OrderStatus.CANCELED);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());

        event.setOrderId(request.getOrderId());
        event.setTraderId(request.getTraderId());
        event.setAccount(request.getAccount());
        event.setExchangeId(request.getExchangeId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setSymbol(request.getSymbol());
        event.setInstrumentType(request.getInstrumentType());
        event.setSide(request.getSide());
        event.setTimestamp(currentTime());

        event.setTradeQuantity(Decimal64Utils.NULL);
        event.setTradePrice(Decimal64Utils.NULL);

        event.setReferenceEventId(tradeEventId);

        event.setCumulativeQuantity(Decimal64Utils.ZERO);

        event.setAveragePrice(Decimal64Utils.ZERO);
        event.setOrderType(request.getOrderType());
        event.setLimitPrice(request.getLimitPrice());
        event.setStopPrice(request.getStopPrice());
        event.setQuantity(request.getQuantity());
        event.setMinQuantity(request.getMinQuantity());
        event.setDisplayQuantity(request.getDisplayQuantity());
        event.setTimeInForce(request.getTimeInForce());
        event.setExpireTime(request.getExpireTime());

        this.orderEventEmitter.accept(event);
    }

    /**
     * The connector keeps no order state, so every status request is answered as unknown, with
     * status REJECTED and the order-unknown flag set.
     */
    private void simulateOrderStatusUnknownEvent(OrderStatusRequest request) {
        MutableOrderStatusEvent event = this.orderStatusEvent;

        event.setOrderStatus(OrderStatus.REJECTED);
        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());
        event.setOrderId(request.getOrderId());
        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setTimestamp(currentTime());
        event.setOrderUnknown(true);

        this.orderEventEmitter.accept(event);
    }

    private void simulateOrderRestateEvent(OrderEntryRequest request) {
        MutableOrderRestateEvent event = this.orderRestateEvent;

        event.setOrderStatus(OrderStatus.NEW);

        event.setSourceId(id);
        event.setDestinationId(request.getSourceId());
        event.setOrderId(request.getOrderId());

        event.setEventId(incrementFormattedNumber(this.eventId));
        event.setTimestamp(currentTime());
        // The order type is inferred from the request: LIMIT when it has a limit price, otherwise
        // MARKET.
        event.setOrderType(request.hasLimitPrice() ? OrderType.LIMIT : OrderType.MARKET);

        this.orderEventEmitter.accept(event);
    }

    /**
     * The connector keeps no order state, so every cancel is accepted, even for an order it never
     * saw.
     */
    @Override
    public void onCancelOrderRequest(OrderCancelRequest request) {
        if (nodeStatus == NodeStatus.LEADER) {
            simulateOrderCancelEvent(request);
        }
    }

    @Override
    public void onReplaceOrderRequest(OrderReplaceRequest request) {
        if (nodeStatus == NodeStatus.LEADER) {
            final MutableOrderReplaceEvent event = this.orderReplaceEvent;
            // Unlike the other shared events, this one is reset before filling, so no value from a
            // previous replace survives.
            event.reuse();

            event.setOrderStatus(OrderStatus.REPLACED);

            event.setSourceId(id);
            event.setDestinationId(request.getSourceId());

            event.setOrderId(request.getOrderId());
            event.setOriginalOrderId(request.getOriginalOrderId());
            event.setTraderId(request.getTraderId());
            event.setAccount(request.getAccount());
            event.setExchangeId(request.getExchangeId());

            event.setEventId(incrementFormattedNumber(this.eventId));
            event.setSymbol(request.getSymbol());
            event.setInstrumentType(request.getInstrumentType());
            event.setSide(request.getSide());
            event.setTimestamp(currentTime());

            event.setExternalOrderId(makeExternalOrderId(request.getSourceId(), request.getOrderId()));

            event.setAveragePrice(0L);
            event.setCumulativeQuantity(0L);
            // The replacement is reported as a fresh order: nothing filled and the new quantity
            // remaining.
            event.setRemainingQuantity(request.getQuantity());
            event.setOrderType(request.getOrderType());
            event.setLimitPrice(request.getLimitPrice());
            event.setStopPrice(request.getStopPrice());
            event.setQuantity(request.getQuantity());
            event.setMinQuantity(request.getMinQuantity());
            event.setDisplayQuantity(request.getDisplayQuantity());
            event.setTimeInForce(request.getTimeInForce());
            event.setExpireTime(request.getExpireTime());

            this.orderEventEmitter.accept(event);
        }
    }

    @Override
    public void onOrderStatusRequest(OrderStatusRequest request) {
        if (nodeStatus == NodeStatus.LEADER) {
            simulateOrderStatusUnknownEvent(request);
        }
    }

    /**
     * The instrument updates are stored whatever the node status. dispatchPerLegFillEvents reads
     * the stored synthetic leg definitions from securityMetadata.
     */
    public void onBondUpdate (BondUpdate update) {
        securityMetadata.onBondUpdate (update);
    }
    public void onCfdUpdate (CfdUpdate update) {
        securityMetadata.onCfdUpdate (update);
    }
    public void onCurrencyUpdate (CurrencyUpdate update) {
        securityMetadata.onCurrencyUpdate (update);
    }
    public void onCustomInstrumentUpdate (CustomInstrumentUpdate update) {
        securityMetadata.onCustomInstrumentUpdate (update);
    }
    public void onEquityUpdate (EquityUpdate update) {
        securityMetadata.onEquityUpdate (update);
    }
    public void onEtfUpdate (EtfUpdate update) {
        securityMetadata.onEtfUpdate (update);
    }
    public void onFutureUpdate (FutureUpdate update) {
        securityMetadata.onFutureUpdate (update);
    }
    public void onIndexUpdate (IndexUpdate update) {
        securityMetadata.onIndexUpdate (update);
    }
    public void onOptionUpdate (OptionUpdate update) {
        securityMetadata.onOptionUpdate (update);
    }
    public void onSyntheticUpdate (SyntheticUpdate update) {
        securityMetadata.onSyntheticUpdate (update);
    }

    private CharSequence makeExternalOrderId(@Alphanumeric long sourceId, CharSequence orderId) {
        return this.externalOrderId.clear().append("EX:").
            appendAlphanumeric(sourceId).append(':').
            append(orderId);
    }

    /**
     * Parses the builder's text, writes back the value plus one and returns the same builder; "41"
     * becomes "42". A caller holding the result sees it change at the next increment.
     */
    private static CharSequence incrementFormattedNumber(AsciiStringBuilder formattedNumber) {
        long current = CharSequenceParser.parseLong(formattedNumber);

        formattedNumber.clear();
        formattedNumber.append(current + 1);

        return formattedNumber;
    }

    /**
     * Sends nothing when the connector was built without a session handler.
     */
    private void simulateTradingStatus(SessionStatus sessionStatus) {
        if (sessionEventHandler != null) {
            final MutableSessionStatusEvent event = this.statusEvent;

            event.setTimestamp(currentTime());
            event.setStatus(sessionStatus);
            event.setSourceId(id);

            sessionEventHandler.onSessionStatusEvent(event);
        }
    }

    /**
     * Limit-style orders execute at their limit price and STOP orders at their stop price. Other
     * types use the market price, with the boolean passed as true when the order side is not BUY.
     * Without market data the price is 1234, and without a pricing service it is one.
     */
    private @Decimal long getExecutionPrice(OrderNewRequest request) {
        OrderType orderType = request.getOrderType();
        switch (orderType) {
            case LIMIT:
            case STOP_LIMIT:
            case LIMIT_ON_CLOSE:
            case LIMIT_OR_BETTER:
                return request.getLimitPrice();
            case STOP:
                return request.getStopPrice();
            default:
                if (pricingService != null) {
                    PriceInfo priceInfo = pricingService.getInstrumentPrices(request.getSymbol());
                    long marketPrice = priceInfo.getBestAvailableMarketPrice(request.getSide() != Side.BUY);
                    if (Decimal64Utils.isNaN(marketPrice)) {
                        return Decimal64Utils.fromLong(1234);// Use static weird price for instrument without market data.
                    } else {
                        return marketPrice;
                    }
                } else {
                    return Decimal64Utils.ONE;
                }
        }
    }

    /**
     * Pairs a fully built script event with its delay. When the timer fires, onTimer emits the
     * event through the emitter given at scheduling time, which is orderEventEmitter and therefore
     * dispatchEvent.
     */
    private static final class ScheduledEvent implements TimerCallback <Consumer <MutableOrderEvent>> {
        final MutableOrderEvent orderEvent;
        /**
         * Delay in milliseconds from the moment the script is scheduled; it is the sum of all
         * DELAY steps before this event.
         */
        final long delayInterval;

        private ScheduledEvent(MutableOrderEvent orderEvent, long delayInterval) {
            this.orderEvent = orderEvent;
            this.delayInterval = delayInterval;
        }

        @Override
        public long onTimer (long currentTime, @Nullable Consumer <MutableOrderEvent> orderEventEmitter) {
            orderEventEmitter.accept (orderEvent);
            return Long.MIN_VALUE;
        }
    }

    /**
     * Builds one new event per script step, so scripted events never share the reusable instances.
     * An absent attribute returns an empty list, and scheduleEvents then emits nothing. Example
     * script "OPEN,FILL:50:10.5,DELAY,BUST": NEW and a 50 at 10.5 fill at delay 0, then a bust of
     * fill #0 at 1000 ms.
     */
    private List<ScheduledEvent> parseScriptEvents(OrderNewRequest request) {
        List<ScheduledEvent> result = new ArrayList <> ();
        CharSequence script = OrderAttributesParser.getCustomAttribute(request.getAttributes(), 7001);
        if (script != null) {
            String s = CharSequenceUtil.toString(script);

            /*
            OPEN
            FILL:100:140.15
            CANCEL:ABANDONED
            REJECT:REJECTED
             */
            String[] events = StringUtils.split(s, ",", true, true);
            if (events.length > 0) {
                // Converted to a String once, because the builder behind makeExternalOrderId is
                // rewritten on its next call while these events may be emitted later.
                final String externalOrderId = makeExternalOrderId(request.getSourceId(), request.getOrderId()).toString();
                final String orderId = request.getOrderId().toString();
                long totalDelay = 0;
                for (int i = 0; i < events.length; i++) {
                    // Each step is TYPE followed by optional colon-separated parameters; params[0]
                    // picks the event type.
                    String [] params = StringUtils.split(events [i], ":", true, true);

                    MutableOrderEvent orderEvent = null;

                    switch (params[0]) {
                        case "ACK": // Pending New
                            // In a script ACK yields a pending-new event, whereas the ACK exchange
                            // sends NEW.
                            orderEvent = new MutableOrderPendingNewEvent();
                            break;
                        case "OPEN":
                            orderEvent = new MutableOrderNewEvent();
                            break;
                        case "CANCEL":
                            orderEvent = new MutableOrderCancelEvent();
                            ((MutableOrderCancelEvent)orderEvent).setReason(params.length > 1 ? params[1] : "Cancel rejected by SIM");
                            break;
                        case "REJECT":
                            orderEvent = new MutableOrderRejectEvent();
                            ((MutableOrderRejectEvent)orderEvent).setReason(params.length > 1 ? params[1] : "Order rejected by SIM");
                            break;
                        case "CANCELRJCT":
                            orderEvent = new MutableOrderCancelRejectEvent();
                            ((MutableOrderCancelRejectEvent)orderEvent).setReason(params.length > 1 ? params[1] : "Cancel rejected by SIM");
                            break;
                        case "FILL":
                            orderEvent = new MutableOrderTradeReportEvent();
                            ((MutableOrderTradeReportEvent)orderEvent).setTradeQuantity(params.length > 1 ? Decimal64Utils.parse(params[1]) : request.getQuantity());
                            ((MutableOrderTradeReportEvent)orderEvent).setTradePrice(params.length > 2 ? Decimal64Utils.parse(params[2]) : getExecutionPrice(request));
                            // Every scripted fill carries custom attributes 7741 and 7742 with
                            // fixed text.
                            CustomAttributeListBuilder b = new CustomAttributeListBuilder();
                            b.addText(7741, "TEST");
                            b.addText(7742, "BEST");
                            ((MutableOrderTradeReportEvent)orderEvent).setAttributes(b.build());
                            break;
                        case "CORRECT":
                            orderEvent = new MutableOrderTradeCorrectEvent();
                            // The fourth parameter picks which earlier trade report in this script
                            // to correct, counting from 0. It defaults to the first; find throws
                            // if there are not enough trade reports.
                            int correctedFillIndex = params.length > 3 ? Integer.parseInt(params[3]) : 0;
                            OrderTradeReportEvent tradeToCorrect = find(result, correctedFillIndex);
                            ((MutableOrderTradeCorrectEvent)orderEvent).setReferenceEventId(tradeToCorrect.getEventId());
                            ((MutableOrderTradeCorrectEvent)orderEvent).setTradeQuantity(params.length > 1 ? Decimal64Utils.parse(params[1]) : request.getQuantity());
                            ((MutableOrderTradeCorrectEvent)orderEvent).setTradePrice(params.length > 2 ? Decimal64Utils.parse(params[2]) : getExecutionPrice(request));
                            break;
                        case "BUST":
                            orderEvent = new MutableOrderTradeCancelEvent();
                            int bustedFillIndex = params.length > 3 ? Integer.parseInt(params[3]) : 0;
                            OrderTradeReportEvent tradeToBust = find(result, bustedFillIndex);
                            ((MutableOrderTradeCancelEvent)orderEvent).setReferenceEventId(tradeToBust.getEventId());
                            break;
                        case "RESTATE":
                            orderEvent = new MutableOrderRestateEvent();
                            ((MutableOrderRestateEvent)orderEvent).setOrderStatus(OrderStatus.NEW);
                            ((MutableOrderRestateEvent)orderEvent).setOrderType(request.hasLimitPrice() ? OrderType.LIMIT : OrderType.MARKET);
                            break;
                        case "DELAY":
                            // DELAY creates no event. It adds the given interval, or 1000 ms if
                            // none is given, to the running delay, which applies to every later
                            // step.
                            totalDelay += (params.length > 1  ? Interval.valueOf(params[1]).toMilliseconds() : 1000L);
                            break;
                        default:
                            // An unknown step aborts the whole script; nothing built so far is
                            // scheduled.
                            throw new IllegalArgumentException("Bad event type: " + events [i]);
                    }

                    if (orderEvent != null) {
                        // Common fields are copied into Strings so they outlive this call for
                        // delayed events. The source id is the request's destination id, not this
                        // connector's id. Event ids are taken at parse time, so they follow script
                        // order.
                        orderEvent.setOrderId(orderId); // Order ID
                        orderEvent.setDestinationId(request.getSourceId());
                        orderEvent.setSourceId(request.getDestinationId());
                        orderEvent.setExternalOrderId(externalOrderId);
                        orderEvent.setSymbol(request.getSymbol().toString());
                        orderEvent.setInstrumentType (request.getInstrumentType ());
                        orderEvent.setOrderType(request.getOrderType());
                        orderEvent.setEventId(incrementFormattedNumber(eventId).toString());
                        result.add(new ScheduledEvent(orderEvent, totalDelay));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Events with zero delay are emitted at once, in script order. The others are scheduled at the
     * current time plus their delay, for example T+1000 for one DELAY step, and fire from doLast.
     */
    private void scheduleEvents(List<ScheduledEvent> events) {
        for (int i = 0; i < events.size(); i++) {
            ScheduledEvent event = events.get(i);
            if (event.delayInterval == 0) {
                this.orderEventEmitter.accept(event.orderEvent);
            } else {
                this.timer.schedule(currentTime() + event.delayInterval, event, this.orderEventEmitter);
            }
        }
    }

    /**
     * Counts only events that are OrderTradeReportEvent instances, decrementing index at each one
     * until it reaches zero. With index 1 the first fill is skipped and the second is returned.
     */
    private static OrderTradeReportEvent find(List<ScheduledEvent> events, int index) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).orderEvent instanceof OrderTradeReportEvent && index-- == 0) {
                return (OrderTradeReportEvent)events.get(i).orderEvent;
            }
        }
        throw new IllegalArgumentException("Cannot find fill event #" + index);
    }

}
