/*
 * Fades a fragment's title in as the app bar collapses, and for the video page also switches the
 * center layout's background once the bar has collapsed as far as it can. The mode given at
 * construction picks which fragment type the listener casts to. Both branches compute the same
 * alpha from the app bar height, the toolbar height and the current offset.
 */
package app.ui

import androidx.core.content.ContextCompat
import app.fragment.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.ixvano.android.dhits.R

/**
 * Mode 0 casts to MusicDetailFragment and any other mode casts to VideoProgramPageFragment. A
 * mismatched fragment throws at the cast.
 */
class AppBarOffsetListener2(private val fragment: BaseFragment, private val mode: Int) : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            when(mode){
                0->{
                    fragment as MusicDetailFragment
                    // タイトルの表示/非表示状態をスクロール量（AppBarの移動度合い）に応じて変更
                    val titleBarLayoutHeight = fragment.toolbar?.height ?: 0
                    // The bar can travel its own height less the toolbar's. Example: a height of
                    // 600 and a toolbar of 100 give 500, so an offset of -250 yields 250 / (500 /
                    // 255) = 127.5, and an offset of 0 yields 0.
                    val motionDistance = (appBarLayout.height - titleBarLayoutHeight).toFloat()
                    val alpha = if ((appBarLayout.height - titleBarLayoutHeight + verticalOffset) != 0) {
                        -verticalOffset / (motionDistance / 255)
                    } else {
                        // When the offset plus the travel is zero, the bar is fully collapsed and
                        // the title is fully opaque. This branch also avoids dividing by zero when
                        // the travel and the offset are both zero.
                        255f
                    }
                    fragment.setTitleAlpha(alpha)
                }
                else ->{
                    fragment as VideoProgramPageFragment
                    // タイトルの表示/非表示状態をスクロール量（AppBarの移動度合い）に応じて変更
                    val titleBarLayoutHeight = fragment.toolbar?.height ?: 0
                    val motionDistance = (appBarLayout.height - titleBarLayoutHeight).toFloat()
                    val alpha = if ((appBarLayout.height - titleBarLayoutHeight + verticalOffset) != 0) {
                        -verticalOffset / (motionDistance / 255)
                    } else {
                        255f
                    }
                    fragment.setTitleAlpha(alpha)
                    // 全開ときの背景設定
                    val context = fragment.context
                    if (context != null) {
                        val colorId =
                            if ((appBarLayout.height - titleBarLayoutHeight + verticalOffset) != 0) {
                                R.color.transparent
                            } else {
                                R.color.background_light_gray_transparent
                            }
                        fragment.binding!!.layoutCenter.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                colorId
                            )
                        )
                    }
                }
            }


        }
}
