// Stand-in for the Ember API, written from its callers: the state of a connector's session with its exchange.
package lansaren.ember.message.trade;

public enum SessionStatus {
    CONNECTED
}
