package app.viewmodel

/**
 * 端末の傾きを表すデータクラス。
 * @property azimuth 方位角
 * @property pitch pitch角
 * @property roll roll角
 * @property orientation 向き
 */
data class Orientation(val azimuth: Int, val pitch: Int, val roll: Int, val orientation: Int)
