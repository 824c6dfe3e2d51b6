/*
 * Passes the error code of a failed latest-item load to the fragment's showServerError, with null
 * as the second argument.
 */
package app.ui

/**
 * 最新アイテムのロード失敗時に呼び出す
 * @param fragment 呼び出し元フラグメントのインスタンス
 *
 */
class ItemChangeCallback(private val fragment: ArtistVideoProgramFragment) :
    Function1<Int, Unit> {

    override fun invoke(errorCode: Int) {
        fragment.showServerError(errorCode, null)
    }
}
