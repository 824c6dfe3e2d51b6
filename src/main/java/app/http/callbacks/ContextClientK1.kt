/*
 * Adds nothing to ApiClient; its one constructor passes the context straight on.
 */
package app.http.callbacks

import android.content.Context

class ContextClientK1(context: Context) : ApiClient(context)
