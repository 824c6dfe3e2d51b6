/*
 * Shows the library's artists as a vertical list under a search toolbar. onCreateView sets up the
 * list and registers an observer that hands each artistData value to an ArtistListUpdater built
 * around this fragment. onActivityCreated runs after onCreateView, wires the back and search
 * buttons, then asks the view model for data, so the observer is already in place when the request
 * is made. The adapter field is public and is cleared when the view is destroyed.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.viewModels
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.ui.autoClearedValue
import com.ixvano.android.dhits.ui.viewmodel.LibraryArtistViewModel
import app.adapter.ArtistListAdapter
import databinding.FragmentRecyclerBinding
import recycler.DividerDecoration

class LibraryArtistFragment : LibraryArtistFragmentBase() {

    companion object LibraryArtistCompanion {
        /**
         * The class's simple name, so it is the same string for every instance.
         */
        val TAG: String = LibraryArtistFragment::class.java.simpleName
    }

    // 画面名
    override val screenName: String =
        "\u30e9\u30a4\u30d6\u30e9\u30ea_\u30e9\u30a4\u30d6\u30e9\u30ea_\u30a2\u30fc\u30c6\u30a3\u30b9\u30c8\u4e00\u89a7"

    var binding: FragmentRecyclerBinding by autoClearedValue(this)

    override val layoutId: Int = R.layout.fragment_recycler

    override val toolbarLayoutId: Int = R.layout.toolbar_library_search

    /**
     * Scoped to this fragment alone, so each fragment instance gets its own view model, which
     * survives configuration changes.
     */
    private val viewModel: LibraryArtistViewModel by viewModels()

    // Adapter
    var adapter: ArtistListAdapter? = null

    override val toolbarTitle: String by lazy { getString(R.string.tab_label_artist) }

    /**
     * アクティビティの作成完了後に呼び出されます。
     * @param savedInstanceState このフラグメントの最新の保存状態、またはnull。
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBackButtonVisible(true)
        // If getToolbarLayout returns null or the layout has no search button, no listener is set.
        // A tap adds a new LibrarySearchFragment under its own TAG.
        getToolbarLayout()?.let { layout ->
            layout.findViewById<ImageButton>(R.id.toolbar_search)
                ?.setOnClickListener { addFragment(LibrarySearchFragment(), LibrarySearchFragment.TAG) }
        }

        viewModel.reqProgramListAll()
    }

    /**
     * ユーザーインターフェースオブジェクトをインスタンス化します。
     * @param inflater インフレーター
     * @param container container
     * @param savedInstanceState このフラグメントが前回保存された状態である場合は、前回保存された状態。
     * @return このフラグメントのビュー
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRecyclerBinding.inflate(inflater, container, false)
        // The list lives inside toolbarBinding, and a fixed size means changes to its items do not
        // resize the RecyclerView.
        binding.toolbarBinding.recyclerView.apply {
            setHasFixedSize(true)
            isVerticalScrollBarEnabled = false
            layoutManager = NoMarginLinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(DividerDecoration(requireContext()))
        }
        setupToolbar(binding.root)
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed; each value
        // goes to a new ArtistListUpdater.
        viewModel.artistData.observe(viewLifecycleOwner) { ArtistListUpdater(this)(it) }
        return binding.root
    }

    /**
     * このフラグメントのビュー階層が削除されていると呼ばれます。クリーンアップ
     */
    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }
}
