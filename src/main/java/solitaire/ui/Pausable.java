/*
 * One-method contract that switches a component between paused and running.
 */
package solitaire.ui;

public interface Pausable {

    public void setPaused( boolean paused);
}
