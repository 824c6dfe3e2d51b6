/*
 * Runs on a worker thread, taking items from its PostQueue and passing each to the holder's
 * dispatch until the queue stays empty. take waits up to about a second. When it returns null, a
 * second poll under this poster's monitor decides whether to stop: running is cleared and the loop
 * returns. An interrupt is logged as a warning through the holder's logger, and running is cleared
 * on every exit.
 */
package app.events;

import java.util.logging.Level;

public final class BackgroundPoster implements Runnable {
    public final PostQueue queue;

    public final EventBusHolder dispatcher;
    public volatile boolean running;

    public BackgroundPoster(EventBusHolder dispatcher) {
        this.dispatcher = dispatcher;
        queue = new PostQueue();
    }

    @Override
    public final void run() {
        try {
            while (true) {
                PostItem item = queue.take();
                if (item == null) {
                    synchronized (this) {
                        item = queue.poll();
                        if (item == null) {
                            running = false;
                            return;
                        }
                    }
                }

                dispatcher.dispatch(item);
            }
        } catch (InterruptedException e) {
            dispatcher.logger.logWithThrowable(
                    Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
        } finally {
            running = false;
        }
    }
}
