/*
 * Binds AdapterItem rows to music or message view holders and sends each button on a music row to
 * one ItemActionListener callback with the row position and item. createItemHolder picks the
 * holder by viewType, and bindItem then dispatches on the holder's class, so a holder of any other
 * class gets no binding.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import app.viewholder.BaseViewHolder
import app.ui.adapter.MessageViewHolder
import app.ui.adapter.MusicViewHolder

/**
 * アイテム表示に使用するアダプタ
 * @param context コンテキスト
 * @param items アイテムリスト
 * @param myHitsMode マイHITS画面での表示用モードフラグ
 * @param listener リスト表示の各アクションのリスナ
 */
class ItemListAdapter(context: Context, items: MutableList<AdapterItem>?, val myHitsMode: Boolean, val listener: ItemActionListener) : ItemAdapter(context, items) {
	/**
	 * showHeader sets each new music holder's showMenuIcon and showFooter sets its myHitsEnabled.
	 * Both apply only to holders created after they change.
	 */
	var showHeader = true
	var showFooter = true
	/**
	 * -1 keeps MusicViewHolder's own layout; any other value is passed to it as a layout resource.
	 */
	var layoutRes = -1

	override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, viewType: Int, position: Int) {
		if (holder == null) {
			return
		}
		when(holder) {
			is MusicViewHolder -> {
        val music = item?.get("music") as Music?
				holder.bindMusic(item, position, myHitsMode, false)
        // A row tap plays, the trial image toggles, the menu icon deletes and the My Hits play
        // icon selects, each with the position captured at bind time.
        holder.itemView.setOnClickListener { listener.onItemPlay(position, item) }
        holder.trialImage.setOnClickListener { listener.onItemToggle(position, item) }
        // 未登録(または曲情報なし)の場合のみ追加する
        holder.myHitsIcon.setOnClickListener { if (music?.isMyHits != true) listener.onItemAdd(position, item) }
        holder.menuIcon.setOnClickListener { listener.onItemDelete(position, item) }
        holder.myHitsPlayIcon.setOnClickListener { listener.onItemSelect(position, item) }
			}
			is MessageViewHolder -> {
				holder.bind(context, item, position)
			}
		}
	}

	override fun createItemHolder(parent: ViewGroup?, viewType: Int, context: Context?): BaseViewHolder {
		return when(viewType) {
			// メッセージ表示行
			297 -> {
				MessageViewHolder(this.context)
			}
			else -> {
				val holder = if (layoutRes != -1) {
					MusicViewHolder(this.context, layoutRes)
				} else {
					MusicViewHolder(this.context)
				}
				holder.showMenuIcon = showHeader
				holder.myHitsEnabled = showFooter
				holder
			}
		}
	}

	interface ItemActionListener {
		fun onItemSelect(position: Int, item: AdapterItem?)
		fun onItemDelete(position: Int, item: AdapterItem?)
		fun onItemAdd(position: Int, item: AdapterItem?)
		fun onItemPlay(position: Int, item: AdapterItem?)
		fun onItemToggle(position: Int, item: AdapterItem?)
	}
}
