/*
 * ApiClient subclass bound to a context and declaring no members.
 */
package app.http.callbacks

import android.content.Context

class CloudRightsClickHandler(context: Context) : ApiClient(context)
