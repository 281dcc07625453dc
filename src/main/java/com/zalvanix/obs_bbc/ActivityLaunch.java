/*
 * Starts the app by showing a loading screen and loading style assets, either from a local cache
 * or from the backend. When online it also fetches the application's analytics settings and the
 * organization's first property and that property's first collection. Four asynchronous successes
 * (styles, application, organization, property) feed one counter, and the fourth opens the player
 * splash, which is given ActivityMain as the activity to enter. With cached styles but no network
 * it goes straight to offline mode, and a failed request shows a connection toast and closes the
 * activity.
 */
package com.zalvanix.obs_bbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.Config;
import com.dradevik.carnage.android.models.ApplicationModel;
import com.dradevik.carnage.android.models.AssetModel;
import com.dradevik.carnage.android.models.CollectionModel;
import com.dradevik.carnage.android.models.OrganizationModel;
import com.dradevik.carnage.android.models.PropertyModel;
import com.dradevik.player.UnityPlayerActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLaunch extends Activity {

    public static String   CSS_JSON                 = "css_json";
    public static String   NATIVE_VIDEO_ICON        = "native_video_icon.png";
    public static String   NATIVE_BOTTOM_BANNER     = "native_bottom_banner.png";
    public static String   NATIVE_TOP_BANNER        = "native_top_banner.png";
    public static String   NATIVE_LANDING_LOGO      = "native_landing_logo.png";
    public static String   VIDEO_WATERMARK          = "video_watermark.png";

    /**
     * Counts successful fetch reports, and only the moment it equals exactly 4 triggers goToMain,
     * so any later report does nothing.
     */
    int numFetches = 0;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Inflate our UI from its XML layout description.
        setContentView(R.layout.loading);

        // Reset HelperFragment
        HelperFragment.reset(this);
        ApplicationState.reset();

        // fetchStyles runs first in every case, so its cache read or asset request, and its
        // onFetch, happen even when the network check then fails. Offline mode needs both a cached
        // style row and no network.
        if (fetchStyles() && !Utilities.Network.isNetworkAvailable(ActivityLaunch.this)) {
            // If we have the css_json and we don't have internet connection take em to our offline mode.
            goToOfflineMode();
        }
        else {
            // This is reached without network only when no style cache exists, so there is nothing
            // to show offline. If the asset request started by fetchStyles later fails, onFailure
            // finds the activity finishing and adds no second toast.
            if (!Utilities.Network.isNetworkAvailable(ActivityLaunch.this)) {
                // Else we just dont have internet connection.
                Toast.makeText(ActivityLaunch.this, getString(R.string.please_check_the_internet_connection), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // Else we fetch otherwise.
            fetchApplication();
            // Both requests run alongside the style request, and their completion order does not
            // matter because only the count is checked.
            fetchProperty();
        }
    }

    private void fetchApplication() {
        new Carnage.Application.OnGetApplicationCallback() {
            @Override
            public void onGetApplicationSuccess(ApplicationModel applicationModel) {
                // The analytics id is stored in ApplicationConfig and used to initialise Tracker,
                // and the launch event is sent before this success is counted.
                ApplicationConfig.trackerApiKey = applicationModel.getAnalyticsId();
                Tracker.init(ActivityLaunch.this, ApplicationConfig.trackerApiKey);
                Tracker.trackEvent(Tracker.Event.App.launch, null);
                onFetch();
            }

            @Override
            public void onGetApplicationFailure(Exception e) {
                onFailure();
            }
        }.go(this);
    }

    private void fetchProperty() {

        // Carnage - Fetch property
        new Carnage.Organization.OnGetOrganizationCallback() {
            @Override
            public void onGetOrganizationSuccess(OrganizationModel organizationModel) {
                // Only the first property is used, so an empty property list would make get(0)
                // throw inside this callback.
                PropertyModel property = organizationModel.getProperties().get(0);
                ApplicationConfig.propertyId = property.getId();

                // Carnage is initialised with the property id before the property request is
                // issued, and again later with only the collection id.
                Carnage.init(new Config()
                        .setPropertyId(ApplicationConfig.propertyId));

                // Carnage - Fetch collection from property
                new Carnage.Property.OnGetPropertyCallback() {
                    @Override
                    public void onGetPropertySuccess(PropertyModel propertyModel) {
                        ApplicationConfig.collectionId = propertyModel.getCollections().get(0).getId();

                        Carnage.init(new Config()
                                .setCollectionId(ApplicationConfig.collectionId));
                        onFetch();
                    }

                    @Override
                    public void onGetPropertyFailure(Exception e) {
                        onFailure();
                    }
                }.go(ActivityLaunch.this);

                // The organization result is counted right after the property request starts, and
                // the property success adds its own count, so a successful organization and
                // property chain supplies two of the four reports.
                onFetch();
            }

            @Override
            public void onGetOrganizationFailure(Exception e) {
                onFailure();
            }
        }.go(this);
    }

    private boolean fetchStyles() {
        boolean hasStyles = false;
        // Any saved StyleCache row counts as cached styles. The first listed row is used and the
        // backend is not asked for assets.
        if (StyleCache.count(StyleCache.class) > 0) {
            hasStyles = true;
            // Fetch from cache
            ApplicationState.styleCache = StyleCache.listAll(StyleCache.class).get(0);
            try {
                // cssJsonSrc is the persisted string form, and the JSONObject is rebuilt from it
                // on each launch. A parse error only prints the trace and still counts as a
                // successful fetch.
                ApplicationState.styleCache.cssJson = new JSONObject(ApplicationState.styleCache.cssJsonSrc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onFetch();
        } else {
            new Carnage.Application.OnGetApplicationAssetsCallback() {
                @Override
                public void onGetApplicationAssetsSuccess(ArrayList<AssetModel> assets) {
                    // With an empty asset list nothing is saved and ApplicationState.styleCache is
                    // left untouched, yet the fetch is still counted.
                    if (assets.size() > 0) {
                        // Save the assets
                        StyleCache styleCache = new StyleCache();
                        for (int i = 0; i < assets.size(); i++) {
                            AssetModel asset = assets.get(i);
                            String name = asset.getName();

                            // String.matches compares the whole name against the constant as a
                            // regular expression, and names that match none of the six constants
                            // are ignored.
                            if (name.matches(CSS_JSON)) {
                                try {
                                    styleCache.cssJson = new JSONObject(asset.getValue());
                                    // The serialized JSON is stored because the cache branch above
                                    // rebuilds cssJson from cssJsonSrc.
                                    styleCache.cssJsonSrc = styleCache.cssJson.toString();
                                    if (styleCache.cssJson.has("shareTextAndroid")) {
                                        styleCache.shareText = styleCache.cssJson.getString("shareTextAndroid");
                                    }
                                    if (styleCache.cssJson.has("shareLinkAndroid")) {
                                        styleCache.shareLink = styleCache.cssJson.getString("shareLinkAndroid");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (name.matches(NATIVE_VIDEO_ICON)) {
                                styleCache.videoIcon = "https:" + asset.getFileUrl();
                            } else if (name.matches(NATIVE_TOP_BANNER)) {
                                styleCache.topBanner = "https:" + asset.getFileUrl();
                            } else if (name.matches(NATIVE_BOTTOM_BANNER)) {
                                styleCache.bottomBanner = "https:" + asset.getFileUrl();
                            } else if (name.matches(NATIVE_LANDING_LOGO)) {
                                styleCache.landingLogo = "https:" + asset.getFileUrl();
                            } else if (name.matches(VIDEO_WATERMARK)) {
                                styleCache.videoWatermark = "https:" + asset.getFileUrl();
                            }
                        }
                        // Saving a row makes the next launch take the cache branch and skip this
                        // request.
                        styleCache.save();
                        // update everywhere
                        ApplicationState.styleCache = styleCache;
                    }
                    onFetch();
                }

                @Override
                public void onGetApplicationAssetsFailure(Exception e) {
                    onFailure();
                }
            }.go(this);
        }
        // Returns true only when cached styles existed at call time, never for styles that were
        // just requested.
        return hasStyles;
    }

    // Styles, application, organization and property each report once; go on after all four
    private void onFetch() {
        numFetches++;
        if (numFetches == 4)
            goToMain();
    }

    /**
     * One failed request ends the launch, even when the others succeed. Requests that fail after
     * that add no further toast.
     */
    private void onFailure() {
        if (isFinishing()) return;
        Toast.makeText(ActivityLaunch.this, getString(R.string.please_check_the_internet_connection), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * ApplicationState.styleCache must be non-null here because landingLogo is read from it.
     * Calling finish keeps the loading screen off the back stack.
     */
    private void goToMain() {
        // Launch unity activity
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        intent.putExtra("layout", UnityPlayerActivity.LAYOUT_SPLASH_PORTRAIT);
        intent.putExtra("url", "asset:///rio_bg_1.mp4");

        // Pass in url for splashscreen
        intent.putExtra("landingLogo", ApplicationState.styleCache.landingLogo);

        // Activity to enter from the player
        intent.putExtra("enterActivityClassName", ActivityMain.class.getName());

        startActivity(intent);
        finish();
    }

    /**
     * The offline flag is set globally and also passed as an extra, and ActivityMain reads the
     * extra to collapse its menu and open the downloads section.
     */
    private void goToOfflineMode() {
        ApplicationState.isOffline = true;
        Toast.makeText(ActivityLaunch.this, "OFFLINE MODE", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, ActivityMain.class);
        intent.putExtra("isOffline", true);
        startActivity(intent);
        finish();
    }
}
