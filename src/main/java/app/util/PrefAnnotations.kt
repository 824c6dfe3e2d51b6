/*
 * Source-retained annotations for preference and player int values; the ones with @IntDef let lint
 * restrict a value to the listed constants, and the others restrict nothing.
 */
package app.util

import androidx.annotation.IntDef

/** 設定タグ */
@Retention(AnnotationRetention.SOURCE)
annotation class PrefToolInt

/** プレイリスト種類: 0 楽曲, 1 MV */
@IntDef(0, 1)
@Retention(AnnotationRetention.SOURCE)
annotation class PlayListType

/** MYHITSソート種別 (201..251) */
@IntDef(201, 202, 211, 212, 221, 231, 232, 241, 242, 251)
@Retention(AnnotationRetention.SOURCE)
annotation class PlayMyHitsSortType

/** 仮想カレンダー有効化状態 */
@Retention(AnnotationRetention.SOURCE)
annotation class VirtualCalendarStatus

/**
 * RepeatType is nested here, so code refers to it as PlayTools.RepeatType.
 */
object PlayTools {
    /** リピート種別: 0 なし, 1 全曲, 2 1曲 */
    @IntDef(0, 1, 2)
    @Retention(AnnotationRetention.SOURCE)
    annotation class RepeatType
}
