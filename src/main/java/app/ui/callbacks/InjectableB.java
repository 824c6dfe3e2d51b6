package app.ui.callbacks;

public interface InjectableB {
  /**
   * Single no-argument method with no result; implementers decide its effect.
   */
  void inject12();
}
