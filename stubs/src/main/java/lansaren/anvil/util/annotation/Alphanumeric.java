// Stand-in for the Ember API, written from its callers: marks a long that holds text packed by AlphanumericCodec.
package lansaren.anvil.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Alphanumeric {
}
