package player.internal;

import com.ixvano.android.dhits.service.PlayerService;

/**
 * Injects PlayerService's fields (what Hilt generates as PlayerService_GeneratedInjector).
 */
public interface PlayerServiceComponent {
    void injectPlayerService(PlayerService playerService);
}
