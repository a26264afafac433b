// Stand-in for the Ember API, written from its callers: an instrument of a custom kind.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class CustomInstrumentUpdate extends InstrumentUpdate {
    public CustomInstrumentUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onCustomInstrumentUpdate(this);
    }
}
