/*
 * Declares the view references and static factories for the program-detail layout, which has an
 * app bar, a collapsing toolbar, left, center and right slots, title and subtitle texts, an action
 * button and a list. The three-argument and one-argument inflate overloads end in the
 * four-argument one, which asks the data-binding library to inflate fragment_program_detail and
 * return the binding it maps to that layout. The bind pair does the same for a view already
 * inflated from it, and subclasses supply the rebinding logic.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixvano.android.dhits.component.EmptyRecyclerView;

public abstract class CollapsingToolbarBaseBinding extends ViewDataBinding {
  /**
   * Always 0, assigned in the static block below.
   */
  public static final int INITIAL_VALUE;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final SingleViewBinding includedToolbar;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final FrameLayout layoutLeft;

  @NonNull
  public final FrameLayout layoutCenter;

  @NonNull
  public final FrameLayout layoutRight;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textSubtitle;

  static {
    INITIAL_VALUE = 0;
  }

  public CollapsingToolbarBaseBinding(Object _bindingComponent, View _root,
      AppBarLayout appBar, AppCompatButton actionButton, CollapsingToolbarLayout toolbarLayout,
      SingleViewBinding includedToolbar, ImageView imageLeft, ImageView imageRight,
      FrameLayout layoutLeft, FrameLayout layoutCenter, FrameLayout layoutRight,
      EmptyRecyclerView recyclerView, TextView textTitle, TextView textSubtitle) {
    // The 1 tells the base class to track one local observable field, numbered 0, whose changes
    // the subclass handles in onFieldChange.
    super(_bindingComponent, _root, 1);
    this.appBar = appBar;
    this.actionButton = actionButton;
    this.toolbarLayout = toolbarLayout;
    this.includedToolbar = includedToolbar;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.layoutLeft = layoutLeft;
    this.layoutCenter = layoutCenter;
    this.layoutRight = layoutRight;
    this.recyclerView = recyclerView;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
  }

  @NonNull
  public static CollapsingToolbarBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses whatever component was set as the library default, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CollapsingToolbarBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root, adding it to root only when attachToRoot is true, and casts
    // the binding the library creates for fragment_program_detail to this type.
    return ViewDataBinding.<CollapsingToolbarBaseBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_program_detail, root, attachToRoot, component);
  }

  @NonNull
  public static CollapsingToolbarBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated detached and its root layout params are not resolved
    // against any container.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static CollapsingToolbarBaseBinding bind(@NonNull View view) {
    // Same path as the two-argument bind, with the library's default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static CollapsingToolbarBaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from fragment_program_detail, since the library builds the
    // binding for that layout id and the result is cast to this type.
    return (CollapsingToolbarBaseBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_program_detail);
  }
}
