// Stand-in for the Ember API, written from its callers: one instrument's quote.
package lansaren.ember.service.price.api;

import com.epam.deltix.dfp.Decimal;

public interface PriceInfo {
    /** The bid when bid is true, else the ask; Decimal64Utils.NaN where there is no quote. */
    @Decimal
    long getBestAvailableMarketPrice(boolean bid);
}
