/*
 * Exercises the connector that SimTradeConnectorFactory builds. The outcome of an order is chosen
 * by its exchange id (REJECT, FILL, ACK,CANCEL and so on) or by a script in custom attribute 7001
 * on exchange SCRIPT. On any other exchange the order is acknowledged and filled at a price taken
 * from its order type and the Recorder's quotes. Requests go in through the TradeConnector
 * callbacks, and the events come back as printed text in recorder.events. Scripted delays depend
 * on recorder.now, which serves as the connector's clock, and on calling doLast, the duty cycle,
 * after moving it. A synthetic instrument reaches the connector through onSyntheticUpdate or
 * through the host's snapshot that open loads, and each fill on it is reported again for every
 * leg.
 */
package lansaren.ember.connector.sim;

import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.anvil.message.NodeStatus;
import lansaren.anvil.message.NodeStatusEvent;
import lansaren.anvil.message.ShutdownRequest;
import lansaren.ember.connector.Recorder;
import lansaren.ember.message.smd.InstrumentType;
import lansaren.ember.message.smd.SyntheticLeg;
import lansaren.ember.message.smd.SyntheticUpdate;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.OrderCancelRequest;
import lansaren.ember.message.trade.OrderNewRequest;
import lansaren.ember.message.trade.OrderReplaceRequest;
import lansaren.ember.message.trade.OrderStatusRequest;
import lansaren.ember.message.trade.OrderType;
import lansaren.ember.message.trade.Side;
import lansaren.ember.service.connector.TradeConnector;
import lansaren.util.collections.generated.ObjectList;
import org.junit.jupiter.api.Test;

import java.util.List;

import static lansaren.ember.connector.Recorder.order;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SimTradeConnectorTest {
    private final Recorder recorder = new Recorder();
    private final TradeConnector connector = new SimTradeConnectorFactory().create(recorder.context("SIM"));

    /**
     * Makes the node leader and then clears the SessionStatusEvent that this sends, so indexes
     * count only the events of the test's own requests.
     */
    private void lead() {
        connector.onNodeStatusEvent(new NodeStatusEvent(NodeStatus.LEADER));
        recorder.events.clear();
    }

    /** The kinds of the events that one order on exchange brings, from a fresh connector. */
    private static void assertOutcome(String exchange, String... kinds) {
        // A new test instance brings its own Recorder and connector, so each outcome starts with
        // no earlier orders, events or event ids.
        SimTradeConnectorTest test = new SimTradeConnectorTest();
        test.lead();
        test.connector.onNewOrderRequest(order(exchange));
        test.recorder.assertKinds(kinds);
    }

    private static OrderNewRequest script(String script) {
        // Attribute 7001 holds the script: a comma-separated list of steps such as DELAY:1s or
        // FILL:5:100, the last giving quantity then price.
        OrderNewRequest request = order("SCRIPT");
        ObjectList<CustomAttribute> attributes = new ObjectList<>();
        attributes.add(new CustomAttribute(7001, script));
        request.setAttributes(attributes);
        return request;
    }

    private static SyntheticUpdate spread() {
        ObjectList<SyntheticLeg> legs = new ObjectList<>();
        // One unit of the spread is 1 AAPL against -2 MSFT. A negative ratio flips the leg's side,
        // and the leg's quantity scales by the ratio's size, so buying 10 gives BUY 10 AAPL and
        // SELL 20 MSFT.
        legs.add(new SyntheticLeg("AAPL", 1));
        legs.add(new SyntheticLeg("MSFT", -2));
        return new SyntheticUpdate("SPREAD", legs);
    }

    private static OrderNewRequest spreadOrder(Side side) {
        OrderNewRequest request = order("FILL");
        request.setSymbol("SPREAD");
        // The SYNTHETIC type and the symbol SPREAD make the FILL outcome be reported per leg of
        // the spread that the connector knows.
        request.setInstrumentType(InstrumentType.SYNTHETIC);
        request.setSide(side);
        return request;
    }

    @Test
    void goesLiveAndLoadsTheHostsInstrumentsOnOpen() {
        // The spread goes into the host's snapshot before the connector is created, and no
        // onSyntheticUpdate is sent, so only open can have made it known.
        recorder.snapshot.add(spread());
        // This test builds a connector of its own because the field connector was created while
        // the snapshot was still empty.
        TradeConnector connector = new SimTradeConnectorFactory().create(recorder.context("SIM"));
        connector.open();
        connector.onNodeStatusEvent(new NodeStatusEvent(NodeStatus.LEADER));

        assertEquals(1L, recorder.statusIndicator);
        recorder.assertEvent(0, "SessionStatusEvent", "status=CONNECTED", "sourceId=SIM");
        connector.onNewOrderRequest(spreadOrder(Side.BUY));
        // Events are not cleared here, so the four are the SessionStatusEvent, the multi-leg fill
        // and the AAPL and MSFT leg fills.
        assertEquals(4, recorder.events.size(), "the multi-leg fill and one fill per leg");
    }

    @Test
    void instantOutcomes() {
        lead();
        connector.onNewOrderRequest(order("REJECT"));
        connector.onNewOrderRequest(order("CANCEL"));
        connector.onNewOrderRequest(order("FILL"));
        connector.onNewOrderRequest(order("FILLS"));
        // The five orders yield eight events: one each for REJECT, CANCEL and FILL, two fills of 5
        // for FILLS, and three fills of 1 for TFILL whose cumulative quantity rises 1, 2, 3.
        connector.onNewOrderRequest(order("TFILL"));

        recorder.assertEvent(0, "OrderRejectEvent", "orderStatus=REJECTED", "reason=Instant reject");
        recorder.assertEvent(1, "OrderCancelEvent", "orderStatus=CANCELED", "reason=Instant cancel");
        recorder.assertEvent(2, "OrderTradeReportEvent", "orderStatus=COMPLETELY_FILLED", "tradeQuantity=10", "tradePrice=100");
        recorder.assertEvent(3, "OrderTradeReportEvent", "tradeQuantity=5");
        recorder.assertEvent(4, "OrderTradeReportEvent", "tradeQuantity=5");
        recorder.assertEvent(5, "OrderTradeReportEvent", "cumulativeQuantity=1", "averagePrice=100");
        recorder.assertEvent(6, "OrderTradeReportEvent", "cumulativeQuantity=2", "averagePrice=101");
        recorder.assertEvent(7, "OrderTradeReportEvent", "cumulativeQuantity=3", "averagePrice=102");
        assertEquals(8, recorder.events.size());
    }

    @Test
    void outcomesAfterAcknowledgement() {
        // Each call runs on a fresh instance, so the empty kinds list for BLACKHOLE means that
        // this order produced no event at all.
        assertOutcome("ACK", "OrderNewEvent");
        assertOutcome("ACK,FILL", "OrderNewEvent", "OrderTradeReportEvent");
        assertOutcome("ACK,CANCEL", "OrderNewEvent", "OrderCancelEvent");
        assertOutcome("ACK,REJECT", "OrderNewEvent", "OrderRejectEvent");
        assertOutcome("CANCELRJCT", "OrderNewEvent", "OrderCancelRejectEvent");
        // Both CANCELRJCT and CANCELFILL acknowledge the order first; CANCELFILL then reports a
        // fill after the cancel.
        assertOutcome("CANCELFILL", "OrderNewEvent", "OrderCancelEvent", "OrderTradeReportEvent");
        assertOutcome("RESTATE", "OrderNewEvent", "OrderRestateEvent");
        assertOutcome("BLACKHOLE");
    }

    @Test
    void correctionAndBustNameTheFill() {
        lead();
        // CORRECT sends a fill and then a correction that names it, cutting it to cumulative 5
        // with 5 of the order's 10 remaining. Event ids keep counting across orders on one
        // connector, so BUST's fill gets eventId 3, not 1.
        connector.onNewOrderRequest(order("CORRECT"));
        connector.onNewOrderRequest(order("BUST"));

        recorder.assertKinds("OrderTradeReportEvent", "OrderTradeCorrectEvent", "OrderTradeReportEvent", "OrderTradeCancelEvent");
        recorder.assertEvent(0, "OrderTradeReportEvent", "eventId=1");
        recorder.assertEvent(1, "OrderTradeCorrectEvent", "referenceEventId=1", "cumulativeQuantity=5", "remainingQuantity=5");
        recorder.assertEvent(2, "OrderTradeReportEvent", "eventId=3");
        recorder.assertEvent(3, "OrderTradeCancelEvent", "referenceEventId=3", "orderStatus=CANCELED");
    }

    @Test
    void scriptSendsDelayedEventsOnTheDutyCycleOnceDue() {
        lead();
        // ACK and OPEN are expected at once, as OrderPendingNewEvent and OrderNewEvent. The fill
        // of 5 at 100 waits 1s and the reject with reason why waits a further 500ms.
        connector.onNewOrderRequest(script("ACK,OPEN,DELAY:1s,FILL:5:100,DELAY:500ms,REJECT:why"));
        recorder.assertKinds("OrderPendingNewEvent", "OrderNewEvent");

        // now is 1999, so the fill, due at 1000 + 1000 = 2000, is not due yet, and doLast sends
        // nothing.
        recorder.now += 999;
        ((SimTradeConnector) connector).doLast(0);
        assertEquals(2, recorder.events.size());

        // At 2000 the fill goes out stamped 2000. The next delay counts from that step, so the
        // reject is due at 2500 and the next doLast sends it.
        recorder.now += 1;
        ((SimTradeConnector) connector).doLast(0);
        recorder.now += 500;
        ((SimTradeConnector) connector).doLast(0);
        recorder.assertKinds("OrderPendingNewEvent", "OrderNewEvent", "OrderTradeReportEvent", "OrderRejectEvent");
        recorder.assertEvent(2, "OrderTradeReportEvent", "tradeQuantity=5", "tradePrice=100", "timestamp=2000");
        recorder.assertEvent(3, "OrderRejectEvent", "reason=why", "timestamp=2500");
    }

    @Test
    void scriptCorrectionAndBustNameTheFillThatTheyIndex() {
        lead();
        // CORRECT:3:100:1 points at fill index 1, the second fill with eventId 2, and corrects it
        // to 3 at 100. A BUST with no index is expected to cancel eventId 1.
        connector.onNewOrderRequest(script("FILL:5:100,FILL:5:101,CORRECT:3:100:1,BUST"));

        recorder.assertEvent(0, "OrderTradeReportEvent", "eventId=1");
        recorder.assertEvent(1, "OrderTradeReportEvent", "eventId=2");
        recorder.assertEvent(2, "OrderTradeCorrectEvent", "referenceEventId=2", "tradeQuantity=3");
        recorder.assertEvent(3, "OrderTradeCancelEvent", "referenceEventId=1");
    }

    @Test
    void scriptWithUnknownEventFailsAndSendsNothing() {
        lead();
        // The test expects even the OPEN before the unknown step JUMP to stay unsent, so the whole
        // script must be read before any event goes out.
        assertThrows(IllegalArgumentException.class, () -> connector.onNewOrderRequest(script("OPEN,JUMP")));
        recorder.assertKinds();
    }

    @Test
    void otherExchangeAcknowledgesThenFillsAtExecutionPrice() {
        lead();
        // With no quote for AAPL, the limit order is expected to fill at its limit price 100 after
        // an OrderNewEvent.
        connector.onNewOrderRequest(order("NYSE"));

        recorder.assertKinds("OrderNewEvent", "OrderTradeReportEvent");
        recorder.assertEvent(0, "OrderNewEvent", "orderStatus=NEW", "externalOrderId=EX:CLIENT:1");
        recorder.assertEvent(1, "OrderTradeReportEvent", "tradePrice=100", "tradeQuantity=10");
    }

    @Test
    void executionPriceByOrderTypeAndQuote() {
        // Quote arrays hold bid then ask, so AAPL bids 99 and offers 101; MSFT has no quote, so
        // its lookup gives NaN.
        recorder.quotes.put("AAPL", new long[] {Decimal64Utils.fromLong(99), Decimal64Utils.fromLong(101)});
        // A market buy is expected to fill at the ask, 101, and a market sell at the bid, 99.
        assertEquals("tradePrice=101", fillPrice(OrderType.MARKET, Side.BUY, "AAPL"));
        assertEquals("tradePrice=99", fillPrice(OrderType.MARKET, Side.SELL, "AAPL"));
        // When the quote lookup gives NaN, the market fill is expected at 1234.
        assertEquals("tradePrice=1234", fillPrice(OrderType.MARKET, Side.BUY, "MSFT"));
        // fillPrice gives every order a stop price of 98: a STOP order fills there, and a
        // STOP_LIMIT order fills at its limit price 100.
        assertEquals("tradePrice=98", fillPrice(OrderType.STOP, Side.BUY, "AAPL"));
        assertEquals("tradePrice=100", fillPrice(OrderType.STOP_LIMIT, Side.BUY, "AAPL"));

        OrderNewRequest noLimitPrice = order("NYSE");
        // A LIMIT order on NYSE with a NULL limit price is refused with reason Unsupported
        // exchange. The reject is read at the last index because the events of the last fillPrice
        // call are still recorded.
        noLimitPrice.setLimitPrice(Decimal64Utils.NULL);
        connector.onNewOrderRequest(noLimitPrice);
        recorder.assertEvent(recorder.events.size() - 1, "OrderRejectEvent", "reason=Unsupported exchange");
    }

    private String fillPrice(OrderType type, Side side, String symbol) {
        // lead runs again on each call and clears events, so this order's fill is at index 1,
        // after its OrderNewEvent.
        lead();
        OrderNewRequest request = order("NYSE");
        request.setOrderType(type);
        request.setSide(side);
        request.setSymbol(symbol);
        request.setStopPrice(Decimal64Utils.fromLong(98));
        connector.onNewOrderRequest(request);
        String fill = recorder.events.get(1);
        // Cuts the text from tradePrice= to the next space; for example "... tradePrice=101
        // tradeQuantity=10" gives tradePrice=101.
        return fill.substring(fill.indexOf("tradePrice=")).split(" ")[0];
    }

    @Test
    void syntheticFillIsSplitPerLeg() {
        lead();
        // Bid equals ask for each leg, so the expected leg prices of 99 and 201 hold whichever
        // side each leg trades on.
        recorder.quotes.put("AAPL", new long[] {Decimal64Utils.fromLong(99), Decimal64Utils.fromLong(99)});
        recorder.quotes.put("MSFT", new long[] {Decimal64Utils.fromLong(201), Decimal64Utils.fromLong(201)});
        // Here the spread becomes known through onSyntheticUpdate rather than through the
        // snapshot.
        connector.onSyntheticUpdate(spread());
        connector.onNewOrderRequest(spreadOrder(Side.BUY));

        // The parent report carries the order's quantity 10. Each leg trades 10 times the ratio's
        // size, 10 × 1 AAPL and 10 × 2 MSFT, and the MSFT leg sells because its ratio is negative.
        recorder.assertEvent(0, "OrderTradeReportEvent", "symbol=SPREAD", "multiLegReportingType=MULTI_LEG_SECURITY", "tradeQuantity=10");
        recorder.assertEvent(1, "OrderTradeReportEvent", "symbol=AAPL", "side=BUY", "tradeQuantity=10", "tradePrice=99",
            "multiLegReportingType=INDIVIDUAL_LEG_SECURITY");
        recorder.assertEvent(2, "OrderTradeReportEvent", "symbol=MSFT", "side=SELL", "tradeQuantity=20", "tradePrice=201");
        assertEquals(3, recorder.events.size());
    }

    @Test
    void legSidesFollowTheRatioForASell() {
        lead();
        connector.onSyntheticUpdate(spread());
        // Selling the spread flips both legs: AAPL, ratio 1, sells and MSFT, ratio -2, buys.
        connector.onNewOrderRequest(spreadOrder(Side.SELL));

        recorder.assertEvent(1, "OrderTradeReportEvent", "symbol=AAPL", "side=SELL");
        recorder.assertEvent(2, "OrderTradeReportEvent", "symbol=MSFT", "side=BUY");
    }

    @Test
    void cancelsOrderWithTheRequestsReason() {
        lead();
        OrderCancelRequest request = new OrderCancelRequest();
        request.setOrderId("1");
        request.setRequestId("C1");
        request.setReason("client");
        // No order was placed first, yet the cancel is expected to succeed and to carry the
        // request's id C1 and reason client.
        connector.onCancelOrderRequest(request);

        recorder.assertKinds("OrderCancelEvent");
        recorder.assertEvent(0, "OrderCancelEvent", "orderStatus=CANCELED", "requestId=C1", "reason=client");
    }

    @Test
    void replacesOrderWithTheNewValues() {
        lead();
        OrderReplaceRequest request = new OrderReplaceRequest();
        request.setOrderId("2");
        request.setOriginalOrderId("1");
        request.setQuantity(Decimal64Utils.fromLong(20));
        request.setLimitPrice(Decimal64Utils.fromLong(101));
        // The replace is expected to report the new id 2 with the original id 1, and a
        // remainingQuantity equal to the new quantity 20.
        connector.onReplaceOrderRequest(request);

        recorder.assertKinds("OrderReplaceEvent");
        recorder.assertEvent(0, "OrderReplaceEvent", "orderStatus=REPLACED", "orderId=2", "originalOrderId=1",
            "quantity=20", "limitPrice=101", "remainingQuantity=20");
    }

    @Test
    void answersStatusRequestWithUnknownOrder() {
        lead();
        OrderStatusRequest request = new OrderStatusRequest();
        request.setOrderId("7");
        connector.onOrderStatusRequest(request);

        recorder.assertKinds("OrderStatusEvent");
        recorder.assertEvent(0, "OrderStatusEvent", "orderId=7", "orderStatus=REJECTED", "orderUnknown=true");
    }

    @Test
    void answersShutdown() {
        // Shutdown is answered without lead, with the context's name SIM as serviceId.
        connector.onShutdownRequest(new ShutdownRequest());

        recorder.assertKinds("ShutdownResponse");
        recorder.assertEvent(0, "ShutdownResponse", "serviceId=SIM");
    }

    @Test
    void ignoresRequestsUntilLeader() {
        // Before leadership even FILL, which would otherwise fill at once, gives no event.
        connector.onNewOrderRequest(order("FILL"));
        connector.onCancelOrderRequest(new OrderCancelRequest());
        connector.onReplaceOrderRequest(new OrderReplaceRequest());
        connector.onOrderStatusRequest(new OrderStatusRequest());

        recorder.assertKinds();
    }

    @Test
    void runsEmbeddedWithoutHost() {
        // Built without a factory or context, the connector gets its event handler and clock
        // through setters, here the Recorder's proxy and now.
        SimTradeConnector embedded = new SimTradeConnector();
        embedded.setOrderEventHandler(recorder.ember);
        embedded.setClock(() -> recorder.now);
        embedded.onNodeStatusEvent(new NodeStatusEvent(NodeStatus.LEADER));
        OrderNewRequest market = order("NYSE");
        market.setOrderType(OrderType.MARKET);
        // A market order with no quote source is expected to fill at price 1, with sourceId SIM
        // and timestamp 1000 taken from recorder.now.
        embedded.onNewOrderRequest(market);

        recorder.assertKinds("OrderNewEvent", "OrderTradeReportEvent");
        recorder.assertEvent(1, "OrderTradeReportEvent", "sourceId=SIM", "tradePrice=1", "tradeQuantity=10", "timestamp=1000");
    }
}
