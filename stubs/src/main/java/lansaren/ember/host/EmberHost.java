// Stand-in for the Ember host, written from the connectors' callers: loads a connector through its factory and feeds it requests read from standard input.
package lansaren.ember.host;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.anvil.message.NodeStatus;
import lansaren.anvil.message.NodeStatusEvent;
import lansaren.anvil.message.ShutdownRequest;
import lansaren.anvil.service.ServiceWorkerAware;
import lansaren.anvil.util.annotation.Alphanumeric;
import lansaren.anvil.util.clock.SystemEpochClock;
import lansaren.anvil.util.codec.AlphanumericCodec;
import lansaren.ember.message.smd.BondUpdate;
import lansaren.ember.message.smd.CfdUpdate;
import lansaren.ember.message.smd.CurrencyUpdate;
import lansaren.ember.message.smd.CustomInstrumentUpdate;
import lansaren.ember.message.smd.EquityUpdate;
import lansaren.ember.message.smd.EtfUpdate;
import lansaren.ember.message.smd.FutureUpdate;
import lansaren.ember.message.smd.IndexUpdate;
import lansaren.ember.message.smd.InstrumentType;
import lansaren.ember.message.smd.InstrumentUpdate;
import lansaren.ember.message.smd.OptionUpdate;
import lansaren.ember.message.smd.SyntheticLeg;
import lansaren.ember.message.smd.SyntheticUpdate;
import lansaren.ember.message.trade.CustomAttribute;
import lansaren.ember.message.trade.OrderCancelRequest;
import lansaren.ember.message.trade.OrderEntryRequest;
import lansaren.ember.message.trade.OrderNewRequest;
import lansaren.ember.message.trade.OrderReplaceRequest;
import lansaren.ember.message.trade.OrderRequest;
import lansaren.ember.message.trade.OrderStatusRequest;
import lansaren.ember.service.InstrumentSnapshot;
import lansaren.ember.service.connector.TradeConnector;
import lansaren.ember.service.connector.TradeConnectorContext;
import lansaren.ember.service.connector.TradeConnectorFactory;
import lansaren.util.collections.generated.ObjectList;
import lansaren.util.time.Interval;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * EmberHost NAME FACTORY_CLASS: creates the connector through its factory, opens it, makes it leader,
 * then runs each line of standard input and the connector's duty cycle, printing every event that it sends back.
 * Lines: new|replace|cancel|status key=value ... (a numeric key is a custom attribute), price SYMBOL BID ASK,
 * instrument TYPE SYMBOL [LEG:RATIO ...], wait INTERVAL; # starts a comment.
 */
public final class EmberHost {
    private static final long CLIENT = AlphanumericCodec.encode("CLIENT");

    private final Map<String, long[]> quotes = new HashMap<>();
    private final InstrumentSnapshot snapshot = new InstrumentSnapshot();
    private final long id;
    private final TradeConnector connector;

    private EmberHost(String name, String factoryClass) throws ReflectiveOperationException {
        this.id = AlphanumericCodec.encode(name);
        TradeConnectorContext.Ember ember = (TradeConnectorContext.Ember) Proxy.newProxyInstance(EmberHost.class.getClassLoader(),
            new Class<?>[] {TradeConnectorContext.Ember.class}, (proxy, method, args) -> {
                System.out.println(args[0]);
                return null;
            });
        TradeConnectorContext context = new TradeConnectorContext(id, name, ember, SystemEpochClock.INSTANCE,
            value -> System.out.println("StatusIndicator " + value), snapshot, symbol -> bid -> {
                long[] quote = quotes.get(symbol.toString());
                return quote == null ? Decimal64Utils.NaN : quote[bid ? 0 : 1];
            });
        TradeConnectorFactory factory = (TradeConnectorFactory) Class.forName(factoryClass).getDeclaredConstructor().newInstance();
        this.connector = factory.create(context);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("Usage: EmberHost NAME FACTORY_CLASS < requests");
            System.exit(2);
        }
        EmberHost host = new EmberHost(args[0], args[1]);
        host.connector.open();
        host.connector.onNodeStatusEvent(new NodeStatusEvent(NodeStatus.LEADER));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                host.execute(line.replaceFirst("#.*", "").trim());
            } catch (Exception e) {
                System.out.println("Error in '" + line + "': " + e.getMessage());
            }
            host.dutyCycle();
        }
        host.connector.onShutdownRequest(new ShutdownRequest());
    }

    private void execute(String line) throws Exception {
        if (line.isEmpty()) {
            return;
        }
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "new" -> connector.onNewOrderRequest(fill(new OrderNewRequest(), words));
            case "replace" -> connector.onReplaceOrderRequest(fill(new OrderReplaceRequest(), words));
            case "cancel" -> connector.onCancelOrderRequest(fill(new OrderCancelRequest(), words));
            case "status" -> connector.onOrderStatusRequest(fill(new OrderStatusRequest(), words));
            case "price" -> quotes.put(words[1], new long[] {Decimal64Utils.parse(words[2]), Decimal64Utils.parse(words[3])});
            case "instrument" -> instrument(words);
            case "wait" -> {
                long end = System.currentTimeMillis() + Interval.valueOf(words[1]).toMilliseconds();
                while (System.currentTimeMillis() < end) {
                    dutyCycle();
                    Thread.sleep(1);
                }
            }
            default -> throw new IllegalArgumentException("unknown line kind " + words[0]);
        }
    }

    private void dutyCycle() {
        if (connector instanceof ServiceWorkerAware worker) {
            worker.doLast(0);
        }
    }

    private <R extends OrderRequest> R fill(R request, String[] words) throws ReflectiveOperationException {
        request.setSourceId(CLIENT);
        request.setDestinationId(id);
        ObjectList<CustomAttribute> attributes = new ObjectList<>();
        for (int i = 1; i < words.length; i++) {
            int equals = words[i].indexOf('=');
            if (equals < 1) {
                throw new IllegalArgumentException("not key=value: " + words[i]);
            }
            String key = words[i].substring(0, equals);
            String value = words[i].substring(equals + 1);
            if (Character.isDigit(key.charAt(0))) {
                attributes.add(new CustomAttribute(Integer.parseInt(key), value));
            } else {
                Method setter = setter(request.getClass(), key);
                setter.invoke(request, parse(setter.getParameters()[0], value));
            }
        }
        if (!attributes.isEmpty()) {
            ((OrderEntryRequest) request).setAttributes(attributes);
        }
        return request;
    }

    private static Method setter(Class<?> type, String key) {
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                return method;
            }
        }
        throw new IllegalArgumentException("no field " + key + " in " + type.getSimpleName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object parse(Parameter parameter, String value) {
        Class<?> type = parameter.getType();
        if (type.isEnum()) {
            return Enum.valueOf((Class) type, value);
        }
        if (type == long.class) {
            if (parameter.isAnnotationPresent(Decimal.class)) {
                return Decimal64Utils.parse(value);
            }
            return parameter.isAnnotationPresent(Alphanumeric.class) ? AlphanumericCodec.encode(value) : Long.parseLong(value);
        }
        return value;
    }

    private void instrument(String[] words) {
        String symbol = words[2];
        InstrumentUpdate update = switch (InstrumentType.valueOf(words[1])) {
            case BOND -> new BondUpdate(symbol);
            case CFD -> new CfdUpdate(symbol);
            case CURRENCY -> new CurrencyUpdate(symbol);
            case CUSTOM -> new CustomInstrumentUpdate(symbol);
            case EQUITY -> new EquityUpdate(symbol);
            case ETF -> new EtfUpdate(symbol);
            case FUTURE -> new FutureUpdate(symbol);
            case INDEX -> new IndexUpdate(symbol);
            case OPTION -> new OptionUpdate(symbol);
            case SYNTHETIC -> {
                ObjectList<SyntheticLeg> legs = new ObjectList<>();
                for (int i = 3; i < words.length; i++) {
                    int colon = words[i].lastIndexOf(':');
                    legs.add(new SyntheticLeg(words[i].substring(0, colon), Double.parseDouble(words[i].substring(colon + 1))));
                }
                yield new SyntheticUpdate(symbol, legs);
            }
        };
        snapshot.add(update);
        update.sendTo(connector);
    }
}
