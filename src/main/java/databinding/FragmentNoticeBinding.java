/*
 * Base binding for the notice layout. The static inflate and bind factories pass the
 * fragment_notice resource id to ViewDataBinding, which returns the binding for a new or existing
 * view, and the constructor keeps each mapped view in a public final field. Overloads without a
 * component fall back to DataBindingUtil's default component. The single-argument inflate creates
 * the views without attaching them to any parent.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of a detail layout with an included divider binding. A subclass maps the views
 * and passes them in.
 */
public abstract class FragmentNoticeBinding extends ViewDataBinding {
    public static final int version = 0;
    @NonNull
    public final SingleViewBinding dividerBinding;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textPrimary;
    @NonNull
    public final TextView textQuaternary;
    @NonNull
    public final TextView textSecondary;
    @NonNull
    public final TextView textTertiary;

    /**
     * The text views arrive in the order primary, secondary, tertiary, quaternary, which differs
     * from the field order. A subclass must pass them by this position.
     */
    public FragmentNoticeBinding(Object _bindingComponent, View _root, SingleViewBinding dividerBinding, LinearLayout contentLayout, ImageView imageView, TextView textPrimary, TextView textSecondary, TextView textTertiary, TextView textQuaternary) {
        // Reserves one observable local field. The subclass uses it for the included divider
        // binding, so changes in the divider reach this binding.
        super(_bindingComponent, _root, 1);
        this.dividerBinding = dividerBinding;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textTertiary = textTertiary;
        this.textQuaternary = textQuaternary;
    }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to the given parent. With false, the
    // parent only supplies layout params.
    return ViewDataBinding.<FragmentNoticeBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_notice, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_notice.
    return (FragmentNoticeBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_notice);
  }
}
