// Stand-in for the Ember API, written from its callers: a reusable text builder.
package lansaren.anvil.util;

import lansaren.anvil.util.codec.AlphanumericCodec;

public final class AsciiStringBuilder implements CharSequence {
    private final StringBuilder chars;

    public AsciiStringBuilder() {
        this(16);
    }

    public AsciiStringBuilder(int capacity) {
        chars = new StringBuilder(capacity);
    }

    public AsciiStringBuilder append(long value) {
        chars.append(value);
        return this;
    }

    public AsciiStringBuilder append(char value) {
        chars.append(value);
        return this;
    }

    public AsciiStringBuilder append(CharSequence value) {
        chars.append(value);
        return this;
    }

    /** Appends the text that AlphanumericCodec packed into value; nothing for Long.MIN_VALUE. */
    public AsciiStringBuilder appendAlphanumeric(long value) {
        CharSequence text = AlphanumericCodec.decode(value, new AsciiStringBuilder());
        return text == null ? this : append(text);
    }

    public AsciiStringBuilder clear() {
        chars.setLength(0);
        return this;
    }

    @Override
    public int length() {
        return chars.length();
    }

    @Override
    public char charAt(int index) {
        return chars.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return chars.subSequence(start, end);
    }

    @Override
    public String toString() {
        return chars.toString();
    }
}
