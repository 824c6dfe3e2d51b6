package app.ui.callbacks;

/**
 * Single-method callback handed an AlbumDetailFragment to act on; returns nothing.
 */
public interface AlbumDetailFragmentInjector {
    void handle(AlbumDetailFragment fragment);
}
