/*
 * BackOutInterpolation maps 0 to 0 and 1 to 1 but rises above 1 near the end, e.g. overshoot 0.85
 * at 0.8 gives about 1.019.
 */
package solitaire.ui;

public abstract class Easing extends l1.g_2 {
    public Easing() {
    }

    static public class BackOutInterpolation extends l1.g_2 {
        private final float overshoot;

        public BackOutInterpolation(float overshoot) {
            this.overshoot = overshoot;
        }

        @Override
        public float a(float a) {
            a = a - 1;
            return a * a * ((this.overshoot + 1) * a + this.overshoot) + 1;
        }
    }

    static public final BackOutInterpolation BACK_OUT = new BackOutInterpolation(0.85f);
}
