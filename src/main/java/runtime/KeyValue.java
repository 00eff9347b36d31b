package runtime;

/** A pair of values, as ArrayUtils.toMap takes them. */
public final class KeyValue {
    public final Object first;
    public final Object second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
