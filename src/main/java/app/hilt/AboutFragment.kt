/*
 * Shows the About menu as a list of texts from a string array, with taps handled by matching the
 * tapped text. Most entries open a web URL built from a key name by buildWebUrl and log a screen
 * view under a fixed label. One entry instead opens PrivacyPolicyFragment inside the app. The list
 * is built in populateMenu and attached to emptyRecyclerView. The toolbar title and back button
 * are set for this screen.
 */
package app.hilt

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.adapter.MenuAdapter
import app.ui.PrivacyPolicyFragment
import app.util.DomainUrls.buildWebUrl
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.AboutViewModel

/**
 * DHitsについて画面
 */
class AboutFragment : HiltBaseFragmentSigma() {

    private val viewModel: AboutViewModel by viewModels()

    override fun populateMenu() {
        val stringArray = resources.getStringArray(R.array.menu_about_texts)

        // The spread copies the resource array into a mutable ArrayList that the adapter receives
        // as menuTexts.
        menuTexts = arrayListOf(*stringArray)

        menuAdapter =
            MenuAdapter(requireContext(), menuTexts, object : TitleListener {
                // Entries match by display text against string resources, so each array entry must
                // equal one of these strings exactly; a text with no match, or null, does nothing.
                override fun onItemClick(menu: String?) {
                    when (menu) {
                        getString(R.string.menu_first_time) -> {
                            openUrl(this@AboutFragment, buildWebUrl(requireContext(), "url_menu_first_time"))
                            // The safe calls skip logging when the application or its repository
                            // is null, but the URL is still opened.
                            dhitsApplication?.repository?.logScreenViewWithContract("メニュー_ｄヒッツについて一覧_初めての方へ")
                        }
                        getString(R.string.menu_how_to_use) -> {
                            openUrl(this@AboutFragment, buildWebUrl(requireContext(), "url_menu_how_to_use"))
                            dhitsApplication?.repository?.logScreenViewWithContract("メニュー_ｄヒッツについて一覧_使い方")
                        }
                        getString(R.string.menu_model_list) -> {
                            openUrl(this@AboutFragment, buildWebUrl(requireContext(), "url_menu_model_list"))
                            dhitsApplication?.repository?.logScreenViewWithContract("メニュー_ｄヒッツについて一覧_対応機種一覧")
                        }
                        getString(R.string.menu_multi_device) -> {
                            openUrl(this@AboutFragment, buildWebUrl(requireContext(), "url_menu_multi_device"))
                            dhitsApplication?.repository?.logScreenViewWithContract("メニュー_ｄヒッツについて一覧_複数端末をご利用の方へ")
                        }
                        getString(R.string.menu_privacy_policy) -> {
                            // Logs no event.
                            openUrl(this@AboutFragment, buildWebUrl(requireContext(), "url_menu_privacy_policy"))
                        }
                        // Shown as an in-app fragment flagged from_setting and added under tag i3;
                        // unlike the web entries, no screen view is logged here.
                        getString(R.string.menu_app_privacy_policy) -> {
                            val bundle = Bundle()
                            bundle.putBoolean("from_setting", true)
                            val fragment: Fragment = PrivacyPolicyFragment()
                            fragment.arguments = bundle
                            showFragment(fragment, "i3")
                        }
                        getString(R.string.menu_offer_representation) -> {
                            openUrl(this@AboutFragment, buildWebUrl(requireContext(), "url_menu_offer_representation"))
                            dhitsApplication?.repository?.logScreenViewWithContract("メニュー_ｄヒッツについて一覧_提供事業者")
                        }
                        getString(R.string.menu_license) -> {
                            openUrl(this@AboutFragment, buildWebUrl(requireContext(), "url_menu_license"))
                            dhitsApplication?.repository?.logScreenViewWithContract("メニュー_ｄヒッツについて一覧_許諾")
                        }
                        getString(R.string.menu_cookie) -> {
                            openUrl(this@AboutFragment, buildWebUrl(requireContext(), "url_menu_cookie"))
                            dhitsApplication?.repository?.logScreenViewWithContract("メニュー_ｄヒッツについて一覧_Cookieの利用について")
                        }
                    }
                }
            })
        // If emptyRecyclerView is null the adapter is built but never attached.
        emptyRecyclerView?.adapter = menuAdapter
    }

    override val toolbarTitle: String
        get() = getString(R.string.label_page_menu_dhits_about)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 戻るボタンを有効化
        setBackButtonVisible(true)
    }

}
