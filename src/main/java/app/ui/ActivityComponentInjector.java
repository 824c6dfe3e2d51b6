package app.ui;

/**
 * HiltFragmentBaseRoot casts its generated component to this and passes itself as
 * AccountAuthFragment.
 */
public interface ActivityComponentInjector {
    void inject(AccountAuthFragment injectedFragment);
}
