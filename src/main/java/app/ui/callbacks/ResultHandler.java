package app.ui.callbacks;

/**
 * Component contract HiltFragmentFour uses to inject one WordSearchFragment.
 */
public interface ResultHandler {
    void inject(WordSearchFragment fragment);
}
