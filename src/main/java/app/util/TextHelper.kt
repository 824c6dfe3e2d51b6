/*
 * Builds SQL column alias strings, normalizes text for search matching and sort keys, and marks a
 * keyword inside display text with HTML tags. Search normalization trims spaces, optionally
 * applies NFKC, uppercases, maps four quote-like symbols and converts katakana to hiragana, in
 * that order. sortKey prefixes the normalized text with a category digit. highlightKeyword matches
 * on toSearchKey forms and then maps the match back onto the original text.
 */
package app.util

import android.text.TextUtils
import app.util.CursorSectionIndexer.PinyinKeyUtil
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * テキスト操作ユーティリティ
 */
object TextHelper {

    /**
     * For example, "abc" gives "cloud_rights_abc".
     */
    @JvmStatic
    fun cloudRightsPrefix(str: String) = "cloud_rights_" + str

    /**
     * For example, ("track", "id") gives "track.id AS track_id".
     */
    @JvmStatic
    fun aliasColumn(tbl: String, field: String) = "$tbl.$field AS " + tbl + "_" + field

    /**
     * For example, ("track", "id") gives "track_cloud_resource.id AS track_cloud_resource_id".
     */
    @JvmStatic
    fun cloudResourceAliasColumn(tbl: String, field: String) = tbl + "_cloud_resource.$field AS " + tbl + "_cloud_resource_" + field

    /**
     * カタカナ→ひらがなに変換
     */
    @JvmStatic
    fun katakanaToHiragana(text: String): String {
        // Each character is replaced in place, so the output always has the same length as the
        // input.
        val buffer = StringBuilder(text)

        val l = buffer.length
        for (i in 0 until l) {
            val c = buffer[i]
            val code = c.code
            // Characters from U+30A1 up to but not including U+30F4 move down by 0x60. For
            // example, U+30A2 becomes U+3042. The three code points just past this range get the
            // fixed replacements below.
            if (code >= KATAKANA_BEGIN && code < KATAKANA_END) {
                // ひらがなに置き換え
                buffer.setCharAt(i, (code - KATAKANA_HIRAGANA_DIFF).toChar())
            } else if (code == KATAKANA_CHAR_106) {
                // う
                buffer.setCharAt(i, 'う')
            } else if (code == KATAKANA_CHAR_107) {
                // か
                buffer.setCharAt(i, 'か')
            } else if (code == KATAKANA_CHAR_108) {
                // け
                buffer.setCharAt(i, 'け')
            }
        }
        return buffer.toString()
    }

    /**
     * クォートを正規化
     */
    private fun normalizeQuotes(text: String): String {
        val sb = StringBuilder(text.length)
        val chars = text.toCharArray()
        for (c in chars) {
            // Each of the four constants maps to one ASCII character and all other characters pass
            // through, so the length never changes.
            val norm = when (c) {
                KATAKANA_CHAR_1/*”*/ -> '"'
                KATAKANA_CHAR_2/*’*/ -> '\''
                KATAKANA_CHAR_3/*￥*/ -> '\\'
                KATAKANA_CHAR_4/*‘*/ -> '`'
                else                  -> c
            }
            sb.append(norm)
        }
        return sb.toString()
    }

    /**
     * 前後の空白除去
     */
    @JvmStatic
    fun trimSpaces(text: String): String {
        if (TextUtils.isEmpty(text)) {
            return text
        }
        // 先頭の空白、全角空白を除去
        val prefix = Pattern.compile("^[\\s　]*").matcher(text).replaceAll("")
        // 末尾の空白、全角空白を除去
        return Pattern.compile("[\\s　]*\$").matcher(prefix).replaceAll("")
    }

    /**
     * 検索文字列の正規化
     */
    @JvmStatic
    fun normalizeSearchText(text: String): String {
        //
        // 前後の空白、全角空白削除、NFKC正規化、小文字→大文字、クォート正規化、カタカナ→ひらがな
        //
        var input = text
        if (input.isEmpty()) {
            return input
        }
        // 正規化実行
        try {
            // NFKC runs before uppercasing and kana conversion, so half-width katakana first
            // become full-width and then hiragana. Full-width letters become ASCII.
            input = trimSpaces(input)
            // 全角英数字→半角英数字、半角カタカナ→全角カタカナ 等
            input = Normalizer.normalize(input, NFKC)
            // 小文字→大文字
            val lower = input.uppercase()
            try {
                // クォートを正規化
                input = normalizeQuotes(lower)
                try {
                    // カタカナ→ひらがなに変換
                    input = katakanaToHiragana(input)
                } catch (exception: Exception) {
                    ALog.w(LOG_TAG, "Failed to KAtaKANA->Hiragana: $exception")
                }
            } catch (exception: Exception) {
                // If quote mapping fails, the uppercased text is kept. If kana conversion fails,
                // the quote-mapped text is kept. An outer failure returns whatever steps had
                // already finished.
                input = lower
                ALog.w(LOG_TAG, "Failed to Normalize symbol: $exception")
            }
        } catch (exception: Exception) {
            ALog.w(LOG_TAG, "Failed to normalize: $exception")
        }
        return input
    }

    /**
     * 検索用文字列の生成
     * 前後の空白除去、小文字→大文字、クォート正規化、カタカナ→ひらがな変換を行う
     *
     * @param text
     * 検索文字列
     * @return 正規化後の検索文字列
     */
    @JvmStatic
    fun toSearchKey(text: String): String {
        // This is the same pipeline without NFKC, and each failed step returns the text as it
        // stood. Only trimming and uppercasing can change the length, which highlightKeyword
        // depends on.
        if (TextUtils.isEmpty(text)) {
            return text
        }
        // 正規化実行
        var result = text
        try {
            result = trimSpaces(result)
            // 小文字→大文字
            result = result.uppercase()
        } catch (exception: Exception) {
            ALog.w(LOG_TAG, "Failed to normalize: $exception")
            return result
        }
        // クォートを正規化
        try {
            result = normalizeQuotes(result)
        } catch (exception: Exception) {
            ALog.w(LOG_TAG, "Failed to Normalize symbol: $exception")
            return result
        }
        // カタカナ→ひらがなに変換
        try {
            result = katakanaToHiragana(result)
        } catch (exception: Exception) {
            // カタカナ→ひらがなの変換失敗
            ALog.w(LOG_TAG, "Failed to KAtaKANA->Hiragana: $exception")
        }
        return result
    }

    @JvmStatic
    fun sortKey(text: String): String {
        // The lazy first character is read only after the section check, so a text whose section
        // is 他 never has its first character read.
        val normalizedText = normalizeSearchText(text)
        // 分類キーが「他」の場合は先頭文字を参照しない
        val firstChar by lazy { normalizedText[0] }

        // Because katakana has already become hiragana, kana text gets "1". Kanji and Latin
        // letters get "2" through isLetter, and digits get "3". For example, "abc" gives "2ABC"
        // unless its section is 他.
        val sortOrder = when {
            PinyinKeyUtil.keyOf(normalizedText).sectionName == "他" -> {
                "9"
            }

            firstChar.code in HIRAGANA_BEGIN..<HIRAGANA_END -> {
                "1"
            }

            firstChar.isLetter() -> {
                "2"
            }

            firstChar.isDigit() -> {
                "3"
            }

            else -> {
                "9"
            }
        }

        return sortOrder + normalizedText
    }


    private val LOG_TAG = TextHelper::class.java.simpleName

    // 正規化文字
    private val NFKC: Normalizer.Form = Normalizer.Form.NFKC

    // カタカナの範囲
    private const val KATAKANA_BEGIN = 0x30A1
    /**
     * This bound is exclusive, which leaves U+30F4 to the special-case branch in
     * katakanaToHiragana.
     */
    private const val KATAKANA_END = 0x30F4

    // カタカナとひらがなの文字差
    private const val KATAKANA_HIRAGANA_DIFF = 0x60

    // ひらがなの範囲
    private const val HIRAGANA_BEGIN = 0x3041
    /**
     * This bound is exclusive, so the hiragana range checked in sortKey ends at U+3093.
     */
    private const val HIRAGANA_END = 0x3094

    // 正規化対象の記号
    private const val KATAKANA_CHAR_1 = '\u201d'
    private const val KATAKANA_CHAR_2 = '\u2019'
    private const val KATAKANA_CHAR_3 = '\uffe5'
    private const val KATAKANA_CHAR_4 = '\u2018'

    // カタカナの特殊文字
    private const val KATAKANA_CHAR_106 = 0x30F4
    private const val KATAKANA_CHAR_107 = 0x30F5
    private const val KATAKANA_CHAR_108 = 0x30F6

    @JvmStatic
    fun highlightKeyword(text: String?, keyword: String): String {
        // A null text is treated as empty, so the result is "" rather than null.
        val input = text ?: ""
        val normalizedInput = toSearchKey(input)
        val normalizedKeyword = toSearchKey(keyword)

        val startIdx = normalizedInput.indexOf(normalizedKeyword)
        if (startIdx >= 0) {
            // The index and length come from the normalized strings, so they are walked back onto
            // the original text: past the leading spaces that were trimmed, then one character at
            // a time for the length of its uppercase form (ß becomes SS). An empty keyword matches
            // at 0 and inserts an empty tag pair at the start.
            var start = input.indexOf(trimSpaces(input))
            var normalizedIdx = 0
            while (normalizedIdx < startIdx) normalizedIdx += input[start++].toString().uppercase().length
            var end = start
            while (normalizedIdx < startIdx + normalizedKeyword.length) normalizedIdx += input[end++].toString().uppercase().length
            // For example, "  Hello World" with keyword "world" has startIdx 6. The walk starts at
            // index 2, start lands on 8 and end on 13, so the substring is "World".
            val originalSubstring = input.substring(start, end)
            val startTag = "<b><font color=#000000>"
            val endTag = "</font></b>"
            val replacement = startTag + originalSubstring + endTag
            // Quoting keeps regex metacharacters in the substring, and $ or \ in the replacement,
            // literal. Only the first literal occurrence of the substring is wrapped.
            return input.replaceFirst(Pattern.quote(originalSubstring).toRegex(), Matcher.quoteReplacement(replacement))
        }
        return input
    }

    @JvmStatic
    fun formatOpenDate(finishedAtSecond: Long): String {
        // java.sql.Timestamp takes milliseconds since the epoch, so the argument is read as
        // milliseconds.
        val timestamp = java.sql.Timestamp(finishedAtSecond)
        // The seconds field is always printed as 00, and the output uses the default locale and
        // time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.getDefault())
        return format.format(timestamp)
    }
}
