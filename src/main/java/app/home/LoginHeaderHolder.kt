/*
 * Header view holder that inflates the login layout and exposes its button so that other code can
 * attach a click handler; bind does nothing.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.viewholder.BaseViewHolder

class LoginHeaderHolder(context: Context) : BaseViewHolder(
    LayoutInflater.from(context).inflate(R.layout.header_login, null)) {

    val loginButton: Button = itemView.findViewById(R.id.button_dhits_login)!!

    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
    }
}
