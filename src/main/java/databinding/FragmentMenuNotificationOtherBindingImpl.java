/*
 * Binds a settings screen of 36 slots: a root, four LinearLayout groups, six included divider
 * layouts and twenty-five views found by id. mapBindings fills the slot array from sIncludes and
 * sViewsWithIds. The private constructor then hands views to the base class by position and keeps
 * the six included bindings as mboundView01 to mboundView06. invalidateAll, hasPendingBindings,
 * executeBindings and setLifecycleOwner each act on this binding first and then on every child, so
 * a pending change in any divider keeps the whole binding pending.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public final class FragmentMenuNotificationOtherBindingImpl extends FragmentMenuNotificationOtherBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The same 36 is passed to mapBindings below, and both must cover slot 35, the highest
        // index used.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(36);
        // Each setIncludes call gives the container slot, the include tags, the slots their
        // bindings land in and their layouts; here container 1 holds two divider includes placed
        // in slots 5 and 6.
        sIncludes.setIncludes(1, 
            new String[] {"divider", "divider"},
            new int[] {5, 6},
            new int[] {com.ixvano.android.dhits.R.layout.divider, com.ixvano.android.dhits.R.layout.divider});
        sIncludes.setIncludes(2, 
            new String[] {"divider"},
            new int[] {7},
            new int[] {com.ixvano.android.dhits.R.layout.divider});
        sIncludes.setIncludes(3, 
            new String[] {"divider", "divider"},
            new int[] {8, 9},
            new int[] {com.ixvano.android.dhits.R.layout.divider, com.ixvano.android.dhits.R.layout.divider});
        sIncludes.setIncludes(4, 
            new String[] {"divider"},
            new int[] {10},
            new int[] {com.ixvano.android.dhits.R.layout.divider});
        // Slots 11 to 35 are plain views looked up by id, numbered after the include slots 5 to 10
        // so no index is shared.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.coordinator_layout, 11);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.app_bar, 12);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar, 13);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar_layout, 14);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.toolbar_env, 15);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.scroll_main, 16);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_push, 17);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.switch_push, 18);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_mail_profile, 19);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_point, 20);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_program_cache_setting, 21);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.text_setting_program_cache, 22);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.text_disc_space_info, 23);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_wifi_only_download, 24);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.switch_wifi_only_download, 25);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_wifi_only_play_video, 26);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.switch_wifi_only_play_video, 27);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_delete_program, 28);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.text_current_program_cache, 29);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_delete_my_hits, 30);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.text_current_my_hits_cache, 31);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_deleted_my_hits, 32);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_application_information, 33);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_reset_application, 34);
        sViewsWithIds.put(com.ixvano.android.dhits.R.id.layout_d_account_delete, 35);
    }
    /**
     * Child bindings in slot order 5 to 10: 01 and 02 sit in container 1, 03 in container 2, 04
     * and 05 in container 3, and 06 in container 4.
     */
    @Nullable
    public final SingleViewBinding mboundView01;
    @Nullable
    public final SingleViewBinding mboundView02;
    @Nullable
    public final SingleViewBinding mboundView03;
    @Nullable
    public final SingleViewBinding mboundView04;
    @Nullable
    public final SingleViewBinding mboundView05;
    @Nullable
    public final SingleViewBinding mboundView06;

    public FragmentMenuNotificationOtherBindingImpl(@NonNull android.view.View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private FragmentMenuNotificationOtherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Views go to the base constructor by parameter position, not slot number; the first
        // argument is slot 33 and the second slot 35, so any change to the base parameter order
        // must be mirrored here.
        super(bindingComponent, root, (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.core.widget.NestedScrollView) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[18]
            , (androidx.appcompat.widget.SwitchCompat) bindings[25]
            , (androidx.appcompat.widget.SwitchCompat) bindings[27]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        // setContainedBinding makes this binding the child's parent, so rebind requests from the
        // child are routed through it.
        this.mboundView01 = (SingleViewBinding) bindings[5];
        setContainedBinding(this.mboundView01);
        this.mboundView02 = (SingleViewBinding) bindings[6];
        setContainedBinding(this.mboundView02);
        ((LinearLayout) bindings[2]).setTag(null);
        this.mboundView03 = (SingleViewBinding) bindings[7];
        setContainedBinding(this.mboundView03);
        ((LinearLayout) bindings[3]).setTag(null);
        this.mboundView04 = (SingleViewBinding) bindings[8];
        setContainedBinding(this.mboundView04);
        this.mboundView05 = (SingleViewBinding) bindings[9];
        setContainedBinding(this.mboundView05);
        ((LinearLayout) bindings[4]).setTag(null);
        this.mboundView06 = (SingleViewBinding) bindings[10];
        setContainedBinding(this.mboundView06);
        // invalidateAll comes last because it calls invalidateAll on all six children, which would
        // still be null if it ran before their assignments.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists; with no variables, this one bit stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        mboundView03.invalidateAll();
        mboundView04.invalidateAll();
        mboundView05.invalidateAll();
        mboundView06.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        if (mboundView03.hasPendingBindings()) {
            return true;
        }
        if (mboundView04.hasPendingBindings()) {
            return true;
        }
        if (mboundView05.hasPendingBindings()) {
            return true;
        }
        if (mboundView06.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variable id and ignores the value, reporting success although this binding
        // keeps no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed local fields exist, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        // The flag is cleared before the children run, so a change arriving during their rebind
        // sets it again instead of being lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView02);
        executeBindingsOn(mboundView03);
        executeBindingsOn(mboundView04);
        executeBindingsOn(mboundView05);
        executeBindingsOn(mboundView06);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Gives the base class and every child the same owner, so all six divider bindings follow one
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
        mboundView03.setLifecycleOwner(lifecycleOwner);
        mboundView04.setLifecycleOwner(lifecycleOwner);
        mboundView05.setLifecycleOwner(lifecycleOwner);
        mboundView06.setLifecycleOwner(lifecycleOwner);
    }
}
