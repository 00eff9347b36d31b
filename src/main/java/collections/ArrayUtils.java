/*
 * Helpers for copying array ranges and for building maps from lists of kotlin Pair.
 * copyRangeDefault fills defaulted arguments from a bit mask and then delegates to copyRange.
 * toMap picks the map type by pair count and fills larger maps through putPairs.
 */
package collections;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ArrayUtils {

    /**
     * Copies source[startIndex, endIndex) to destination starting at destinationOffset.
     * System.arraycopy acts as if through a temporary copy when both arrays are the same, which
     * lets ArrayDequeList shift in place; an endIndex below startIndex throws
     * IndexOutOfBoundsException.
     */
    public static final void copyRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    // bits of mask mark arguments that take their default value
    public static void copyRangeDefault(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask) {
        // Bit 1 is never tested. Mask 12 copies the whole source to the given offset, and mask 14
        // copies it to the start of destination.
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            endIndex = source.length;
        }
        copyRange(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static Map toMap(ArrayList pairs) {
        Map map = MapsKt.emptyMap();
        // Zero pairs give the empty map and one pair gives an immutable singleton map. More pairs
        // give a LinkedHashMap sized by mapCapacity, so iteration follows pair order.
        switch (pairs.size()) {
            case 0:
                return map;
            case 1:
                Pair pair = (Pair) pairs.get(0);
                Intrinsics.checkNotNullParameter(pair, "pair");
                Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
                Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(...)");
                return singletonMap;
            default:
                LinkedHashMap result = new LinkedHashMap(MapsKt.mapCapacity(pairs.size()));
                putPairs(pairs, result);
                return result;
        }
    }

    /**
     * On a duplicate key, the later pair's value replaces the earlier one while the key keeps its
     * first position.
     */
    public static final void putPairs(ArrayList pairs, LinkedHashMap destination) {
        Iterator it = pairs.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            destination.put(pair.getFirst(), pair.getSecond());
        }
    }
}
