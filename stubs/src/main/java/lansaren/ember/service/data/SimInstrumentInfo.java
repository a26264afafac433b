// Stand-in for the Ember API, written from its callers: what the simulator keeps of an instrument.
package lansaren.ember.service.data;

import lansaren.ember.message.smd.InstrumentUpdate;
import lansaren.ember.message.smd.SyntheticLeg;
import lansaren.ember.message.smd.SyntheticUpdate;
import lansaren.util.collections.generated.ObjectList;

public class SimInstrumentInfo {
    private final ObjectList<SyntheticLeg> legs;

    public SimInstrumentInfo(InstrumentUpdate update) {
        this.legs = update instanceof SyntheticUpdate synthetic ? synthetic.getLegs() : null;
    }

    public boolean hasLegs() {
        return legs != null && !legs.isEmpty();
    }

    public ObjectList<SyntheticLeg> getLegs() {
        return legs;
    }
}
