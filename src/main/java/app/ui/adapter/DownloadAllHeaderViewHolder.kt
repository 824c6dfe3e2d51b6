/*
 * Inflates the header_download_all layout as a fixed header row. Its bind does nothing, so the row
 * looks the same at every position and holds no per-item state.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

@StabilityInferred(parameters = 0)
class DownloadAllHeaderViewHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.header_download_all, null)) {
    /**
     * Update the UI with the value.
     *
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
        // nothing
    }
}
