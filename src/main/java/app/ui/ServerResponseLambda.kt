/*
 * Forwards a server response code unchanged to the fragment's handleErrorCode. It serves wherever
 * a function from Int to Unit is expected.
 */
package app.ui

/**
 * サーバーレスポンスコード判定
 * @param fragment 呼び出し元フラグメントのインスタンス
 */
class ServerResponseLambda(private val fragment: VideoPlayerFragment) :
    Function1<Int, Unit> {

    override fun invoke(p1: Int) {
        @Suppress("KotlinConstantConditions")
        fragment.handleErrorCode(p1)
    }
}
