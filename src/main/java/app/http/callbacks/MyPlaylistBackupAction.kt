/*
 * Posts the stored JSON body to the my_playlist_backup URL through the given client and returns
 * the result of that suspending call.
 */
package app.http.callbacks

import android.content.Context
import app.util.DomainUrls
import org.json.JSONObject

class MyPlaylistBackupAction(
    private val client: MyPlaylistClient,
    private val context: Context,
    private val body: JSONObject,
) {
    suspend fun run(): Any? {
        val url = DomainUrls.apiUrl(context, "my_playlist_backup")
        return client.post(url, body)
    }
}
