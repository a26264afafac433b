// Stand-in for the Ember API, written from its callers: numbers read from text.
package lansaren.anvil.util;

public final class CharSequenceParser {
    private CharSequenceParser() {
    }

    public static long parseLong(CharSequence text) {
        return Long.parseLong(text, 0, text.length(), 10);
    }
}
