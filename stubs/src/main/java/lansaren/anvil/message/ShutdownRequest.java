// Stand-in for the Ember API, written from its callers: the host asks a service to shut down.
package lansaren.anvil.message;

public final class ShutdownRequest {
}
