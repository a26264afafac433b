// Stand-in for the Ember API, written from its callers: a length of time written as a number and a unit: ms, s, m, h or d.
package lansaren.util.time;

public final class Interval {
    private final long milliseconds;

    private Interval(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    /** "500ms", "2s", "1m", "1h", "1d". */
    public static Interval valueOf(String text) {
        int unit = 0;
        while (unit < text.length() && Character.isDigit(text.charAt(unit))) {
            unit++;
        }
        if (unit == 0) {
            throw new IllegalArgumentException("Bad interval: " + text);
        }
        long value = Long.parseLong(text.substring(0, unit));
        switch (text.substring(unit)) {
            case "ms":
                return new Interval(value);
            case "s":
                return new Interval(value * 1000L);
            case "m":
                return new Interval(value * 60_000L);
            case "h":
                return new Interval(value * 3_600_000L);
            case "d":
                return new Interval(value * 86_400_000L);
            default:
                throw new IllegalArgumentException("Bad interval unit: " + text);
        }
    }

    public long toMilliseconds() {
        return milliseconds;
    }
}
