package collections;

/** Base of the helpers over iterables. */
public abstract class IterableUtils {
}
