/*
 * Stand-in for Tray's stored entry (net.grandcentrix.tray, not served on Maven Central): the
 * module, key and value of one preference; the value is null once removed.
 */
package net.grandcentrix.tray.core;

public class TrayItem {
    private final String module;
    private final String key;
    private final String value;

    public TrayItem(String module, String key, String value) {
        this.module = module;
        this.key = key;
        this.value = value;
    }

    public String module() {
        return module;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }
}
