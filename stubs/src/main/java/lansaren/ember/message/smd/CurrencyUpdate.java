// Stand-in for the Ember API, written from its callers: a currency pair.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class CurrencyUpdate extends InstrumentUpdate {
    public CurrencyUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onCurrencyUpdate(this);
    }
}
