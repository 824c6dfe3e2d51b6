package app.imagecache

/** The image kinds of ImageUtils.imageTypeName; each keeps its cached files in its own folder. */
enum class ImageType(val value: Int) {
    BACKGROUND(1),
    JACKET(2),
    THUMBNAIL(3),
    VIDEO(4),
    TMP_BACKGROUND(5),
    TMP_JACKET(6),
    TMP_THUMBNAIL(7),
    TMP_VIDEO(8)
}
