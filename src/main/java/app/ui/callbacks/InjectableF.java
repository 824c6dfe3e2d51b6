/*
 * Declares inject18, which HiltFragmentH calls once on its generated component.
 */
package app.ui.callbacks;

public interface InjectableF {
  void inject18();
}
