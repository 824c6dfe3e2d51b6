/*
 * Contract that takes an ArtistDetailFragment through inject(fragment).
 */
package app.ui.callbacks;

public interface ViewInjector {
    void inject(ArtistDetailFragment fragment);
}
