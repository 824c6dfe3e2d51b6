/*
 * Acts as an InstanceFactory: create gathers every Entry registered in the container and pairs
 * that set with the registry held in EntryRegistry.instance inside a new EntryProvider. The
 * registry is built on first need and reused by later calls. The static methods are independent
 * arithmetic, string and path helpers with no shared state.
 */
package androidx.compose.animation;

import container.BaseFragment;
import container.InstanceFactory;

import entries.Entry;
import entries.EntryProvider;
import entries.EntryRegistry;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.Set;

public final class g_2 implements InstanceFactory {
    /**
     * Multiplies before adding inside the parentheses: e.g. (2*3+4)*5 = 50.
     */
    public static float b(float viewCenterX, float viewCenterY, float viewWidth, float viewHeight) {
        return (viewCenterX * viewCenterY + viewWidth) * viewHeight;
    }

    public static String c(String colorCode, Object value) {
        return new StringBuilder(colorCode).append(value).toString();
    }

    public static String d(String colorCode, String hexValue) {
        return colorCode + hexValue;
    }

    /**
     * Leaves the path open at (x+dx, y+dy) so further segments continue from there.
     */
    public static void e(PathBuilder builder, float x, float y, float dx, float dy) {
        builder.moveTo(x, y);
        builder.horizontalLineToRelative(dx);
        builder.verticalLineToRelative(dy);
    }

    @Override
    public Object create(BaseFragment container) {
        Set set = container.getAll(Entry.class);
        // Lazily creates the shared registry with double-checked locking
        EntryRegistry registry = EntryRegistry.instance;
        if (registry == null) {
            synchronized (EntryRegistry.class) {
                // The second read inside the lock matters because another thread may have set the
                // registry between the first check and entering the monitor; skipping it could
                // create two registries.
                registry = EntryRegistry.instance;
                if (registry == null) {
                    registry = new EntryRegistry();
                    EntryRegistry.instance = registry;
                }
            }
        }
        // Each call returns a new provider, but providers share the registry.
        return new EntryProvider(set, registry);
    }
}
