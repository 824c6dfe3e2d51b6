/*
 * Inflates header_add_music as a fixed row; bind ignores all of its arguments, so the row looks
 * the same for every item it is bound to.
 */
package app.library.adapter

import app.viewholder.BaseViewHolder
import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.internal.StabilityInferred
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

/**
 * 楽曲追加ヘッダーHolder。
 */
@StabilityInferred(parameters = 0) public class SpacerHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.header_add_music, null)) {
    override fun bind(context: Context?, item: AdapterItem?, viewType: Int) {}
}
