// Stand-in for the Ember API, written from its callers: text helpers that take null.
package lansaren.anvil.util;

public final class CharSequenceUtil {
    private CharSequenceUtil() {
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && CharSequence.compare(a, b) == 0;
    }

    public static String toString(CharSequence text) {
        return text == null ? null : text.toString();
    }
}
