// Stand-in for the Ember API, written from its callers: the system's wall clock.
package lansaren.anvil.util.clock;

public final class SystemEpochClock implements EpochClock {
    public static final SystemEpochClock INSTANCE = new SystemEpochClock();

    private SystemEpochClock() {
    }

    @Override
    public long time() {
        return System.currentTimeMillis();
    }
}
