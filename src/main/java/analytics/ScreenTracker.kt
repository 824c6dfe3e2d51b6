/*
 * Decides whether a presenter's screen view is sent: names on a fixed exclusion list return early,
 * and all others go to AnalyticsLogger.logScreenView with the presenter's own Bundle.
 */
package analytics

/**
 * 画面送信を行うロジックをラップする
 */
object ScreenTracker {

    /**
     * 画面表示のログを送信する。検索の一覧画面とライブラリの一部画面では送信しない
     * @param toPresenter 画面のPresenter
     */
    fun logScreen(toPresenter: TrackingPresenter) {
        val name = toPresenter.screenName
        // These are exact string matches: ten search list screens and five library screens are
        // never sent from here.
        if ("検索_アーティスト一覧" == name ||
                "検索_レコメンド一覧" == name ||
                "検索_アーティストレコメンド一覧" == name ||
                "検索_ニューリリース一覧" == name ||
                "検索_ピックアップ一覧" == name ||
                "検索_BGM一覧" == name ||
                "検索_プレイリストランキング一覧" == name ||
                "検索_myヒッツランキング一覧" == name ||
                "検索_年代別一覧" == name ||
                "検索_あの頃ヒッツ一覧" == name ||
                "ライブラリ_MUSIC HISTORY" == name ||
                "ライブラリ_履歴" == name ||
                "ライブラリ_フォローアーティスト" == name ||
                "ライブラリ_ライブラリ" == name ||
                "ライブラリ_myヒッツ一覧" == name) {
            return
        }
        val analyticsLogger = toPresenter.analyticsLogger
        val screenName = toPresenter.screenName
        // logScreenView changes the presenter's Bundle in place by adding the screen id.
        analyticsLogger.logScreenView(toPresenter.bundle, screenName)
    }
}
