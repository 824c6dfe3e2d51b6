package app.coroutines;

/** The main thread, noted by the first caller that needs to tell it apart. */
public final class AppConstants {
    public static Thread mainThread;

    private AppConstants() {
    }
}
