// Stand-in for the Ember API, written from its callers: the instruments that the simulator has seen, by symbol.
package lansaren.ember.service.data;

import lansaren.ember.message.smd.InstrumentUpdate;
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
import lansaren.ember.service.price.api.PricingService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class SimSecurityMetadataService<T extends SimInstrumentInfo> {
    private final Function<InstrumentUpdate, T> factory;
    private final Map<String, T> instruments;

    /** The pricing service is the host's, kept by the real service; this one needs none. */
    public SimSecurityMetadataService(Function<InstrumentUpdate, T> factory, PricingService pricingService, int capacity) {
        this.factory = factory;
        this.instruments = new HashMap<>(Math.max(capacity, 16));
    }

    /** The instrument with symbol, or null. */
    public T get(CharSequence symbol) {
        return instruments.get(symbol.toString());
    }

    private void record(InstrumentUpdate update) {
        instruments.put(update.getSymbol().toString(), factory.apply(update));
    }

    public void onBondUpdate(BondUpdate update) {
        record(update);
    }

    public void onCfdUpdate(CfdUpdate update) {
        record(update);
    }

    public void onCurrencyUpdate(CurrencyUpdate update) {
        record(update);
    }

    public void onCustomInstrumentUpdate(CustomInstrumentUpdate update) {
        record(update);
    }

    public void onEquityUpdate(EquityUpdate update) {
        record(update);
    }

    public void onEtfUpdate(EtfUpdate update) {
        record(update);
    }

    public void onFutureUpdate(FutureUpdate update) {
        record(update);
    }

    public void onIndexUpdate(IndexUpdate update) {
        record(update);
    }

    public void onOptionUpdate(OptionUpdate update) {
        record(update);
    }

    public void onSyntheticUpdate(SyntheticUpdate update) {
        record(update);
    }
}
