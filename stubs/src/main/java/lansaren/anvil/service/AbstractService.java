// Stand-in for the Ember API, written from its callers: the base of a service that the host runs.
package lansaren.anvil.service;

public abstract class AbstractService {
    protected final long id;
    protected final String name;

    protected AbstractService(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public void open() {
    }
}
