/*
 * Callable holder that synchronously posts its fixed JSON body to the my_playlist_backup_musics
 * API URL. It returns whatever the client's call yields.
 */
package app.http.callbacks

import android.content.Context
import app.util.DomainUrls
import org.json.JSONObject

class BackupPlaylistBlock(
    private val client: MyPlaylistClient,
    private val context: Context,
    private val body: JSONObject,
) {
    suspend operator fun invoke(): Any? =
        client.postJsonSync(DomainUrls.apiUrl(context, "my_playlist_backup_musics"), body)
}
