/*
 * Pairs each selectable video resolution with its display label; the 1080 entry covers 720p to
 * 1080p.
 */
package app.util

enum class VideoQuality(val resolution: Int, val label: String) {
    VIDEO_QUALITY_240(240, "低画質（240p）"),
    VIDEO_QUALITY_480(480, "通常画質（480p）"),
    VIDEO_QUALITY_1080(1080, "高画質（720p - 1080p）")
}
