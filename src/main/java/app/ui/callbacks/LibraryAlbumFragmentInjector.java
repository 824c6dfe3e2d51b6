/*
 * Contract that LibraryAlbumFragmentBase casts its component to, then calls onSetup() once.
 */
package app.ui.callbacks;

public interface LibraryAlbumFragmentInjector {
    void onSetup();
}
