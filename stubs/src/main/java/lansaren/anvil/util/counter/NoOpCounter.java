// Stand-in for the Ember API, written from its callers: a counter that keeps nothing.
package lansaren.anvil.util.counter;

public final class NoOpCounter implements Counter {
    public static final NoOpCounter INSTANCE = new NoOpCounter();

    private NoOpCounter() {
    }

    @Override
    public void setOrdered(long value) {
    }
}
