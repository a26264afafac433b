// Stand-in for the Ember API, written from its callers: a synthetic instrument and its legs.
package lansaren.ember.message.smd;

import lansaren.ember.service.connector.TradeConnector;
import lansaren.util.collections.generated.ObjectList;

public final class SyntheticUpdate extends InstrumentUpdate {
    private final ObjectList<SyntheticLeg> legs;

    public SyntheticUpdate(CharSequence symbol, ObjectList<SyntheticLeg> legs) {
        super(symbol);
        this.legs = legs;
    }

    public ObjectList<SyntheticLeg> getLegs() {
        return legs;
    }

    @Override
    public void sendTo(TradeConnector connector) {
        connector.onSyntheticUpdate(this);
    }
}
