// Stand-in for the Ember API, written from its callers: a contract for difference.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class CfdUpdate extends InstrumentUpdate {
    public CfdUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onCfdUpdate(this);
    }
}
