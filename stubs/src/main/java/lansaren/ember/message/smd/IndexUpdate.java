// Stand-in for the Ember API, written from its callers: an index.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class IndexUpdate extends InstrumentUpdate {
    public IndexUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onIndexUpdate(this);
    }
}
