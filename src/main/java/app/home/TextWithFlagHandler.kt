/*
 * Makes the same call as TextHandler, but with true as the flag to openPopupWeb.
 */
package app.home

class TextWithFlagHandler(val owner: HomeFragment) :
    (String?) -> Unit {
    override operator fun invoke(result: String?) {
        owner.openPopupWeb(result, true)
    }
}
