/*
 * Forwards each view-model error code to host.showServerError, with null as the second argument.
 */
package app.hilt

class ErrorHandler(private val host: AdapterListFragment) : (Int) -> Unit {

    /**
     * ViewModelからのエラーコールバック処理を行う。
     * @param value ViewModelからエラーコード値
     */
    override fun invoke(value: Int) {
        host.showServerError(
            value,
            null
        )
    }
}
