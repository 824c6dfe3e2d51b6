/*
 * Stand-in for androidx.renderscript (RenderScript support library, not served on Maven Central).
 * Together with Allocation, Type, Element and ScriptIntrinsicBlur it covers what the app's blur
 * uses, computed in plain Java on the CPU.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing native is held here, so there is nothing to free. */
    public void destroy() {
    }
}
