/*
 * Holds one Bundle per instance, which logServiceContract fills with the user's subscription
 * status as a text label read from the stored user info. AnalyticsLogger then adds screen and
 * event fields to the same Bundle.
 */
package analytics

import android.os.Bundle
import com.ixvano.android.dhits.data.UserInfo
import app.settings.AppSettings.UserInfoStore

/**
 * 画面で共通的に使用される追加の引数のキー・値を保持するクラス
 */
class ContractBundle(val userInformationHelper: UserInformationHelper) {
    val bundle: Bundle = Bundle()

    fun logServiceContract() {
        val key = ArgKey.serviceContract
        val info: UserInfo? = UserInfoStore.getUserInfo(userInformationHelper.context)
        // ユーザー情報がない場合は未ログイン扱い
        val userStatus = info?.userStatus ?: -1
        // Example: status 0 gives "非会員"; a missing user or any status outside 0 to 4 gives
        // "未ログイン".
        val serviceContract =
                when (userStatus) {
                    0 -> "非会員"
                    1 -> "300円docomo"
                    2 -> "300円他キャリア"
                    3 -> "500円docomo"
                    4 -> "500円他キャリア"
                    else -> "未ログイン"
                }

        key.writer.write(bundle, key.key, serviceContract)
    }
}
