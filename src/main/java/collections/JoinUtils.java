/*
 * Writes an Iterable into a StringBuilder as a prefix, separated items and a postfix, with an
 * optional cap on the item count.
 */
package collections;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class JoinUtils extends IterableUtils {

    public static final void joinTo(Iterable source, StringBuilder buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Intrinsics.checkNotNullParameter(separator, "separator");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        Intrinsics.checkNotNullParameter(postfix, "postfix");
        Intrinsics.checkNotNullParameter(truncated, "truncated");
        StringBuilder out = buffer;
        out.append(prefix);
        int count = 0;
        for (Object element : source) {
            count++;
            // The separator is written before the limit test, so the truncated text follows a
            // separator. For [a, b, c] with separator ", ", limit 2 and truncated "...", the
            // result is a, b, ...; a negative limit writes every element.
            if (count > 1) {
                out.append(separator);
            }
            if (limit >= 0 && count > limit) {
                break;
            }
            if (transform != null) {
                out.append((CharSequence) transform.invoke(element));
            } else if (element == null ? true : element instanceof CharSequence) {
                out.append((CharSequence) element);
            } else if (element instanceof Character) {
                out.append(((Character) element).charValue());
            } else {
                out.append((CharSequence) String.valueOf(element));
            }
        }
        // With limit 0 and a non-empty source, the output is just prefix, truncated and postfix.
        if (limit >= 0 && count > limit) {
            out.append(truncated);
        }
        out.append(postfix);
    }
}
