/*
 * Routes a click to one of many adapters' listeners, choosing the adapter class and the callback
 * from a type fixed at construction. Each branch narrows the stored owner and item with as? casts
 * and calls that adapter's listener with the item, the stored position, or both. Type 5 instead
 * writes a checkbox state back into a CloudItemAdapter, and type 6 passes a time gate before
 * toggling.
 */
package app.adapter

import android.view.View
import app.ui.adapter.CacheItemViewHolder
import app.util.DisplayUtils
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

/**
 * Represents a common OnClickListener for various adapter items.
 * @constructor Creates a listener for the given owner, item, position and action type.
 * @param owner Adapter that receives the click.
 */
class MultiActionClickListener(owner : ItemAdapter, item: Any, position: Int, type: Int) : View.OnClickListener {
    /**
     * Dispatch depends on type matching the owner's class. A mismatch makes the click do nothing,
     * and any type outside 0–10 uses the VideoProgramPageAdapter branch.
     */
    private val ownerFragment: ItemAdapter = owner
    /**
     * Usually an AdapterItem, but a BaseViewHolder when built through the CloudItemAdapter
     * constructor.
     */
    private val adapter: Any = item
    /**
     * Captured once at construction; clicks report this value, not the row's position at click
     * time.
     */
    private val position: Int = position
    private val type: Int = type

    /**
     * Fixes the type at 5 and stores the holder as the item, so the type 5 branch can read its
     * checkbox.
     */
    constructor(owner : CloudItemAdapter, position: Int, item : BaseViewHolder) : this(owner, item, position, 5)

    /**
     * Types are checked in order from 0 to 10, and a type whose owner or item cast fails returns
     * without doing anything. For type 5 the holder is cast with a plain as, so it must be a
     * CacheItemViewHolder; setItemChecked then receives its checkbox state at click time.
     */
    override fun onClick(view : View) {
        if (type == 0){
        (ownerFragment as? RecommendAdapter)?.let { owner ->
            (adapter as? AdapterItem)?.let { item ->
                owner.listener.onItemClicked(item)
            }}
        } else if (type == 1) {
            (ownerFragment as? CheckableListAdapter)?.let { owner ->
            (adapter as? AdapterItem)?.let { item ->
                owner.listener.onItemClick(item)
            }
        }
        }else if (type == 2) {
            (ownerFragment as? ArtistListAdapter)?.let { owner ->
                (adapter as? AdapterItem)?.let { item ->
                    owner.listener.onItemClick(item)
                }
            }
        }else if (type == 3) {
        (ownerFragment as? ListItemAdapter)?.let { owner ->
            (adapter as? AdapterItem)?.let { item ->
                (owner.listener as? ListItemAdapter.ItemClickListener)?.onItemClick(position, item)
            }
        }
        }else if (type == 4) {
            (ownerFragment as? ItemListAdapter)?.let { owner ->
                (adapter as? AdapterItem)?.let { item ->
                    owner.listener.onItemSelect(position, item)
                }
            }
        }
        else if (type == 5) {
            (ownerFragment as? CloudItemAdapter)?.let { owner ->
                (adapter as? BaseViewHolder)?.let { holder ->
                    owner.setItemChecked(position, (holder as CacheItemViewHolder).itemCheck.isChecked)
            }
        }
        }
        else if (type == 6) {
            (ownerFragment as? MyHitsNowPlayingAdapter)?.let { owner ->
                if (DisplayUtils.checkInterval(1000)) {
                    // This is reached only when DisplayUtils.checkInterval(1000) returns true;
                    // otherwise the toggle for this click is dropped.
                    owner.listener.onToggle(position)
                }
            }
        }
        else if (type == 7) {
            (ownerFragment as? MixedItemAdapter)?.let { owner ->
                (adapter as? AdapterItem)?.let { item ->
                    owner.listener?.onItemMenu(item)
                }
            }
        }
        else if (type == 8) {
            (ownerFragment as? ProgramListAdapter)?.let { owner ->
                (adapter as? AdapterItem)?.let { item ->
                    owner.listener?.onItemClick(position, item)
                }
            }
        }
        else if (type == 9) {
            (ownerFragment as? VideoProgramPageAdapter)?.let { owner ->
                (adapter as? AdapterItem)?.let { item ->
                    owner.listener.onItemClicked(item)
                }
            }
        }
        else if (type == 10) {
            (ownerFragment as? SearchAdapter)?.let { owner ->
                (adapter as? AdapterItem)?.let { item ->
                    owner.listener.onHistoryItemClick(item)
                }
            }
        }
        else {
            (ownerFragment as? VideoProgramPageAdapter)?.let { owner ->
                (adapter as? AdapterItem)?.let { item ->
                    owner.listener.onItemClicked(item)
                }
            }
        }
    }
}
