package app.di;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Gives classes that are not injected (API clients, download threads) the application's remote
 * config, through EntryPointAccessors.fromApplication.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface RemoteConfigEntryPoint {
    FirebaseRemoteConfig remoteConfig();
}
