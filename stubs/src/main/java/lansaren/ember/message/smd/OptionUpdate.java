// Stand-in for the Ember API, written from its callers: an option.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class OptionUpdate extends InstrumentUpdate {
    public OptionUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onOptionUpdate(this);
    }
}
