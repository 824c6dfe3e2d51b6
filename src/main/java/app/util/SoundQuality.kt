/*
 * Pairs each selectable sound bitrate in kbps with its display label.
 */
package app.util

enum class SoundQuality(val bitrate: Int, val label: String) {
    SOUND_QUALITY_128(128, "通常音質（128Kbps）"),
    SOUND_QUALITY_320(320, "高音質（320Kbps）")
}
