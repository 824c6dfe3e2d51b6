/*
 * Binds the settings screen layout by having the data binding runtime map the inflated tree into
 * 70 slots, passing the mapped views to the base class and keeping twelve included divider
 * bindings as contained children. Slots 0 to 6 are the root and containers whose tags are cleared,
 * slot 7 is the doze section, slots 8 to 19 hold the includes, and slots 20 to 69 are views
 * located by id. The mDirtyFlags word is shared state guarded by synchronized(this): invalidateAll
 * marks it, hasPendingBindings reads it, and executeBindings clears it before driving each
 * include's own bindings. No variables or observable fields are bound, so the rebind work is
 * forwarding calls to the includes.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBindings;

import com.ixvano.android.dhits.R;

/**
 * Passes its mapped views to FragmentSettingsBinding through the private constructor and adds the
 * divider include bindings itself.
 */
public final class FragmentMenuSettingBindingImpl extends FragmentSettingsBinding {

    /**
     * Records which container slot holds which included layouts, so mapBindings knows which array
     * positions receive each include's binding.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // 70 is the total slot count and must match the size passed to mapBindings in the public
        // constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(70);
        // Container slot 2 holds two divider includes, whose bindings land in slots 8 and 9; the
        // last array gives the layout each include uses.
        sIncludes.setIncludes(2, new String[] { "divider", "divider" }, new int[] { 8, 9 }, new int[] { R.layout.divider, R.layout.divider });
        sIncludes.setIncludes(3, new String[] { "divider" }, new int[] { 10 }, new int[] { R.layout.divider });
        sIncludes.setIncludes(4, new String[] { "divider" }, new int[] { 11 }, new int[] { R.layout.divider });
        sIncludes.setIncludes(5, new String[] { "divider" }, new int[] { 12 }, new int[] { R.layout.divider });
        // Container slot 6 holds seven dividers, filling slots 13 through 19; with the lines above
        // this accounts for slots 8 to 19, the twelve mboundView fields.
        sIncludes.setIncludes(6, new String[] { "divider", "divider", "divider", "divider", "divider", "divider", "divider" }, new int[] { 13, 14, 15, 16, 17, 18, 19 }, new int[] { R.layout.divider, R.layout.divider, R.layout.divider, R.layout.divider, R.layout.divider, R.layout.divider, R.layout.divider });
        // Maps view ids to slots so mapBindings can place plain views it finds by id; for example
        // R.id.layout_api_log_enable goes to slot 55.
        sViewsWithIds = new SparseIntArray();
        // Slot 7 is the doze section root; the constructor turns it into a DozeLayoutBinding
        // instead of passing the raw view.
        sViewsWithIds.put(R.id.layout_doze, 7);
        sViewsWithIds.put(R.id.coordinator_layout, 20);
        sViewsWithIds.put(R.id.app_bar, 21);
        sViewsWithIds.put(R.id.toolbar, 22);
        sViewsWithIds.put(R.id.toolbar_layout, 23);
        sViewsWithIds.put(R.id.toolbar_env, 24);
        sViewsWithIds.put(R.id.scroll_main, 25);
        sViewsWithIds.put(R.id.layout_boot_screen_home, 26);
        sViewsWithIds.put(R.id.radio_boot_screen_home, 27);
        sViewsWithIds.put(R.id.layout_boot_screen_search, 28);
        sViewsWithIds.put(R.id.radio_boot_screen_search, 29);
        sViewsWithIds.put(R.id.layout_boot_screen_library, 30);
        sViewsWithIds.put(R.id.radio_boot_screen_library, 31);
        sViewsWithIds.put(R.id.layout_sleep_timer, 32);
        sViewsWithIds.put(R.id.text_sleep_timer, 33);
        sViewsWithIds.put(R.id.layout_quick_play_mode, 34);
        sViewsWithIds.put(R.id.switch_quick_play_mode, 35);
        sViewsWithIds.put(R.id.layout_sound_quality, 36);
        sViewsWithIds.put(R.id.text_sound_quality, 37);
        sViewsWithIds.put(R.id.layout_video_quality, 38);
        sViewsWithIds.put(R.id.text_video_quality, 39);
        sViewsWithIds.put(R.id.layout_auto_sync_library, 40);
        sViewsWithIds.put(R.id.switch_auto_sync_library, 41);
        sViewsWithIds.put(R.id.layout_sync_library, 42);
        sViewsWithIds.put(R.id.layout_launch_resume, 43);
        sViewsWithIds.put(R.id.switch_launch_resume, 44);
        sViewsWithIds.put(R.id.layout_program_resume, 45);
        sViewsWithIds.put(R.id.switch_program_resume, 46);
        sViewsWithIds.put(R.id.layout_campaign_popup, 47);
        sViewsWithIds.put(R.id.switch_campaign_popup, 48);
        sViewsWithIds.put(R.id.layout_develop, 49);
        sViewsWithIds.put(R.id.layout_device_id, 50);
        sViewsWithIds.put(R.id.text_device_id, 51);
        sViewsWithIds.put(R.id.layout_development_user, 52);
        sViewsWithIds.put(R.id.text_development_user, 53);
        sViewsWithIds.put(R.id.switch_development_user_enable, 54);
        sViewsWithIds.put(R.id.layout_api_log_enable, 55);
        sViewsWithIds.put(R.id.switch_api_log_enable, 56);
        sViewsWithIds.put(R.id.layout_read_ahead_limit_disable, 57);
        sViewsWithIds.put(R.id.text_read_ahead_count, 58);
        sViewsWithIds.put(R.id.layout_virtual_calendar_datetime, 59);
        sViewsWithIds.put(R.id.text_virtual_calendar_datetime, 60);
        sViewsWithIds.put(R.id.switch_virtual_calendar_datetime_enable, 61);
        sViewsWithIds.put(R.id.layout_virtual_calendar_status, 62);
        sViewsWithIds.put(R.id.text_virtual_calendar_status, 63);
        sViewsWithIds.put(R.id.switch_virtual_calendar_status_enable, 64);
        sViewsWithIds.put(R.id.layout_develop_my_playlist, 65);
        sViewsWithIds.put(R.id.layout_overseas_access_limit, 66);
        sViewsWithIds.put(R.id.switch_overseas_access_limit, 67);
        sViewsWithIds.put(R.id.layout_commit_hash, 68);
        sViewsWithIds.put(R.id.text_commit_hash, 69);
    }

    /**
     * Bit flags of pending work, shared by the methods below under synchronized(this); starting at
     * -1 sets every bit, so a fresh binding reports pending bindings before its first
     * executeBindings.
     */
    public long mDirtyFlags = -1;
    /**
     * Included divider bindings taken from slots 8 to 19; each is registered as a contained
     * binding and receives the invalidate, lifecycle and execute calls this binding forwards.
     */
    @Nullable
    public final databinding.SingleViewBinding mboundView1;
    @Nullable
    public final databinding.SingleViewBinding mboundView2;
    @Nullable
    public final databinding.SingleViewBinding mboundView3;
    @Nullable
    public final databinding.SingleViewBinding mboundView4;
    @Nullable
    public final databinding.SingleViewBinding mboundView5;
    @Nullable
    public final databinding.SingleViewBinding mboundView6;
    @Nullable
    public final databinding.SingleViewBinding mboundView7;
    @Nullable
    public final databinding.SingleViewBinding mboundView8;
    @Nullable
    public final databinding.SingleViewBinding mboundView9;
    @Nullable
    public final databinding.SingleViewBinding mboundView10;
    @Nullable
    public final databinding.SingleViewBinding mboundView12;
    @Nullable
    public final databinding.SingleViewBinding mboundView14;

    /**
     * Entry point for the runtime: mapBindings walks root and returns the 70-slot array, which the
     * private constructor then unpacks.
     */
    public FragmentMenuSettingBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 70, sIncludes, sViewsWithIds));
    }

    /**
     * Unpacks the slot array; each cast must match the view type at that slot, or construction
     * fails with ClassCastException.
     */
    private FragmentMenuSettingBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: slot 55, mapped
        // from R.id.layout_api_log_enable, comes first, and slot 7 is wrapped by bindDozeLayout.
        super(bindingComponent, root,
                (android.widget.LinearLayout) bindings[55],
                (android.widget.LinearLayout) bindings[40],
                (android.widget.LinearLayout) bindings[26],
                (android.widget.LinearLayout) bindings[30],
                (android.widget.LinearLayout) bindings[28],
                (android.widget.LinearLayout) bindings[47],
                (android.widget.LinearLayout) bindings[49],
                (android.widget.LinearLayout) bindings[65],
                (android.widget.LinearLayout) bindings[52],
                (android.widget.LinearLayout) bindings[50],
                bindDozeLayout(bindings[7]),
                (android.widget.LinearLayout) bindings[43],
                (android.widget.LinearLayout) bindings[45],
                (android.widget.LinearLayout) bindings[34],
                (android.widget.LinearLayout) bindings[57],
                (android.widget.LinearLayout) bindings[32],
                (android.widget.LinearLayout) bindings[36],
                (android.widget.LinearLayout) bindings[42],
                (android.widget.LinearLayout) bindings[38],
                (android.widget.LinearLayout) bindings[59],
                (android.widget.LinearLayout) bindings[62],
                (android.widget.RadioButton) bindings[27],
                (android.widget.RadioButton) bindings[31],
                (android.widget.RadioButton) bindings[29],
                (androidx.core.widget.NestedScrollView) bindings[25],
                (androidx.appcompat.widget.SwitchCompat) bindings[56],
                (androidx.appcompat.widget.SwitchCompat) bindings[41],
                (androidx.appcompat.widget.SwitchCompat) bindings[48],
                (androidx.appcompat.widget.SwitchCompat) bindings[54],
                (androidx.appcompat.widget.SwitchCompat) bindings[44],
                (androidx.appcompat.widget.SwitchCompat) bindings[67],
                (androidx.appcompat.widget.SwitchCompat) bindings[46],
                (androidx.appcompat.widget.SwitchCompat) bindings[35],
                (androidx.appcompat.widget.SwitchCompat) bindings[61],
                (androidx.appcompat.widget.SwitchCompat) bindings[64],
                (android.widget.TextView) bindings[69],
                (android.widget.TextView) bindings[53],
                (android.widget.TextView) bindings[51],
                (android.widget.TextView) bindings[58],
                (android.widget.TextView) bindings[33],
                (android.widget.TextView) bindings[37],
                (android.widget.TextView) bindings[39],
                (android.widget.TextView) bindings[60],
                (android.widget.TextView) bindings[63]
        );
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        ((android.widget.LinearLayout) bindings[1]).setTag(null);
        ((android.widget.LinearLayout) bindings[2]).setTag(null);
        // Include bindings are read from slots 8 onward, not from the container slot they sit in:
        // mboundView1 and mboundView2 are the two dividers of container slot 2.
        this.mboundView1 = (databinding.SingleViewBinding) bindings[8];
        // Registering the include as contained ties it to this binding, so its rebind requests and
        // lifecycle go through this parent.
        setContainedBinding(this.mboundView1);
        this.mboundView2 = (databinding.SingleViewBinding) bindings[9];
        setContainedBinding(this.mboundView2);
        ((android.widget.LinearLayout) bindings[3]).setTag(null);
        this.mboundView3 = (databinding.SingleViewBinding) bindings[10];
        setContainedBinding(this.mboundView3);
        ((android.widget.LinearLayout) bindings[4]).setTag(null);
        this.mboundView4 = (databinding.SingleViewBinding) bindings[11];
        setContainedBinding(this.mboundView4);
        ((android.widget.LinearLayout) bindings[5]).setTag(null);
        this.mboundView5 = (databinding.SingleViewBinding) bindings[12];
        setContainedBinding(this.mboundView5);
        ((android.widget.LinearLayout) bindings[6]).setTag(null);
        this.mboundView6 = (databinding.SingleViewBinding) bindings[13];
        setContainedBinding(this.mboundView6);
        this.mboundView7 = (databinding.SingleViewBinding) bindings[14];
        setContainedBinding(this.mboundView7);
        this.mboundView8 = (databinding.SingleViewBinding) bindings[15];
        setContainedBinding(this.mboundView8);
        this.mboundView9 = (databinding.SingleViewBinding) bindings[16];
        setContainedBinding(this.mboundView9);
        this.mboundView10 = (databinding.SingleViewBinding) bindings[17];
        setContainedBinding(this.mboundView10);
        // mboundView12 reads slot 19 and mboundView14 reads slot 18, the last two dividers of
        // container slot 6.
        this.mboundView12 = (databinding.SingleViewBinding) bindings[19];
        setContainedBinding(this.mboundView12);
        this.mboundView14 = (databinding.SingleViewBinding) bindings[18];
        setContainedBinding(this.mboundView14);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first bind; this has to come after every field
        // above is assigned, because invalidateAll dereferences each include.
        invalidateAll();
    }

    // Builds the doze section binding from its mapped view, if the layout has one.
    @Nullable
    private static DozeLayoutBinding bindDozeLayout(@Nullable Object mapped) {
        // A null slot means the layout has no doze section, and the base class then receives null
        // for it.
        if (mapped == null) {
            return null;
        }
        View dozeRoot = (View) mapped;
        // Looks for a view with the layout_doze id among the descendants of the mapped view, not
        // the mapped view itself; a view that is not a ViewGroup yields null.
        LinearLayout dozeLayout = ViewBindings.findChildViewById(dozeRoot, R.id.layout_doze);
        if (dozeLayout == null) {
            // getResourceName gives the full package:id/name form, so the exception names the view
            // that was missing.
            String resourceName = dozeRoot.getResources().getResourceName(R.id.layout_doze);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The mapped view becomes the root and must be a LinearLayout, or the cast throws
        // ClassCastException.
        return new DozeLayoutBinding((LinearLayout) dozeRoot, dozeLayout);
    }

    @Override
    public final void invalidateAll() {
        // Sets only bit 0x1; any nonzero value is enough for hasPendingBindings to report work.
        synchronized(this) {
                mDirtyFlags = 1;
        }
        // Each include is invalidated as well so its own bindings rerun; this relies on
        // mapBindings having filled every include slot.
        mboundView1.invalidateAll();
        mboundView2.invalidateAll();
        mboundView3.invalidateAll();
        mboundView4.invalidateAll();
        mboundView5.invalidateAll();
        mboundView6.invalidateAll();
        mboundView7.invalidateAll();
        mboundView8.invalidateAll();
        mboundView9.invalidateAll();
        mboundView10.invalidateAll();
        mboundView14.invalidateAll();
        mboundView12.invalidateAll();
        // Schedules executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Only the flag read is locked; the include checks run outside the lock and stop at
            // the first include with pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        if (mboundView6.hasPendingBindings()) {
            return true;
        }
        if (mboundView7.hasPendingBindings()) {
            return true;
        }
        if (mboundView8.hasPendingBindings()) {
            return true;
        }
        if (mboundView9.hasPendingBindings()) {
            return true;
        }
        if (mboundView10.hasPendingBindings()) {
            return true;
        }
        if (mboundView14.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding registers no observable fields, so no field change marks it dirty.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id, stores nothing and reports it as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The base class gets the owner first, then each include gets the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView1.setLifecycleOwner(lifecycleOwner);
        this.mboundView2.setLifecycleOwner(lifecycleOwner);
        this.mboundView3.setLifecycleOwner(lifecycleOwner);
        this.mboundView4.setLifecycleOwner(lifecycleOwner);
        this.mboundView5.setLifecycleOwner(lifecycleOwner);
        this.mboundView6.setLifecycleOwner(lifecycleOwner);
        this.mboundView7.setLifecycleOwner(lifecycleOwner);
        this.mboundView8.setLifecycleOwner(lifecycleOwner);
        this.mboundView9.setLifecycleOwner(lifecycleOwner);
        this.mboundView10.setLifecycleOwner(lifecycleOwner);
        this.mboundView14.setLifecycleOwner(lifecycleOwner);
        this.mboundView12.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the includes run, so an invalidation that arrives while
            // they run leaves a nonzero value for the next pass to pick up.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each include's pending bindings right away, in the same order
        // invalidateAll uses.
        executeBindingsOn(mboundView1);
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView3);
        executeBindingsOn(mboundView4);
        executeBindingsOn(mboundView5);
        executeBindingsOn(mboundView6);
        executeBindingsOn(mboundView7);
        executeBindingsOn(mboundView8);
        executeBindingsOn(mboundView9);
        executeBindingsOn(mboundView10);
        executeBindingsOn(mboundView14);
        executeBindingsOn(mboundView12);
    }
}
