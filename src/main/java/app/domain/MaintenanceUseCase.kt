/*
 * Holds a maintenance repository for callers and adds no behavior.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.MaintenanceRepository

class MaintenanceUseCase(val repository: MaintenanceRepository)
