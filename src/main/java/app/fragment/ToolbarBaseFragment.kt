package app.fragment

import com.ixvano.android.dhits.R

/**
 * 詳細用ツールバーを使う画面の共通基底クラス。
 */
abstract class ToolbarBaseFragment : BaseFragment() {
    /**
     * {@inheritDoc}
     */
    final override val toolbarLayoutId: Int = R.layout.toolbar_detail
}
