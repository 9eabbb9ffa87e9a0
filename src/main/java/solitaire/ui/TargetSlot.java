/*
 * Index with an active flag; reset gives inactive, index -1.
 */
package solitaire.ui;

public class TargetSlot {
    public int index;
    public boolean active;

    public void reset() {
        active = false;
        index = -1;
    }
}
