/*
 * Drives the ad, offer-wall and referral-store proxies against a running activity. Each test
 * checks the calls the proxies make back into the engine through Engine.calls and what they log
 * through ShadowLog. The proxies do their screen work through the main looper, so each step that
 * changes the screen is followed by idle before fragments or views are looked up. Each test gets a
 * fresh activity and empty call and log records.
 */
package net.melderix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.evtetec.nemo.NemoActivity;
import com.evtetec.nemo.R;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.melderix.adcolony.AdColonyProxy;
import net.melderix.mopub.MoPubInterstitialActivity;
import net.melderix.mopub.MoPubProxy;
import net.melderix.rs.ReferralStoreProxy;
import net.melderix.sdr.Engine;
import net.melderix.sdr.tapjoy.TapjoyConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    private ActivityController<NemoActivity> controller;
    private NemoActivity activity;

    @Before
    public void setUp()
    {
        controller = Robolectric.buildActivity(NemoActivity.class).setup();
        activity = controller.get();
        // setup itself makes native calls and writes logs; clearing after it leaves only what each
        // test causes.
        Engine.calls.clear();
        ShadowLog.clear();
    }

    private static void idle()
    {
        // Runs everything posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragmentIn(int frame)
    {
        // Ads are shown as fragments placed in fixed frames of Root's layout; null means the frame
        // is empty.
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    @Test
    public void tapjoyRefusesCallsUntilConnected()
    {
        // Before a successful connect, setUserID and showOffers are refused and logged under
        // TapjoyConnector instead.
        TapjoyConnector.setUserID(activity, "player-1");
        // An empty secret makes the connect fail.
        TapjoyConnector.requestConnect(activity, "tj-app", "");
        TapjoyConnector.showOffers(activity);
        // With a secret the connect succeeds, and after that the same user id and offers calls go
        // through.
        TapjoyConnector.requestConnect(activity, "tj-app", "tj-secret");
        TapjoyConnector.setUserID(activity, "player-1");
        TapjoyConnector.showOffers(activity);
        assertEquals(Arrays.asList("connect tj-app {disable_persistent_ids=true}", "Connection Failed",
                "connect tj-app {disable_persistent_ids=true}", "Connection Success", "user player-1", "showOffers tj-app user player-1"),
                Engine.logged("TapjoyConnect"));
        // Two refusals: the first setUserID and the first showOffers.
        assertEquals(2, Engine.logged("TapjoyConnector").stream().filter(m -> m.startsWith("RequestConnect must")).count());
    }

    @Test
    public void adColonyReportsAvailabilityPlaysAndRewards()
    {
        AdColonyProxy.init(activity, "1.0", "google");
        AdColonyProxy.configure("ac-app", "z1,z2");
        // Listener 8 is removed before the looper runs, so only listener 7 hears about zones z1
        // and z2.
        AdColonyProxy.addAdAvailabilityListener(7L, false);
        AdColonyProxy.addAdAvailabilityListener(8L, false);
        AdColonyProxy.removeAdAvailabilityListener(8L, false);
        idle();
        // Configuring also locks the screen to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(AdColonyProxy.isVideoAvailable("z1"));
        // z3 was never configured, so it is not available.
        assertFalse(AdColonyProxy.isVideoAvailable("z3"));
        // Both dialogs are asked for on z1: the log shows the confirmation and results dialogs,
        // and a reward follows the finished attempt.
        AdColonyProxy.playVideoAdForZone("z1", true, true, 9L);
        // An unconfigured zone still reports a start, then an attempt that was not shown, and no
        // reward.
        AdColonyProxy.playVideoAdForZone("z3", false, false, 10L);
        AdColonyProxy.onPauseActivity();
        AdColonyProxy.onResumeActivity();
        assertEquals(Arrays.asList("availability 7 true z1", "availability 7 true z2", "started 9 z1", "attemptFinished 9 true z1",
                "reward 9 true z1 1 z1", "started 10 z3", "attemptFinished 10 false z3"), Engine.calls);
        assertEquals(Arrays.asList("configure ac-app version:1.0,store:google", "confirmation dialog z1", "results dialog z1",
                "pause", "resume"), Engine.logged("AdColony"));
    }

    @Test
    public void moPubShowsOneBannerAndOneInterstitialAtATime()
    {
        // The default test device is a phone.
        assertFalse(MoPubProxy.isTabletDevice());
        assertEquals(1, MoPubProxy.requestBannerAd("banner-unit", "zone", "kw", 0, 0, 320, 50, 5L));
        // A second banner request while one is up is refused with 0; its listener 6 never appears
        // in the calls.
        assertEquals(0, MoPubProxy.requestBannerAd("banner-unit", "zone", "kw", 0, 0, 320, 50, 6L));
        idle();
        // On a phone the banner fragment goes into fragment_layout_two, and its ad view into
        // adview.
        ViewGroup phoneBanner = (ViewGroup) fragmentIn(R.id.fragment_layout_two).getView().findViewById(R.id.adview);
        assertEquals(1, phoneBanner.getChildCount());
        MoPubProxy.removeBannerAd();
        idle();
        // Removing the banner takes its fragment out and reports adWillExitBanner for listener 5.
        assertNull(fragmentIn(R.id.fragment_layout_two));

        // Engine.shopId is static, so it is set only for this request and reset after idle, before
        // later tests run.
        Engine.shopId = 2;
        assertEquals(1, MoPubProxy.requestBannerAdTablet("banner-unit", "zone", "kw", 0, 0, 728, 90, 7L));
        idle();
        Engine.shopId = 0;
        // With shop id 2, the tablet request lands in adview_tablet_amazon.
        ViewGroup amazon = (ViewGroup) fragmentIn(R.id.fragment_layout_two).getView().findViewById(R.id.adview_tablet_amazon);
        assertEquals(1, amazon.getChildCount());

        assertEquals(1, MoPubProxy.requestFullScreenAd("full-unit", "kw", 21L));
        // As with banners, only one full-screen ad is allowed at a time, so listener 22 is
        // refused.
        assertEquals(0, MoPubProxy.requestFullScreenAd("full-unit", "kw", 22L));
        // The click below reports adWasClicked and adWillExitFullscreen for 21 and takes the
        // fragment down, so request 23 is accepted.
        idle();
        ((MoPubInterstitialActivity) fragmentIn(R.id.interstitial)).onInterstitialClicked(null);
        idle();
        assertNull(fragmentIn(R.id.interstitial));
        assertEquals(1, MoPubProxy.requestFullScreenAd("full-unit", "kw", 23L));
        idle();
        // The shown ad's own screen pauses the game; the ad stays until it is dismissed.
        controller.pause();
        idle();
        // Pausing leaves the interstitial in place, and it still blocks a new full-screen request.
        assertNotNull(fragmentIn(R.id.interstitial));
        assertEquals(0, MoPubProxy.requestFullScreenAd("full-unit", "kw", 24L));
        controller.resume();
        ((MoPubInterstitialActivity) fragmentIn(R.id.interstitial)).onInterstitialDismissed(null);
        idle();
        MoPubProxy.removeBannerAd();
        idle();
        // Only calls starting with "ad" are compared, in order; listeners 6, 22 and 24 never
        // appear because their requests were refused, and adWillExitBanner 7 is expected twice.
        assertEquals(Arrays.asList("adWillEnterBanner 5", "adWillExitBanner 5", "adWillEnterBanner 7", "adLoaded 21",
                "adWillEnterFullscreen 21", "adWasClicked 21", "adWillExitFullscreen 21", "adLoaded 23", "adWillEnterFullscreen 23",
                "adWillExitBanner 7", "adWillExitFullscreen 23", "adWillExitBanner 7"),
                Engine.calls.stream().filter(call -> call.startsWith("ad")).collect(Collectors.toList()));
    }

    @Test
    @Config(qualifiers = "large-hdpi")
    public void largeScreensOfTabletDensitiesAreTabletsWithTheirOwnBanner()
    {
        // The large screen qualifier with hdpi density makes isTabletDevice true.
        assertTrue(MoPubProxy.isTabletDevice());
        MoPubProxy.requestBannerAdTablet("banner-unit", "zone", "kw", 0, 0, 728, 90, 8L);
        idle();
        // A tablet with shop id 0 gets the adview_tablet container.
        ViewGroup tablet = (ViewGroup) fragmentIn(R.id.fragment_layout_two).getView().findViewById(R.id.adview_tablet);
        assertEquals(1, tablet.getChildCount());
        MoPubProxy.removeBannerAd();
        idle();
    }

    @Test
    public void referralStoreOpensWithTheAppIdAndTheFullerOneWithItsBootUrl()
    {
        // Two proxies with the same class name in different packages; each starts the store
        // activity.
        ReferralStoreProxy.showReferralStore(activity);
        net.melderix.referralstore.ReferralStoreProxy.showReferralStore(activity);
        // Started intents come back newest first, so the fuller store's intent, started second, is
        // read first.
        Intent fuller = shadowOf(activity).getNextStartedActivity();
        Intent plain = shadowOf(activity).getNextStartedActivity();
        for (Intent store : Arrays.asList(plain, fuller))
        {
            assertEquals(DMNReferralStoreActivity.class.getName(), store.getComponent().getClassName());
            // Both pass the package name as app_id.
            assertEquals("com.evtetec.nemo", store.getStringExtra("app_id"));
        }
        assertFalse(plain.hasExtra("boot_url"));
        // Only the fuller proxy adds boot_url, set to its BOOT_STRAP_URL constant.
        assertEquals(net.melderix.referralstore.ReferralStoreProxy.BOOT_STRAP_URL, fuller.getStringExtra("boot_url"));
    }
}
