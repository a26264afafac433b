// Stand-in for the Ember API, written from its callers: a tagged value that an order carries.
package lansaren.ember.message.trade;

import lansaren.anvil.util.CharSequenceUtil;

public final class CustomAttribute {
    private final int key;
    private final String value;

    public CustomAttribute(int key, CharSequence value) {
        this.key = key;
        this.value = CharSequenceUtil.toString(value);
    }

    public int getKey() {
        return key;
    }

    public CharSequence getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
