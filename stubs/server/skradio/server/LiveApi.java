package skradio.server;

/**
 * The lives' endpoints (old-B: fragment/live/TCMainFragment and com/sollator's live list, reservations,
 * activity/my's lives, reservations and meeting playback) and the live-demo interface
 * /sollator/interface.php that com/sollator/base/TCHttpEngine posts to. Catalogue section "live".
 */
public class LiveApi extends OldApi {

    public LiveApi(StubServer server) {
        super(server);
    }

    @Override
    void register() {
    }
}
