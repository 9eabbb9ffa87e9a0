/*
 * Declares a control contract of boolean state queries, lifecycle calls such as open, start, stop
 * and close, and methods that pass text, integer pairs, a float level or a scheduling time.
 */
package solitaire.ui;

public interface GameControl {
    void setLevel( float value );

    boolean isReady();

    boolean isEnabled();

    boolean check( int first, int second );

    void open();

    void show( String text );

    void close();

    void submit( int first, int second );

    void select( int value );

    void refresh();

    boolean isAvailable();

    void start();

    boolean isActive();

    void send( String text, int value );

    boolean isConnected();

    String getName();

    void stop();

    void post( String text );

    boolean isSupported();

    void schedule( long time );
}
