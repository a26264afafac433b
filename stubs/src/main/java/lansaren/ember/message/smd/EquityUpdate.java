// Stand-in for the Ember API, written from its callers: an equity.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class EquityUpdate extends InstrumentUpdate {
    public EquityUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onEquityUpdate(this);
    }
}
