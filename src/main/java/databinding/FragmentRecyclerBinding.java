/*
 * Base binding for the fragment_recycler layout. It holds the CoordinatorLayout and the binding of
 * the included toolbar-less recycler layout, and offers the inflate and bind entry points. Every
 * inflate overload ends in inflateInternal with that layout id, and the bind overloads end in
 * ViewDataBinding.bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.R;

/**
 * フラグメントの共通のデータバインディングクラス.
 */
public abstract class FragmentRecyclerBinding extends ViewDataBinding {
    /**
     * The CoordinatorLayout that the subclass takes from slot 1 of the mapped layout.
     */
    public final @NonNull androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    /**
     * Nested binding that the subclass forwards invalidation, execution and the lifecycle owner
     * to.
     */
    public final @NonNull FragmentRecyclerNoneToolbarBinding toolbarBinding;

    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     * @param localCoordinatorLayout coordinator layout
     * @param localBinding toolbar binding
     */
    public FragmentRecyclerBinding(Object bindingComponent, View root, androidx.coordinatorlayout.widget.CoordinatorLayout localCoordinatorLayout,
            FragmentRecyclerNoneToolbarBinding localBinding
    ) {
        // One observable local field slot. FragmentRecyclerBindingImpl handles changes of
        // toolbarBinding as localFieldId 0.
        super(bindingComponent, root, 1);
        // Both fields are final and set once, so the references hold for the life of the binding.
        coordinatorLayout = localCoordinatorLayout;
        toolbarBinding = localBinding;
    }

    /**
     * inflate the layout without attaching it to the parent.
     * @param layoutInflater LayoutInflater
     * @param viewGroup parent view
     * @return view binding
     */
    @NonNull
    public static FragmentRecyclerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // Two-argument form that never attaches to viewGroup and always uses the default
        // component.
        return (FragmentRecyclerBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_recycler, viewGroup, false,
                DataBindingUtil.getDefaultComponent());
    }

  @NonNull
  public static FragmentRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes attachToRoot and the component straight to inflateInternal, together with the
   * fragment_recycler layout id.
   */
  @NonNull
  public static FragmentRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecyclerBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_recycler, root, attachToRoot, component);
  }

  /**
   * No parent, no attach, and the default component.
   */
  @NonNull
  public static FragmentRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing root view of fragment_recycler using the given component.
   */
  public static FragmentRecyclerBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRecyclerBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_recycler);
  }
}
