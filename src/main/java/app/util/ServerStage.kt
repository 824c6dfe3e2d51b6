/*
 * Lists the server environments, each constructed with a Japanese display name.
 */
package app.util

enum class ServerStage(stageName: String) {
    PRODUCT("本番"),
    STAGE("ステージ"),
    PRE_STAGE1("プレステージ1"),
    PRE_STAGE2("プレステージ2"),
    PRE_STAGE3("プレステージ3"),
    PRE_STAGE4("プレステージ4"),
    PRE_STAGE5("プレステージ5"),
    DEVELOP("検証")
}
