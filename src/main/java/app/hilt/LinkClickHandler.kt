/*
 * Passes a tapped link to openBrowser and always returns true.
 */
package app.hilt

class LinkClickHandler(private val fragment: NoticeFragment) : (String?) -> Boolean { override fun invoke(p1: String?): Boolean {
    fragment.openBrowser(p1)
    return true
} }
