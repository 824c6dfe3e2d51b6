package app.ui.callbacks;

/**
 * HiltFragmentFive calls initialize at most once per fragment instance.
 */
public interface LibrarySearchFragmentInjector {
    void initialize();
}
