// Stand-in for the Ember API, written from its callers: the kinds of instrument, one for each update.
package lansaren.ember.message.smd;

public enum InstrumentType {
    BOND,
    CFD,
    CURRENCY,
    CUSTOM,
    EQUITY,
    ETF,
    FUTURE,
    INDEX,
    OPTION,
    SYNTHETIC
}
