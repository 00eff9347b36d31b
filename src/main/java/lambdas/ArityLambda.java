package lambdas;

/** Base of the lambdas, which know how many arguments they take. */
public abstract class ArityLambda {
    public final int arity;

    protected ArityLambda(int arity) {
        this.arity = arity;
    }
}
