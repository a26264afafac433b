// Stand-in for the Ember API, written from its callers: a connector's session has a new status.
package lansaren.ember.message.trade;

import lansaren.anvil.util.annotation.Alphanumeric;

public final class MutableSessionStatusEvent {
    private long timestamp = Long.MIN_VALUE;
    private SessionStatus status;
    private long sourceId = Long.MIN_VALUE;

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public void setStatus(SessionStatus value) {
        this.status = value;
    }

    public void setSourceId(@Alphanumeric long value) {
        this.sourceId = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("SessionStatusEvent");
        MutableOrderEvent.append(builder, "status", status);
        MutableOrderEvent.appendAlphanumeric(builder, "sourceId", sourceId);
        MutableOrderEvent.append(builder, "timestamp", timestamp);
        return builder.toString();
    }
}
