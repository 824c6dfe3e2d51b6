/*
 * Chooses which string-array resource of RPC domain keys to read, based on the server stage stored
 * in preferences. Each read of domainKeys calls getDomainKeys, which re-reads the current stage
 * from the preference repository and resolves the array through the resources repository. Nothing
 * is cached, so a change of the stored stage shows up on the very next read.
 */
package app.domain

import app.util.ServerStage
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.repository.AuthorizationManagerRepository
import com.ixvano.android.dhits.data.repository.PreferenceRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import com.ixvano.android.dhits.data.repository.UserRepository

/**
 * RPCドメインキー取得クラス。
 *
 * プロパティ:
 * - authorizationManagerRepository: AuthorizationManagerRepository 認可管理のリポジトリ。
 * - preferenceRepository: PreferenceRepository 設定値を管理するリポジトリ。
 * - resourcesRepository: ResourcesRepository リソース取得のためのリポジトリ。
 * - userRepository: UserRepository ユーザー情報を提供するリポジトリ。
 */
class RpcDomainKeys(
    val authorizationManagerRepository: AuthorizationManagerRepository,
    val preferenceRepository: PreferenceRepository,
    val resourcesRepository: ResourcesRepository,
    val userRepository: UserRepository,
) {
    /**
     * 呼び出し先サーバーの環境設定。
     */
    internal val currentEnvironment: ServerStage
        get() = preferenceRepository.frontEnvironmentDevelop

    /**
     * Exposes the getter to Java callers as domainKeys() rather than getDomainKeys().
     */
    @get:JvmName("domainKeys")
    val domainKeys: Array<String>
        get() = getDomainKeys()

    /**
     * RPCドメインキーを取得する。
     */
    internal fun getDomainKeys(): Array<String> {
        // 開発環境の場合は開発用のドメインリストを使う
        val arrayRes: Int = if (currentEnvironment === ServerStage.values()[7]) {
            // Chosen only when the stored stage is the very same constant as the eighth
            // ServerStage entry; enum constants are singletons, so the identity check works like
            // equality.
            R.array.rpc_pref_key_domain_list_dev
        } else {
            // Every other stage falls back to the regular domain list.
            R.array.rpc_pref_key_domain_list
        }
        // The array is resolved afresh on each call and is not kept by this class.
        return resourcesRepository.getStringArray(arrayRes)
    }
}
