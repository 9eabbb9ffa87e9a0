/*
 * Pairs a t0.b_2 value with a label string in package-private fields; it has no methods.
 */
package solitaire.ui;

public class LevelTag {
    t0.b_2 region;
    String label;
}
