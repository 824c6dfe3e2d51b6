/*
 * Gives each kind of my-playlist item content its numeric type code.
 */
package com.ixvano.android.dhits.http.request

enum class MyPlaylistContentsType(val type: Long) {
    // マイプレイリストの項目のコンテンツタイプ
    CONTENTS_TYPE_LOCAL    (1),   // ローカル
    CONTENTS_TYPE_MY_HITS    (2),   // マイヒッツ
    CONTENTS_TYPE_CLOUD_RIGHTS    (3),   // クラウド権利
}
