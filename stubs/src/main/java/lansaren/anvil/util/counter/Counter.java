// Stand-in for the Ember API, written from its callers: a value that a service publishes, such as its status indicator.
package lansaren.anvil.util.counter;

public interface Counter {
    void setOrdered(long value);
}
