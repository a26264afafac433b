// Stand-in for the Ember API, written from its callers: one leg of a synthetic instrument.
package lansaren.ember.message.smd;

import lansaren.anvil.util.CharSequenceUtil;

public final class SyntheticLeg {
    private final String symbol;
    private final double ratio;

    public SyntheticLeg(CharSequence symbol, double ratio) {
        this.symbol = CharSequenceUtil.toString(symbol);
        this.ratio = ratio;
    }

    public CharSequence getSymbol() {
        return symbol;
    }

    /** How much of the leg one unit holds; its sign gives the leg's direction. */
    public double getRatio() {
        return ratio;
    }
}
