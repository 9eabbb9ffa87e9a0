/*
 * Contract for components switched on or off through setEnabled.
 */
package solitaire.ui;

public interface Toggleable {
    void setEnabled(boolean value);
}
