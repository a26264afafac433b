/*
 * Drives the connector that CorrectionTradeConnectorFactory builds through a Recorder, which keeps
 * the printed text of each event the connector sends, and checks the events that each request
 * yields. JUnit makes a new test instance for every test, so each test starts with a fresh
 * Recorder and connector. Most tests first call lead, which makes the node leader and then clears
 * the recorded SessionStatusEvent, so event indexes start at the answers to the test's own
 * request. A new limit order is expected to come back at once as one complete fill that carries
 * its mapped attributes. Cancel, replace and status requests are expected to be refused or
 * answered as unknown, and no request is answered before leadership.
 */
package lansaren.ember.connector.correct;

import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.anvil.message.NodeStatus;
import lansaren.anvil.message.NodeStatusEvent;
import lansaren.anvil.message.ShutdownRequest;
import lansaren.ember.connector.Recorder;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.OrderCancelRequest;
import lansaren.ember.message.trade.OrderNewRequest;
import lansaren.ember.message.trade.OrderReplaceRequest;
import lansaren.ember.message.trade.OrderStatusRequest;
import lansaren.ember.message.trade.OrderType;
import lansaren.ember.service.connector.TradeConnector;
import lansaren.util.collections.generated.ObjectList;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class CorrectionTradeConnectorTest {
    private final Recorder recorder = new Recorder();
    private final TradeConnector connector = new CorrectionTradeConnectorFactory().create(recorder.context("CORRECTION"));

    private void lead() {
        connector.onNodeStatusEvent(new NodeStatusEvent(NodeStatus.LEADER));
        // Clearing drops the SessionStatusEvent that leadership sends, as goesLiveWhenLeader
        // shows, so index 0 in a test is the first answer to that test's own request.
        recorder.events.clear();
    }

    /**
     * Each argument is key=value with an integer key and a value that holds no '='; for example
     * "7210=desk-7" becomes attribute 7210 with value desk-7.
     */
    private static OrderNewRequest order(String... attributes) {
        OrderNewRequest request = Recorder.order("NYSE");
        ObjectList<CustomAttribute> list = new ObjectList<>();
        for (String attribute : attributes) {
            String[] keyValue = attribute.split("=");
            list.add(new CustomAttribute(Integer.parseInt(keyValue[0]), keyValue[1]));
        }
        // The list is set even when it is empty, so order() with no arguments sends an empty
        // attribute list rather than none.
        request.setAttributes(list);
        return request;
    }

    @Test
    void goesLiveWhenLeader() {
        connector.onNodeStatusEvent(new NodeStatusEvent(NodeStatus.LEADER));

        // statusIndicator holds the last value that the connector passed to the context's status
        // callback; going live is expected to publish 1.
        assertEquals(1L, recorder.statusIndicator);
        recorder.assertKinds("SessionStatusEvent");
        recorder.assertEvent(0, "SessionStatusEvent", "status=CONNECTED", "sourceId=CORRECTION");
    }

    @Test
    void booksLimitOrderAsOneCompleteFillWithItsAttributes() {
        lead();
        // The expected report shows how each key is used: 1057=Y sets the aggressor side, 7211
        // becomes the commission and 7212 the eventId, and only 7210 stays in the reported
        // attributes.
        connector.onNewOrderRequest(order("1057=Y", "7210=desk-7", "7211=0.25", "7212=X-42"));

        recorder.assertKinds("OrderTradeReportEvent");
        // The fill repeats the order from Recorder.order, with price 100 and quantity 10, and
        // destinationId is the order's source CLIENT. externalOrderId joins EX, that source and
        // the order id 1.
        recorder.assertEvent(0, "OrderTradeReportEvent", "orderStatus=COMPLETELY_FILLED", "orderId=1", "destinationId=CLIENT",
            "externalOrderId=EX:CLIENT:1", "tradePrice=100", "tradeQuantity=10", "remainingQuantity=0",
            "aggressorSide=ORDER_INITIATOR_IS_AGGRESSOR", "attributes=[7210=desk-7]", "commission=0.25", "eventId=X-42");

        // Events are not cleared before this order, so its report is at index 1; with no
        // attributes, the report leaves commission and aggressorSide out entirely.
        connector.onNewOrderRequest(order());
        assertFalse(recorder.events.get(1).contains("commission="), recorder.events.get(1));
        assertFalse(recorder.events.get(1).contains("aggressorSide="), recorder.events.get(1));
    }

    @Test
    void attributesSetPassiveSideAndUnknownKeysAreOnlyLogged() {
        lead();
        connector.onNewOrderRequest(order("1057=N", "9999=x"));

        // The unknown key 9999 is expected only in the log, so the reported attribute list is
        // empty; without 7212 the expected eventId is 1.
        recorder.assertEvent(0, "OrderTradeReportEvent", "aggressorSide=ORDER_INITIATOR_IS_PASSIVE", "attributes=[]", "eventId=1");
    }

    @Test
    void rejectsNewOrderWithoutLimitPrice() {
        lead();
        OrderNewRequest request = Recorder.order("NYSE");
        request.setOrderType(OrderType.MARKET);
        // The reject reason names the missing limit price; without this line the order would keep
        // Recorder.order's limit price of 100.
        request.setLimitPrice(Decimal64Utils.NULL);
        connector.onNewOrderRequest(request);

        recorder.assertKinds("OrderRejectEvent");
        recorder.assertEvent(0, "OrderRejectEvent", "orderStatus=REJECTED", "reason=Limit Price is required");
    }

    @Test
    void refusesCancel() {
        lead();
        OrderCancelRequest request = new OrderCancelRequest();
        request.setOrderId("7");
        connector.onCancelOrderRequest(request);

        recorder.assertKinds("OrderCancelRejectEvent");
        recorder.assertEvent(0, "OrderCancelRejectEvent", "orderId=7", "reason=Unknown order");
    }

    @Test
    void refusesReplace() {
        lead();
        OrderReplaceRequest request = new OrderReplaceRequest();
        request.setOrderId("8");
        request.setOriginalOrderId("7");
        connector.onReplaceOrderRequest(request);

        recorder.assertKinds("OrderReplaceRejectEvent");
        recorder.assertEvent(0, "OrderReplaceRejectEvent", "orderId=8", "originalOrderId=7");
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
    void answersShutdownWithItsId() {
        // There is no lead call here: shutdown is expected to be answered even before leadership,
        // with the name given to recorder.context as serviceId.
        connector.onShutdownRequest(new ShutdownRequest());

        recorder.assertKinds("ShutdownResponse");
        recorder.assertEvent(0, "ShutdownResponse", "serviceId=CORRECTION");
    }

    @Test
    void ignoresRequestsUntilLeader() {
        // No NodeStatusEvent has been sent, so none of these four requests may produce an event;
        // bare requests with no fields set are enough to check this.
        connector.onNewOrderRequest(order());
        connector.onCancelOrderRequest(new OrderCancelRequest());
        connector.onReplaceOrderRequest(new OrderReplaceRequest());
        connector.onOrderStatusRequest(new OrderStatusRequest());

        recorder.assertKinds();
    }
}
