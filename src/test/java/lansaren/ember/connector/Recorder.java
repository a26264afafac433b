package lansaren.ember.connector;

import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.ember.message.trade.OrderNewRequest;
import lansaren.ember.message.trade.OrderType;
import lansaren.ember.message.trade.Side;
import lansaren.ember.service.InstrumentSnapshot;
import lansaren.ember.service.connector.TradeConnectorContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The host's side in the tests: records each event that a connector sends, as the host prints it, while it is sent. */
public final class Recorder {
    /**
     * Each entry is the event's toString, which starts with its kind and a space and then holds
     * space-separated name=value fields.
     */
    public final List<String> events = new ArrayList<>();
    public final Map<String, long[]> quotes = new HashMap<>();
    public final InstrumentSnapshot snapshot = new InstrumentSnapshot();
    /**
     * Starts at 1000, so the first event's timestamp is 1000 and a one-second delay falls due at
     * 2000.
     */
    public long now = 1_000L;
    public long statusIndicator;

    /**
     * Every method of Ember is recorded the same way, as the text of its first argument. The
     * handler returns null, so a method of Ember with a primitive return type would throw on
     * unboxing.
     */
    public final TradeConnectorContext.Ember ember = (TradeConnectorContext.Ember) Proxy.newProxyInstance(
        Recorder.class.getClassLoader(), new Class<?>[] {TradeConnectorContext.Ember.class}, (proxy, method, args) -> {
            events.add(args[0].toString());
            return null;
        });

    public TradeConnectorContext context(String name) {
        return new TradeConnectorContext(AlphanumericCodec.encode(name), name, ember, () -> now,
            value -> statusIndicator = value, snapshot, symbol -> bid -> {
                long[] quote = quotes.get(symbol.toString());
                return quote == null ? Decimal64Utils.NaN : quote[bid ? 0 : 1];
            });
    }

    /** A limit order to buy 10 AAPL at 100 from CLIENT on exchange. */
    public static OrderNewRequest order(String exchange) {
        OrderNewRequest request = new OrderNewRequest();
        request.setSourceId(AlphanumericCodec.encode("CLIENT"));
        request.setOrderId("1");
        request.setExchangeId(AlphanumericCodec.encode(exchange));
        request.setSymbol("AAPL");
        request.setSide(Side.BUY);
        request.setOrderType(OrderType.LIMIT);
        request.setQuantity(Decimal64Utils.fromLong(10));
        request.setLimitPrice(Decimal64Utils.fromLong(100));
        return request;
    }

    /** The kinds of the events sent, in order. */
    public void assertKinds(String... kinds) {
        // The kind is the text before the first space. An event without a space would make
        // substring throw.
        assertEquals(List.of(kinds), events.stream().map(event -> event.substring(0, event.indexOf(' '))).toList());
    }

    /** The event at index is of kind and has each field, written name=value. */
    public void assertEvent(int index, String kind, String... fields) {
        // The trailing space lets a field at the end match too. Fields match whole, so
        // tradeQuantity=1 does not pass on tradeQuantity=10.
        String event = events.get(index) + " ";
        assertTrue(event.startsWith(kind + " "), event);
        for (String field : fields) {
            assertTrue(event.contains(" " + field + " "), field + " in " + event);
        }
    }
}
