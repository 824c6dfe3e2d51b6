/*
 * Each helper wraps one API JSON object in its model class and stores it in an AdapterItem of a
 * fixed type number under a matching key, and callers write BaseFragment.toProgramItem(obj).
 */
package app.ui

import app.fragment.BaseFragment
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Album
import com.ixvano.android.dhits.data.outline.Artist
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.data.outline.Program
import org.json.JSONObject

/*
 * List rows built from the API's objects, as the detail pages' parse tasks call them.
 */

fun BaseFragment.Companion.toProgramItem(program: JSONObject): AdapterItem =
    AdapterItem(261).apply { put("program", Program(program)) }

/**
 * Music rows are type 287 and keep the model under "music".
 */
fun BaseFragment.Companion.toMusicItem(music: JSONObject): AdapterItem =
    AdapterItem(287).apply { put("music", Music(music)) }

/**
 * Album rows are type 293, keyed "album".
 */
fun BaseFragment.Companion.toAlbumItem(album: JSONObject): AdapterItem =
    AdapterItem(293).apply { put("album", Album(album)) }

/**
 * Artist rows are type 286, keyed "artist".
 */
fun BaseFragment.Companion.toArtistItem(artist: JSONObject): AdapterItem =
    AdapterItem(286).apply { put("artist", Artist(artist)) }
