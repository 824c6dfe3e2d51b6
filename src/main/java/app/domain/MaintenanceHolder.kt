package app.domain

import com.ixvano.android.dhits.data.repository.MaintenanceRepository

/** Maintenance情報のリポジトリを保持する。 */
class MaintenanceHolder internal constructor(internal val maintenanceRepository: MaintenanceRepository)
