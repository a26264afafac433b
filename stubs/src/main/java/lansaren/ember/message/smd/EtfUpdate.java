// Stand-in for the Ember API, written from its callers: an exchange-traded fund.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class EtfUpdate extends InstrumentUpdate {
    public EtfUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onEtfUpdate(this);
    }
}
