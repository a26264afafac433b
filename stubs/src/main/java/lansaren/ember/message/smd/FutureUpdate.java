// Stand-in for the Ember API, written from its callers: a future.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;

public final class FutureUpdate extends InstrumentUpdate {
    public FutureUpdate(CharSequence symbol) {
        super(symbol);
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onFutureUpdate(this);
    }
}
