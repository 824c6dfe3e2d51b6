/*
 * Rebuilds the My Hits list from a pair of adapter rows and optional summary info. Each time, a
 * fresh MusicAdapter replaces the fragment's adapter. It receives the search word as its keyword,
 * an optional header row and the banner items, and is then attached to the RecyclerView. When
 * summary info is present, the header panels are shown, the count texts are filled and the search
 * and menu controls are wired up. When it is absent, the contents layout is hidden.
 */
package app.ui.callbacks

import android.view.View
import app.adapter.MusicAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.MyHitsInfo
import com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel

class MyHitsResultObserver(private val owner: MyHitsFragment, private val model: MyHitsViewModel) :
    (Pair<List<AdapterItem>, MyHitsInfo?>) -> Unit {
    override fun invoke(result: Pair<List<AdapterItem>, MyHitsInfo?>) {
        val musicList = result.first
        val myHitsInfoOpt = result.second
        owner.apply {
            adapter =
                MusicAdapter(requireContext(), musicList, musicListener).apply {
                    // An empty search word is passed as null, so the adapter gets no keyword at
                    // all.
                    keyword = model.searchWord.ifEmpty { null }
                }
            // アイテムがあり、先頭アイテムの種別が297以外の場合にヘッダ項目追加
            when {
                // A header of type 7 is added only when the list is non-empty and its first row's
                // type is not 297, so an empty list never gets a header.
                musicList.isNotEmpty() && (musicList[0].type != 297) -> adapter?.headers?.add(
                    AdapterItem(
                        7
                    )
                )
            }
            // The banners go under the rows; none are added while there are none.
            owner.addItemsToAdapter(model.bannerItems.value ?: emptyList())
            myHitsInfoOpt?.also { myHitsInfo ->
                binding.layoutContents.visibility = View.VISIBLE
                binding.layoutMyHitsSearch.visibility = View.VISIBLE
                binding.layoutMenu.visibility = View.VISIBLE
                binding.layoutHeaderPlay.visibility = View.VISIBLE
                binding.apply {
                    // For example, a remainderCount of 12 and a listCount of 30 are passed as the
                    // strings "12" and "30" into play_my_hits_count.
                    textMusicCount.text =
                        requireContext().getString(
                            R.string.play_my_hits_count,
                            myHitsInfo.remainderCount.toString(),
                            myHitsInfo.listCount.toString()
                        )
                    textDescription.text =
                        requireContext().getString(
                            R.string.play_my_hits_limited_count,
                            myHitsInfo.limitedCount.toString()
                        )
                    imageMenu.setOnClickListener { owner.showHistoryTerms() }
                }
                binding.apply {
                    editSearch.apply {
                        // Set once: a rebuilt list must not add the watcher a second time.
                        setOnEditorActionListener(owner)
                        removeTextChangedListener(owner.searchWatcher)
                        addTextChangedListener(owner.searchWatcher)
                        onFocusChangeListener = owner
                    }
                    imageDelete.setOnClickListener { editSearch.setText("") }
                    imageSort.setOnClickListener { owner.showSortMenu() }
                }
            } ?: run {
                binding.layoutContents.visibility = View.GONE
            }
            binding.recyclerView.adapter = adapter
            binding.recyclerView.adapter?.notifyDataSetChanged()

        }
    }
}
