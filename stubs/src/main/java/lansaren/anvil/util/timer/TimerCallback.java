// Stand-in for the Ember API, written from its callers: what a timer calls when its time comes.
package lansaren.anvil.util.timer;

public interface TimerCallback<T> {
    /** Returns the next time to be called, or Long.MIN_VALUE for none. */
    long onTimer(long now, T cookie);
}
