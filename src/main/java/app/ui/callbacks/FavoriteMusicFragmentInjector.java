/*
 * Contract that FavoriteMusicFragmentBase casts its component to, then calls injectFragment().
 */
package app.ui.callbacks;

public interface FavoriteMusicFragmentInjector {
    void injectFragment();
}
