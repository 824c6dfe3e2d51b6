/*
 * Maps integer codes to fixed label texts; unlisted codes give null.
 */
package analytics

object BackupLogLabels {
    val labels = mapOf(
        201 to "myヒッツ保存確認",
        501 to "バックアップ開始ダイアログ（通常）",
        503 to "バックアップ開始ダイアログ（視聴中）",
        502 to "復元開始ダイアログ（通常）",
        504 to "復元開始ダイアログ（視聴中）",
    )
}
