// Stand-in for the Ember API, written from its callers: a bond.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class BondUpdate extends InstrumentUpdate {
    public BondUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onBondUpdate(this);
    }
}
