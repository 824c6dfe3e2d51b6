/*
 * Invoking it sends the given JSON request body through the My Hits API repository's music sync
 * request.
 */
package app.domain

import org.json.JSONObject

/**
 * MyHits楽曲情報Web API呼び出しのリクエストを実行する。
 */
class FetchApiMyHitsMusicsLambda internal constructor(private val useCase: MyHitsUseCase, private val requestBody: JSONObject) {
    suspend operator fun invoke() = useCase.myHitsApiRepository.requestMusicsSync(requestBody)
}
