/*
 * Passes the error number to showServerError, with null as the second argument.
 */
package app.home

class IntegerResultHandler(val owner: HomeFragment) :
    (Int) -> Unit {

    override fun invoke(result: Int) {
        val errorNo: Int = result
        owner.showServerError(errorNo, null)
    }
}
