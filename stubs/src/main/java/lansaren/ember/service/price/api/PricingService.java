// Stand-in for the Ember API, written from its callers: the host's market prices.
package lansaren.ember.service.price.api;

public interface PricingService {
    /** Never null. */
    PriceInfo getInstrumentPrices(CharSequence symbol);
}
