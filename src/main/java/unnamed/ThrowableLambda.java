/*
 * One-argument Kotlin lambda whose instances differ only by kind. Kinds 0 and 1 run the same code:
 * they return null for a non-null Throwable and fail for null, while any other kind throws.
 * IGNORE_ERROR and IGNORE_OTHER_ERROR are the two shared instances.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ThrowableLambda extends Lambda<Object> implements Function1<Object, Object> {
    public static final ThrowableLambda IGNORE_ERROR = new ThrowableLambda(0);
    public static final ThrowableLambda IGNORE_OTHER_ERROR = new ThrowableLambda(1);
    public final int kind;

    public ThrowableLambda(int kind) {
        // Arity 1 matches the single parameter of Function1.
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast fails with ClassCastException if the argument is not a Throwable.
                if ((Throwable) obj != null) {
                    return null;
                }
                // A null argument makes checkNotNullParameter throw with the name "it", and throw
                // null ends the call if that returns.
                Intrinsics.checkNotNullParameter(obj, "it");
                throw null;
            case 1:
                // Same as kind 0.
                if ((Throwable) obj != null) {
                    return null;
                }
                Intrinsics.checkNotNullParameter(obj, "it");
                throw null;
            default:
                throw null;
        }
    }
}
