package androidx.databinding;

/**
 * The app's binding component: the data binding compiler writes one holding a getter for every
 * class with instance binding adapters. The app has none, so it holds no getters.
 */
public interface DataBindingComponent {
}
