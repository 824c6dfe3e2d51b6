/*
 * Converts between dp, px and sp using the context's display metrics, and throttles repeated
 * actions. allowClick and checkInterval share one stored timestamp, lastClickTime. A call passes
 * only when enough time has gone by since the last call that passed, and only passing calls move
 * that timestamp forward.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * UI表示関係ユーティリティ
 */
object DisplayUtils {
    /** ログ用タグ **/
    private val logTag = DisplayUtils::class.java.simpleName

    // 最終クリック時刻保管用
    private var lastClickTime: Long = 0

    /**
     * Convert Dp to Pixel
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        // applyDimension multiplies dp by the screen density, and toInt truncates the result. For
        // example, 10 dp at density 2.625 gives 26.25, which becomes 26 px.
        val r: Resources = context.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            r.displayMetrics
        )
        return px.toInt()
    }

    /**
     * Convert PX to SP
     */
    @JvmStatic
    fun pxToSp(context: Context, px: Int): Int {
        val metrics = context.resources.displayMetrics
        // The ratio scaledDensity / density is the user's font scale; density itself is not
        // applied. For example, scaledDensity 3.3 and density 3.0 give 1.1, so 30 px becomes 27.
        val scaledDensity = (metrics.scaledDensity /metrics.density)
        return (px / scaledDensity).toInt()
    }

    /**
     * 連打クリック不可(タップしてすぐ呼ぶ)
     */
    @JvmStatic
    fun allowClick(): Boolean {
        // This shares lastClickTime with every direct checkInterval caller, so a click can be
        // refused because of an unrelated check made just before it.
        return checkInterval(CLICK_INTERVAL_MS)
    }

    /**
     * 連続実行抑制チェック(タップ以外の場合用)
     *
     * @param interval 抑制時間[ms]
     */
    @JvmStatic
    fun checkInterval(interval: Long): Boolean {
        // 呼び出し元の情報を取得
        val stackTraceElement = Thread.currentThread().stackTrace[3]
        ALog.d(logTag, "${stackTraceElement.className} ${stackTraceElement.methodName}")
        // チェック
        val clickTime: Long = System.currentTimeMillis()
        // With a 700 ms interval, a call at t=1000 passes, one at t=1500 fails, and one at t=1700
        // passes, because refused calls leave lastClickTime at 1000.
        if ((clickTime - lastClickTime) < interval) {
            return false
        }
        else {
            lastClickTime = clickTime
            return true
        }
    }

    /** クリック時に許可する間隔[ms] */
    private const val CLICK_INTERVAL_MS: Long = 700
}
