package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.ui.adapter.MessageViewHolder
import app.util.ImageUtils
import app.viewholder.BaseViewHolder
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music

/**
 * Songs that can be added to a playlist (rows of type 287, a message row of type 297). A tap checks
 * or unchecks a song; songs already in the playlist show checked and can't be tapped.
 *
 * @param keyword the search text the rows were found with
 * @param selected songs checked on an earlier result, kept checked here
 * @param alreadyTracks track ids (or MediaStore ids) of the songs already in the playlist
 */
class PlaylistAddAdapter(
    context: Context,
    items: MutableList<AdapterItem>,
    val keyword: String?,
    selected: ArrayList<Music>?,
    private val alreadyTracks: MutableList<Long>,
) : ItemAdapter(context, items) {

    /** The songs checked to be added, in the order they were checked. */
    val musicList: ArrayList<Music> = ArrayList(selected ?: emptyList())

    class PlaylistAddViewHolder(context: Context) :
        BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_rights_delete, null)) {
        val iconView: ImageView = itemView.findViewById(R.id.image_icon)!!
        val titleView: TextView = itemView.findViewById(R.id.text_title)!!
        val subtitleView: TextView = itemView.findViewById(R.id.text_subtitle)!!
        val checkBox: CheckBox = itemView.findViewById(R.id.item_check)!!

        override fun bind(context: Context?, item: AdapterItem?, position: Int) {
            val music = item?.get("music") as Music? ?: return
            if (context != null && music.albumImageUri != null) {
                ImageUtils.loadImage(context, iconView, music.albumImageUri, 4, -1)
            }
            titleView.text = music.title
            val artist = music.artist.name
            val album = music.album?.title
            if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(album) && context != null) {
                subtitleView.text = context.getString(R.string.hyphen_concat, artist, album)
                subtitleView.visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(artist) || !TextUtils.isEmpty(album)) {
                subtitleView.text = if (!TextUtils.isEmpty(artist)) artist else album
                subtitleView.visibility = View.VISIBLE
            } else {
                subtitleView.visibility = View.GONE
            }
        }
    }

    private fun key(music: Music): Long = if (music.trackId != -1L) music.trackId else music.mSMediaId

    /** Whether this song is among the checked ones (the same row of the music table). */
    fun containsMusic(music: Music): Boolean = musicList.any { it.id == music.id }

    override fun createItemHolder(parent: ViewGroup?, type: Int, context: Context?): BaseViewHolder =
        when (type) {
            297 -> MessageViewHolder(this.context)
            else -> PlaylistAddViewHolder(this.context)
        }

    override fun bindItem(holder: BaseViewHolder?, context: Context?, item: AdapterItem?, type: Int, position: Int) {
        when (holder) {
            is PlaylistAddViewHolder -> {
                holder.bind(context, item, position)
                val music = item?.get("music") as Music? ?: return
                val already = alreadyTracks.contains(key(music))
                // The listener is set after the state, so binding a recycled row changes nothing.
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.isChecked = already || containsMusic(music)
                holder.checkBox.isEnabled = !already
                holder.itemView.isEnabled = !already
                if (!already) {
                    holder.checkBox.setOnCheckedChangeListener(MusicCheckListener(this, music))
                    // A tap anywhere on the row flips its box.
                    holder.itemView.setOnClickListener { holder.checkBox.isChecked = !holder.checkBox.isChecked }
                }
            }
            is MessageViewHolder -> holder.bind(context, item, position)
        }
    }
}
