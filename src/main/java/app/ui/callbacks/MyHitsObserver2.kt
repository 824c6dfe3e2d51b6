package app.ui.callbacks

import android.view.View
import app.adapter.MenuClickListener2
import app.adapter.MusicAdapter
import app.adapter.SwitchClickListener2
import com.google.android.material.search.n_2
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.MyHitsInfo
import com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel

class MyHitsObserver2(private val owner: MyHitsFragment, private val model: MyHitsViewModel) :
    (Pair<List<AdapterItem>, MyHitsInfo?>) -> Unit {
    override fun invoke(result: Pair<List<AdapterItem>, MyHitsInfo?>) {
        val musicList = result.first
        val myHitsInfoOpt = result.second
        owner.apply {
            // A new adapter is built on each emission, replacing the previous one and any headers
            // it held.
            adapter =
                MusicAdapter(requireContext(), musicList, adapterListener).apply {
                    editEnable = model.editEnable
                }
            // アイテムがあり、先頭アイテムの種別が297以外の場合にヘッダ項目追加
            when {
                // The header is added only to a non-empty list whose first item type is not 297.
                // An empty list gets no header.
                musicList.isNotEmpty() && (musicList[0].type != 297) -> adapter?.headers?.add(
                    AdapterItem(
                        7
                    )
                )
            }
            // Rows come from the snapshot value, and none are added when it is null.
            owner.addItemsToAdapter(model.musicListSnapShot.value ?: emptyList())
            // The info panel and search controls are wired only when info is present. Otherwise
            // only infoFrame is hidden, and detailMenu keeps its earlier visibility.
            myHitsInfoOpt?.also { myHitsInfo ->
                binding10.myHitsInfoLayout.infoFrame.visibility = View.VISIBLE
                binding10.searchInputLayout.detailMenu.visibility = View.VISIBLE
                binding10.myHitsInfoLayout.apply {
                    // For example, a remainder of 3 and a list count of 10 are both passed as
                    // strings into play_my_hits_count.
                    detailCount.text =
                        requireContext().getString(
                            R.string.play_my_hits_count,
                            myHitsInfo.remainderCount.toString(),
                            myHitsInfo.listCount.toString()
                        )
                    infoDescription.text =
                        requireContext().getString(
                            R.string.play_my_hits_limited_count,
                            myHitsInfo.limitedCount.toString()
                        )
                    infoMenu.setOnClickListener(SwitchClickListener2(owner, 8))
                }
                binding10.searchInputLayout.apply {
                    input.apply {
                        setOnEditorActionListener(owner)
                        addTextChangedListener(owner.searchWatcher)
                        onFocusChangeListener = owner
                    }
                    delete.setOnClickListener(n_2(owner, 8))
                    menuType.setOnClickListener(
                        MenuClickListener2(
                            owner,
                            7
                        )
                    )
                }
            } ?: run {
                binding10.myHitsInfoLayout.infoFrame.visibility = View.GONE
            }
            binding10.playRecyclerview.adapter = adapter
            // Called after the new adapter is set so the full list redraws.
            binding10.playRecyclerview.adapter?.notifyDataSetChanged()

        }
    }
}
