/*
 * Turns a JSON answer into a list of DAccount, DPoint and GuideInfo models, and stores such models
 * through DAccountRepository. The account and point models are flagged with the login state from
 * UserStatusChecker. The two suspend request methods hand this use case to lambda objects, which
 * reach the repositories through its public properties. saveAccountItem reads the model list from
 * the "account" entry of an AdapterItem.
 */
package app.domain

import android.text.TextUtils
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.DAccount
import com.ixvano.android.dhits.data.DPoint
import com.ixvano.android.dhits.data.GuideInfo
import com.ixvano.android.dhits.data.repository.DAccountApiRepository
import com.ixvano.android.dhits.data.repository.DAccountRepository
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AccountDataUseCase(
    val accountRepository: DAccountRepository,
    val accountApiRepository: DAccountApiRepository,
    val loginState: UserStatusChecker,
) {
    suspend fun requestMaskCheck() = RequestAccountMaskCheckLambda(this)()

    suspend fun requestDAccount(maskingId: String, isMasking: Boolean) = RequestDAccountLambda(this, maskingId, isMasking)()

    fun clearDAccount() = accountRepository.clearDAccount()

    /** The account, point and guide entries of a daccount_info answer, or null when one is missing. */
    fun loadAccountItem(json: JSONObject): ArrayList<Any>? = parseAccounts(json)

    // JSONObject → List の変換
    @Throws(JSONException::class)
    fun parseAccounts(json: JSONObject): ArrayList<Any>? {
        // Returns null when dAccount or dPoint is missing, JSON null, not an array, or an empty
        // array, e.g. {"dAccount":[],"dPoint":[{}]} gives null.
        if (json.isNull("dAccount")) return null
        val account = json.optJSONArray("dAccount")
        if ((account?.length() ?: 0) <= 0) return null
        if (json.isNull("dPoint")) return null
        val point = json.optJSONArray("dPoint")
        if ((point?.length() ?: 0) <= 0) return null
        // The checks above ensure both keys hold non-empty arrays, so these reads do not throw.
        val jsonArrayData = json.getJSONArray("dAccount")
        val jsonArrayPoint = json.getJSONArray("dPoint")
        // Ends up as optJSONArray in every case, so it is null when guideInfo is missing or not an
        // array.
        val jsonArrayGuidesInfo = if (!json.isNull("guideInfo") || !TextUtils.isEmpty("guideInfo")) json.optJSONArray("guideInfo") else null
        val loginStatus = loginState.getUserStatus()
        val list = ArrayList<Any>()
        if (jsonArrayData.length() > 0) {
            try {
                // Only the first element of each array is read; if a model fails to parse, its
                // JSONException is dropped and the list just lacks that entry.
                val mAccount = jsonArrayData.getJSONObject(0) ?: return null
                val dAccount = DAccount(mAccount)
                // A status of -1 means logged out; any other value sets isLogin to true.
                dAccount.isLogin = loginStatus != -1
                list.add(dAccount)
            } catch (e: JSONException) {
                // 解析失敗時は無視
            }
        }
        if (jsonArrayPoint.length() > 0) {
            try {
                val mPoint = jsonArrayPoint.getJSONObject(0) ?: return null
                val dPoint = DPoint(mPoint)
                dPoint.isLogin = loginStatus != -1
                list.add(dPoint)
            } catch (e: JSONException) {
                // 解析失敗時は無視
            }
        }
        // A missing guideInfo makes the whole result null even after account and point parsed,
        // while an empty guideInfo array keeps a list of only those two.
        if (jsonArrayGuidesInfo != null) {
            if (jsonArrayGuidesInfo.length() > 0) {
                try {
                    val mGuideInfo = jsonArrayGuidesInfo.getJSONObject(0) ?: return null
                    val guideInfo = GuideInfo(mGuideInfo)
                    list.add(guideInfo)
                } catch (e: JSONException) {
                    // 解析失敗時は無視
                }
            }
        } else {
            return null
        }
        return list
    }

    // リポジトリへ保存
    fun saveAccountItem(item: AdapterItem?) {
        // Nothing is saved when the item is null or "account" is not a List; each element goes to
        // the setter matching its runtime type, and other types are skipped.
        val account = item?.get("account")
        val accountList = if (account is List<*>) account else null
        if (accountList != null) {
            for (data in accountList) {
                if (data is DPoint) accountRepository.setDPoint(data)
                if (data is DAccount) accountRepository.setDAccount(data)
                if (data is GuideInfo) accountRepository.setGuideInfo(data)
            }
        }
    }
}
