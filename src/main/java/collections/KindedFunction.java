/*
 * A one-argument Kotlin function whose result depends on an int kind and one captured value.
 * Depending on kind, it renders an element, prefixes a line, or cuts a substring by an IntRange.
 */
package collections;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

/**
 * One-argument function whose behaviour is chosen by {@code kind}; it captures a single {@code value}.
 */
public final class KindedFunction extends Lambda implements Function1 {
    /**
     * Only kinds 0 and 1 are named; any other kind takes the substring branch.
     */
    private static final int TAG_VALUE = 0;
    private static final int TAG_PREFIX = 1;
    public final int kind;
    public final Object value;

    /**
     * super(1) sets the Lambda arity to one argument.
     */
    public KindedFunction(int kind, Object value) {
        super(1);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object invoke(Object arg) {
        switch (kind) {
            case TAG_VALUE:
                // Identity, not equals, picks the marker, so a collection holding itself prints
                // "(this Collection)" instead of its own text. value must be null or a
                // CollectionBase, or the cast throws.
                return arg == (CollectionBase) value ? "(this Collection)" : String.valueOf(arg);
            case TAG_PREFIX:
                String line = (String) arg;
                Intrinsics.checkNotNullParameter(line, "line");
                // With value "> " and line "text", the result is "> text".
                return (String) value + line;
            default:
                IntRange range = (IntRange) arg;
                Intrinsics.checkNotNullParameter(range, "it");
                CharSequence sequence = (CharSequence) value;
                Intrinsics.checkNotNullParameter(sequence, "<this>");
                // IntRange bounds are inclusive, so 2..4 on "abcdef" becomes subSequence(2, 5),
                // which is "cde".
                return sequence.subSequence(range.getFirst(), range.getLast() + 1).toString();
        }
    }
}
