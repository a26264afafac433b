// Stand-in for the Ember API, written from its callers: fires callbacks at their times, from one thread.
package lansaren.anvil.util.timer;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class ExclusiveTimer {
    private final PriorityQueue<Entry<?>> entries;
    private long sequence;

    public ExclusiveTimer(int capacity) {
        entries = new PriorityQueue<>(capacity, Comparator.comparingLong(Entry<?>::time).thenComparingLong(Entry::sequence));
    }

    public <T> void schedule(long time, TimerCallback<T> callback, T cookie) {
        entries.add(new Entry<>(time, sequence++, callback, cookie));
    }

    /** Fires, earliest first, at most limit callbacks that are due; returns how many fired. */
    public int execute(long now, int limit) {
        int fired = 0;
        while (fired < limit && !entries.isEmpty() && entries.peek().time() <= now) {
            entries.poll().fire(now);
            fired++;
        }
        return fired;
    }

    private final class Entry<T> {
        private final long time;
        private final long sequence;
        private final TimerCallback<T> callback;
        private final T cookie;

        private Entry(long time, long sequence, TimerCallback<T> callback, T cookie) {
            this.time = time;
            this.sequence = sequence;
            this.callback = callback;
            this.cookie = cookie;
        }

        long time() {
            return time;
        }

        long sequence() {
            return sequence;
        }

        void fire(long now) {
            long next = callback.onTimer(now, cookie);
            if (next != Long.MIN_VALUE) {
                schedule(next, callback, cookie);
            }
        }
    }
}
