/*
 * Unit tests for the collection helpers without Android: removal from RingBuffer at every
 * position, with and without wrapping, range copies with some arguments set aside, toMap ordering,
 * joinTo formatting and KindedFunction by kind. Expected values come from plain java.util lists or
 * are worked out by hand in the assertions.
 */
package collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

public class CollectionHelpersTest {

    /**
     * head is set while the buffer is empty, so the added items start at that slot; with 8 slots
     * and head 6, six items sit in slots 6, 7, 0, 1, 2, 3.
     */
    private static RingBuffer ring(int head, Object... items) {
        RingBuffer ring = new RingBuffer();
        ring.head = head;
        for (Object item : items) {
            ring.add(item);
        }
        return ring;
    }

    @Test
    public void ringBufferRemovesAtEveryPlaceWrappedOrNot() {
        List<String> items = Arrays.asList("a", "b", "c", "d", "e", "f");
        // Head 0 does not wrap; heads 3 and 6 wrap the six items past the end of the 8 slots.
        for (int head : new int[] {0, 3, 6}) {
            for (int index : new int[] {0, 1, 2, 4, 5}) {
                RingBuffer ring = ring(head, items.toArray());
                List<String> expected = new ArrayList<>(items);
                // Each removal is checked against ArrayList removing the same index, both for the
                // returned value and for the order that remains.
                assertEquals(expected.remove(index), ring.remove(index));
                assertEquals("head " + head + ", index " + index, expected, ring);
                assertEquals(5, ring.size());
            }
        }
        RingBuffer ring = ring(6, items.toArray());
        // Out-of-range removals use the same message format as get.
        assertEquals("index: 6, size: 6", assertThrows(IndexOutOfBoundsException.class, () -> ring.remove(6)).getMessage());
        assertEquals("index: -1, size: 6", assertThrows(IndexOutOfBoundsException.class, () -> ring.remove(-1)).getMessage());
    }

    @Test
    public void copyRangeAndItsDefaults() {
        Object[] source = {1, 2, 3, 4};
        Object[] destination = new Object[5];
        // Elements 1 and 2 of the source land at the same indices in the destination, and every
        // other slot stays null.
        ArrayUtils.copyRange(source, destination, 1, 1, 3);
        assertArrayEquals(new Object[] {null, 2, 3, null, null}, destination);

        destination = new Object[5];
        // With a final argument of 12 the two 9s are set aside: the whole source is copied and
        // lands from index 1.
        ArrayUtils.copyRangeDefault(source, destination, 1, 9, 9, 12);
        assertArrayEquals(new Object[] {null, 1, 2, 3, 4}, destination);
        destination = new Object[5];
        // With a final argument of 2 the offset 9 is set aside: elements 2 and 3 are copied to
        // indices 0 and 1.
        ArrayUtils.copyRangeDefault(source, destination, 9, 2, 4, 2);
        assertArrayEquals(new Object[] {3, 4, null, null, null}, destination);
    }

    @Test
    public void toMapKeepsOrderAndTheLastValue() {
        // An empty input gives back the one shared empty map itself, not a new map.
        assertSame(MapsKt.emptyMap(), ArrayUtils.toMap(new ArrayList()));
        assertEquals(Map.of("a", 1), ArrayUtils.toMap(new ArrayList(List.of(new Pair("a", 1)))));
        // A repeated key keeps its first position in the key order but takes the last value, 3.
        Map map = ArrayUtils.toMap(new ArrayList(List.of(new Pair("a", 1), new Pair("b", 2), new Pair("a", 3))));
        assertEquals(List.of("a", "b"), new ArrayList(map.keySet()));
        assertEquals(3, map.get("a"));
    }

    private static String join(Iterable source, int limit, Function1 transform) {
        StringBuilder out = new StringBuilder();
        JoinUtils.joinTo(source, out, ", ", "<", ">", limit, "...", transform);
        return out.toString();
    }

    @Test
    public void joinToFormatsLimitsAndTransforms() {
        List<Object> mixed = Arrays.asList("x", null, 'c', 5);
        // A limit of -1 means no limit; null and char elements are written in their text form.
        assertEquals("<x, null, c, 5>", join(mixed, -1, null));
        // With a limit of 2, only two elements are written, then the truncation marker, still
        // inside the brackets.
        assertEquals("<x, null, ...>", join(mixed, 2, null));
        // Kind 1 puts the captured prefix before each element.
        assertEquals("<-a, -b>", join(List.of("a", "b"), -1, new KindedFunction(1, "-")));
    }

    /** A collection with nothing in it, to stand for the captured one. */
    private static final class Items extends CollectionBase {
        public int size() { return 0; }
        public boolean isEmpty() { return true; }
        public boolean contains(Object o) { return false; }
        public Iterator iterator() { return List.of().iterator(); }
        public Object[] toArray() { return new Object[0]; }
        public Object[] toArray(Object[] a) { return a; }
        public boolean add(Object o) { return false; }
        public boolean remove(Object o) { return false; }
        public boolean containsAll(java.util.Collection c) { return c.isEmpty(); }
        public boolean addAll(java.util.Collection c) { return false; }
        public boolean removeAll(java.util.Collection c) { return false; }
        public boolean retainAll(java.util.Collection c) { return false; }
        public void clear() { }
    }

    @Test
    public void kindedFunctionByKind() {
        Items items = new Items();
        KindedFunction self = new KindedFunction(0, items);
        // Kind 0 writes the captured collection as a fixed label and any other argument as its
        // string form.
        assertEquals("(this Collection)", self.invoke(items));
        assertEquals("7", self.invoke(7));
        assertEquals("> hi", new KindedFunction(1, "> ").invoke("hi"));
        // Kind 2 cuts the captured string by an inclusive range, so 2 to 4 gives the characters at
        // 2, 3 and 4.
        assertEquals("cde", new KindedFunction(2, "abcdef").invoke(new IntRange(2, 4)));
    }
}
