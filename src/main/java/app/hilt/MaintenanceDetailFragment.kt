/*
 * Shows one maintenance or outage entry, chosen by the "feed_id" argument, and marks it read.
 * onCreateView inflates the binding and observes viewModel.maintenance, so show() redraws whenever
 * a value arrives. It then starts a coroutine that fetches the entry and, once fetchMaintenanceJob
 * returns, reads the observed value to decide whether to post the read mark. show() fills the
 * title, the linkified body and the date, and stores linkUrl, which the link area's click listener
 * reads later. The link area has three forms: an image, a text name, or hidden.
 */
package app.hilt

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.fragment.BaseFragment
import app.util.HtmlLinks
import app.util.ImageUtils
import app.viewmodel.fetchMaintenanceJob
import app.viewmodel.setMaintenanceReadJob
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Maintenance
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.MaintenanceViewModel
import databinding.FragmentMaintenanceBinding
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * メンテナンス・障害情報の詳細画面。開いた情報は既読にする。
 */
class MaintenanceDetailFragment : BaseFragment() {

    companion object {
        val TAG: String = MaintenanceDetailFragment::class.java.simpleName
    }

    override val bundle = Bundle()

    override val screenName: String
        get() = "メニュー_お知らせ一覧_メンテナンス障害詳細"

    override val layoutId: Int
        get() = R.layout.fragment_maintenance

    override val toolbarTitle: String
        get() = getString(R.string.menu_information_maintenance)

    private val viewModel: MaintenanceViewModel by viewModels()

    /** View models with arguments come from the app's component (Hilt's factory). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    private var binding: FragmentMaintenanceBinding by autoClearedValue()

    /** リンク欄をタップしたときに開くURL */
    private var linkUrl: String? = null

    /**
     * The toolbar's back button is shown on this detail screen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // requireArguments() throws when the fragment has no arguments, and getLong gives 0 when
        // "feed_id" is missing.
        val feedId = requireArguments().getLong("feed_id")
        binding = FragmentMaintenanceBinding.inflate(inflater, container, false)
        // container is the link area (layout_link_contents)
        binding.container.setOnClickListener { linkUrl?.let { openUrl(this, it) } }
        viewModel.maintenance.observe(viewLifecycleOwner) { show(it) }
        // viewModelScope outlives the view, so the fetch and the read mark keep running if the
        // view is destroyed first, until the view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.fetchMaintenanceJob(feedId)
            // Only an unread row is marked, so opening it again posts no event.
            if (viewModel.maintenance.value?.isRead == false) {
                viewModel.setMaintenanceReadJob(feedId)
            }
        }
        setupToolbar(binding.root)
        return binding.root
    }

    /**
     * The binding's names don't follow the ids: titleText is the date, countText the title,
     * dateText the body, subtitleText the link name and icon the link image.
     */
    private fun show(maintenance: Maintenance?) {
        // A null entry returns early, so whatever was shown before stays on screen.
        maintenance ?: return
        binding.countText.text = maintenance.title
        // A null body is shown as empty text; a tap on a link in the body opens that URL through
        // openUrl.
        binding.dateText.text = HtmlLinks.linkify(maintenance.text ?: "") { url ->
            openUrl(this, url)
            true
        }
        // Without LinkMovementMethod, taps on the link spans in the body would not be delivered.
        binding.dateText.movementMethod = LinkMovementMethod.getInstance()
        // Calendar.getInstance() uses the device's default time zone, so the same openDate can
        // print a different day on another device.
        val date = Calendar.getInstance()
        date.timeInMillis = maintenance.openDate
        // Month and day are not zero-padded, so the third month's fifth day prints as the year
        // followed by ".3.5".
        binding.titleText.text = SimpleDateFormat("yyyy.M.d", Locale.getDefault()).format(date.time)
        // linkUrl is stored even when the link area ends up hidden; it can then not be tapped.
        linkUrl = maintenance.linkUrl
        val imageUrl = maintenance.linkImageUrl
        val linkName = maintenance.linkName
        // An image wins over a name: when both are set, the name text is hidden and only the image
        // shows.
        if (!imageUrl.isNullOrEmpty()) {
            binding.container.visibility = View.VISIBLE
            binding.subtitleText.visibility = View.GONE
            binding.icon.visibility = View.VISIBLE
            binding.dividerBinding.contentView.visibility = View.VISIBLE
            ImageUtils.loadImage(requireContext(), binding.icon, imageUrl, 2, R.drawable.now_loading_noimage_600x400)
        } else if (!TextUtils.isEmpty(linkName)) {
            binding.container.visibility = View.VISIBLE
            binding.subtitleText.visibility = View.VISIBLE
            binding.subtitleText.text = linkName
            binding.icon.visibility = View.GONE
            binding.dividerBinding.contentView.visibility = View.VISIBLE
        } else {
            // With neither an image nor a name, the link area and its divider are both removed
            // from the layout.
            binding.container.visibility = View.GONE
            binding.subtitleText.visibility = View.GONE
            binding.icon.visibility = View.GONE
            binding.dividerBinding.contentView.visibility = View.GONE
        }
    }
}
