package app.database

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

class DatabaseManager(context: Context) {

    companion object {
        @Volatile
        @JvmField
        var instance: DatabaseManager? = null
    }

    /**
     * Every DatabaseManager shares the single MusicDatabase held by the provider.
     */
    val database: MusicDatabase = MusicDatabase.provider.getInstance(context)

    private val initialized = AtomicBoolean(false)

}
