// Stand-in for the Ember API, written from its callers: the instruments that the host knows.
package lansaren.ember.service;

import lansaren.ember.message.smd.InstrumentUpdate;
import lansaren.ember.service.connector.TradeConnector;

import java.util.ArrayList;
import java.util.List;

public final class InstrumentSnapshot {
    private final List<InstrumentUpdate> instruments = new ArrayList<>();

    public void add(InstrumentUpdate update) {
        instruments.add(update);
    }

    public int size() {
        return instruments.size();
    }

    /** Sends each instrument to the connector as its update. */
    public void forEach(TradeConnector connector) {
        for (InstrumentUpdate update : instruments) {
            update.sendTo(connector);
        }
    }
}
