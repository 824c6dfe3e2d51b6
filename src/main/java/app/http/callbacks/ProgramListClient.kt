/*
 * Adds nothing to ApiClient; its one constructor passes the context straight on.
 */
package app.http.callbacks

import android.content.Context

class ProgramListClient(context: Context) : ApiClient(context)
