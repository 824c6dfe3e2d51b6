package app.domain

import com.ixvano.android.dhits.data.repository.SyncLibraryRepository

/**
 * ライブラリ同期用のリポジトリを保持するクラス。
 *
 * プロパティ:
 * - syncLibraryRepository: ライブラリ同期に必要なリポジトリ。
 */
class SyncLibraryHolder(internal val syncLibraryRepository: SyncLibraryRepository)
