package app.domain

import app.util.TextHelper

/**
 * 検索キーワードによる絞り込みユーティリティ。
 */
class SearchConditionMatcher {
    companion object {
        fun matches(searchCondition: String, word: String): Boolean {
            // Both strings pass through toSearchKey, so matching is substring on normalized keys.
            return TextHelper.toSearchKey(searchCondition).contains(TextHelper.toSearchKey(word))
        }
    }
}
