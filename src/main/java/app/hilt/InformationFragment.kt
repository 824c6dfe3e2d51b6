/*
 * Shows the information menu from a string array resource and opens a child screen for each known
 * title. Maintenance and notice events arriving on the main thread redraw fixed rows so their
 * state is shown fresh.
 */
package app.hilt

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.viewModels
import app.adapter.MenuAdapter
import app.events.MaintenanceOpenEvent
import app.events.NoticeOpenEvent
import org.greenrobot.eventbus.Subscribe
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.InformationViewModel
import org.greenrobot.eventbus.ThreadMode

class InformationFragment : InformationFragmentBase() {

    /**
     * Created lazily and scoped to this fragment.
     */
    private val viewModel: InformationViewModel by viewModels()

    override val toolbarTitle: String
        get() = getString(R.string.label_page_menu_information)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fragmentでアプリバーの「戻る」ボタンを表示させる
        setBackButtonVisible(true)
    }

    /**
     * メンテナンス情報の項目を更新する
     *
     * @param event メンテナンス情報即時取得Event
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Only row position 1 is redrawn; the event's content is not read.
     */
    override fun onMaintenanceOpen(event: MaintenanceOpenEvent?) {
        menuAdapter?.notifyItemChanged(1)
    }

    /**
     * お知らせの項目を更新する
     *
     * @param event お知らせEvent
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Only row position 0 is redrawn; the event's content is not read.
     */
    override fun onNoticeOpen(event: NoticeOpenEvent?) {
        menuAdapter?.notifyItemChanged(0)
    }

    /**
     * The list order and positions come from the order of the string array resource, which the
     * fixed row positions above rely on.
     */
    override fun populateMenu() {
        // コンテンツ表示用のメニューリスト作成とViewへのセット
        menuTexts = listOf<String>(
            *resources.getStringArray(R.array.menu_information_texts)
        )
        menuAdapter = MenuAdapter(
            requireContext(), menuTexts, object : TitleListener {
                override fun onItemClick(title: String?) {
                    // Titles are matched by text against string resources, so a menu entry whose
                    // text matches none of the three opens nothing.
                    if (TextUtils.equals(title, requireContext().getString(R.string.menu_information_dhits))) {
                        addFragment(
                            NoticeListFragment(), NoticeListFragment.tag
                        )
                    } else if (TextUtils.equals(
                            title,
                            requireContext().getString(R.string.menu_information_maintenance),
                        )
                    ) {
                        // The maintenance title opens RelationArtistFragment.
                        addFragment(
                            RelationArtistFragment(), RelationArtistFragment.TAG
                        )
                    } else if (TextUtils.equals(
                            title,
                            requireContext().getString(R.string.menu_my_hits_history),
                        )
                    ) {
                        // This screen is tagged with its simple class name.
                        addFragment(
                            MyHitsHistoryTermFragment(), MyHitsHistoryTermFragment::class.java.simpleName
                        )
                    }
                }
            },
        )
        // メニュー一覧をセット
        binding.toolbarBinding.recyclerView.adapter = menuAdapter
    }
}
