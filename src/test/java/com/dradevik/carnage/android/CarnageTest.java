/*
 * Drives each request type of Carnage and checks the parsed models against the values the server
 * answers with. A helper starts a request and returns its array at once; await or awaitFailure
 * then waits through HostTest.idleUntil until the slot is filled, so several requests can be in
 * flight before the first assertion. await turns a stored exception into an AssertionError, while
 * awaitFailure asserts that an exception arrived. Tests share mutable state: the config that
 * Carnage.init sets, the carnage.port system property, the logged-in user, Carnage.apiSecret and
 * server-side likes, follows, comments and subscriptions. Two tests put back the port or the login
 * in finally blocks.
 */
package com.dradevik.carnage.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradevik.carnage.android.models.ApplicationModel;
import com.dradevik.carnage.android.models.AssetModel;
import com.dradevik.carnage.android.models.ChannelModel;
import com.dradevik.carnage.android.models.CollectionModel;
import com.dradevik.carnage.android.models.CommentModel;
import com.dradevik.carnage.android.models.MediaModel;
import com.dradevik.carnage.android.models.MetricsModel;
import com.dradevik.carnage.android.models.NotificationModel;
import com.dradevik.carnage.android.models.OrganizationModel;
import com.dradevik.carnage.android.models.PropertyModel;
import com.dradevik.carnage.android.models.StreamMediaModel;
import com.dradevik.carnage.android.models.SubscriptionModel;
import com.sun.net.httpserver.HttpServer;
import com.zalvanix.obs_bbc.HostTest;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Carnage's calls through its own callbacks against the media-service stand-in,
 * which MediaServiceListener started and Carnage.init pointed at. Each callback puts its answer
 * (a model, a word, or the failure's exception) into a one-element array.
 */
public class CarnageTest extends HostTest {

    static Context ctx() {
        // Every request in this class runs with the Robolectric application as its Context.
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the answer; a failure where success was due fails the test. */
    @SuppressWarnings("unchecked")
    static <T> T await(final Object[] got) throws Exception {
        // A null slot means no callback has run yet; any non-null value, a plain word included,
        // counts as an answer.
        idleUntil(() -> got[0] != null);
        // Wrapping keeps the request's exception as the cause, so its message, such as a status
        // code, shows in the test report.
        if (got[0] instanceof Exception) throw new AssertionError("request failed", (Exception) got[0]);
        // The cast is unchecked: a wrong T surfaces only as a ClassCastException where the caller
        // uses the result.
        return (T) got[0];
    }

    static Exception awaitFailure(final Object[] got) throws Exception {
        idleUntil(() -> got[0] != null);
        // A model or list here means the request succeeded where it should have failed.
        assertTrue("expected a failure, got " + got[0], got[0] instanceof Exception);
        return (Exception) got[0];
    }

    static String ids(List<?> items) {
        // Joins the ids with single spaces, e.g. two videos with ids video-1 and video-3 give
        // "video-1 video-3".
        StringBuilder s = new StringBuilder();
        for (Object o : items) {
            // Subscriptions are shown by their channel id; an element of none of the four types
            // fails with a ClassCastException.
            s.append(s.length() > 0 ? " " : "").append(o instanceof MediaModel ? ((MediaModel) o).getId()
                    : o instanceof StreamMediaModel ? ((StreamMediaModel) o).getId()
                    : o instanceof ChannelModel ? ((ChannelModel) o).getId() : ((SubscriptionModel) o).getChannelId());
        }
        return s.toString();
    }

    @Test
    public void organizationListAndLogo() throws Exception {
        // All three requests start before any await, so they are in flight together and may answer
        // in any order.
        final Object[] org = {null}, list = {null}, logo = {null};
        new Carnage.Organization.OnGetOrganizationCallback() {
            public void onGetOrganizationSuccess(OrganizationModel o) { org[0] = o; }
            public void onGetOrganizationFailure(Exception e) { org[0] = e; }
        }.go(ctx());
        new Carnage.Organization.OnGetOrganizationListCallback() {
            public void onGetOrganizationListSuccess(List<OrganizationModel> l) { list[0] = l; }
            public void onGetOrganizationListFailure(Exception e) { list[0] = e; }
        }.go(ctx());
        // The logo callback is an inner class, so it needs an Organization instance, unlike the
        // two above.
        new Carnage.Organization().new OnGetOrganizationLogoCallback() {
            public void onGetOrganizationLogoSuccess(Bitmap b) { logo[0] = b; }
            public void onGetOrganizationLogoFailure(Exception e) { logo[0] = e; }
        }.go(ctx());
        OrganizationModel o = await(org);
        assertEquals("YOUR_ORG_ID", o.getId());
        assertEquals("prop-1", o.getProperties().get(0).getId());
        assertEquals("YOUR_ORG_ID", CarnageTest.<List<OrganizationModel>>await(list).get(0).getId());
        assertEquals(64, CarnageTest.<Bitmap>await(logo).getWidth());
    }

    static Object[] property() {
        final Object[] got = {null};
        new Carnage.Property.OnGetPropertyCallback() {
            public void onGetPropertySuccess(PropertyModel p) { got[0] = p; }
            public void onGetPropertyFailure(Exception e) { got[0] = e; }
        }.go(ctx());
        return got;
    }

    static Object[] collection(String id) {
        // Each call reconfigures Carnage for the given collection before the request starts, and
        // later requests in the same test see that config.
        Carnage.init(new Config().setCollectionId(id));
        final Object[] got = {null};
        new Carnage.Collection.OnGetCollectionCallback() {
            public void onGetCollectionSuccess(CollectionModel c) { got[0] = c; }
            public void onGetCollectionFailure(Exception e) { got[0] = e; }
        }.go(ctx());
        return got;
    }

    @Test
    public void propertyAndItsCollections() throws Exception {
        // property() takes no id, so the id given to init here is the one it asks for; init must
        // come first.
        Carnage.init(new Config().setPropertyId("prop-1"));
        PropertyModel p = await(property());
        assertEquals("col-main", p.getCollections().get(0).getId());

        // The collection id comes from the property's answer, so this request cannot start until
        // the first one is awaited.
        CollectionModel c = await(collection(p.getCollections().get(0).getId()));
        assertEquals("col-main", c.getId());
        assertEquals("stream-live stream-next stream-past", ids(c.getStreams()));
        // Streams keep the server's order, so index 0 is stream-live.
        StreamMediaModel live = c.getStreams().get(0);
        assertEquals("Stern", live.getCameras().get(1).getName());
        // Only the end of the URL is compared, leaving its host part unchecked.
        assertTrue(live.getCameras().get(1).getOrigin().endsWith("/media/cam-b.m3u8"));
        assertEquals("video-1 video-2 video-3", ids(c.getVideos()));
        MediaModel video = c.getVideos().get(0);
        assertEquals("Sunrise & Surf at the Bay", video.getTitle());
        assertEquals("thumb.png", video.getScreenShot().getFilepath());
    }

    @Test
    public void missingWrapperKeyOrBadJsonReachesFailure() throws Exception {
        // A one-element array, because the handler lambda can read only effectively final locals
        // yet must see the later switch to an unparseable body.
        final String[] answer = {"{}"};
        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // getBytes without a charset uses the platform default; both bodies here are ASCII.
            byte[] body = answer[0].getBytes();
            // The exact length is sent before the body, and close ends the exchange so the client
            // gets a complete response.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // The previous port is kept so the finally block can point later tests back at the usual
        // server.
        String port = System.getProperty("carnage.port");
        System.setProperty("carnage.port", "" + server.getAddress().getPort());
        try {
            // A body of {} is valid JSON without the key each call looks for, so each request
            // fails with a message naming what it wanted, e.g. "property".
            Carnage.init(new Config().setPropertyId("prop-1"));
            assertTrue(awaitFailure(property()).getMessage().contains("property"));
            assertTrue(awaitFailure(collection("col-main")).getMessage().contains("collection"));
            assertTrue(awaitFailure(assets()).getMessage().contains("assets"));
            assertTrue(awaitFailure(channel("ch-1")).getMessage().contains("channel"));
            assertTrue(awaitFailure(live("stream-live")).getMessage().contains("stream"));
            // From here the body is not JSON at all, so the metrics request fails in parsing
            // rather than on a missing key.
            answer[0] = "not json";
            awaitFailure(metrics("video-2"));
        } finally {
            // In finally, so a failed assertion still puts the port back and stops the server.
            System.setProperty("carnage.port", port);
            server.stop(0);
        }
    }

    static Object[] assets() {
        final Object[] got = {null};
        new Carnage.Application.OnGetApplicationAssetsCallback() {
            public void onGetApplicationAssetsSuccess(ArrayList<AssetModel> a) { got[0] = a; }
            public void onGetApplicationAssetsFailure(Exception e) { got[0] = e; }
        }.go(ctx());
        return got;
    }

    @Test
    public void applicationAndAssets() throws Exception {
        // assets() starts first, so both requests are in flight when app is awaited.
        final Object[] app = {null}, assets = assets();
        new Carnage.Application.OnGetApplicationCallback() {
            public void onGetApplicationSuccess(ApplicationModel a) { app[0] = a; }
            public void onGetApplicationFailure(Exception e) { app[0] = e; }
        }.go(ctx());
        assertEquals("analytics-stand-in", CarnageTest.<ApplicationModel>await(app).getAnalyticsId());
        ArrayList<AssetModel> list = await(assets);
        assertEquals("css_json", list.get(0).getName());
        // The css_json asset's value is itself JSON text, parsed here to read one colour.
        assertEquals("#1a237e", new JSONObject(list.get(0).getValue()).getString("navBar"));
        assertEquals("native_video_icon.png", list.get(1).getName());
        // The file URL is scheme-relative, starting with // and the host.
        assertTrue(list.get(1).getFileUrl().startsWith("//127.0.0.1:"));
    }

    @Test
    public void latestNotifications() throws Exception {
        final Object[] got = {null};
        new Carnage.Notification.OnGetNotificationsLatestCallback() {
            public void onGetNotificationsLatestSuccess(ArrayList<NotificationModel> l) { got[0] = l; }
            public void onGetNotificationsLatestFailure(Exception e) { got[0] = e; }
        }.go(ctx());
        ArrayList<NotificationModel> list = await(got);
        assertEquals(2, list.size());
        // NotificationModel keeps only jsonSource, so the title is read by parsing it again.
        assertEquals("Live now", new JSONObject(list.get(0).jsonSource).getString("title"));
    }

    static Object[] channel(String id) {
        final Object[] got = {null};
        new Carnage.Channel.OnGetChannelCallback() {
            public void onGetChannelSuccess(ChannelModel c) { got[0] = c; }
            public void onGetChannelFailure(Exception e) { got[0] = e; }
        }.go(ctx(), id);
        return got;
    }

    @Test
    public void channelListAndVideos() throws Exception {
        // The channel request is already in flight when the list and video requests start.
        final Object[] channel = channel("ch-1"), list = {null}, videos = {null};
        new Carnage.Channel.OnGetChannelsListCallback() {
            public void onGetChannelsListSuccess(ArrayList<ChannelModel> l) { list[0] = l; }
            public void onGetChannelsListFailure(Exception e) { list[0] = e; }
        }.go(ctx());
        new Carnage.Channel.OnGetChannelsVideoListCallback() {
            public void onGetChannelsVideoListSuccess(List<MediaModel> l) { videos[0] = l; }
            public void onGetChannelsVideoListFailure(Exception e) { videos[0] = e; }
        }.go(ctx(), "ch-1");
        ChannelModel c = await(channel);
        assertEquals("Surf & Sea", c.getName());
        // PriceModel likewise exposes only its JSON text.
        assertTrue(new JSONObject(c.getPrice().jsonSource).getDouble("amount") > 0);
        assertEquals("ch-1 ch-2 ch-3 ch-4 ch-5", ids(CarnageTest.<List<?>>await(list)));
        assertEquals("video-1 video-3", ids(CarnageTest.<List<?>>await(videos)));
    }

    static String channelSubscription(String channelId) throws Exception {
        final Object[] got = {null};
        new Carnage.Channel.OnGetChannelSubscriptionCallback() {
            // Each outcome stores its own word, so one String compare tells which callback ran;
            // the failure callback drops its exception.
            public void onChannelSubscriptionNotFound() { got[0] = "not found"; }
            public void onChannelSubscriptionCeased(SubscriptionModel s) { got[0] = "ceased " + s.getChannelId(); }
            public void onChannelSubscriptionActive(SubscriptionModel s) { got[0] = "active " + s.getChannelId(); }
            public void onGetChannelSubscriptionFailure(Exception e) { got[0] = "failure"; }
        }.go(ctx(), channelId);
        // await sees a String here, never an exception, since a failure is stored as a word.
        return await(got);
    }

    @Test
    public void channelSubscriptionByStatus() throws Exception {
        // The results depend on the subscriptions held on the server, which
        // subscriptionListSubscribeUnsubscribeRenew also changes, though only for ch-4.
        assertEquals("active ch-1", channelSubscription("ch-1"));
        assertEquals("ceased ch-2", channelSubscription("ch-2"));
        // ch-3's subscription is "Pending"; ch-5 is subscribed by another user only
        assertEquals("failure", channelSubscription("ch-3"));
        assertEquals("not found", channelSubscription("ch-5"));
    }

    static Object[] latest() {
        final Object[] got = {null};
        new Carnage.Content.OnGetContentLatestCallback() {
            public void onGetContentLatestSuccess(ArrayList<MediaModel> l) { got[0] = l; }
            public void onGetContentLatestFailure(Exception e) { got[0] = e; }
        }.go(ctx(), Carnage.Content.OnGetContentLatestCallback.NO_OFFSET);
        return got;
    }

    static Object[] popular() {
        final Object[] got = {null};
        new Carnage.Content.OnGetContentPopularCallback() {
            public void onGetContentPopularSuccess(ArrayList<MediaModel> l) { got[0] = l; }
            public void onGetContentPopularFailure(Exception e) { got[0] = e; }
        }.go(ctx(), Carnage.Content.OnGetContentPopularCallback.NO_OFFSET);
        return got;
    }

    static Object[] featured() {
        final Object[] got = {null};
        new Carnage.Content.OnGetContentFeaturedCallback() {
            public void onGetContentFeaturedSuccess(ArrayList<MediaModel> l) { got[0] = l; }
            public void onGetContentFeaturedFailure(Exception e) { got[0] = e; }
        }.go(ctx(), Carnage.Content.OnGetContentFeaturedCallback.NO_OFFSET);
        return got;
    }

    @Test
    public void contentByIdSponsoredAndLists() throws Exception {
        final Object[] one = {null}, sponsored = {null};
        new Carnage.Content.OnGetContentCallback() {
            public void onGetContentSuccess(MediaModel m) { one[0] = m; }
            public void onGetContentFailure(Exception e) { one[0] = e; }
        }.go(ctx(), "video-2");
        new Carnage.Content.OnGetContentSponsoredCallback() {
            public void onGetContentSponsoredSuccess(ArrayList<MediaModel> l) { sponsored[0] = l; }
            public void onGetContentSponsoredFailure(Exception e) { sponsored[0] = e; }
        }.go(ctx());
        // Five requests are in flight before the first await: the two above and these three lists.
        Object[] latest = latest(), popular = popular(), featured = featured();
        assertEquals("Mountain Bike Descent", CarnageTest.<MediaModel>await(one).getTitle());
        assertEquals("video-2", ids(CarnageTest.<List<?>>await(sponsored)));
        // latest: newest upload first; popular: most views first
        assertEquals("video-2 video-3 video-1", ids(CarnageTest.<List<?>>await(latest)));
        assertEquals("video-2 video-1 video-3", ids(CarnageTest.<List<?>>await(popular)));
        assertEquals("video-1 video-3", ids(CarnageTest.<List<?>>await(featured)));
    }

    static Object[] search(String query, int offset, int limit) {
        final Object[] got = {null};
        new Carnage.Content.OnGetContentSearchResults() {
            public void onGetContentSearchResultsSuccess(ArrayList<MediaModel> l) { got[0] = l; }
            public void onGetContentSearchResultsFailure(Exception e) { got[0] = e; }
        }.go(ctx(), query, offset, limit);
        return got;
    }

    @Test
    public void thumbnailMetaAndSearch() throws Exception {
        final Object[] thumb = {null}, meta = {null};
        // A MediaModel built from hand-written JSON with just an id and a screenshot filepath,
        // which is enough for the thumbnail and meta requests.
        MediaModel video = new MediaModel(new JSONObject("{\"id\":\"video-1\",\"screenshot\":{\"filepath\":\"thumb.png\"}}"));
        new Carnage.Content.OnGetContentThumbnailCallback() {
            public void onGetContentThumbnailSuccess(Bitmap b) { thumb[0] = b; }
            public void onGetContentThumbnailFailure(Exception e) { thumb[0] = e; }
        }.go(ctx(), video);
        new Carnage.Content.OnGetContentMetaCallback() {
            public void onGetContentMetaSuccess(JSONObject m) { meta[0] = m; }
            public void onGetContentMetaFailure(Exception e) { meta[0] = e; }
        }.go(ctx(), video);
        // The mixed-case query must still find video-3.
        Object[] found = search("night WALK", 0, 10);
        assertEquals(36, CarnageTest.<Bitmap>await(thumb).getHeight());
        assertEquals("mono", CarnageTest.<JSONObject>await(meta).getString("stereo"));
        assertEquals("video-3", ids(CarnageTest.<List<?>>await(found)));
    }

    static Object[] metrics(String id) {
        final Object[] got = {null};
        new Carnage.Content.OnGetContentMetricsResults() {
            public void onGetContentMetricsResultsSuccess(MetricsModel m) { got[0] = m; }
            public void onGetContentMetricsResultsFailure(Exception e) { got[0] = e; }
        }.go(ctx(), id);
        return got;
    }

    /**
     * Reads video-2's metrics afresh after each change, parsing jsonSource for the counters.
     */
    static JSONObject metrics() throws Exception {
        return new JSONObject(CarnageTest.<MetricsModel>await(metrics("video-2")).jsonSource);
    }

    @Test
    public void metricsLikeAndFollow() throws Exception {
        final Object[] got = {null};
        new Carnage.Content.OnGetContentLikeResults() {
            public void onGetContentLikeSuccess() { got[0] = "liked"; }
            public void onGetContentLikeFailure(Exception e) { got[0] = e; }
        }.go(ctx(), "video-2");
        // The like must finish before metrics are read, or the count could still show the old
        // value.
        await(got);
        // The expected counts 1, 0, 1, 0 hold only if video-2 starts with no likes or follows.
        assertEquals(1, metrics().getInt("likes"));
        // Clearing the slot lets the array be reused; otherwise the next await would return at
        // once with the previous word.
        got[0] = null;
        new Carnage.Content.OnGetContentUnlikeResults() {
            public void onGetContentUnlikeSuccess() { got[0] = "unliked"; }
            public void onGetContentUnlikeFailure(Exception e) { got[0] = e; }
        }.go(ctx(), "video-2");
        await(got);
        assertEquals(0, metrics().getInt("likes"));
        got[0] = null;
        new Carnage.Content.OnGetContentFollowResults() {
            public void onGetContentFollowSuccess() { got[0] = "followed"; }
            public void onGetContentFollowFailure(Exception e) { got[0] = e; }
        }.go(ctx(), "video-2");
        await(got);
        assertEquals(1, metrics().getInt("follows"));
        got[0] = null;
        new Carnage.Content.OnGetContentUnfollowResults() {
            public void onGetContentUnfollowSuccess() { got[0] = "unfollowed"; }
            public void onGetContentUnfollowFailure(Exception e) { got[0] = e; }
        }.go(ctx(), "video-2");
        await(got);
        assertEquals(0, metrics().getInt("follows"));
    }

    @Test
    public void commentPostAndList() throws Exception {
        final Object[] posted = {null}, list = {null};
        MediaModel video = new MediaModel(new JSONObject("{\"id\":\"video-3\"}"));
        new Carnage.Comment.OnPostContentCommentCallback() {
            public void onPostContentCommentSuccess() { posted[0] = "posted"; }
            public void onPostContentCommentFailure(Exception e) { posted[0] = e; }
        }.go(ctx(), video, "Lovely lights");
        // The post is awaited before listing, so the new comment is already stored when the list
        // is read.
        await(posted);
        new Carnage.Comment.OnGetContentCommentsCallback() {
            public void onGetContentCommentsSuccess(ArrayList<CommentModel> l) { list[0] = l; }
            public void onGetContentCommentsFailure(Exception e) { list[0] = e; }
        }.go(ctx(), video);
        ArrayList<CommentModel> comments = await(list);
        // The check expects the new comment to be listed last.
        CommentModel last = comments.get(comments.size() - 1);
        assertEquals("Lovely lights", last.getComment());
        assertEquals("video-3", last.getMediaId());
    }

    static Object[] login(String email, String password) {
        final Object[] got = {null};
        // login returns the array without waiting, so the caller picks await or awaitFailure as
        // the case expects.
        new Carnage.User.OnUserLoginCallback() {
            public void onLoginSuccess(String response) { got[0] = response; }
            public void onLoginFailure(Exception e) { got[0] = e; }
        }.go(ctx(), email, password);
        return got;
    }

    static String account() throws Exception {
        final Object[] got = {null};
        new Carnage.User.OnGetUserAccountCallback() {
            public void onGetAccountSuccess(String account) { got[0] = account; }
            public void onGetAccountFailure(Exception e) { got[0] = e; }
        }.go(ctx());
        return await(got);
    }

    @Test
    public void signupLoginAccountAndAvatar() throws Exception {
        final Object[] signup = {null}, edit = {null}, avatar = {null};
        // nanoTime makes the address new on each run, so the signup never meets an existing
        // account.
        String email = "new" + System.nanoTime() + "@example.com";
        new Carnage.User.OnCreateUserAccountCallback() {
            public void onCreateUserAccountSuccess(String message) { signup[0] = message; }
            public void onCreateUserAccountFailure(Exception e) { signup[0] = e; }
        }.go(ctx(), new JSONObject().put("email", email).put("passwd", "pw1").put("screen_name", "newbie"));
        assertEquals("account created", await(signup));
        // The failure message starts with the HTTP status, here 401.
        assertTrue(awaitFailure(login(email, "wrong")).getMessage().startsWith("401"));
        try {
            // Logging in as the new user changes the session for the account and edit requests
            // that follow.
            await(login(email, "pw1"));
            assertTrue(account().contains(email));
            new Carnage.User.OnEditUserAccountCallback() {
                public void onEditUserAccountSuccess(String response) { edit[0] = response; }
                public void onEditUserAccountFailure(Exception e) { edit[0] = e; }
            }.go(ctx(), new JSONObject().put("screen_name", "renamed"));
            await(edit);
            // The account answer wraps the user under an "account" key; the new screen_name shows
            // the edit took effect.
            assertEquals("renamed", new JSONObject(account()).getJSONObject("account").getString("screen_name"));
        } finally {
            // Logs back in as the default user whatever happened, so tests run after this one do
            // not act as the new account.
            await(login("ada@example.com", "ada-pass"));
        }
        // The avatar is asked for by user id, not taken from the current login.
        new Carnage.User.OnGetUserAvatarCallback() {
            public void onGetAvatarSuccess(Bitmap b) { avatar[0] = b; }
            public void onGetAvatarFailure(Exception e) { avatar[0] = e; }
        }.go(ctx(), "u1");
        assertEquals(32, CarnageTest.<Bitmap>await(avatar).getWidth());
    }

    /**
     * renew is false for a channel not subscribed before and true for a ceased one, as the test
     * below uses it.
     */
    static void subscribe(String channelId, boolean renew) throws Exception {
        final Object[] got = {null};
        new Carnage.Subscription.OnChannelSubscribeCallback() {
            public void onChannelSubscribeSuccess() { got[0] = "subscribed"; }
            public void onChannelSubscribeFailure(Exception e) { got[0] = e; }
        }.go(ctx(), channelId, renew);
        await(got);
    }

    @Test
    public void subscriptionListSubscribeUnsubscribeRenew() throws Exception {
        final Object[] list = {null}, gone = {null};
        new Carnage.Subscription.OnGetSubscriptionsListCallback() {
            public void onGetSubscriptionsListSuccess(ArrayList<SubscriptionModel> subs) { list[0] = subs; }
            public void onGetSubscriptionsListFailure(Exception e) { list[0] = e; }
        }.go(ctx());
        // Only a prefix is checked, because subscribing below adds ch-4 to the list.
        assertTrue(ids(CarnageTest.<List<?>>await(list)).startsWith("ch-1 ch-2 ch-3"));

        // Subscribing, unsubscribing and renewing take ch-4 through active, ceased and active
        // again, each state read back through channelSubscription.
        subscribe("ch-4", false);
        assertEquals("active ch-4", channelSubscription("ch-4"));
        new Carnage.Subscription.OnChannelUnsubscribeCallback() {
            public void onChannelUnsubscribeSuccess() { gone[0] = "unsubscribed"; }
            public void onChannelUnsubscribeFailure(Exception e) { gone[0] = e; }
        }.go(ctx(), "ch-4");
        await(gone);
        assertEquals("ceased ch-4", channelSubscription("ch-4"));
        subscribe("ch-4", true);
        assertEquals("active ch-4", channelSubscription("ch-4"));
    }

    static Object[] live(String id) {
        final Object[] got = {null};
        new Carnage.Live.OnGetLiveContentCallback() {
            public void onGetLiveContentSuccess(StreamMediaModel s) { got[0] = s; }
            public void onGetLiveContentFailure(Exception e) { got[0] = e; }
        }.go(ctx(), id);
        return got;
    }

    @Test
    public void liveStreamLiveListAndMockList() throws Exception {
        final Object[] stream = live("stream-live"), list = {null}, mock = {null};
        new Carnage.Live.OnGetLiveContentListCallback() {
            public void onGetLiveContentListSuccess(ArrayList<StreamMediaModel> l) { list[0] = l; }
            public void onGetLiveContentListFailure(Exception e) { list[0] = e; }
        }.go(ctx());
        // Two cameras for the live stream, the same stream whose second camera the collection test
        // checks.
        assertEquals(2, CarnageTest.<StreamMediaModel>await(stream).getCameras().size());
        // The live list holds only stream-live, not the next or past streams of the collection.
        assertEquals("stream-live", ids(CarnageTest.<List<?>>await(list)));

        // built in: answers at once, with no Context and no request
        new Carnage.Live.OnGetLiveContentListMockCallback() {
            public void onGetLiveContentListMockSuccess(ArrayList<StreamMediaModel> l) { mock[0] = l; }
            public void onGetLiveContentListMockFailure(Exception e) { mock[0] = e; }
        }.go(3);
        // The mock callback has already run by this line, so mock[0] is read without await; the
        // cast is unchecked.
        List<StreamMediaModel> streams = (List<StreamMediaModel>) mock[0];
        assertEquals(3, streams.size());
        // go(3) asks for three entries, and the third has a fixed name.
        assertEquals("Diamond Rings and No Barstools", streams.get(2).getName());
    }

    @Test
    public void signedHeadersAndRefusedSignature() throws Exception {
        // RFC 4231 test case 2
        assertEquals("164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737",
                Utilities.generateHmacSha512("Jefe", "what do ya want for nothing?"));
        // The headers for one path and body; the Signature checked below is the HMAC of the path
        // alone, query string included, not of the body.
        Map<String, String> h = Carnage.CustomRequest.getCustomHeader("/content/latest?offset=20", "{\"a\":1}", null);
        assertEquals("application/json", h.get("Content-Type"));
        // Content-Length is the body's length as a decimal string: {"a":1} is 7 bytes.
        assertEquals("7", h.get("Content-Length"));
        // counted in UTF-8 bytes: the accented e takes two
        assertEquals("10", Carnage.CustomRequest.getCustomHeader("/content/x/comment", "{\"c\":\"\u00e9\"}", null).get("Content-Length"));
        assertEquals("1.1", h.get("Protocol-Version"));
        assertEquals("YOUR_APP_KEY", h.get("Key"));
        assertEquals(Utilities.generateHmacSha512("YOUR_APP_SECRET", "/content/latest?offset=20"), h.get("Signature"));

        // With a different secret the signature no longer matches, so the server refuses the
        // organization request with 401.
        Carnage.apiSecret = "not-the-secret";
        final Object[] got = {null};
        new Carnage.Organization.OnGetOrganizationCallback() {
            public void onGetOrganizationSuccess(OrganizationModel o) { got[0] = "accepted"; }
            public void onGetOrganizationFailure(Exception e) { got[0] = e; }
        }.go(ctx());
        assertTrue(awaitFailure(got).getMessage().startsWith("401"));
    }
}
