/*
 * Supplies by hand the Hilt component objects that a test application needs. generatedComponent
 * hands out one Component, which gives Firebase Remote Config's shared instance and a service
 * component builder. That builder ignores the service passed in and builds an Injector, which
 * fills a PlayerService's three repository fields with fresh repositories tied to this
 * application. onCreate sets up WorkManager with a default configuration unless it is already set
 * up.
 */
package player;

import android.app.Application;
import android.app.Service;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvano.android.dhits.data.repository.ConnectivityRepository;
import com.ixvano.android.dhits.data.repository.PlayerRepository;
import com.ixvano.android.dhits.data.repository.VideoRepository;
import com.ixvano.android.dhits.service.PlayerService;

import app.di.RemoteConfigEntryPoint;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import player.internal.PlayerServiceComponent;

/**
 * An application for player tests while the app's own component (ReleaseApp) can't load: it gives
 * the remote config and injects PlayerService's repositories, as AppComponent does.
 */
public class PlayerTestApp extends Application implements GeneratedComponentManager<Object> {

    /**
     * Made once per app instance, so every caller of generatedComponent gets the same object.
     */
    private final Object component = new Component();

    @Override
    public void onCreate() {
        super.onCreate();
        // The check keeps a second initialize from throwing, since WorkManager.initialize fails
        // once WorkManager is already set up.
        if (!androidx.work.WorkManager.isInitialized()) {
            androidx.work.WorkManager.initialize(this, new androidx.work.Configuration.Builder().build());
        }
    }

    @Override
    public Object generatedComponent() {
        return component;
    }

    final class Component implements GeneratedComponent, RemoteConfigEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint {
        @Override
        public FirebaseRemoteConfig remoteConfig() {
            return FirebaseRemoteConfig.getInstance();
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceComponentBuilder() {
                @Override
                public ServiceComponentBuilder service(Service service) {
                    // The service is not kept: Injector takes everything it needs from the
                    // enclosing application.
                    return this;
                }

                @Override
                public ServiceComponent build() {
                    return new Injector();
                }
            };
        }
    }

    final class Injector implements ServiceComponent, GeneratedComponent, PlayerServiceComponent {
        @Override
        public void injectPlayerService(PlayerService service) {
            // Each injection creates new repositories, so two injected services share no
            // repository instance.
            service.playerRepository = new PlayerRepository(PlayerTestApp.this);
            service.videoRepository = new VideoRepository(PlayerTestApp.this);
            service.connectivityRepository = new ConnectivityRepository(PlayerTestApp.this);
        }
    }
}
