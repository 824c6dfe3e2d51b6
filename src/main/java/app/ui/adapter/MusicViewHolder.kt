/*
 * Binds one music row from a Music stored under the item's "music" key: picture, optional rank
 * badge, title, subtitle, tie-up, trial and myHits icons, menu icon and track number. bind takes
 * the plain path with no rank and no track number, and callers needing either call bindMusic
 * directly. showMenuIcon and myHitsEnabled are read during each bind, so they must be set before
 * binding. When the item holds no music, no view is touched and a reused row keeps its last
 * content.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.viewholder.BaseViewHolder
import app.util.ImageUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music

@StabilityInferred(parameters = 0)
class MusicViewHolder @SuppressLint("InflateParams")
/**
 * The caller picks the layout, which must contain every id looked up in init below.
 */
constructor(private val context: Context, layoutResource: Int) :
    BaseViewHolder(LayoutInflater.from(context).inflate(layoutResource, null)) {

    constructor(context: Context) : this(context, R.layout.item_music_line)

    /**
     * Read during bindMusic; false hides the menu icon.
     */
    var showMenuIcon = true
    /**
     * Read during bindMusic; false leaves both myHits icons untouched, and only the trial URL
     * decides the trial icons.
     */
    var myHitsEnabled = true
    val pictureImage: ImageView
    val trialImage: ImageView
    private val trialBackground: View
    val markLayout: RelativeLayout
    val markImage: ImageView
    val markText: TextView
    val titleText: TextView
    private val subtitleText: TextView
    private val tieUpText: TextView
    val myHitsIcon: ImageView
    val menuIcon: ImageView
    val myHitsPlayIcon: ImageView
    private val trackNumberText: TextView

    init {
        pictureImage = itemView.findViewById(R.id.image_picture)
        trialImage = itemView.findViewById(R.id.image_trial)
        trialBackground = itemView.findViewById(R.id.trial_background)
        markLayout = itemView.findViewById(R.id.layout_mark)
        markImage = itemView.findViewById(R.id.image_mark)
        markText = itemView.findViewById(R.id.text_mark)
        titleText = itemView.findViewById(R.id.text_title)
        subtitleText = itemView.findViewById(R.id.text_subtitle)
        tieUpText = itemView.findViewById(R.id.text_tie_up)
        myHitsIcon = itemView.findViewById(R.id.image_my_hits)
        menuIcon = itemView.findViewById(R.id.image_menu)
        myHitsPlayIcon = itemView.findViewById(R.id.image_my_hits_play)
        trackNumberText = itemView.findViewById(R.id.text_track_number)
    }

    /**
     * Update the UI with the value.
     *
     * @param item AdapterItem
     */
    override fun bind(context: Context?, item: AdapterItem?, type: Int) {
        // Plain binding never shows a rank or track number; type only matters when trustedRank is
        // true.
        bindMusic(item, type, false, false)
    }

    /**
     * trustedRank turns on a rank badge numbered from type, and showTrack shows the music's track
     * number.
     */
    @SuppressLint("StringFormatMatches")
    fun bindMusic(item: AdapterItem?, type: Int, trustedRank: Boolean, showTrack: Boolean) {
        // A null item, an absent entry or a null Music skips all updates; a value of another type
        // fails the cast.
        val music = item?.get("music") as Music?
        if (music != null) {

            // Picture
            pictureImage.visibility = View.VISIBLE
            val imagePath = music.imageUrl
            if (imagePath != null) {
                // Uses the constructor's context rather than bind's parameter, so loading does not
                // depend on a context being passed in.
                ImageUtils.loadImage(
                    context,
                    pictureImage,
                    imagePath,
                    4,
                    -1
                )
            }

            // Trial music
            trialImage.setImageResource(R.drawable.ic_vector_program_trial_play)
            // Only a default; the trial logic below sets trialBackground in every branch.
            trialBackground.visibility = View.VISIBLE

            // Rank
            if (trustedRank) {
                // Rank is type plus one, so type 0 shows 1 and type 9 shows 10.
                val rank = type + 1
                markLayout.visibility = View.VISIBLE
                // One-digit ranks get a leading space and the larger text size, longer ranks the
                // smaller size: rank 7 shows " 7", rank 12 shows "12".
                if (rank < 10) {
                    markText.text = " $rank"
                    markText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.mark_text_size)
                    )
                } else {
                    markText.text = rank.toString()
                    markText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen.mark_text_size_small)
                    )
                }
                val color = context.resources.getColor(R.color.alvono_white, context.theme)
                markImage.setImageResource(R.drawable.ic_vector_rank)
                markText.setTextColor(color)
            } else {
                markLayout.visibility = View.GONE
            }

            // Title
            var str = music.musicTitle
            // Null and empty titles both fall back to the unknown-music label.
            if (!TextUtils.isEmpty(str)) {
                titleText.text = str
            } else {
                titleText.setText(R.string.label_unknown_music)
            }

            // SubTitle
            str = music.getMusicSubTitle()
            // The subtitle falls back to the same unknown-music label.
            if (TextUtils.isEmpty(str)) str =
                context.getString(R.string.label_unknown_music)
            subtitleText.text = str

            // Tie up
            str = music.tieUp
            // An empty tie-up is set to GONE, so the row takes no space for it.
            if (!TextUtils.isEmpty(str)) {
                tieUpText.visibility = View.VISIBLE
                tieUpText.text = str
            } else {
                tieUpText.visibility = View.GONE
            }

            // Trial button
            val hasTrial = !TextUtils.isEmpty(music.trialOnetimeUrl)
            val isMyHits = music.isMyHits
            // With myHits on, a track already in myHits shows the play icon and hides the trial
            // icons even when a trial exists; any other track shows myHitsIcon and lets hasTrial
            // decide the trial icons.
            if (myHitsEnabled) {
                if (isMyHits) {
                    myHitsIcon.visibility = View.GONE
                    myHitsPlayIcon.visibility = View.VISIBLE
                    trialImage.visibility = View.GONE
                    trialBackground.visibility = View.GONE
                } else {
                    myHitsIcon.visibility = View.VISIBLE
                    myHitsPlayIcon.visibility = View.GONE
                    if (hasTrial) {
                        trialImage.visibility = View.VISIBLE
                        trialBackground.visibility = View.VISIBLE
                    } else {
                        trialImage.visibility = View.GONE
                        trialBackground.visibility = View.GONE
                    }
                }
            } else {
                // With myHits off, only the trial icons change, and both myHits icons keep their
                // current visibility.
                if (hasTrial) {
                    trialImage.visibility = View.VISIBLE
                    trialBackground.visibility = View.VISIBLE
                } else {
                    trialImage.visibility = View.GONE
                    trialBackground.visibility = View.GONE
                }
            }

            // Menu
            if (showMenuIcon) {
                menuIcon.visibility = View.VISIBLE
            } else {
                menuIcon.visibility = View.GONE
            }

            // Track number
            if (showTrack) {
                trackNumberText.visibility = View.VISIBLE
                trackNumberText.text = music.trackNumber.toString()
            } else {
                trackNumberText.visibility = View.GONE
            }
        }
    }
}
