package app.http.callbacks

import android.content.Context

/**
 * Both constructors pass the context to ApiClient unchanged.
 */
class ContextClientN : ApiClient {
    constructor(context: Context) : super(context)

    // the second argument is not passed on; the base class always gets 0
    constructor(context: Context, option: Int) : super(context, 0)
}
