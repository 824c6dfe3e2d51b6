/*
 * Interfaces PlayerServiceInjector implements: the player-service injector plus Hilt's service
 * markers.
 */
package app.di;

import player.internal.PlayerServiceComponent;

public abstract class ServiceBase 
	implements
    PlayerServiceComponent,
	dagger.hilt.android.components.ServiceComponent,
	dagger.hilt.internal.GeneratedComponent
{
}
