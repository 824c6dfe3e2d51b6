/*
 * Wraps any given layout resource in a holder whose bind does nothing, for rows whose content
 * comes entirely from the layout.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.data.AdapterItem

class PlainViewHolder(context: Context, layoutId: Int) :
    BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, null)) {
    override fun bind(context: Context?, adapterItem: AdapterItem?, position: Int) {
        // NOP
    }
}
