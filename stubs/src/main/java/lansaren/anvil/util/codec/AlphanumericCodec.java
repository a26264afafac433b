// Stand-in for the Ember API, written from its callers: packs a text of up to 10 characters from ' ' to '_' into a long.
package lansaren.anvil.util.codec;

import lansaren.anvil.util.AsciiStringBuilder;

public final class AlphanumericCodec {
    private static final int MAX_LENGTH = 10;

    private AlphanumericCodec() {
    }

    /** The length takes the top 4 bits, each character the next 6, from the first. */
    public static long encode(CharSequence text) {
        if (text == null) {
            return Long.MIN_VALUE;
        }
        int length = text.length();
        if (length > MAX_LENGTH) {
            throw new IllegalArgumentException("Longer than " + MAX_LENGTH + " characters: " + text);
        }
        long value = length;
        for (int i = 0; i < MAX_LENGTH; i++) {
            int code = i < length ? text.charAt(i) - ' ' : 0;
            if (code < 0 || code > 63) {
                throw new IllegalArgumentException("Not alphanumeric (' ' to '_'): " + text);
            }
            value = (value << 6) | code;
        }
        return value;
    }

    /** The text into builder, or null for Long.MIN_VALUE. */
    public static CharSequence decode(long value, AsciiStringBuilder builder) {
        if (value == Long.MIN_VALUE) {
            return null;
        }
        builder.clear();
        int length = (int) (value >>> 60);
        for (int i = 0; i < length; i++) {
            builder.append((char) (' ' + ((value >>> (6 * (MAX_LENGTH - 1 - i))) & 63)));
        }
        return builder;
    }
}
