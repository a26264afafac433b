// Stand-in for the Ember API, written from its callers: the base of an instrument's update: the instrument's symbol.
package lansaren.ember.message.smd;

import lansaren.anvil.util.CharSequenceUtil;
import lansaren.ember.service.connector.TradeConnector;

public abstract class InstrumentUpdate {
    private final String symbol;

    protected InstrumentUpdate(CharSequence symbol) {
        this.symbol = CharSequenceUtil.toString(symbol);
    }

    public CharSequence getSymbol() {
        return symbol;
    }

    /** Calls the connector's method for this kind of update. */
    public abstract void sendTo(TradeConnector connector);
}
