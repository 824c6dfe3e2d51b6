/*
 * Supplies fast-scroll sections for a list backed by a Cursor sorted on one column, grouping rows
 * by the first character of that column. PinyinKeyUtil converts that character to hiragana and
 * places it in a range of ARRAY_SORTED_FOR_HIRAGANA, giving a SectionKey with a sort index and a
 * label. refreshSections collects the distinct labels in cursor order. getPositionForSection
 * binary-searches for a section's first row and caches it, and getSectionForPosition maps a row
 * back to its label. As the cursor's observer, the indexer rebuilds on change and drops the cache
 * on invalidation.
 */
package app.util

import android.database.Cursor
import android.database.DataSetObserver
import android.widget.SectionIndexer
import java.util.HashMap
import java.util.LinkedHashSet

class CursorSectionIndexer constructor(
    cursor: Cursor,
    sortedColumnName: String?
) : DataSetObserver(), SectionIndexer {
    private var columnIndex = 0
    private var cursor: Cursor? = null
    private var sections = arrayOf<String>()
    /**
     * Maps a section label to its first row. The map is cleared on every data change so rows from
     * old data are not returned.
     */
    private val positionCache: MutableMap<String, Int?> = HashMap<String, Int?>(40)

    init {
        // Throws IllegalArgumentException when the column does not exist, before any state is set.
        columnIndex = cursor.getColumnIndexOrThrow(sortedColumnName)
        if (this.cursor != null) {
            this.cursor!!.unregisterDataSetObserver(this)
        }
        this.cursor = cursor
        this.refreshSections()
        // Registering lets onChanged and onInvalidated keep the sections and the cache in step
        // with the cursor.
        if (this.cursor != null) {
            this.cursor!!.registerDataSetObserver(this)
        }
    }

    /**
     * Scans every row once, so the cost grows with the cursor size. The cursor position is
     * restored afterwards, so callers see no move.
     */
    fun refreshSections() {
        // カーソルが無効な場合は処理しない
        if (this.cursor == null) {
            return
        }
        val cursor = cursor as Cursor
        // 現在のカーソル位置を取得
        val nowPosition: Int = cursor.getPosition()

        // 重複しないセクションのリスト
        val sectionSet: MutableSet<String> = LinkedHashSet()

        // 最初に戻す
        cursor.moveToFirst()

        // 最後の要素へ移動するまで繰り返す
        while (!cursor.isAfterLast) {
            // 対象カラムの値をカーソルから取得
            val name = cursor.getString(columnIndex)

            // セクションを取得してリストに加える
            val section: String = PinyinKeyUtil.keyOf(name).sectionName
            // LinkedHashSet keeps first-seen order, so sections follow the cursor's sort; for
            // example, rows あい, あお, かき give [あ, か].
            sectionSet.add(section)

            // 次の要素へ移動
            cursor.moveToNext()
        }
        // 配列に書き換え
        sections = sectionSet.toTypedArray()
        // カーソルをもとに戻す
        cursor.moveToPosition(nowPosition)
    }

    /**
     * The search assumes rows are ordered by SectionKey.sortIndex. It narrows [start, end) toward
     * the first row whose key is not below the target. An index past the section count is logged
     * and returns 0.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        // セクション数を超えていた場合
        if (sectionIndex >= sections.size) {
            Logger.IfError("position:$sectionIndex, sections:${sections.contentToString()}")
            return 0
        }

        // セクションに対応する文字列を取得
        val section = sections[sectionIndex]

        // カーソルがからの場合はなにもしない
        if (this.cursor == null) {
            return 0
        }
        val cursor = cursor as Cursor

        // キャッシュにあるセクションの場合はそのインデックスを返す
        if (positionCache.containsKey(section)) {
            // A cached null gives 0; entries are added only by the search below.
            return positionCache[section] ?: 0
        }

        // カーソルの要素数
        val count = cursor.count
        // 対象カーソルのインデックス
        val index = cursor.getPosition()

        // セクションの文字からキーを取得
        val targetKey: SectionKey = PinyinKeyUtil.keyOf(section)

        // インデックスの開始から終了まで繰り返す
        var idx = count / 2
        var start = 0
        var end = count

        // Example with keys あ,あ,か,か,か and target か: probe 2 matches, so end becomes 2; probe 1 is
        // lower, so start becomes 2; idx becomes 2 and the loop ends on row 2.
        while (idx < end) {
            // インデックスからカーソルを移動する
            cursor.moveToPosition(idx)

            // カーソルからセクションを取得
            val current: String? = cursor.getString(columnIndex)

            // セクションからキーを取得
            val currentKey: SectionKey = PinyinKeyUtil.keyOf(current)

            // 対象のキーと現在のキーを比較
            val keyResult = currentKey.sortIndex - targetKey.sortIndex

            // カーソルがセクション位置と一致するためループから抜ける
            if (keyResult == 0 && start == idx) {
                // The search stops only when a match sits at start, the lowest row not yet ruled
                // out; a match further right pulls end down to it instead.
                break
            }

            // 対象位置の方が大きい為次の検索対象はインデックスから取得したカーソル位置以上となる
            if (keyResult < 0) {
                start = idx + 1

                // 最大カーソル位置を超えた場合はループをぬける
                if (start >= count) {
                    // Every row sorts before the target, so the result is count, one past the last
                    // row.
                    idx = count
                    break
                }
            } else {
                // インデックスからカーソルを移動した位置の方が大きい為次の検索対象はインデックス以下となる
                end = idx
            }

            // 開始位置と終了位置を加算して中央のカーソル位置を設定
            idx = (start + end) / 2
        }

        // キャッシュへインデックスを登録
        positionCache.put(section, idx)
        // カーソル位置を元に戻す
        cursor.moveToPosition(index)
        return idx
    }

    /**
     * Reads the value at position, restores the cursor, and returns the index of that value's
     * label in sections. Returns -1 when there is no cursor or the label is not listed.
     */
    override fun getSectionForPosition(position: Int): Int {
        // セクションの数を取得
        val sectionCount: Int = this.sections.size
        // カーソルがからの場合は異常
        if (cursor != null) {
            val cursor = cursor as Cursor

            // カーソル位置を取得
            val index: Int = cursor.getPosition()
            // カーソルを対象のセクションのインデックスに移動
            cursor.moveToPosition(position)
            // 対象のカーソルからセクションに対応する文字列を取得
            val sectionString: String? = cursor.getString(columnIndex)
            // カーソルを元の位置に戻す
            cursor.moveToPosition(index)

            // セクションの文字列からキーを取得
            val sectionKey: SectionKey = PinyinKeyUtil.keyOf(sectionString)
            // セクション分繰り返す
            for (i in 0 until sectionCount) {
                // セクションの文字列と一致する場合は対象のセクションのインデックスを返す
                if (sections[i] == sectionKey.sectionName) {
                    return i
                }
            }
        }
        return -1
    }

    override fun getSections(): Array<Any?> {
        // Returns the live array, not a copy. A refresh assigns a new array, so a result obtained
        // earlier keeps the old sections.
        return this.sections as Array<Any?>
    }

    /**
     * Sections are rebuilt and cached positions dropped, since rows may have moved.
     */
    override fun onChanged() {
        this.refreshSections()
        this.positionCache.clear()
    }

    /**
     * Only the cache is cleared; the sections stay as they were.
     */
    override fun onInvalidated() {
        this.positionCache.clear()
    }

    /**
     * Converts the first character with TextHelper.katakanaToHiragana, then finds the adjacent
     * pair in ARRAY_SORTED_FOR_HIRAGANA that brackets it; the index of the lower character becomes
     * the sort index. For example, き falls between か and さ and gives index 1 with label か. Digits
     * fall between 0 and : and are labelled "1". Null, empty or unbracketed values become 他 with
     * Int.MAX_VALUE.
     */
    object PinyinKeyUtil {
        /**
         * 先頭の文字が属するセクションのキーを返す
         */
        @JvmStatic
        fun keyOf(name: String?): SectionKey {
            // 先頭が空でない場合はその文字を元にキーを取得する
            if (!name.isNullOrEmpty()) {
                // ひらがな化された先頭の文字を取得
                val firstChar: String = TextHelper.katakanaToHiragana(name.substring(0, 1))
                // 検索対象文字列
                val target: String =
                    CursorSectionIndexer.ARRAY_SORTED_FOR_HIRAGANA
                // 順番に検索
                var i = 0
                while (i < target.length - 1) {
                    // ひらがな先頭文字がこのセクション文字以上かつ次のセクション文字未満の場合はこのセクション
                    if (firstChar >= target.substring(i, i + 1) && firstChar < target.substring(
                            i + 1,
                            i + 2
                        )
                    ) {
                        return SectionKey(
                            i,
                            if ("0" == target.substring(i, i + 1)) "1" else target
                                .substring(i, i + 1)
                        )
                    }
                    ++i
                }
            }
            // 対象がない場合、その他扱いとする
            return SectionKey(
                Int.MAX_VALUE,
                "他"
            )
        }
    }

    /**
     * Keys are ordered by sortIndex alone, so two keys with the same index compare equal whatever
     * their labels.
     */
    class SectionKey(val sortIndex: Int, val sectionName: String) :
        Comparable<SectionKey> {
        override fun compareTo(other: SectionKey): Int {
            return this.sortIndex - other.sortIndex
        }
    }

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0

        // 対象のインデックスと表示文字列
        // 0は50音以下のセクションが存在する
        private const val ARRAY_SORTED_FOR_HIRAGANA: String =
            "あかさたなはまやらわアABCDEFGHIJKLMNOPQRSTUVWXYZ[0:"
    }
}
