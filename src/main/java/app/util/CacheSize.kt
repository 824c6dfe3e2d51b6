package app.util

import app.constants.ByteSizes

/**
 * プログラムキャッシュ容量。label is what the preferences store and the settings list shows.
 */
enum class CacheSize(val label: String, val bytes: Long) {
    SIZE_500MB("500 MB", 500 * ByteSizes.MB.toLong()),
    SIZE_1GB("1 GB", ByteSizes.GB.toLong()),
    SIZE_2GB("2 GB", 2 * ByteSizes.GB.toLong()),
    SIZE_4GB("4 GB", 4 * ByteSizes.GB.toLong()),
    SIZE_8GB("8 GB", 8 * ByteSizes.GB.toLong());

    /** The text shown for the setting. */
    val programCacheSize: String get() = label
}
