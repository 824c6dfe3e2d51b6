/*
 * Service-level component returned by ServiceBuilder. Its one injection fills a PlayerService's
 * three repository fields from the application component's providers, read at the time of each
 * call.
 */
package app.di;

import com.ixvano.android.dhits.service.PlayerService;

public final class PlayerServiceInjector extends ServiceBase {
    public final AppComponent singletonC;
    public PlayerServiceInjector(AppComponent singletonC) {
        this.singletonC = singletonC;
    }

    @Override
    public void injectPlayerService(PlayerService service) {
        service.playerRepository = singletonC.playerRepositoryProvider.get();
        service.videoRepository = singletonC.videoRepositoryProvider.get();
        service.connectivityRepository = singletonC.connectivityRepositoryProvider.get();
    }
}
