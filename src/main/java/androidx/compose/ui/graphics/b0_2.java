package androidx.compose.ui.graphics;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.StaticLayout;

import androidx.core.app.JobIntentService;

import java.io.File;

/**
 * Wrappers that start a Typeface.Builder from a file, get a job engine's binder, exclude a
 * rectangle from a canvas clip, and set text justification.
 */
public final class b0_2 {
    public static android.graphics.Typeface.Builder a(File file) {
        return new Typeface.Builder(file);
    }

    public static IBinder b(JobIntentService.JobServiceEngineImpl jobServiceEngineImpl) {
        return jobServiceEngineImpl.getBinder();
    }

    public static void e(android.graphics.Canvas canvas, RectF rectF) {
        // Subtracts the rectangle from the current clip, so later drawing skips that area.
        canvas.clipOutRect(rectF);
    }

    public static void f(StaticLayout.Builder builder, int justificationMode) {
        builder.setJustificationMode(justificationMode);
    }
}
