/*
 * Keeps a directory of empty marker files whose names encode an OCSP result, so a cached entry is
 * read back from file names alone. cacheOcspResponse writes one file per prefix: it deletes
 * earlier ones under a shared lock, then trims the directory. findLatest picks the file to use for
 * a prefix and deletes the others. cacheDir must be set before any method runs, because each one
 * lists it.
 */
package app.ocsp;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class OcspCache {

    public static File cacheDir;
    /**
     * Guards the delete-then-create sequence in cacheOcspResponse and the trim after it;
     * findLatest does not take this lock.
     */
    public static final Object lock = new Object();
    public static final OcspFileFilter FILTER = new OcspFileFilter();

    /**
     * Returns null when the directory cannot be listed or holds no file for the prefix. With
     * several files, it sorts them by ExpiryComparator, keeps the first and deletes the rest.
     */
    public static File findLatest(String prefix) {
        File[] files = cacheDir.listFiles(new OcspNameFilter(prefix));
        if (files == null) {
            return null;
        }
        int count = files.length;

        if (count == 0) {
            return null;
        }
        if (count == 1) {
            return files[0];
        }

        List<File> values = Arrays.asList(files);
        Collections.sort(values, new ExpiryComparator());

        // remove old files.
        for (int i = 1; i < values.size(); i++) {
            File file = values.get(i);
            file.getName();
            file.delete();
        }

        return values.get(0);
    }

    /**
     * Nothing is written when prefix or nextUpdate is null, when thisUpdate lies in the future, or
     * when nextUpdate has already passed.
     */
    public static void cacheOcspResponse(String prefix, int statusCode, Date thisUpdate, Date nextUpdate) {
        if (prefix == null)
            return;

        long now = System.currentTimeMillis();

        if (now < thisUpdate.getTime())
            return;

        if (nextUpdate != null && now > nextUpdate.getTime())
            return;

        if (nextUpdate == null)
            return;

        // 604,800,000 ms is 7 days. The file gets whichever expiry comes first, so a nextUpdate 3
        // days ahead wins over now plus 7 days.
        long fileExpiry = now + 604_800_000;    // 7-days
        long nextUpdTime = nextUpdate.getTime();
        long expiredAt = -1;
        if (fileExpiry < nextUpdTime) {
            expiredAt = fileExpiry;
        }
        else {
            expiredAt = nextUpdTime;
        }

        // Produces prefix_status_thisUpdate_expiry.ocsp with both times in epoch milliseconds.
        StringBuilder b = new StringBuilder(prefix);
        b.append("_")
         .append(String.valueOf(statusCode))
         .append("_")
         .append(String.valueOf(thisUpdate.getTime()))
         .append("_")
         .append(String.valueOf(expiredAt))
         .append(".ocsp");
        String fileName = b.toString();

        synchronized (lock) {   // when file creation.
            // delete old files.
            File[] files = cacheDir.listFiles(new OcspNameFilter(prefix));
            if (files != null) {
                for (File file : files) {
                    file.getName();
                    file.delete();
                }
            }

            // create cache file.
            try {
                File cacheFile = new File(cacheDir.getPath() + "/" + fileName);
                // If creation fails, the exception is swallowed and the prefix is left with no
                // file, since its old files were already deleted.
                cacheFile.createNewFile();
            }
            catch (IOException | NullPointerException ex) {
                ex.getMessage();
            }

            trimCache();
        }
    }

    /**
     * Acts only when more than 100 .ocsp files exist, then keeps the 50 most recently modified;
     * for example, 101 files leaves 50 and deletes 51.
     */
    public static void trimCache() {
        // find all files.
        File[] files = cacheDir.listFiles(FILTER);
        if (files == null) {
            return;
        }

        int count = files.length;
        if (count <= 100) {
            return;
        }

        List<File> values = Arrays.asList(files);
        Collections.sort(values, new RecencyComparator());

        // keep only the 50 most recent files.
        for (int i = 50; i < values.size(); i++) {
            File file = values.get(i);
            file.getName();
            file.delete();
        }
    }

    /**
     * Splits each name at dots and underscores and orders by the number in the fifth field, larger
     * first. Names with fewer fields, or non-numeric third to fifth fields, make parsing throw.
     */
    public static final class ExpiryComparator implements Comparator<File>, Serializable {
        @Override
        public final int compare(File file1, File file2) {
            if (file1 == null || file2 == null) {
                return 0;
            }

            String file1Name = file1.getName();
            String[] f1Values = file1Name.split("[\\._]");
            Integer statusCode1 = Integer.parseInt(f1Values[2]);
            Long thisUpdate1 = Long.parseLong(f1Values[3]);
            Long expiry1 = Long.parseLong(f1Values[4]);

            String file2Name = file2.getName();
            String[] f2Values = file2Name.split("[\\._]");
            Integer statusCode2 = Integer.parseInt(f2Values[2]);
            Long thisUpdate2 = Long.parseLong(f2Values[3]);
            Long expiry2 =  Long.parseLong(f2Values[4]);

            return (int)Math.signum(expiry2 - expiry1); // later expiry first
        }
    }

    /**
     * The most recently modified file sorts first, and equal times compare as 0.
     */
    public static final class RecencyComparator implements Comparator<File>, Serializable {
        @Override
        public final int compare(File file1, File file2) {
            if (file1 == null || file2 == null) {
                return 0;
            }

            long f1Recency = file1.lastModified();
            long f2Recency = file2.lastModified();

            return (int)Math.signum(f2Recency - f1Recency);
        }
    }
}
