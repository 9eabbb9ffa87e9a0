/*
 * Static pass-throughs: a and b forward unchanged to c_2, and c returns what d_2.c returns.
 */
package r4;

import y4.p_2;

public final class b_2 extends d_2 {
    public static q4.d_2 a(p_2 block, Object receiver, q4.d_2 completion) {
        return c_2.a(block, receiver, completion);
    }

    public static q4.d_2 b(q4.d_2 continuation) {
        return c_2.b(continuation);
    }

    public static Object c() {
        return d_2.c();
    }
}
