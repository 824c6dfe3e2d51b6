/*
 * Supplies the logger, screen name and Bundle that ScreenTracker.logScreen needs to send a screen
 * view.
 */
package analytics

import android.os.Bundle

/**
 * 画面表示のAnalytics送信に必要な値を提供するインターフェース
 */
interface TrackingPresenter {
    val analyticsLogger: AnalyticsLogger
    // 各画面の内部名
    val screenName: String
    // logScreenViewに通される値を保持するBundle
    val bundle: Bundle

}
