package collections;

import java.util.Collections;
import java.util.Map;

/** The one empty, immutable map that the helpers hand out. */
public final class NoEntriesMap {
    public static final Map INSTANCE = Collections.emptyMap();
}
