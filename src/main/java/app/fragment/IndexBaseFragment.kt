/*
 * Lets screens use a side index that lives in the activity's layout: the views are looked up once
 * the activity is created and are emptied and released on destroy.
 */
package app.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.ScrollIndexView

/**
 * サイドインデックス利用可能な画面用の共通基底クラス.
 */
abstract class IndexBaseFragment : BaseFragment() {
    /** サイドインデックス表示ビュー. */
    var indexView: ScrollIndexView? = null

    /** サイドインデックスビューレイアウト. */
    var indexLayout: RelativeLayout? = null
        private set

    /**
     * {@inheritDoc}
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // サイドインデックスセットアップ
        indexView = requireActivity().findViewById<View>(R.id.index_view) as? ScrollIndexView
        // Both views come from the activity, not from this fragment's view; as? yields null when
        // either is missing or of another type.
        indexLayout = requireActivity().findViewById<View>(R.id.layout_index) as? RelativeLayout
    }

    /**
     * {@inheritDoc}
     */
    final override fun onDestroy() {
        super.onDestroy()

        indexView?.setIndex(null)
        indexView?.setAdapter(null)
        indexView = null

        // Empties the activity's index layout itself, not just this fragment's reference to it.
        indexLayout?.removeAllViews()
        indexLayout = null
    }
}
