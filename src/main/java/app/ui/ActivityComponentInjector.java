package app.ui;

/**
 * HiltFragmentBaseRoot casts its generated component to this and passes itself as
 * VideoPlayerFragment.
 */
public interface ActivityComponentInjector {
    void inject(VideoPlayerFragment injectedFragment);
}
