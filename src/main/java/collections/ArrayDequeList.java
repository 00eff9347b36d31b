/*
 * Implements indexed removal and size for a list whose storage is in RingBuffer fields: elements,
 * head (the slot of logical index 0) and count. Each call casts this to RingBuffer, so every
 * concrete subclass must be one. remove maps index i to slot wrapIndex(head + i) and closes the
 * gap by shifting whichever side is shorter, using ArrayUtils.copyRange within the same array.
 */
package collections;

import java.util.AbstractList;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class ArrayDequeList extends AbstractList implements List {

    @Override
    public final Object remove(int i) {
        RingBuffer that = (RingBuffer) this;
        int size = that.count;
        if (i < 0 || i >= size) {
            throw new IndexOutOfBoundsException("index: " + i + ", size: " + size);
        }
        int internalIndex = that.wrapIndex(that.head + i);
        Object element = that.elements[internalIndex];
        // The last-index test comes first, so removing from a one-element list takes this branch:
        // the slot is cleared and head stays put.
        if (i == that.size() - 1) {
            if (that.isEmpty()) {
                throw new NoSuchElementException("ArrayDeque is empty.");
            }
            internalIndex = that.wrapIndex(that.head + that.size() - 1);
            element = that.elements[internalIndex];
            that.elements[internalIndex] = null;
            that.count--;
        } else if (i == 0) {
            if (that.isEmpty()) {
                throw new NoSuchElementException("ArrayDeque is empty.");
            }
            element = that.elements[that.head];
            that.elements[that.head] = null;
            that.head = that.nextIndex(that.head);
            that.count--;
        } else {
            int front = that.head;
            int back = that.wrapIndex(that.head + that.size() - 1);
            // shift whichever side of the removed slot is shorter
            if (i < that.count >> 1) {
                if (internalIndex >= front) {
                    ArrayUtils.copyRange(that.elements, that.elements, front + 1, front, internalIndex);
                } else {
                    // The removed slot has wrapped to before head. Slots 0 up to internalIndex-1
                    // move up one, the last array slot is carried into slot 0, and then front up
                    // to length-2 moves up one.
                    ArrayUtils.copyRange(that.elements, that.elements, 1, 0, internalIndex);
                    that.elements[0] = that.elements[that.elements.length - 1];
                    ArrayUtils.copyRange(that.elements, that.elements, front + 1, front, that.elements.length - 1);
                }
                that.elements[front] = null;
                that.head = that.nextIndex(that.head);
            } else {
                // With the same buffer, i=3 maps to slot 1 and back is slot 2. Slot 2 moves into
                // slot 1, slot 2 is nulled, and head does not change.
                if (internalIndex <= back) {
                    ArrayUtils.copyRange(that.elements, that.elements, internalIndex, internalIndex + 1, back + 1);
                } else {
                    // The gap lies past the end of the array while back has wrapped. The slots
                    // after internalIndex move down, slot 0 is carried into the last slot, and
                    // then slots 1 to back move down.
                    ArrayUtils.copyRange(that.elements, that.elements, internalIndex, internalIndex + 1, that.elements.length);
                    that.elements[that.elements.length - 1] = that.elements[0];
                    ArrayUtils.copyRange(that.elements, that.elements, 0, 1, back + 1);
                }
                that.elements[back] = null;
            }
            that.count--;
        }
        return element;
    }

    @Override
    public final int size() {
        return ((RingBuffer) this).count;
    }
}
