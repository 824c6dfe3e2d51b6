package app.ui.callbacks;

public interface InjectableE {
  /**
   * Single no-argument method with no result; implementers decide its effect.
   */
  void inject13();
}
