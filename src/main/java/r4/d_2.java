/*
 * Extends c_2; its static c returns a_2.COROUTINE_SUSPENDED and nothing else.
 */
package r4;

class d_2 extends c_2 {
    public static Object c() {
        return a_2.COROUTINE_SUSPENDED;
    }
}
