package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import databinding.FragmentContainerWithDisplayTypeBinding
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.FavoriteViewModel

/**
 * お気に入り　画面
 */
class FavoriteFragment : BaseFragment() {

    /**
     * Binding (cleared together with the view)
     */
    private var binding: FragmentContainerWithDisplayTypeBinding by autoClearedValue(this)

    /**
     * ViewModel
     */
    private val viewModel: FavoriteViewModel by viewModels(
        ownerProducer = {this@FavoriteFragment}
    )

    /**
     * ライフサイクル
     * onCreateView
     * This event occurs when System call fragment's onCreateView method.
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentContainerWithDisplayTypeBinding.inflate(inflater, container, false)
        // binding viewmodel
        binding.viewModel = viewModel
        //lifeCycleOwner ライブデータを更新するため必要
        binding.lifecycleOwner = viewLifecycleOwner
        // 選択状態によってMusic、Video に切り替える
        viewModel.favoriteEnabled.observe(viewLifecycleOwner) { isSelectedMusic ->
            childFragmentManager.beginTransaction().apply {
                // Any value other than true, including null, shows the video list.
                when (isSelectedMusic) {
                    true -> {
                        // replace() leaves only one list in the container, and every emission
                        // creates a fresh fragment instance.
                        replace(binding.container.id, FavoriteMusicFragment())
                    }
                    else -> {
                        replace(binding.container.id, FavoriteVideoFragment())
                    }
                }
                // No back stack entry is added, so Back does not return to the previously shown
                // list.
                commit()
            }
        }

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed, and
        // the binding is cleared at the same point.
        return binding.root
    }

    /**
     * View models come from the application's view-model factories, so the music and video lists
     * shown under this page get theirs with the use cases they need.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    companion object
}
