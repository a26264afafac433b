// Stand-in for the Ember API, written from its callers: reads an order's custom attributes.
package lansaren.ember.service.algorithm.util;

import lansaren.ember.message.trade.CustomAttribute;
import lansaren.util.collections.generated.ObjectList;

public final class OrderAttributesParser {
    private OrderAttributesParser() {
    }

    /** Y or true, N or false, in any case. */
    public static boolean parseBoolean(CharSequence value) {
        String text = value.toString();
        if (text.equalsIgnoreCase("Y") || text.equalsIgnoreCase("true")) {
            return true;
        }
        if (text.equalsIgnoreCase("N") || text.equalsIgnoreCase("false")) {
            return false;
        }
        throw new IllegalArgumentException("Not a boolean: " + text);
    }

    /** The value of the attribute with key, or null where attributes is null or lacks it. */
    public static CharSequence getCustomAttribute(ObjectList<CustomAttribute> attributes, int key) {
        if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getKey() == key) {
                    return attributes.get(i).getValue();
                }
            }
        }
        return null;
    }
}
