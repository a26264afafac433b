// Stand-in for the Ember API, written from its callers: receives the services' shutdown responses.
package lansaren.anvil.service;

import lansaren.anvil.message.MutableShutdownResponse;

public interface ShutdownResponseHandler {
    void onShutdownResponse(MutableShutdownResponse response);
}
