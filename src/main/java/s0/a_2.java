/*
 * Implements e_2 by passing each path to h_2.e.b and returning its result.
 */
package s0;

import p0.h_2;

import r0.e_2;

public class a_2 implements e_2 {
    @Override
    public w0.a_2 a(String path) {
        return h_2.e.b(path);
    }
}
