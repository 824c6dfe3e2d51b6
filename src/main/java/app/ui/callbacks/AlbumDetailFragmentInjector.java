package app.ui.callbacks;

/**
 * Component contract AlbumDetailFragmentBase uses to inject one AlbumDetailFragment.
 */
public interface AlbumDetailFragmentInjector {
    void injectAlbumDetailFragment(AlbumDetailFragment fragment);
}
