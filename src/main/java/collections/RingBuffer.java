/*
 * Stores elements in a circular array that doubles when full; add writes just past the last
 * element and get reads through the same wrap, so both depend on head and count staying inside the
 * array.
 */
package collections;

/**
 * A list in a circular array: count elements from slot head on, wrapping past the array's end.
 */
public class RingBuffer extends ArrayDequeList {
    public Object[] elements = new Object[8];
    public int head;
    public int count;

    /** Wraps an index up to twice the array's length back into the array. */
    public final int wrapIndex(int index) {
        return index >= elements.length ? index - elements.length : index;
    }

    public final int nextIndex(int index) {
        return index == elements.length - 1 ? 0 : index + 1;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + count);
        }
        return elements[wrapIndex(head + index)];
    }

    @Override
    public boolean add(Object element) {
        // A full array is copied out in logical order through get, which unwraps it, so the larger
        // copy starts at slot 0; for example 8 full slots with head 5 become 16 slots with head 0,
        // and the ninth element lands in slot 8.
        if (count == elements.length) {
            Object[] grown = new Object[elements.length * 2];
            for (int i = 0; i < count; i++) {
                grown[i] = get(i);
            }
            elements = grown;
            head = 0;
        }
        // head and count are each within the array's length, so their sum is under twice the
        // length and one subtraction in wrapIndex is enough.
        elements[wrapIndex(head + count)] = element;
        count++;
        modCount++;
        return true;
    }
}
