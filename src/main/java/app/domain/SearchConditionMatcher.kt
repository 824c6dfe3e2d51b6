package app.domain

import app.util.TextHelper

/**
 * 検索キーワードによる絞り込みユーティリティ。
 */
class SearchConditionMatcher {
    /** True when nothing is left of keyword once normalized (spaces only, for example). */
    fun isNormalizedEmpty(keyword: String): Boolean = TextHelper.toSearchKey(keyword).isEmpty()

    companion object {
        fun matches(searchCondition: String, word: String): Boolean {
            // Both strings pass through toSearchKey, so matching is substring on normalized keys.
            return TextHelper.toSearchKey(searchCondition).contains(TextHelper.toSearchKey(word))
        }
    }
}
