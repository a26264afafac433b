// Stand-in for the Ember API, written from its callers: marks a long that holds epoch milliseconds.
package lansaren.anvil.util.annotation;

public @interface Timestamp {
}
