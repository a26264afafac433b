// Stand-in for the Ember API, written from its callers: gives each class its log.
package lansaren.gflog;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> owner) {
        return new Log(owner.getSimpleName());
    }
}
