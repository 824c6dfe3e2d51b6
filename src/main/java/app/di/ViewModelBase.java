package app.di;

/**
 * Abstract with no members, so a concrete subclass must implement both listed interfaces.
 */
public abstract class ViewModelBase
	implements
    j8.d.a_2,
	n8.a_2
{
}
