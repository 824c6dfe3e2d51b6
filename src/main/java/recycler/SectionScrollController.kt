/*
 * Holds the state of a section index drawn over a RecyclerView. It takes section labels from the
 * adapter when it is a SectionIndexer, and sizes in density-scaled pixels. A fade state machine
 * runs on a Handler. setState sets alpha and schedules messages. FadeHandler then steps alpha
 * every 10 ms and moves states: 1 (fade in) leads to 2, then to 3, which waits 1100 ms before
 * fading out to 0. sectionForPosition maps a Y position to a section using sectionOffsets, which
 * must be filled in by the caller.
 */
package recycler

import android.content.Context
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.widget.SectionIndexer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import app.util.Logger
import com.ixvano.android.dhits.component.ScrollIndexView
import java.lang.ref.WeakReference

/**
 * 索引コントローラ
 * Section index scroll 管理クラス
 */
class SectionScrollController(context: Context, val recyclerView: RecyclerView?, val indexView: ScrollIndexView) {

    /** 索引の有効状態  */
    var enabled = false
    /** 索引の透過度(GUI用)  */
    var alpha = 0f
    /** 索引の表示状態(0:アイドル、1:フェードイン、2:表示、3:フェードアウト、4:表示)  */
    @JvmField
    var state = 0
    /** 現在のインデックス位置  */
    var currentSection = -1
    /** 索引レイアウト領域  */
    var bounds: RectF? = null
    /** インデックス毎のレコード先頭Y位置  */
    var sectionOffsets = HashMap<Int, Float>()
    /** インデックス要素1つが表す幅  */
    var sectionHeight = 0f
    /** 画面のピクセル密度  */
    val density: Float
    /** 画面のスケールされたピクセル密度  */
    val scaledDensity: Float
    /** 索引の表示領域サイズ  */
    val indexSize: Float
    /** 索引の表示マージン  */
    val indexMargin: Float
    /** 索引表示に使う Indexer  */
    var indexer: SectionIndexer? = null
    /** 各インデックス項目の文字列  */
    var sections: Array<String>? = null
    /** 索引のフェードイン／アウト制御用ハンドラ  */
    val fadeHandler: FadeHandler

    /** 索引のフェードイン／アウト制御用ハンドラ  */
    class FadeHandler(instance: SectionScrollController) : Handler() {

        /**
         * Holds the controller weakly; once it has been collected, messages are dropped.
         */
        val owner: WeakReference<SectionScrollController> = WeakReference<SectionScrollController>(instance)

        override fun handleMessage(msg: Message) {
            val self: SectionScrollController? = owner.get()
            if (self == null) {
                return
            }
            val view = self.indexView
            when (self.state) {
                // フェードイン
                1 -> {
                    // Fade-in follows alpha = 1 - 0.8^n: 0.2, 0.36, ... After 11 ticks it reaches
                    // 0.914, passes 0.9 and is set to 1.
                    self.alpha += ((1 - self.alpha) * 0.2).toFloat()
                    if (self.alpha > 0.9) {
                        self.alpha = 1f
                        // setState(2) clears pending messages, but the scheduleMessage below sets
                        // a new one. The next tick, in state 2, moves to 3.
                        self.setState(2)
                    }
                    view.invalidate()
                    self.scheduleMessage(10)
                }
                2 -> self.setState(3)
                // フェードアウト
                3 -> {
                    // Fade-out follows alpha = 0.9^n. After 22 ticks it reaches 0.098, drops below
                    // 0.1 and is set to 0. State 4 has no branch, so its delayed message changes
                    // nothing.
                    self.alpha -= (self.alpha * 0.1).toFloat()
                    if (self.alpha < 0.1) {
                        self.alpha = 0f
                        self.setState(0)
                    }
                    view.invalidate()
                    self.scheduleMessage(10)
                }
            }
        }
    }

    /**
     * スクロールインデックスを初期化する
     */
    init {
        density = context.resources.displayMetrics.density
        scaledDensity = context.resources.displayMetrics.scaledDensity
        // Example: at density 3 the index is 60 px with a 30 px margin.
        indexSize = 20f * density
        indexMargin = 10f * density
        try {
            // A non-ItemAdapter adapter or a failing section cast throws here. The catch then
            // leaves sections null, which makes sectionForPosition return -1.
            val adapter = recyclerView?.adapter as ItemAdapter?
            if (adapter is SectionIndexer) {
                indexer = adapter as? SectionIndexer
                val sectionArray = indexer!!.sections
                sections = sectionArray as Array<String>
            }
        } catch (e: java.lang.Exception) {
            if (Logger.logLevel >= Logger.LOG_ERROR) {
            }
        }
        fadeHandler = FadeHandler(this)
    }

    /**
     * Handler に一定時間後のメッセージを送信する
     * @param delay
     */
    fun scheduleMessage(delay: Long) {
        // Removing first keeps at most one pending message, so each call replaces the earlier
        // timer.
        fadeHandler.removeMessages(0)
        val time = SystemClock.uptimeMillis() + delay
        fadeHandler.sendEmptyMessageAtTime(0, time)
    }

    /**
     * Y位置に対応するインデックスを取得する
     * @param y
     * @return
     */
    fun sectionForPosition(y: Float): Int {
        // Below section 0's offset it returns 0, and at or past the last key's offset it returns
        // the last section. Otherwise it returns a key whose window (offset - sectionHeight,
        // offset) holds y, or -1. Example: offsets {0:0, 1:100, 2:200} with height 100 and y = 150
        // give 2.
        var index = -1
        val sects = sections
        if (sects!= null && sects.isNotEmpty()) {
            val firstIndex = sectionOffsets[0]?:0f
            if (y < firstIndex) {
                return 0
            }
            val lastIndex = sectionOffsets[sectionOffsets.size - 1]?:0f
            if (y >= lastIndex) {
                return sects.size - 1
            }
            for (idx in sectionOffsets.keys) {
                // Section Y 位置マップをチェックして、該当するインデックスを取得
                val offy = sectionOffsets[idx]?:0f
                // offy(スクロール位置)が Y位置より大きく、かつ Y位置が次にOffset値(offset - height) より大きい
                if (offy > y && y > offy - sectionHeight) {
                    return idx
                }
            }
            return index
        }
        return index
    }

    /**
     * 索引のスケールのアニメーション状態を設定する
     * @param state
     */
    fun setState(state: Int) {
        // Values outside 0..4 are ignored and leave the state unchanged.
        if (state < 0 || state > 4) {
            return
        }
        this.state = state
        val handler = fadeHandler
        when (state) {
            1 -> {
                alpha = 0f
                // A delay of 0 makes the first fade-in tick run on the handler's next pass.
                scheduleMessage(0)
            }
            2 -> handler.removeMessages(0)
            3 -> {
                alpha = 1f
                // Holds full opacity for 1100 ms before the first fade-out tick.
                scheduleMessage(1100)
            }
            4 -> {
                alpha = 1f
                scheduleMessage(1100)
            }
            0 -> handler.removeMessages(0)
        }
    }
}
