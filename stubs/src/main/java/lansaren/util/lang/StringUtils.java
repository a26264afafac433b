// Stand-in for the Ember API, written from its callers: text helpers.
package lansaren.util.lang;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /** The parts of text between any of the separators' characters, trimmed and without empty ones if asked. */
    public static String[] split(String text, String separators, boolean trim, boolean skipEmpty) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || separators.indexOf(text.charAt(i)) >= 0) {
                String part = trim ? text.substring(start, i).trim() : text.substring(start, i);
                if (!skipEmpty || !part.isEmpty()) {
                    parts.add(part);
                }
                start = i + 1;
            }
        }
        return parts.toArray(new String[0]);
    }
}
