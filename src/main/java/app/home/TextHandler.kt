/*
 * Passes the string, which may be null, to openPopupWeb with the flag false.
 */
package app.home

class TextHandler(val owner: HomeFragment) :
    (String?) -> Unit {
    override operator fun invoke(result: String?) {
        owner.openPopupWeb(result, false)
    }
}
