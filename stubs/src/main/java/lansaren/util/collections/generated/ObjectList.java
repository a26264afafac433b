// Stand-in for the Ember API, written from its callers: a list of objects.
package lansaren.util.collections.generated;

import java.util.ArrayList;

public class ObjectList<T> extends ArrayList<T> {
}
