/*
 * Wraps a signed JSON REST API and its image endpoints for Android, using Volley to send requests
 * and org.json to parse replies. init fills shared static settings: host, port, protocol,
 * credentials and resource ids. Every later URL and header is built from those settings, so init
 * must run before any request. Most nested abstract callback classes expose a go method that
 * builds an endpath and hands it to CustomRequest, or to an ImageRequest for bitmaps. On reply
 * they parse the body into models and call their own abstract success or failure method. All
 * requests share one lazily created Volley queue held in a static field.
 */
package com.dradevik.carnage.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.zalvanix.obs_bbc.CustomLog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state. Every field is static, so all callbacks in the process share one
 * configuration and one request queue. The class is used only through its static members and
 * nested classes.
 */
public class Carnage {

    /**
     * Log tag for the URL that CustomRequest logs before each JSON request is queued.
     */
    public static final String TAG                      = "CARNAGE";
    public static final String version		            = "0.7.2";

    /**
     * These values are passed straight to Volley's StringRequest as its method, so 0 to 3 line up
     * with Volley's Request.Method codes for GET, POST, PUT and DELETE. Changing a value changes
     * the HTTP verb actually sent.
     */
    public static int GET                               = 0;
    public static int POST                              = 1;
    public static int PUT                               = 2;
    public static int DELETE                            = 3;

    /**
     * Connection settings hold placeholders until init runs. Before that, port is -1, which
     * getBaseUrl treats as a non-default port and appends as ":-1", so no request built earlier
     * can reach the server.
     */
    private static String host                          = "";
    private static int port                             = -1;
    private static String protocol                      = "";
    private static String apiUrl                        = "";
    private static boolean useDevServer                 = false;

    /**
     * The four ids are read when a go method formats its endpath, so they must be set before go is
     * called. apiKey and apiSecret are read later, when Volley asks a request for its headers, so
     * a change between go and dispatch affects that request.
     */
    public static String apiKey                         = "";
    public static String apiSecret                      = "";
    public static String appId                          = "";
    public static String orgId                          = "";
    public static String propertyId                     = "";
    public static String collectionId                   = "";

    /**
     * Only the getters below return these. init may replace cdnMain from a system property, while
     * the other two are never changed in this class.
     */
    private static String cdnMain                       = "https://cdn-main.media-service.example";
    private static String cdnChannels                   = "https://cdn-channels.media-service.example";
    private static String cdnAvatars                    = "https://cdn-avatars.media-service.example";


    /**
     * The single queue for every request, created by the first addToQueue call. It stays null
     * until then.
     */
    private static RequestQueue queue                   = null;

    /**
     * Reads only static fields, so every instance prints the same text: host, port, protocol,
     * apiUrl, apiKey and apiSecret, one per line.
     */
    @Override
    public String toString() {
        return String.format("Carnage:\n%s\n%s\n%s\n%s\n%s\n%s", host, port, protocol, apiUrl, apiKey, apiSecret);
    }

    /**
     * Must run before any request. Host and port come from useDevServer, which is private and
     * assigned nowhere else in this class, so they default to "api.media-service.example" on port
     * 443. The system properties carnage.host and carnage.port replace them where set, and
     * carnage.cdn replaces cdnMain.
     */
    public static void init (Config config) {


        // useDevServer picks the defaults before the system properties are read, so a set property
        // always wins over either default.
        host = useDevServer ? "dev.media-service.example" : "api.media-service.example";
        port = useDevServer ? 80 : 443;
        host = System.getProperty("carnage.host", host);
        // The default port goes through a string so the property and the default share one parse.
        // A non-numeric carnage.port makes parseInt throw NumberFormatException out of init, after
        // host has already been changed but before the credentials are copied.
        port = Integer.parseInt(System.getProperty("carnage.port", "" + port));
        cdnMain = System.getProperty("carnage.cdn", cdnMain);
        // protocol is used twice: here in the path prefix, giving "/api/v1.1", and later as the
        // Protocol-Version header in getCustomHeader. Because both read this one field, the path
        // and the header always agree.
        protocol = "1.1";
        apiUrl = "/api/v"+protocol;

        // A null config leaves all credentials and ids as they were. With a non-null config, each
        // field is replaced only where the config value is non-null, so repeated init calls merge
        // rather than reset. For example, a second init whose config sets only appId keeps the
        // apiKey from the first call.
        if (config != null) {
            apiKey          = config.apiKey         != null ? config.apiKey         : apiKey;
            apiSecret       = config.apiSecret      != null ? config.apiSecret      : apiSecret;
            appId           = config.appId          != null ? config.appId          : appId;
            orgId           = config.orgId          != null ? config.orgId          : orgId;
            propertyId      = config.propertyId     != null ? config.propertyId     : propertyId;
            collectionId    = config.collectionId   != null ? config.collectionId   : collectionId;
        }
    }

    /**
     * Every request, JSON or image, goes through here. The queue is built from the Context of the
     * first call only; later Contexts are used for nothing but this check. Volley's
     * newRequestQueue starts its dispatcher threads, so an added request begins running without
     * any further call.
     */
    private static void addToQueue (Context ctx, Request req) {
        if (queue == null) {
            queue = Volley.newRequestQueue(ctx);
        }
        queue.add(req);
    }


    public static String getApiSecret () {
        return apiSecret;
    }
    public static String getApiKey () {
        return apiKey;
    }
    /**
     * Reflects a carnage.cdn override only after init has run; before that it returns the field's
     * initial value.
     */
    public static String getCdnMainUrl () {
        return cdnMain;
    }
    public static String getCdnChannelsUrl () {
        return cdnChannels;
    }
    public static String getCdnAvatarsUrl () {
        return cdnAvatars;
    }

    /**
     * Signs only the endpath string with apiSecret, including any query such as
     * "/content/latest?offset=20". Host, the "/api/v1.1" prefix and the body are not passed to the
     * signing helper. The three checked exceptions come from that helper and are caught in
     * getCustomHeader.
     */
    public static String getSignedSecret (String endpath) throws NoSuchAlgorithmException, SignatureException, InvalidKeyException {
        return Utilities.generateHmacSha512(apiSecret, endpath);
    }

    /**
     * Joins base URL, versioned prefix and endpath with no separator added, so endpath must start
     * with "/". After a default init, "/channel/42" becomes the base URL followed by
     * "/api/v1.1/channel/42".
     */
    public static String generateApiUrl (String endpath) {
        return getBaseUrl() + apiUrl + endpath;
    }

    public static String getBaseUrl () {
        return ((port == 443) ? "https://" : "http://") + host + (port != 80 && port != 443 ? ":" + port : "");
    }

    /**
     * Returns null until the first request has been queued.
     */
    public static RequestQueue getQueue () {
        return queue;
    }

    /**
     * Calls about the organization. The single lookup uses orgId from init; the list call needs no
     * id.
     */
    public static class Organization {
        /**
         * Fetches the organization named by orgId. A missing "organization" key or a parse error
         * is not reported as a failure: onGetOrganizationSuccess then receives null, so
         * implementers must check for it. Only transport and HTTP errors reach
         * onGetOrganizationFailure.
         */
        public static abstract  class OnGetOrganizationCallback {
            public void go (Context ctx) {
                String endpath = String.format("/organization/%s", orgId);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        OrganizationModel organization = null;
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("organization")) {
                                JSONObject joOrg = jo.getJSONObject("organization");
                                organization = new OrganizationModel(joOrg);
                            }

                        } catch (JSONException e) {
                            // Swallowed on purpose of flow: the success callback below still runs,
                            // with organization left null.
                            e.printStackTrace();
                        }
                        onGetOrganizationSuccess(organization);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetOrganizationFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }
            public abstract void onGetOrganizationSuccess(OrganizationModel organization);

            public abstract void onGetOrganizationFailure(Exception error);
        }

        /**
         * Parses each entry of "organizations" in order. Parse errors are swallowed and the list
         * built so far is still delivered as success. If the third entry is not a JSON object,
         * getJSONObject throws and only the first two reach the callback. A reply without the key
         * gives an empty list.
         */
        public static abstract  class OnGetOrganizationListCallback {
            public void go (Context ctx) {
                String endpath = String.format("/organizations/list");

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        List<OrganizationModel> organizations = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("organizations")) {
                                JSONArray ja = jo.getJSONArray("organizations");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject org = ja.getJSONObject(i);
                                    organizations.add(new OrganizationModel(org));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onGetOrganizationListSuccess(organizations);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetOrganizationListFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }
            public abstract void onGetOrganizationListSuccess(List<OrganizationModel> organizations);

            public abstract void onGetOrganizationListFailure(Exception error);
        }

        /**
         * Fetches a bitmap through an ImageRequest queued directly rather than through
         * CustomRequest. It therefore keeps Volley's default retry policy, and its headers are
         * built with a null body, which gives Content-Length "0". The 0, 0 size limits tell Volley
         * not to scale the decoded image.
         */
        public abstract class OnGetOrganizationLogoCallback {
            public void go (Context ctx) {
                // Final because the anonymous getHeaders override reads it. The signature is
                // computed from this same endpath, which must match the path inside the URL built
                // from it.
                final String endpath = String.format("/organizations/%s", orgId);

                    ImageRequest request = new ImageRequest(
                            generateApiUrl(endpath),
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    onGetOrganizationLogoSuccess(response);
                                }
                            }, 0, 0, null,
                            new Response.ErrorListener() {
                                public void onErrorResponse(VolleyError error) {
                                    Exception e = new Exception(Utilities.extractVolleyError(error));
                                    onGetOrganizationLogoFailure(error);
                                }
                            }
                    ) {
                        // Volley calls this when it dispatches the request, so apiKey and
                        // apiSecret are read at that moment rather than when go ran.
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return CustomRequest.getCustomHeader(endpath,null,null);
                        }
                    };
                    addToQueue(ctx, request);

            }
            public abstract void onGetOrganizationLogoSuccess(Bitmap logo);

            public abstract void onGetOrganizationLogoFailure(Exception error);
        }
    }


    /**
     * Property lookup keyed by propertyId from init.
     */
    public static class Property {
        /**
         * Unlike the organization lookup, any exception while parsing, including one thrown by the
         * PropertyModel constructor, is routed to onGetPropertyFailure. A reply without a
         * "property" object fails through getJSONObject.
         */
        public static abstract  class OnGetPropertyCallback {
            public void go (Context ctx) {
                String endpath = String.format("/property/%s", propertyId);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response).getJSONObject("property");
                            PropertyModel property = new PropertyModel(jo);
                            onGetPropertySuccess(property);
                        } catch (Exception e) {
                            onGetPropertyFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetPropertyFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetPropertySuccess(PropertyModel property);

            public abstract void onGetPropertyFailure(Exception error);
        }
    }

    /**
     * Collection lookup keyed by collectionId from init.
     */
    public static class Collection {
        /**
         * Same shape as the property lookup. The "collection" object is required, and any
         * exception during parsing or model construction is reported through
         * onGetCollectionFailure instead of escaping into Volley's delivery code.
         */
        public static abstract  class OnGetCollectionCallback {
            public void go (Context ctx) {
                String endpath = String.format("/collection/%s", collectionId);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response).getJSONObject("collection");
                            CollectionModel collection = new CollectionModel(jo);
                            onGetCollectionSuccess(collection);
                        } catch (Exception e) {
                            onGetCollectionFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetCollectionFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetCollectionSuccess(CollectionModel collection);

            public abstract void onGetCollectionFailure(Exception error);
        }
    }

    /**
     * Application calls keyed by appId from init.
     */
    public static class Application {
        /**
         * Builds ApplicationModel from the whole reply object, with no wrapper key taken out
         * first. Only a JSONException is routed to onGetApplicationFailure, after its stack trace
         * is printed.
         */
        public static abstract  class OnGetApplicationCallback {
            public void go (Context ctx) {
                String endpath = String.format("/application/%s", appId);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            ApplicationModel app = new ApplicationModel(new JSONObject(response));
                            onGetApplicationSuccess(app);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onGetApplicationFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetApplicationFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetApplicationSuccess(ApplicationModel application);

            public abstract void onGetApplicationFailure(Exception error);
        }

        /**
         * Requires an "assets" array. Unlike the list calls that tolerate bad data, a missing key
         * or a non-object entry fails the whole call, and no partial list is delivered because the
         * success call comes after the loop.
         */
        public static abstract  class OnGetApplicationAssetsCallback {
            public void go (Context ctx) {
                String endpath = String.format("/application/%s/assets", appId);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = (new JSONObject(response)).getJSONArray("assets");
                            ArrayList<AssetModel> list = new ArrayList<>();
                            for (int i = 0; i < ja.length(); i++) {
                                list.add(new AssetModel(ja.getJSONObject(i)));
                            }
                            onGetApplicationAssetsSuccess(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onGetApplicationAssetsFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetApplicationAssetsFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetApplicationAssetsSuccess(ArrayList<AssetModel> assets);

            public abstract void onGetApplicationAssetsFailure(Exception error);
        }
    }

    /**
     * Notification reads; the path uses no stored id.
     */
    public static class Notification {
        /**
         * Tolerant list call: a reply without "notifications" or with a malformed entry still
         * reaches onGetNotificationsLatestSuccess, carrying the entries parsed before the error,
         * possibly none.
         */
        public static abstract  class OnGetNotificationsLatestCallback {
            public void go (Context ctx) {
                String endpath = "/notifications/latest";

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        ArrayList<NotificationModel> list = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("notifications")) {
                                JSONArray ja = jo.getJSONArray("notifications");

                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject joNotification = ja.getJSONObject(i);
                                    list.add(new NotificationModel(joNotification));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onGetNotificationsLatestSuccess(list);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetNotificationsLatestFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetNotificationsLatestSuccess(ArrayList<NotificationModel> notifications);

            public abstract void onGetNotificationsLatestFailure(Exception error);
        }
    }


    /**
     * Channel calls. The ids come from the caller, not from init.
     */
    public static class Channel {
        /**
         * A reply lacking "channel" is reported as a JSONException built here. Callers therefore
         * see the same failure type as for malformed JSON and need not tell the two cases apart.
         */
        public static abstract  class OnGetChannelCallback {
            public void go (Context ctx, String id) {
                String endpath = String.format("/channel/%s", id);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("channel")) {
                                ChannelModel channel = new ChannelModel(jo.getJSONObject("channel"));
                                onGetChannelSuccess(channel);
                            } else {
                                onGetChannelFailure(new JSONException("No value for channel"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onGetChannelFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetChannelFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetChannelSuccess(ChannelModel channel);

            public abstract void onGetChannelFailure(Exception error);
        }

        /**
         * Tolerant list call: parse errors are swallowed, and the list parsed so far, possibly
         * empty, goes to onGetChannelsListSuccess.
         */
        public static abstract  class OnGetChannelsListCallback {
            public void go (Context ctx) {
                String endpath = String.format("/channels/list");

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        ArrayList<ChannelModel> list = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("channels")) {
                                JSONArray ja = jo.getJSONArray("channels");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject joChannel = ja.getJSONObject(i);
                                    list.add(new ChannelModel(joChannel));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onGetChannelsListSuccess(list);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetChannelsListFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetChannelsListSuccess(ArrayList<ChannelModel> channels);

            public abstract void onGetChannelsListFailure(Exception error);
        }


        /**
         * Entries under "videos" become MediaModel, the same model the content calls use. Parse
         * errors are swallowed and the partial list is passed to success. The callback parameter
         * is typed as List even though an ArrayList is built.
         */
        public static abstract  class OnGetChannelsVideoListCallback {
            public void go (Context ctx, String id) {
                String endpath = String.format("/channel/%s/videos", id);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        ArrayList<MediaModel> list = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("videos")) {
                                JSONArray ja = jo.getJSONArray("videos");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject joVideo = ja.getJSONObject(i);
                                    list.add(new MediaModel(joVideo));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onGetChannelsVideoListSuccess(list);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetChannelsVideoListFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetChannelsVideoListSuccess(List<MediaModel> list);

            public abstract void onGetChannelsVideoListFailure(Exception error);
        }

        /**
         * Answers whether the user is subscribed to one channel by fetching the full subscription
         * list and searching it locally; no channel-specific request is made. The nested list
         * callback's failure method is the single exit for errors. Transport errors and an
         * unrecognised status both leave through it.
         */
        public static abstract  class OnGetChannelSubscriptionCallback {
            public void go (Context ctx, final String id) {

                new Subscription.OnGetSubscriptionsListCallback() {
                    @Override
                    public void onGetSubscriptionsListSuccess(ArrayList<SubscriptionModel> subs) {
                        // The loop does not break, so with several entries for the same channel
                        // the last one wins. For the list [A(channel 5, Cease), B(channel 5,
                        // Active)], id 5 selects B and ends in onChannelSubscriptionActive.
                        SubscriptionModel subFound = null;
                        for (SubscriptionModel s : subs) {
                            if (s.getChannelId().equals(id)) {
                                subFound = s;
                            }
                        }
                        // The list callback swallows JSON errors, so a subscription list that
                        // failed to parse arrives here as an empty list. It is then reported as
                        // not found rather than as a failure.
                        if (subFound == null) {
                            onChannelSubscriptionNotFound();
                        } else if (subFound.getStatus().equals("Active")) {
                            onChannelSubscriptionActive(subFound);
                        } else if (subFound.getStatus().equals("Cease")) {
                            onChannelSubscriptionCeased(subFound);
                        } else {
                            // Any status other than "Active" or "Cease" becomes a failure. This
                            // calls the list callback's own failure method, which forwards to
                            // onGetChannelSubscriptionFailure with an Exception wrapping a bare
                            // Error as its cause.
                            onGetSubscriptionsListFailure(new Exception(new Error()));
                        }

                    }
                    @Override
                    public void onGetSubscriptionsListFailure(Exception error) {
                        onGetChannelSubscriptionFailure(error);
                    }
                }.go(ctx);


            }
            public abstract void onChannelSubscriptionNotFound();

            public abstract void onChannelSubscriptionCeased(SubscriptionModel subscription);

            public abstract void onChannelSubscriptionActive(SubscriptionModel subscription);

            public abstract void onGetChannelSubscriptionFailure(Exception error);
        }
    }

    /**
     * Media calls; every path here starts with "/content". Read calls parse into MediaModel, while
     * like, follow and their reverses only wait for Volley to report success.
     */
    public static class Content {
        /**
         * Builds one MediaModel from the whole reply body, after logging the raw reply at debug
         * level. A JSONException is wrapped in a new Exception before reaching
         * onGetContentFailure, so callers find the parse error as its cause.
         */
        public static abstract class OnGetContentCallback {
            public void go (Context ctx, String id) {
                String endpath = String.format("/content/%s", id);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            CustomLog.logDebug(response);
                            JSONObject joSource = new JSONObject(response);
                            MediaModel media = new MediaModel(joSource);
                            onGetContentSuccess(media);
                        } catch (JSONException e) {
                            onGetContentFailure(new Exception(e));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }
            public abstract void onGetContentSuccess(MediaModel media);

            public abstract void onGetContentFailure(Exception error);
        }

        /**
         * Requires a "sponsored" array. Any JSONException, including one for a missing key, fails
         * the whole call wrapped as a cause. No partial list is delivered, because the success
         * call comes after the loop.
         */
        public static abstract class OnGetContentSponsoredCallback {
            public void go (Context ctx) {
                String endpath = "/content/sponsored";

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            CustomLog.logDebug(response);

                            JSONObject joSource = new JSONObject(response);
                            ArrayList<MediaModel> list = new ArrayList<>();
                            JSONArray jaSource = joSource.getJSONArray("sponsored");

                            for (int i = 0; i < jaSource.length(); i++) {
                                MediaModel media = new MediaModel(jaSource.getJSONObject(i));
                                list.add(media);
                            }


                            onGetContentSponsoredSuccess(list);
                        } catch (JSONException e) {
                            onGetContentSponsoredFailure(new Exception(e));
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentSponsoredFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetContentSponsoredSuccess(ArrayList<MediaModel> list);

            public abstract void onGetContentSponsoredFailure(Exception error);
        }

        public static abstract  class OnGetContentLatestCallback {
            /**
             * NO_OFFSET is a sentinel: when go receives it, no query string is added. Any other
             * value, including 0 and negatives other than -1, is sent as an offset parameter.
             */
            public static int NO_OFFSET = -1;
            /**
             * Holds the offset passed to the last go call. Each call overwrites it, so one
             * callback object reused for several pages reflects only the most recent request.
             */
            int offset = NO_OFFSET;
            public void go (Context ctx) {
                go (ctx, NO_OFFSET);
            }
            public void go (Context ctx, final int _offset) {
                offset = _offset;
                // Offset 20 gives "/content/latest?offset=20". The query is part of endpath, so
                // the same string is appended to the URL and covered by the signature.
                String endpath = "/content/latest" + (offset == NO_OFFSET ? "" : "?offset="+offset );

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            CustomLog.logDebug(response);
                            JSONObject joSource = new JSONObject(response);
                            // getJSONArray throws when "latest" is absent, so such a reply fails
                            // rather than yielding an empty list.
                            JSONArray jsonContentLatest = joSource.getJSONArray("latest");
                            ArrayList<MediaModel> listMedia = new ArrayList<>();

                            for (int i = 0; i < jsonContentLatest.length(); i++) {
                                JSONObject jo = jsonContentLatest.getJSONObject(i);
                                MediaModel media = new MediaModel(jo);
                                listMedia.add(media);

                            }


                            onGetContentLatestSuccess(listMedia);
                        } catch (JSONException e) {
                            onGetContentLatestFailure(new Exception(e));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentLatestFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetContentLatestSuccess(ArrayList<MediaModel> latest);

            public abstract void onGetContentLatestFailure(Exception error);
        }

        /**
         * Same paging scheme as the latest call, reading the "popular" array.
         */
        public static abstract  class OnGetContentPopularCallback {
            public static int NO_OFFSET = -1;
            int offset = NO_OFFSET;

            public void go (Context ctx) {
                go (ctx, NO_OFFSET);
            }

            public void go (Context ctx, final int _offset) {
                offset = _offset;
                // Only -1 suppresses the query: offset 0 gives "/content/popular?offset=0".
                String endpath = "/content/popular" + (offset == NO_OFFSET ? "" : "?offset="+offset );

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            CustomLog.logDebug(response);
                            JSONObject joSource = new JSONObject(response);
                            // A missing "popular" key throws here and ends in the failure
                            // callback.
                            JSONArray jsonContentPopular = joSource.getJSONArray("popular");
                            ArrayList<MediaModel> listMedia = new ArrayList<>();
                            for (int i = 0; i < jsonContentPopular.length(); i++) {
                                JSONObject jo = jsonContentPopular.getJSONObject(i);
                                MediaModel media = new MediaModel(jo);

                                listMedia.add(media);

                            }
                            onGetContentPopularSuccess(listMedia);
                        } catch (JSONException e) {
                            onGetContentPopularFailure(new Exception(e));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentPopularFailure(error);
                    }
                };

                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetContentPopularSuccess(ArrayList<MediaModel> popular);

            public abstract void onGetContentPopularFailure(Exception error);
        }

        /**
         * Same paging scheme as the latest call, reading the "featured" array.
         */
        public static abstract  class OnGetContentFeaturedCallback {
            public static int NO_OFFSET = -1;
            int offset = NO_OFFSET;
            public void go (Context ctx) {
                go (ctx, NO_OFFSET);
            }
            public void go (Context ctx, final int _offset) {
                offset = _offset;
                String endpath = "/content/featured" + (offset == NO_OFFSET ? "" : "?offset="+offset );

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            CustomLog.logDebug(response);
                            JSONObject joSource = new JSONObject(response);
                            // A missing "featured" key throws here and ends in the failure
                            // callback; no empty list is delivered.
                            JSONArray jsonContentFeatured = joSource.getJSONArray("featured");
                            ArrayList<MediaModel> listMedia = new ArrayList<>();
                            for (int i = 0; i < jsonContentFeatured.length(); i++) {
                                JSONObject jo = jsonContentFeatured.getJSONObject(i);
                                MediaModel media = new MediaModel(jo);
                                listMedia.add(media);

                            }
                            onGetContentFeaturedSuccess(listMedia);
                        } catch (JSONException e) {
                            onGetContentFeaturedFailure(new Exception(e));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentFeaturedFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetContentFeaturedSuccess(ArrayList<MediaModel> featured);

            public abstract void onGetContentFeaturedFailure(Exception error);
        }

        /**
         * The URL is the base URL plus "/content/" and the screenshot's file path, without the
         * "/api/v1.1" prefix that generateApiUrl adds elsewhere. The signature covers that same
         * imageEndpath.
         */
        public static abstract  class OnGetContentThumbnailCallback {
            public void go (Context ctx, MediaModel mediaItem) {
                // getScreenShot() is dereferenced before anything is queued, so the MediaModel
                // must carry a screenshot.
                final String imageEndpath = "/content/"+mediaItem.getScreenShot().getFilepath();
                String imageUrl = getBaseUrl() + imageEndpath;
                // Goes straight to the queue as a Volley ImageRequest, so it uses Volley's default
                // retry policy rather than the one set in CustomRequest.go. The 0, 0 limits leave
                // the bitmap at full decoded size.
                ImageRequest req = new ImageRequest(
                        imageUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                onGetContentThumbnailSuccess(response);
                            }
                        }, 0, 0, null,
                        new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                Exception e = new Exception(Utilities.extractVolleyError(error));
                                onGetContentThumbnailFailure(error);
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return CustomRequest.getCustomHeader(imageEndpath, null, null);
                    }

                };
                addToQueue(ctx, req);
            }

            public abstract void onGetContentThumbnailSuccess(Bitmap thumbnail);

            public abstract void onGetContentThumbnailFailure(Exception error);
        }

        /**
         * Passes the parsed JSON object through untouched; the caller interprets its fields. The
         * endpath uses the media item's id, not a stored setting.
         */
        public static abstract  class OnGetContentMetaCallback {
            public void go (Context ctx, MediaModel mediaItem) {
                final String endpath = String.format("/content/%s/meta",mediaItem.getId());

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject metaJson = new JSONObject(response);
                            onGetContentMetaSuccess(metaJson);


                        } catch (JSONException e) {
                                e.printStackTrace();
                                onGetContentMetaFailure(new Exception(e));
                            }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentMetaFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetContentMetaSuccess(JSONObject meta);

            public abstract void onGetContentMetaFailure(Exception error);
        }

        /**
         * The only content call that sends a body: query, offset and limit go as JSON in a POST,
         * so they are not part of the signed endpath. Parse errors in the reply are swallowed, and
         * whatever was collected, possibly nothing, is delivered as success. A reply without
         * "search" also gives an empty list.
         */
        public static abstract  class OnGetContentSearchResults {
            public void go (Context ctx, final String query, final int offset, final int limit) {
                String endpath = "/content/search";
                JSONObject joBody = new JSONObject();
                try {
                    joBody.put("query", query);
                    joBody.put("offset", offset);
                    joBody.put("limit", limit);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Serialised once here. The same text becomes the UTF-8 body bytes, and getHeaders
                // measures it for Content-Length.
                String strBody  = joBody.toString();

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        CustomLog.logDebug(response);

                        ArrayList<MediaModel> listMedia = new ArrayList<>();
                        try {
                            JSONObject joSource = new JSONObject(response);
                            JSONArray jsonContentSearch = joSource.getJSONArray("search");

                            for (int i = 0; i < jsonContentSearch.length(); i++) {
                                JSONObject jo = jsonContentSearch.getJSONObject(i);
                                MediaModel media = new MediaModel(jo);

                                listMedia.add(media);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onGetContentSearchResultsSuccess(listMedia);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentSearchResultsFailure(error);
                    }
                };
                request.go(ctx, POST, endpath, null, strBody);
            }

            public abstract void onGetContentSearchResultsSuccess(ArrayList<MediaModel> results);

            public abstract void onGetContentSearchResultsFailure(Exception error);
        }

        /**
         * Parses the whole reply into MetricsModel. uuid is joined raw into the path, and so into
         * the signed string.
         */
        public static abstract  class OnGetContentMetricsResults {
            public void go (Context ctx, final String uuid) {
                String endpath = "/content/"+uuid+"/metrics";

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            MetricsModel results = new MetricsModel(jo);
                            onGetContentMetricsResultsSuccess(results);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onGetContentMetricsResultsFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentMetricsResultsFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetContentMetricsResultsSuccess(MetricsModel metrics);

            public abstract void onGetContentMetricsResultsFailure(Exception error);
        }

        /**
         * Like and unlike use the same path and differ only in verb, POST versus DELETE. The reply
         * body is ignored, and any response Volley delivers as successful counts as success.
         */
        public static abstract  class OnGetContentLikeResults {
            public void go (Context ctx, final String uuid) {
                String endpath = "/content/"+uuid+"/like";

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        onGetContentLikeSuccess();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentLikeFailure(error);
                    }
                };
                request.go(ctx, POST, endpath, null, (String)null);
            }

            public abstract void onGetContentLikeSuccess();

            public abstract void onGetContentLikeFailure(Exception error);
        }

        /**
         * DELETE on the same "/like" path that the like call POSTs to; no body is sent, so
         * Content-Length is "0".
         */
        public static abstract  class OnGetContentUnlikeResults {
            public void go (Context ctx, final String uuid) {
                String endpath = "/content/"+uuid+"/like";

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        onGetContentUnlikeSuccess();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentUnlikeFailure(error);
                    }
                };
                request.go(ctx, DELETE, endpath, null, (String)null);
            }

            public abstract void onGetContentUnlikeSuccess();

            public abstract void onGetContentUnlikeFailure(Exception error);
        }

        /**
         * Follow and unfollow mirror like and unlike on the "/follow" path: POST to add, DELETE to
         * remove, and the reply body is ignored.
         */
        public static abstract  class OnGetContentFollowResults {
            public void go (Context ctx, final String uuid) {
                String endpath = "/content/"+uuid+"/follow";

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        onGetContentFollowSuccess();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentFollowFailure(error);
                    }
                };
                request.go(ctx, POST, endpath, null, (String)null);
            }

            public abstract void onGetContentFollowSuccess();

            public abstract void onGetContentFollowFailure(Exception error);
        }

        /**
         * DELETE counterpart of the follow call on the same path.
         */
        public static abstract  class OnGetContentUnfollowResults {
            public void go (Context ctx, final String uuid) {
                String endpath = "/content/"+uuid+"/follow";

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        onGetContentUnfollowSuccess();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentUnfollowFailure(error);
                    }
                };
                request.go(ctx, DELETE, endpath, null, (String)null);
            }

            public abstract void onGetContentUnfollowSuccess();

            public abstract void onGetContentUnfollowFailure(Exception error);
        }
    }

    /**
     * Comment calls addressed by a media item's id.
     */
    public static class Comment {
        /**
         * Sends {"comment": text} as a POST body. If building the JSON fails, the failure callback
         * runs and go returns before anything is queued, so no request is sent.
         */
        public static abstract class OnPostContentCommentCallback {
            public void go (Context ctx, MediaModel mediaItem, String comment) {
                final String endpath = String.format("/content/%s/comment", mediaItem.getId());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("comment", comment);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onPostContentCommentFailure(new Exception(e));
                    return;
                }
                String jsonString = jsonObject.toString();
                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        onPostContentCommentSuccess();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onPostContentCommentFailure(error);
                    }
                };
                // Carnage.POST is the same field as POST in the other calls, qualified here with
                // the class name.
                request.go(ctx, Carnage.POST, endpath, null, jsonString);
            }

            public abstract void onPostContentCommentSuccess();

            public abstract void onPostContentCommentFailure(Exception error);
        }

        /**
         * Requires a "comments" array. A JSONException fails the whole call, wrapped as a cause,
         * and no partial list is delivered because the success call comes after the loop.
         */
        public static abstract class OnGetContentCommentsCallback {
            public void go (Context ctx, MediaModel mediaItem) {
                String endpath = String.format("/content/%s/comments",mediaItem.getId());
                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        CustomLog.logDebug(response);
                        try {
                            ArrayList<CommentModel> comments = new ArrayList<>();
                            JSONObject joResponse = new JSONObject(response);
                            JSONArray jsonComments = joResponse.getJSONArray("comments");

                            for (int i = 0; i < jsonComments.length(); i++) {
                                JSONObject jo = (JSONObject) jsonComments.get(i);

                                CommentModel comment = new CommentModel(jo);
                                comments.add(comment);
                            }

                            onGetContentCommentsSuccess(comments);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onGetContentCommentsFailure(new Exception(e));
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetContentCommentsFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);

            }

            public abstract void onGetContentCommentsSuccess(ArrayList<CommentModel> comments);

            public abstract void onGetContentCommentsFailure(Exception error);
        }
    }

    /**
     * Account calls. Login, sign-up and account edit send JSON bodies; the account read and the
     * avatar fetch send none.
     */
    public static class User {
        /**
         * Sends email, password, a device id and the OS version as JSON in a POST to "/login". The
         * raw reply string is handed to onLoginSuccess unparsed, so reading any returned fields is
         * left to the implementer.
         */
        public static abstract class OnUserLoginCallback {
            public void go (Context ctx, String email, String password) {
                String osVersion = Utilities.Device.getDeviceOsVersion();
                String uid = Utilities.Device.getDeviceUuid(ctx);

                Map<String, String> bodyParams = new HashMap<>();
                bodyParams.put("email", email);
                bodyParams.put("passwd", password);
                bodyParams.put("uid", uid);
                bodyParams.put("os", osVersion);

                // The body is built from a map, so the key order in the sent JSON follows the
                // map's iteration order rather than the order of the put calls.
                String bodyJson = new JSONObject(bodyParams).toString();

                new CustomRequest() {
                    @Override
                    public void onSuccess(String response) {
                        onLoginSuccess(response);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onLoginFailure(error);
                    }
                }.go(ctx, POST, "/login", null, bodyJson);
            }

            public abstract void onLoginSuccess(String response);

            public abstract void onLoginFailure(Exception error);
        }

        /**
         * The caller supplies the whole form as JSON. Success requires a "success" string in the
         * reply; its value becomes the message, and a reply without it is reported as a failure
         * wrapping the JSONException.
         */
        public static abstract class OnCreateUserAccountCallback {
            public void go (Context ctx, JSONObject jsonFormData) {
                new CustomRequest() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            String message  = jo.getString("success");
                            onCreateUserAccountSuccess(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onCreateUserAccountFailure(new Exception(e));
                        }
                    }
                    @Override
                    public void onFailure(Exception error) {
                        onCreateUserAccountFailure(error);
                    }
                }.go(ctx, POST, "/signup", null, jsonFormData.toString());
            }
            public abstract void onCreateUserAccountSuccess(String message);
            public abstract void onCreateUserAccountFailure(Exception error);
        }

        /**
         * PUT to the same "/user/account" path the read call GETs from. The caller's JSON is sent
         * as is, and the raw reply is returned unparsed.
         */
        public static abstract class OnEditUserAccountCallback {
            public void go (Context ctx, JSONObject jsonBody) {
                    new CustomRequest() {
                        @Override
                        public void onSuccess(String response) {
                            onEditUserAccountSuccess(response);
                        }

                        @Override
                        public void onFailure(Exception error) {
                            onEditUserAccountFailure(error);
                        }
                    }.go(ctx, PUT, "/user/account", null, jsonBody.toString());
            }
            public abstract void onEditUserAccountSuccess(String response);
            public abstract void onEditUserAccountFailure(Exception error);
        }

        /**
         * GET with no body; the account comes back as the raw reply string for the caller to
         * parse.
         */
        public static abstract class OnGetUserAccountCallback {
            public void go (Context ctx) {
                new CustomRequest() {
                    @Override
                    public void onSuccess(String response) {
                        onGetAccountSuccess(response);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetAccountFailure(error);
                    }
                }.go(ctx, GET, "/user/account", null, (String)null);
            }

            public abstract void onGetAccountSuccess(String account);

            public abstract void onGetAccountFailure(Exception error);
        }

        /**
         * Unlike the thumbnail request, this URL is built with generateApiUrl, so it carries the
         * versioned API prefix. The signature still covers only the endpath.
         */
        public static abstract class OnGetUserAvatarCallback {
            public void go (Context ctx, String userId) {
                final String endpath = String.format("/user/%s/avatar", userId);
                ImageRequest req = new ImageRequest(
                        generateApiUrl(endpath),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                onGetAvatarSuccess(response);
                            }
                        }, 0, 0, null,
                        new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                Exception e = new Exception(Utilities.extractVolleyError(error));
                                onGetAvatarFailure(error);
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return CustomRequest.getCustomHeader(endpath, null, null);
                    }
                };
                addToQueue(ctx, req);


            }
            public abstract void onGetAvatarSuccess(Bitmap avatar);

            public abstract void onGetAvatarFailure(Exception error);
        }
    }

    /**
     * Subscription calls. The list call also backs Channel.OnGetChannelSubscriptionCallback, so
     * its tolerance of bad data shapes that lookup too.
     */
    public static class Subscription {
        /**
         * Tolerant list call: parse errors are swallowed and the entries parsed so far, possibly
         * none, go to onGetSubscriptionsListSuccess. A reply without "subscriptions" gives an
         * empty list.
         */
        public static abstract  class OnGetSubscriptionsListCallback {
            public void go (Context ctx) {
                String endpath = String.format("/subscriptions/list");

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        ArrayList<SubscriptionModel> subs = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("subscriptions")) {
                                JSONArray ja = jo.getJSONArray("subscriptions");
                                for (int i=0; i<ja.length();i++) {
                                    JSONObject sub = ja.getJSONObject(i);
                                    subs.add(new SubscriptionModel(sub));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onGetSubscriptionsListSuccess(subs);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetSubscriptionsListFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetSubscriptionsListSuccess(ArrayList<SubscriptionModel> subs);

            public abstract void onGetSubscriptionsListFailure(Exception error);
        }

        /**
         * renew selects both path and verb: true gives PUT "/channel/{id}/renew", false gives POST
         * "/channel/{id}/subscribe". No body is sent, so Content-Length is "0".
         */
        public static abstract  class OnChannelSubscribeCallback {
            public void go (Context ctx, String channelId, boolean renew) {
                String endpath = String.format("/channel/%s/%s", channelId, (renew ? "renew" : "subscribe"));

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        onChannelSubscribeSuccess();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onChannelSubscribeFailure(error);
                    }
                };
                request.go(ctx, (renew ? PUT : POST), endpath, null, (String)null);
            }

            public abstract void onChannelSubscribeSuccess();

            public abstract void onChannelSubscribeFailure(Exception error);
        }

        /**
         * DELETE on "/channel/{id}/unsubscribe"; the reply body is ignored.
         */
        public static abstract  class OnChannelUnsubscribeCallback {
            public void go (Context ctx, String channelId) {
                String endpath = String.format("/channel/%s/unsubscribe", channelId);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        onChannelUnsubscribeSuccess();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onChannelUnsubscribeFailure(error);
                    }
                };
                request.go(ctx, DELETE, endpath, null, (String)null);
            }

            public abstract void onChannelUnsubscribeSuccess();

            public abstract void onChannelUnsubscribeFailure(Exception error);
        }
    }
    /**
     * Live stream calls. Replies are parsed into StreamMediaModel rather than MediaModel.
     */
    public static class Live {
        /**
         * Logs the raw reply, then requires a "stream" object. Its absence is reported as a
         * JSONException built here, matching the failure type for malformed JSON.
         */
        public static abstract class OnGetLiveContentCallback {
            public void go (Context ctx, String id) {
                String endpath = String.format("/live/%s", id);

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        CustomLog.logDebug(response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("stream")) {
                                JSONObject joMedia = jo.getJSONObject("stream");
                                StreamMediaModel media = new StreamMediaModel(joMedia);
                                onGetLiveContentSuccess(media);
                            } else {
                                onGetLiveContentFailure(new JSONException("No value for stream"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onGetLiveContentFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetLiveContentFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String)null);
            }

            public abstract void onGetLiveContentSuccess(StreamMediaModel media);

            public abstract void onGetLiveContentFailure(Exception error);
        }

        /**
         * Tolerant list call: parse errors are swallowed and the streams parsed so far, possibly
         * none, are delivered as success.
         */
        public static abstract class OnGetLiveContentListCallback {
            public void go (Context ctx) {
                String endpath = String.format("/live/list");

                CustomRequest request = new CustomRequest() {

                    @Override
                    public void onSuccess(String response) {
                        CustomLog.logDebug(response);
                        ArrayList<StreamMediaModel> list = new ArrayList<>();
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("streams")) {
                                JSONArray ja = jo.getJSONArray("streams");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject media = ja.getJSONObject(i);
                                    list.add(new StreamMediaModel(media));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onGetLiveContentListSuccess(list);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onGetLiveContentListFailure(error);
                    }
                };
                request.go(ctx, GET, endpath, null, (String) null);
            }

            public abstract void onGetLiveContentListSuccess(ArrayList<StreamMediaModel> list);

            public abstract void onGetLiveContentListFailure(Exception error);
        }

        /**
         * Builds a list without any network request or Context. It parses a fixed JSON string held
         * in the callback and adds the first stream count times. A count of 0 or below gives an
         * empty list delivered as success. It runs synchronously, so a callback fires before go
         * returns, unlike the network calls.
         */
        public static abstract class OnGetLiveContentListMockCallback {
            public void go (int count) {

                try {
                    ArrayList<StreamMediaModel> list = new ArrayList<>();
                    JSONObject jo = new JSONObject(jsonMockStream);
                    if (jo.has("streams")) {
                        // Only the first entry is read, and the same JSONObject is passed to every
                        // StreamMediaModel constructor in the loop.
                        JSONObject media = jo.getJSONArray("streams").getJSONObject(0);
                        for (int i = 0; i < count; i++) {
                            list.add(new StreamMediaModel(media));
                        }
                    }
                    onGetLiveContentListMockSuccess(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onGetLiveContentListMockFailure(new Exception(e));
                }
            }

            public abstract void onGetLiveContentListMockSuccess(ArrayList<StreamMediaModel> list);

            public abstract void onGetLiveContentListMockFailure(Exception error);

            /**
             * Fixed payload parsed on every go call. It holds one stream under the "streams" key,
             * which is all the code above reads.
             */
            private String jsonMockStream = "{\"streams\":[{\"access\":\"Public\",\"channel_id\":\"474d3b28-a9aa-432c-a2ed-fe49732df39f\",\"description\":\"Sample Artist\",\"end_time\":\"2016-02-12T06:51:40.000Z\",\"hash\":\"qufve33dmt\",\"id\":\"7b47ae3b-1ba2-4076-88c7-b438412272c1\",\"meta_url\":\"http://pub.media-files.example/metafiles/planar.meta\",\"name\":\"Diamond Rings and No Barstools\",\"origin\":\"https://stream-test.media-cdn.example/i/sampleArtist2d360/DiamondsBarstools2d-2_1280x720_fps24_baseline_2.5M.mp4/master.m3u8?metaUrl=http://pub.media-files.example/metafiles/planar.meta\",\"projection\":\"Flat\",\"return_url\":\"https://www.media-service.example\",\"screenshot\":\"20160207/4149b30b4e80f55d739dc20d2445b3943f0234b6/6cdcaee9a203ccf9bda7f3ec5347ff5e.JPG\",\"share_url\":\"\",\"start_time\":\"2016-02-01T06:51:40.000Z\",\"status\":\"Streaming\",\"type\":\"HLS\"}]}\n";
        }
    }



    /**
     * Base for all JSON calls. Subclasses supply onSuccess and onFailure, and go builds a Volley
     * StringRequest whose headers and body are produced on demand. Volley delivers responses on
     * the main thread by default, so the parsing in each onSuccess and the user's callbacks run
     * there.
     */
    public abstract static class CustomRequest {
        public abstract void onSuccess (String response);
        public abstract void onFailure (Exception error);

        /**
         * The byte overload does the work; the String overload converts to UTF-8 and calls it. The
         * URL is fixed now, but headers, including the signature, are built later when Volley
         * requests them.
         */
        public void go (final Context ctx, final int method, final String endpath, final HashMap<String, String> extraHeaderParams,final  byte[] bodyContentData) {
            String url = generateApiUrl(endpath);
            CustomLog.logDebug(TAG, url);
            StringRequest req = new StringRequest(
                    method,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            onSuccess (response);
                        }
                    },
                    new Response.ErrorListener() {
                        // Every VolleyError, including an HTTP error status, becomes a plain
                        // Exception whose message is whatever Utilities.extractVolleyError
                        // returns. The original VolleyError is not attached as cause.
                        public void onErrorResponse(VolleyError error) {
                            Exception e = new Exception(Utilities.extractVolleyError(error));
                            onFailure(e);
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are built when Volley asks for them, from the same bytes getBody
                    // sends, decoded as UTF-8. Content-Length is then the UTF-8 byte count of
                    // that decoded text.
                    String strBodyContent = "";
                    try {
                        strBodyContent = new String(bodyContentData, "UTF-8");

                    } catch (UnsupportedEncodingException e ) {
                        e.printStackTrace();
                    }
                    return CustomRequest.getCustomHeader(endpath, strBodyContent, extraHeaderParams);
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // A null body becomes an empty array so Volley never receives null. The String
                    // overload never passes null, so this matters only for direct callers of this
                    // overload.
                    return bodyContentData != null ? bodyContentData : new byte[0];
                }
            };
            // no timeout, no retries
            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(0, 0, 0.0F);
            req.setRetryPolicy(defaultRetryPolicy);
            // Queued at once; when the request runs depends on Volley's dispatchers, and callbacks
            // arrive asynchronously after go returns.
            addToQueue(ctx, req);
        }

        /**
         * A null body is sent as an empty byte array, so GET requests carry zero bytes and
         * Content-Length "0". UTF-8 is a charset every Java platform must support, so the catch
         * should not run; if it did, nothing would be queued and neither callback would fire.
         */
        public void go (final Context ctx, final int method, final String endpath, final HashMap<String, String> extraHeaderParams, String bodyContent) {
            try {
                go(ctx, method, endpath, extraHeaderParams, bodyContent != null ? bodyContent.getBytes("UTF-8") : "".getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the header map shared by JSON and image requests. It reads protocol, apiKey and
         * apiSecret at call time, so headers reflect the settings current when Volley asks, not
         * when go ran.
         */
        public static Map<String, String> getCustomHeader (final String endpath, String bodyContent, Map<String, String> extraHeaderParams) {
            // Content-Length counts UTF-8 bytes, not characters. The body {"comment":"hé"} is 16
            // characters but 17 bytes, because é takes two, so the header is "17". A null body, as
            // the image requests pass, gives "0".
            Map<String, String>  params = new HashMap<>();
            //content type
            params.put("Content-Type", "application/json");
            //content length
            params.put("Content-Length", ""+ (bodyContent != null ? bodyContent.getBytes(StandardCharsets.UTF_8).length : 0));
            //protocol
            params.put("Protocol-Version", protocol);
            //API key
            params.put("Key", apiKey);
            // sig is put into the map only after getSignedSecret returns. A signing exception
            // therefore leaves no Signature key at all, and the request is still sent without it.
            String sig = "";
            try {
                sig = getSignedSecret(endpath);
                params.put("Signature", sig);

            } catch (SignatureException |NoSuchAlgorithmException|InvalidKeyException e) {
                e.printStackTrace();
            }
            // Copied last, so an entry such as Content-Type here replaces the default set above.
            // All callers in this class pass null.
            if (extraHeaderParams != null) {
                params.putAll(extraHeaderParams);
            }

            return params;
        }
    }
}
