/*
 * Runs each submitted runnable at once, on the thread that calls execute.
 */
package app.tasks

import java.util.concurrent.Executor

object DirectExecutor : Executor {
    override fun execute(runnable: Runnable) {
        runnable.run()
    }
}
