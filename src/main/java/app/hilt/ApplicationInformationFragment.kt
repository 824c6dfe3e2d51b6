/*
 * Shows the app's version name and opens the bundled license page in a web view. onCreateView
 * inflates the binding, binds the view model to the view lifecycle, fills in the version text and
 * hands publicState events to LicenseLinkHandler through observeOnce. That handler calls back
 * openWebFragment, which adds a WebViewFragment carrying the URL and title as arguments. The
 * toolbar title comes from a string resource and is set on the activity again in onResume.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.coroutines.observeOnce
import app.util.DeviceInfo
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.ApplicationInformationViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.ui.WebViewFragment
import databinding.FragmentMenuApplicationInformationBinding

/**
 * 本ソフトウェアについて
 */
@AndroidEntryPoint
class ApplicationInformationFragment() : HiltBaseFragmentRho() {

	companion object {
		val TAG = ApplicationInformationFragment::class.java.simpleName
		const val FILE_URL = "file:///android_asset/"
		const val LICENSE_FILE_PATH = "licenses_output.html"
	}

	/**
	 * Created lazily on first access, through the factory returned just below.
	 */
	val viewModel by viewModels<ApplicationInformationViewModel>()

	/** View models with arguments come from the app's component (Hilt's factory). */
	override val defaultViewModelProviderFactory: ViewModelProvider.Factory
		get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

	private val extras: Bundle = Bundle()

	override val screenName = "メニュー_通知・キャッシュ・その他一覧_アプリケーション情報"
	var binding: FragmentMenuApplicationInformationBinding by autoClearedValue()

	override val layoutId: Int
		get() = R.layout.fragment_menu_application_information
	override val toolbarTitle: String
		get() = getString(R.string.label_page_menu_application_information)

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		setBackButtonVisible(true)
	}
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		super.onCreateView(inflater, container, savedInstanceState)
		// The view returned by super is discarded; this binding's root is returned instead.
		binding = FragmentMenuApplicationInformationBinding.inflate(inflater, container, false)
		// Lets bound LiveData stop updating once the fragment's view is destroyed.
		binding.lifecycleOwner = viewLifecycleOwner
		binding.setViewModel(viewModel)
		binding.versionText.text = DeviceInfo.getAppVersionName(requireContext())
		viewModel.publicState.observeOnce(viewLifecycleOwner, LicenseLinkHandler(fragment = this))
		setupToolbar(binding.root)
		return binding.root
	}

	override fun onResume() {
		super.onResume()
		requireActivity().setTitle(toolbarTitle)
	}

	override val bundle: Bundle
		get() = extras

	/**
	 * Shows the page in the app's web view.
	 */
	fun openWebFragment(url: String, title: String?) {
		val args = Bundle()
		// The title may be null, as it is for the license page.
		args.putString("url", url)
		args.putString("title", title)
		addFragment(WebViewFragment().apply { arguments = args }, "c6")
	}

}
