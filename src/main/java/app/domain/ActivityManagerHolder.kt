package app.domain

import com.ixvano.android.dhits.data.repository.ActivityManagerRepository

/**
 * アクティビティ管理情報を保持するクラス。
 *
 * プロパティ:
 * - activityManagerRepository: アクティビティ管理情報を扱うリポジトリ。
 */
class ActivityManagerHolder(val activityManagerRepository: ActivityManagerRepository)
