// Stand-in for the Ember API, written from its callers: receives a connector's session status.
package lansaren.ember.service;

import lansaren.ember.message.trade.MutableSessionStatusEvent;

public interface SessionEventHandler {
    void onSessionStatusEvent(MutableSessionStatusEvent event);
}
