/*
 * Accepts only file names beginning with "temp", which lets directory listings select temporary
 * files for deletion.
 */
package app.util

import java.io.File
import java.io.FilenameFilter

/**
 * ファイル読み込みフィルタ
 *
 * 指定されたプレフィクス文字列で名前が始まるファイルのみ取得する
 *
 */
internal class PrefixFilenameFilter : FilenameFilter {
    /** 取得対象のプレフィクス文字列 */
    private val includePrefix: String = "temp"

    override fun accept(dir: File?, filename: String): Boolean {
        // ファイル名がプレフィクスで始まるか判定
        return filename.startsWith(includePrefix)
    }
}
