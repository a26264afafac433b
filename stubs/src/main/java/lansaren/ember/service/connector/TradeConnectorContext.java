// Stand-in for the Ember API, written from its callers: what the host hands a connector that it creates.
package lansaren.ember.service.connector;

import lansaren.anvil.service.ShutdownResponseHandler;
import lansaren.anvil.util.annotation.Alphanumeric;
import lansaren.anvil.util.clock.EpochClock;
import lansaren.anvil.util.counter.Counter;
import lansaren.ember.service.InstrumentSnapshot;
import lansaren.ember.service.OrderEventHandler;
import lansaren.ember.service.SessionEventHandler;
import lansaren.ember.service.price.api.PricingService;

public final class TradeConnectorContext {
    /** The host's side: it takes the connector's events and answers. */
    public interface Ember extends OrderEventHandler, SessionEventHandler, ShutdownResponseHandler {
    }

    private final long id;
    private final String name;
    private final Ember ember;
    private final EpochClock epochClock;
    private final Counter statusIndicator;
    private final InstrumentSnapshot instrumentSnapshot;
    private final PricingService pricingService;

    public TradeConnectorContext(@Alphanumeric long id, String name, Ember ember, EpochClock epochClock,
                                 Counter statusIndicator, InstrumentSnapshot instrumentSnapshot, PricingService pricingService) {
        this.id = id;
        this.name = name;
        this.ember = ember;
        this.epochClock = epochClock;
        this.statusIndicator = statusIndicator;
        this.instrumentSnapshot = instrumentSnapshot;
        this.pricingService = pricingService;
    }

    @Alphanumeric
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Ember getEmber() {
        return ember;
    }

    public EpochClock getEpochClock() {
        return epochClock;
    }

    public Counter getStatusIndicator() {
        return statusIndicator;
    }

    public InstrumentSnapshot getInstrumentSnapshot() {
        return instrumentSnapshot;
    }

    public PricingService getPricingService() {
        return pricingService;
    }
}
