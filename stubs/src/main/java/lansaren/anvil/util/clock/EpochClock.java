// Stand-in for the Ember API, written from its callers: the time source of a service.
package lansaren.anvil.util.clock;

public interface EpochClock {
    /** Epoch milliseconds. */
    long time();
}
