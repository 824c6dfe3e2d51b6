package app.di;

/**
 * Abstract with no members, so a concrete subclass must implement every listed interface.
 */
public abstract class ServiceComponentBase
	implements
	AuthorizationRequest,
	q5.b,
	h8.a_2.a_3,
	dagger.hilt.android.internal.managers.c.a_2,
	dagger.hilt.android.internal.managers.g_2.a_2,
	n8.a_2
{
}
