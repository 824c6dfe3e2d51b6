/*
 * Holds only an inflated spacer layout. Its bind does nothing, so the row looks the same for any
 * item or position.
 */
package app.library.adapter

import android.content.Context
import android.view.LayoutInflater
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

class HeaderSpaceHolder(context: Context) : BaseViewHolder(

    LayoutInflater.from(context).inflate(R.layout.header_my_hits_header_space, null)) {

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {}
}
