package skradio.server;

/**
 * The short videos' endpoints (old-B, App154: fragment/live/SquareFragment, activity/live/ActivityDetailActivity,
 * com/evnora/detail/ShortVideoDetailActivity, the publishing of com/evnora/publish, activity/my/MyVideoActivity).
 * Catalogue section "shortVideo".
 */
public class ShortVideoApi extends OldApi {

    public ShortVideoApi(StubServer server) {
        super(server);
    }

    @Override
    void register() {
    }
}
