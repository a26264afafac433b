// Stand-in for the Ember API, written from its callers: a log that writes to standard error.
package lansaren.gflog;

public final class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    /** An entry whose %s are filled in turn by its with(..) calls. */
    public LogEntry info(String template) {
        return new LogEntry("INFO " + name + ": " + template);
    }
}
