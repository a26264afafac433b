// Stand-in for the Ember API, written from its callers: one line of a log, written once its last %s is filled.
package lansaren.gflog;

import com.epam.deltix.dfp.Decimal;
import com.epam.deltix.dfp.Decimal64Utils;
import lansaren.anvil.util.AsciiStringBuilder;
import lansaren.anvil.util.annotation.Alphanumeric;
import lansaren.anvil.util.codec.AlphanumericCodec;

public final class LogEntry {
    private static final String PLACEHOLDER = "%s";

    private final StringBuilder line;
    private int next;

    LogEntry(String template) {
        this.line = new StringBuilder(template);
        writeIfFilled();
    }

    public LogEntry with(Object value) {
        int at = line.indexOf(PLACEHOLDER, next);
        if (at >= 0) {
            String text = String.valueOf(value);
            line.replace(at, at + PLACEHOLDER.length(), text);
            next = at + text.length();
            writeIfFilled();
        }
        return this;
    }

    public LogEntry withAlphanumeric(@Alphanumeric long value) {
        return with(AlphanumericCodec.decode(value, new AsciiStringBuilder()));
    }

    public LogEntry withDecimal64(@Decimal long value) {
        return with(Decimal64Utils.toString(value));
    }

    private void writeIfFilled() {
        if (line.indexOf(PLACEHOLDER, next) < 0) {
            System.err.println(line);
        }
    }
}
