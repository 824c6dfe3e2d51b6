/*
 * Image view that forces a square size after normal measurement, choosing the side from the
 * squareMode attribute read once in the constructor. Mode 0 uses the measured width, 1 the
 * measured height, 2 compares the measured sizes with the spec sizes, and any other value measures
 * 0 by 0.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred

import com.ixvano.android.dhits.R

/**
 * 設定されたモードに従って正方形のImageViewを表示する
 *
 */
@StabilityInferred(parameters = 0)
class SquareImageView : AppCompatImageView {
    /**
     * Read from squareMode, 0 when the attribute is unset.
     */
    private val aspectMode: Int

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView)
        aspectMode = a.getInteger(R.styleable.SquareImageView_squareMode, 0) // 異常時、幅優先
        a.recycle()
    }

    /**
     * サイズ変更処理（縦横同じ値にするのみ）
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so getMeasuredWidth and getMeasuredHeight hold the normal result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // モードごとに幅優先か高さ優先化を設定し両方とも同じ値にする
        val size: Int
        when (aspectMode) {
            // 幅に合わせる
            0 -> size = getMeasuredWidth()
            // 高さに合わせる
            1 -> size = getMeasuredHeight()
            // 幅と高さを比較して決める
            2 -> {
                val w = getMeasuredWidth()
                val h = getMeasuredHeight()
                val wSize: Int = MeasureSpec.getSize(widthMeasureSpec)
                val hSize: Int = MeasureSpec.getSize(heightMeasureSpec)
                val isGreaterThenW = wSize > w
                val isGreaterThenH = hSize > h
                val wLess = if (isGreaterThenW) wSize else w
                val hLess = if (isGreaterThenH) hSize else h
                // Example: measured 200x300 with spec sizes 400x300 takes the first branch and
                // gives 300x300; measured 200x200 with specs 200x500 fails both clauses and gives
                // 200x200.
                size = if (isGreaterThenW && !isGreaterThenH
                    || (!isGreaterThenH || isGreaterThenW) && wLess >= hLess
                ) {
                    hLess
                } else {
                    wLess
                }
            }
            else -> size = 0
        }
        setMeasuredDimension(size, size)
    }

}
