package app.coroutines

import dagger.hilt.EntryPoints
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

object ComparisonUtils {

    /** The entry point of the component that [component] holds or is (Hilt's EntryPoints.get). */
    @JvmStatic
    fun <T : Any> getEntryPoint(component: Any, entryPoint: Class<T>): T =
        EntryPoints.get(component, entryPoint)

    /** A fresh parent job for a scope; one failed child cancels the others. */
    @JvmStatic
    fun createJob(): CompletableJob = Job()

    /** A fresh parent job whose children fail independently. */
    @JvmStatic
    fun createContext(): CompletableJob = SupervisorJob()
}
