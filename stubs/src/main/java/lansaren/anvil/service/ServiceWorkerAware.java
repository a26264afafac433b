// Stand-in for the Ember API, written from its callers: a service that the host's duty cycle calls.
package lansaren.anvil.service;

public interface ServiceWorkerAware {
    /** Called by the host on every duty cycle; returns the work done. */
    int doLast(int workDone);
}
