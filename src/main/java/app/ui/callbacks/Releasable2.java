package app.ui.callbacks;

/**
 * Single release call taking no arguments and declaring no checked exceptions.
 */
public interface Releasable2 {
    void release();
}
