/*
 * Wraps a Context used for reading the stored user info, shared through one lazily built instance;
 * the first caller's context is kept and later contexts are ignored.
 */
package analytics

import android.content.Context

class UserInformationHelper(val context: Context) {

    companion object {

        @Volatile
        private var instance: UserInformationHelper? = null

        fun getInstance(context: Context): UserInformationHelper {
            return instance ?: synchronized(this) {
                instance
                        ?: UserInformationHelper(context).also { instance = it }
            }
        }
    }
}
