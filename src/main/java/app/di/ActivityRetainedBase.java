package app.di;

/**
 * Interfaces ActivityRetainedComponentImpl must satisfy. Its a() and b() overrides are declared
 * among them.
 */
public abstract class ActivityRetainedBase
	implements
	g8.a_2,
	dagger.hilt.android.internal.managers.a_2.a_3,
	dagger.hilt.android.internal.managers.c.c_2,
	n8.a_2
{
}
