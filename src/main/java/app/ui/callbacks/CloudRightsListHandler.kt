/*
 * Turns a loaded cloud-rights list into the fragment's RecyclerView content. It first stores each
 * right's download status in the shared DownloadStatusStore map. It then builds a new
 * DownloadAdapter with headers and a footer and attaches it. Afterwards it rebuilds the scroll
 * index, raises permissionDeniedLive when local rights lack read-storage permission, and updates
 * the empty state.
 */
package app.ui.callbacks

import android.widget.LinearLayout
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.component.ScrollIndexView
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.CloudRight
import app.ui.callbacks.ComponentHostOne as CloudRightsFragment
import app.adapter.DownloadAdapter
import app.download.DownloadStatusStore
import app.download.DownloadStatusStore.DownloadStatus

/** クラウド権利一覧の取得結果をリストに表示する。 */
class CloudRightsListHandler(fragment: CloudRightsFragment) : Function1<List<AdapterItem>?, Unit> {
	private val fragment: CloudRightsFragment = fragment
	override fun invoke(result: List<AdapterItem>?) {
		val context = fragment.context ?: return

		// A null result counts as empty. This flag controls header 10, the index view and
		// updateEmptyState.
		val isNotEmpty = !result.isNullOrEmpty()
		val list = ArrayList<AdapterItem>().also { list ->
			if (result.isNullOrEmpty()) {
				// An empty result becomes a single row of type 297 holding the empty message, so
				// the adapter is never given an empty list.
				list.add(AdapterItem(297).also {
					it["message"] = context.getString(R.string.cloud_rights_empty)
				})
			} else {
				list.addAll(result)
			}
			// ダウンロード状態をStoreに設定。状態が変わった場合にUI表示を変更できるように
			fragment.viewModel.run {
				// A null result stores nothing, and entries already in the map stay. Keys are the
				// id as text, so a duplicate id keeps the last status.
				result?.forEach { item ->
					(item["cloud_right"] as CloudRight?)?.let {
						// Status 1 becomes 4, 2 becomes 3, and 3 becomes 2. Any other value, such
						// as 0, becomes 6.
						val downloadStatus = when (it.downloadStatus) {
							1 -> DownloadStatus(4)
							2 -> DownloadStatus(3)
							3 -> DownloadStatus(2)
							else -> DownloadStatus(6)
						}
						DownloadStatusStore.accessor.mDownloadStatusMap[it.id.toString()] =
							downloadStatus
					}
				}
			}
			fragment.viewModel.downloadStatusManager.run {
				// Each call replaces the previous adapter. `this` is the view model's
				// downloadStatusManager.
				fragment.adapter = DownloadAdapter(
					context,
					list,
					this,
					CloudRightsClickHandler(fragment, context)
				).also { adapter ->
					if (isNotEmpty) {
						// The empty-message row gets no header 10.
						adapter.addHeader(AdapterItem(10))
					}
				}
				// Header 14 depends only on hasStoredRights, so it also appears above the empty
				// message.
				if (fragment.viewModel.hasStoredRights) {
					fragment.adapter?.addHeader(AdapterItem(14))
				}
				fragment.adapter?.addFooter(AdapterItem(108))
				fragment.binding.recyclerInclude.recyclerView.adapter =
					fragment.adapter
				fragment.binding.recyclerInclude.recyclerView.adapter?.notifyDataSetChanged()
			}
		}

		// 一度既にViewが存在する場合は一度削除する
		fragment.indexLayout?.removeAllViews()
		// The old index views were just removed, so an empty result leaves indexLayout without an
		// index.
		if (isNotEmpty) {
			// ScrollIndexViewに設定
			val indexView = ScrollIndexView(context, null).apply {
				layoutParams = LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT
				)
				setIndex(fragment.recyclerView)
				setAdapter(fragment.adapter)
			}
			fragment.indexView = indexView
			fragment.indexLayout?.addView(indexView)
		}
		fragment.viewModel.run {
			// This reads rightsListLive's current value, not result. A null list or a missing
			// cloud_right counts as not local.
			val requireLocal = fragment.viewModel.rightsListLive.value?.any { item ->
				(item["cloud_right"] as CloudRight?)?.run {
					this.isLocal
				} ?: false
			} ?: false
			if (requireLocal && !permissionUseCase.permissionChecker.hasReadStoragePermission()) {
				permissionDeniedLive.value = Unit
			}
		}
		// Runs last, after the adapter and index are in place.
		fragment.updateEmptyState(isNotEmpty)
	}
}
