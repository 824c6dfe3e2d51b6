/*
 * Draws a translucent rounded strip along the view's right edge listing section labels held by a
 * SectionScrollController, and turns touches on that strip into scrolls of a RecyclerView.
 * setIndex must run first: it creates the controller if there is none and puts a
 * ScrollIndexTouchListener on the list. setAdapter then gives the controller its SectionIndexer
 * and labels. onSizeChanged stores the strip bounds on the controller, draw reads them and records
 * each label's baseline, and onTouchEvent maps the touch y to a section and scrolls through
 * scrollToSection. The controller's state, alpha and enabled flag are shared by all of these
 * methods.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.SectionIndexer

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.ItemAdapter

import java.util.HashMap

import recycler.ScrollIndexTouchListener
import recycler.SectionScrollController

@StabilityInferred(parameters = 0)
class ScrollIndexView : View {
    /**
     * Shared holder of bounds, labels, state, alpha and density; while it is null, draw draws only
     * the base view and onTouchEvent defers to super.
     */
    var indexHelper: SectionScrollController? = null
    var gestureDetector: GestureDetectorCompat? = null
    var recyclerView: RecyclerView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle);

    public override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Nothing beyond the base view is drawn without a controller, in state 0, or with fewer
        // than two labels.
        val context = indexHelper ?: return
        val state = context.state
        // すべて非表示の場合は表示しない
        if (state == 0) {
            return
        }
        val labels = context.sections
        if (labels == null || labels.size <= 1) {
            return
        }

        // Bounds Filled: 黒（アルファ適用）
        val paint = Paint()
        paint.color = Color.BLACK
        // The background alpha scales 64 by the controller alpha and the text alpha scales 255 by
        // it; at alpha 0.5 that gives 32 and 127.
        paint.alpha = (64 * context.alpha).toInt()
        paint.isAntiAlias = true

        // Bounds are set only in onSizeChanged, so until that has run with a controller present,
        // drawing stops here.
        val r: RectF = context.bounds ?: return
        val radius = 5 * context.density
        canvas.drawRoundRect(r, radius, radius, paint)

        val sections = context.sections
        if ((sections?.size ?: 0) <= 0) {
            // 表示するものがない
            return
        }

        // インデックス文字: 白（アルファ適用）
        val textPaint = Paint()
        textPaint.color = Color.WHITE
        textPaint.alpha = (255 * context.alpha).toInt()
        textPaint.isAntiAlias = true
        textPaint.textSize = 9f * context.scaledDensity

        // [範囲の高さ-上・下マージン]をインデックスの数のスペースに分割して、それぞれの中心に文字を表示する
        val height = r.height()
        val count = context.sections?.size ?: 0
        // Example: bounds height 300, indexMargin 10 and 28 labels give (300 - 20) / 28 = 10 px
        // per slot; with a text height of 8 the padding is (10 - 8) / 2 = 1.
        val sectionHeight = (height - 2f * context.indexMargin) / count
        val padding: Float = (sectionHeight - (textPaint.descent() - textPaint.ascent())) / 2f
        context.sectionHeight = sectionHeight - padding
        // A new map is built on every draw, keyed by label index with its baseline y, so it
        // matches the current labels and bounds.
        context.sectionOffsets = HashMap()
        context.sections?.let {
            // Inside the loop, count is the label index and shadows the outer label count.
            for (count in it.indices) {
                val label = it.get(count)

                // 幅を中央に合わせる: (インデックス幅-文字幅)/2
                val width = (context.indexSize - textPaint.measureText(label));
                val xPos = width / 2f
                // [上,下マージン+開始点+セクション毎の高さ]+[真ん中に合わせるオフセット]-[テキストの上端までの空き]
                val yPos = (r.top + context.indexMargin) + (count * sectionHeight) + padding - textPaint.ascent()
                canvas.drawText(it[count], r.left + xPos, yPos, textPaint)
                context.sectionOffsets?.put(count, yPos)
            }

        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val context = indexHelper
        // 画面表示開始時に範囲を設定
        if (context != null) {
            val value = context.indexMargin
            val right = (w - value).toFloat()
            // Example: w 1080, h 1920, margin 10 and indexSize 40 give RectF(1030, 10, 1070,
            // 1910).
            context.bounds = RectF(right - context.indexSize, value.toFloat(), right, (h - value).toFloat())
        }
    }

    /**
     * タッチによる選択範囲の移動イベント
     *
     * @param ev
     * @return
     */
    public override fun onTouchEvent(ev: MotionEvent): Boolean {
        // 処理なし
        val context: SectionScrollController = indexHelper ?: return super.onTouchEvent(ev)

        // When ret stays false the event goes on to super.onTouchEvent.
        var ret = false
        // RecyclerView
        val listView: RecyclerView? = context.recyclerView
        val action = ev.action
        if (action == MotionEvent.ACTION_DOWN) {
            // 通常時は処理しない
            if (context.state == 0) {
                // 処理しない
                ret = false
            } else {
                val x = ev.x
                val y = ev.y
                val r = context.bounds
                // Only the left, top and bottom edges are tested, so a touch to the right of the
                // strip, inside the margin, counts as inside.
                ret = if (r == null || x < r.left || y < r.top || y > r.top + r.height()) {
                    // 領域外
                    false
                } else {
                    // 領域内
                    context.enabled = true
                    // A result of -1 skips the scroll and leaves the state as it is, but the down
                    // is still consumed and enabled stays set, so later moves can scroll.
                    context.currentSection = context.sectionForPosition(ev.y)
                    if (context.currentSection != -1) {
                        if (listView != null) {
                            scrollToSection(context, listView)
                        }
                        // A controller in state 4 keeps that state; any other state becomes 2.
                        if (context.state != 4) {
                            // インデックス表示
                            context.setState(2)
                        }
                    }
                    true
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves act only after a down inside the strip has set enabled; other moves go to
            // super.
            if (context.enabled) {
                // スクロールバー位置を移動
                context.currentSection = context.sectionForPosition(ev.y)
                if (context.currentSection != -1 && listView != null) {
                    scrollToSection(context, listView)
                }
                ret = true
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (context.enabled) {
                context.enabled = false
                context.currentSection = -1
            }
            // Up and cancel never set ret, so they always reach super as well; state 2 becomes 3 here.
            if (context.state == 2) {
                // インデックスに合わせて表示
                context.setState(3)
            }
        }
        return if (ret) true else super.onTouchEvent(ev)
    }

    /**
     * RecyclerViewの表示を変更する
     *
     * @param controller
     * @param recyclerView
     */
    private fun scrollToSection(controller: SectionScrollController, recyclerView: RecyclerView) {
        // The list must use a LinearLayoutManager and an ItemAdapter or have none; null skips the
        // scroll or the header offset, while another type throws ClassCastException.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val indexer = controller.indexer

        // Indexerの位置を取得
        val positionForSection = indexer?.getPositionForSection(controller.currentSection)

        val itemAdapter = recyclerView.adapter as ItemAdapter?


        // セクション先頭にスクロール
        linearLayoutManager?.scrollToPositionWithOffset((positionForSection ?: 0) + (itemAdapter?.headerCount() ?: 0), 0)
    }

    /**
     * Adapter設定
     *
     * @param adapter
     */
    fun setAdapter(adapter: ItemAdapter?) {
        // ユーティリティクラス設定
        val controller = indexHelper
        // Nothing happens unless setIndex has already created the controller and the adapter
        // implements SectionIndexer.
        if (controller != null && adapter is SectionIndexer) {
            adapter as SectionIndexer // SectionIndexerにキャスト
            controller.indexer = adapter
            // adapterのセクション一覧
            controller.sections  = adapter.getSections() as Array<String>
        }
    }

    /**
     * 選択範囲の設定
     *
     * @param rView
     */
    fun setIndex(rView: RecyclerView?) {
        recyclerView = rView
        // ユーティリティ設定
        if (indexHelper == null) {
            // The controller is built only once; later calls update this view's recyclerView field
            // but keep the existing controller.
            indexHelper = SectionScrollController(this@ScrollIndexView.context, recyclerView, this)
        }

        // タッチハンドラー設定
        if (rView == null) {
            return
        }
        // Replaces any touch listener already set on the list.
        rView.setOnTouchListener(ScrollIndexTouchListener(this))
    }


    /**
     * ジェスチャーハンドラー
     */
    internal class FlingListener(private val view: ScrollIndexView) : GestureDetector.SimpleOnGestureListener() {
        /**
         * A fling moves a controller in state 0 to state 1, sets state 3 again when it is 3, and
         * leaves other states unchanged; the result is the base listener's.
         */
        override fun onFling(event: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val index = view.indexHelper
            // Flingを受けたらインデックス表示処理
            if (index != null) {
                val v2 = index.state
                if (v2 == 0) {
                    // インジケータのみ表示
                    index.setState(1)
                } else if (v2 == 3) {
                    index.setState(3)
                }
            }
            return super.onFling(event, e2, velocityX, velocityY)
        }
    }
}
