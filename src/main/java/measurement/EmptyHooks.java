/*
 * Holds one static method that does nothing when called.
 */
package measurement;

public final class EmptyHooks {
    public static void noOp() {
        // Intentionally empty.
    }
}
