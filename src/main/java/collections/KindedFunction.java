package collections;

import functions.UnaryFunction;
import lambdas.ArityLambda;
import ranges.IntInterval;
import runtime.Checks;

/**
 * One-argument function whose behaviour is chosen by {@code kind}; it captures a single {@code value}.
 */
public final class KindedFunction extends ArityLambda implements UnaryFunction {
    private static final int TAG_VALUE = 0;
    private static final int TAG_PREFIX = 1;
    public final int kind;
    public final Object value;

    public KindedFunction(int kind, Object value) {
        super(1);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object invoke(Object arg) {
        switch (kind) {
            case TAG_VALUE:
                // Identity check against the captured collection prints a placeholder instead of
                // recursing into the collection's own string form.
                return arg == (CollectionBase) value ? "(this Collection)" : String.valueOf(arg);
            case TAG_PREFIX:
                String line = (String) arg;
                Checks.checkParameter(line, "line");
                return (String) value + line;
            default:
                IntInterval range = (IntInterval) arg;
                Checks.checkParameter(range, "it");
                CharSequence sequence = (CharSequence) value;
                Checks.checkParameter(sequence, "<this>");
                // The range is inclusive at both ends, so first 2 and last 4 yield characters 2 to
                // 4 through subSequence(2, 5).
                return sequence.subSequence(range.first, range.last + 1).toString();
        }
    }
}
