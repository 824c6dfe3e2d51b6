/*
 * Entry point that HiltBaseFragmentEta casts its generated component to before calling
 * injectWidget.
 */
package app.hilt;

public interface WidgetEntryPoint {
    void injectWidget();
}
