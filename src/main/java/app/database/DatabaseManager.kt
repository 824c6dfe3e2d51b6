package app.database

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

class DatabaseManager(context: Context) {

    companion object {
        @Volatile
        @JvmField
        var instance: DatabaseManager? = null

        /** The shared manager, made on first use. */
        @JvmStatic
        fun getInstance(context: Context): DatabaseManager {
            return instance ?: synchronized(this) {
                instance ?: DatabaseManager(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Every DatabaseManager shares the single MusicDatabase held by the provider.
     */
    val database: MusicDatabase = MusicDatabase.provider.getInstance(context)

    private val initialized = AtomicBoolean(false)

    /** Set while a playlist sync runs inside one transaction. */
    private val syncing = AtomicBoolean(false)

    fun getInitialized(): AtomicBoolean = initialized

    /** Marks a sync as running or finished; true only when that changes the state. */
    fun setSyncing(value: Boolean): Boolean = syncing.compareAndSet(!value, value)

    fun endTransaction() {
        database.endTransaction()
    }
}
