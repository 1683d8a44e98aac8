package unnamed;

import d.d.a.b_2;
import d.d.b.i;
import d.d.b.j;

/**
 * One-argument function, as super(1) declares. Both kinds return null for any non-null Throwable,
 * so the error is dropped.
 */
public final class ThrowableLambda extends j implements b_2 {
    public static final ThrowableLambda IGNORE_ERROR = new ThrowableLambda(0);
    public static final ThrowableLambda IGNORE_OTHER_ERROR = new ThrowableLambda(1);
    public final int kind;

    public ThrowableLambda(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.kind) {
            case 0:
                if ((Throwable) obj != null) {
                    return null;
                }
                // A null argument goes to i.a with the name "it", and throw null ends the call if
                // that returns.
                i.a("it");
                throw null;
            case 1:
                if ((Throwable) obj != null) {
                    return null;
                }
                i.a("it");
                throw null;
            default:
                throw null;
        }
    }
}
