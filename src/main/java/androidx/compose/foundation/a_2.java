/*
 * Three independent helpers: one wraps an effect in a canceller and stores it as the composer's
 * remembered value, one maps state codes 1 to 4 to names, and the apply override turns a
 * track-selection override into a Bundle.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import function.ObjectFunction;

import n9.e0_2;

public final class a_2 implements ObjectFunction {
    public static CompositionScopedCoroutineScopeCanceller a(e0_2 effect, Composer composer) {
        CompositionScopedCoroutineScopeCanceller canceller = new CompositionScopedCoroutineScopeCanceller(effect);
        composer.updateRememberedValue(canceller);
        return canceller;
    }

    /**
     * Any code outside 1 to 4, including 0 and negatives, yields the four-letter text "null", not
     * a null reference.
     */
    public static String b(int stateName) {
        if (stateName == 1) {
            return "IDLE";
        }
        if (stateName == 2) {
            return "QUEUING";
        }
        if (stateName == 3) {
            return "QUEUED";
        }
        return stateName != 4 ? "null" : "RUNNING";
    }

    @Override
    public Object apply(Object value) {
        // Throws ClassCastException when value is not a SelectionOverride.
        return ((DefaultTrackSelector.SelectionOverride) value).toBundle();
    }
}
