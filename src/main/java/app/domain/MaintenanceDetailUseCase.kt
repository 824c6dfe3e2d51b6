/*
 * Reads a maintenance entry by id and marks one as read, running both repository calls on the IO
 * dispatcher.
 */
package app.domain

import androidx.compose.runtime.internal.StabilityInferred
import app.events.MaintenanceOpenEvent
import com.ixvano.android.dhits.data.Maintenance
import com.ixvano.android.dhits.data.repository.MaintenanceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

@StabilityInferred(parameters = 0)
class MaintenanceDetailUseCase(
    private val repository: MaintenanceRepository
) {
    suspend fun fetchMaintenance(id: Long): Maintenance? = withContext(Dispatchers.IO) { repository.fetchMaintenance(id) }

    suspend fun setMaintenanceRead(id: Long) {
        withContext(Dispatchers.IO) {
            repository.setMaintenanceRead(id)
        }
        // Posted only after the read call has returned, back on the caller's dispatcher, so the
        // event follows the completed repository update.
        EventBus.getDefault().post(MaintenanceOpenEvent(id))
    }
}
