/*
 * Builds a music row from the detail JSON off the main thread, then stores the Music on
 * MusicDetailFragment and binds it to the view.
 */
package app.ui

import app.fragment.BaseFragment

import android.os.AsyncTask
import com.ixvano.android.dhits.activity.BaseActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import app.util.AppPreferences
import app.util.DomainUrls
import org.json.JSONObject

/**
 * Parse task for music detail.
 */
class MusicDetailTask(
    private val fragment: MusicDetailFragment,
    private val json: JSONObject
) : AsyncTask<Void?, Void?, Any?>() {
    override fun doInBackground(vararg params: Void?): Any {
        return BaseFragment.toMusicItem(json)
    }

    override fun onPostExecute(result: Any?) {
        val item: AdapterItem? = result as AdapterItem?
        fragment.music = item!!["music"] as Music?
        val context = fragment.activity
        // The music page popup opens only when an activity is attached, the music parsed, the
        // trial_music_page_hide preference is false and isMyHits is false.
        if (context != null && fragment.music != null && !AppPreferences
                .getBoolean(context, "trial_music_page_hide", false)
            && !fragment.music!!.isMyHits
        ) {
            val url = DomainUrls.buildWebUrl(context, "url_menu_music_page")
            val baseActivity =
                fragment.activity as? BaseActivity
            baseActivity?.popupWebFragment(
                "",
                url,
                null,
                true,
                "trial_music_page_hide"
            )
        }
        // Binding happens whether or not the popup opened.
        fragment.bindMusic(fragment.music)
    }
}
