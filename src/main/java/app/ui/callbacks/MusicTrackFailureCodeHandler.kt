/*
 * Passes each error code it is invoked with to the target MusicTrackFragment's showErrorDialog,
 * with null as the second argument.
 */
package app.ui.callbacks

//===========================================
// クラス定義
//===========================================

class MusicTrackFailureCodeHandler(private val target: MusicTrackFragment) : Function1<Int, Unit> {
    override fun invoke(errorCode: Int) {
        target.showErrorDialog(errorCode, null)
    }
}
