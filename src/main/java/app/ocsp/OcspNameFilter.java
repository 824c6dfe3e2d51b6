package app.ocsp;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches the cache files of one certificate: names of the form prefix_status_thisUpdate_expiredAt.ocsp.
 */
public final class OcspNameFilter implements FilenameFilter {
    private final String prefix;

    public OcspNameFilter(String prefix) {
        this.prefix = prefix + "_";
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(prefix) && name.endsWith(".ocsp");
    }
}
