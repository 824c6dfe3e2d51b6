/*
 * Contract taking a WordSearchFragment; HiltFragmentFour calls it once per instance.
 */
package app.ui.callbacks;

public interface WordSearchFragmentInjector {
    void inject(WordSearchFragment fragment);
}
