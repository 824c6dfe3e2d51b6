/*
 * Accepts any name ending in .ocsp, whatever directory it is in.
 */
package app.ocsp;

import java.io.File;
import java.io.FilenameFilter;

public final class OcspFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File file, String s) {
        return s.endsWith(".ocsp");
    }
}
