// Stand-in for the Ember API, written from its callers: builds a list of custom attributes.
package lansaren.ember.util;

import lansaren.ember.message.trade.CustomAttribute;
import lansaren.util.collections.generated.ObjectList;

public final class CustomAttributeListBuilder {
    private final ObjectList<CustomAttribute> attributes = new ObjectList<>();

    public void clear() {
        attributes.clear();
    }

    public void addText(int key, CharSequence value) {
        attributes.add(new CustomAttribute(key, value));
    }

    /** A list of its own, which a later clear() leaves alone. */
    public ObjectList<CustomAttribute> build() {
        ObjectList<CustomAttribute> list = new ObjectList<>();
        list.addAll(attributes);
        return list;
    }
}
