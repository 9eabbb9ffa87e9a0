/*
 * Holds one static method whose body is empty, doing nothing.
 */
package measurement;

public final class NoOpMeasurement {
    public static void noOp() {
        // Intentionally empty.
    }
}
