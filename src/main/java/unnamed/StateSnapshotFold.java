package unnamed;

import d.b.g_2;
import d.d.a.c_2;
import d.d.b.i;
import d.d.b.j;
import e.a.b.y;
import e.a.qa;

/**
 * Two-argument fold with one shared cursor, state.b into state.a. The restore pass must visit the
 * qa elements in the same order the update pass stored them, or values land in the wrong elements.
 */
public final class StateSnapshotFold extends j implements c_2 {
    public static final StateSnapshotFold RESTORE_STATE = new StateSnapshotFold(0);
    public static final StateSnapshotFold UPDATE_STATE = new StateSnapshotFold(1);
    public final int kind;

    public StateSnapshotFold(int kind) {
        super(2);
        this.kind = kind;
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                y state = (y) obj;
                g_2.a_2 element = (g_2.a_2) obj2;
                // A null state or element is passed by name to i.a, then the call always throws.
                if (state == null) {
                    i.a("state");
                    throw null;
                } else if (element != null) {
                    if (element instanceof qa) {
                        // Hands the next saved slot back to the element
                        g_2 context = state.a();
                        // Reads, then advances the cursor. More qa elements than slots throws
                        // ArrayIndexOutOfBoundsException.
                        Object value = state.a[state.b++];
                        ((e.a.y) element).a(context, value);
                    }
                    return state;
                } else {
                    i.a("element");
                    throw null;
                }
            }
            case 1: {
                y state = (y) obj;
                g_2.a_2 element = (g_2.a_2) obj2;
                if (state == null) {
                    i.a("state");
                    throw null;
                } else if (element != null) {
                    if (element instanceof qa) {
                        // Stores the element's value in the next slot
                        g_2 context = state.a();
                        Object value = ((e.a.y) element).a(context);
                        // Each qa element uses exactly one slot, and other elements leave the
                        // cursor unchanged.
                        state.a[state.b++] = value;
                    }
                    return state;
                } else {
                    i.a("element");
                    throw null;
                }
            }
            default:
                throw null;
        }
    }
}
