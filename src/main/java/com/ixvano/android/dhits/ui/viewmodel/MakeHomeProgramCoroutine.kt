/*
 * Builds the home screen's rows from one JSON response. The first 14 keys of
 * ProgramListKeys.listNames are visited in order, and each non-empty array becomes a row through
 * parseHomeItem. Extra rows of type 819 and 816 follow certain sections. The collected rows, the
 * JSON and forceRefresh are then published once through mutableAnalyzedData, even if parsing
 * stopped early.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import app.constants.ProgramListKeys
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONException
import org.json.JSONObject

class MakeHomeProgramCoroutine(
    private val model: HomeViewModel,
    private val json: JSONObject,
    private val forceRefresh: Boolean
) {
    suspend operator fun invoke() {
        val programItems = mutableListOf<AdapterItem>()
        try {
            for (i in 0 until 14) {
                val key = ProgramListKeys.listNames[i]
                // A null or zero-length array adds no section row for that key.
                if (!json.isNull(key) && json.optJSONArray(key).length() > 0) {
                    val item = model.homeUseCase.parseHomeItem(json, key, i)
                    // A null result from parseHomeItem also suppresses the 819 and 816 rows that
                    // would follow this key.
                    if (item != null) {
                        programItems.add(item)

                        if (model.loginUseCase.isLoggedIn()
                            && TextUtils.equals(
                                key,
                                "recommendArtistProgramList"
                            )
                        ) {
                            programItems.add(AdapterItem(819))
                        }
                        if (TextUtils.equals(
                                key,
                                "timezoneProgramList"
                            )
                        ) {
                            programItems.add(AdapterItem(816))
                        }
                    }
                } else if (model.loginUseCase.isLoggedIn() && TextUtils.equals(
                        key,
                        "recommendArtistProgramList"
                    )
                ) {
                    programItems.add(AdapterItem(819))
                }
            }
        } catch (e: JSONException) {
            // 解析できた項目までで通知する
        }

        model.mutableAnalyzedData.value =
            HomeViewModel.AnalyzeJsonData(forceRefresh, json, programItems)

    }
}
