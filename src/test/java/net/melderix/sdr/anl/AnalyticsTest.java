/*
 * Drives the analytics engines and CrittercismEngine through their static entry points inside a
 * live NemoActivity, then checks the exact lines each one produced under its log tag.
 * Engine.logged(tag) supplies those lines, and setUp empties ShadowLog first, so each list
 * compared holds only what that test caused. The engines keep static state, so values a test
 * changes (network use, restricted tracking) are put back at its end.
 */
package net.melderix.sdr.anl;

import static org.junit.Assert.*;

import com.evtetec.nemo.NemoActivity;

import java.util.Arrays;

import net.melderix.sdr.Engine;
import net.melderix.sdr.dbg.CrittercismEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
    private NemoActivity activity;

    @Before
    public void setUp()
    {
        // setup() takes the activity through create, start and resume, so the engines see a
        // running activity.
        activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        ShadowLog.clear();
    }

    @Test
    public void googleAnalyticsTracksEventsWithTheirSlotsAndPages()
    {
        // The referrer is set before init, yet in the expected log it appears right after the
        // session starts.
        GoogleAnalyticsEngine.setReferrer("utm_source=test");
        GoogleAnalyticsEngine.init("UA-1", activity, 20);
        // Slot 0 comes out as custom variable 1 and slot 1 as variable 2. The level key is bound
        // to level_end alone, so the later bonus event with level 4 sets no variable. The mode
        // key, whose event name is empty, still yields mode=hard for level_end.
        GoogleAnalyticsEngine.setOptKey("level_end", 0, "level");
        GoogleAnalyticsEngine.setOptKey("", 1, "mode");
        // The context's category becomes the event category, and duration becomes the label with
        // 42 as the value. Bonus has no category, so it logs under general with its label and
        // labelVal. trackAsPage turns shop into a page view.
        GoogleAnalyticsEngine.logEvent("level_end",
                "{\"__context__\":{\"category\":\"game\",\"level\":\"3\",\"mode\":\"hard\",\"coins\":\"5\"},\"startTime\":10,\"duration\":42}");
        GoogleAnalyticsEngine.logEvent("bonus", "{\"startTime\":10,\"level\":\"4\",\"label\":\"coins\",\"labelVal\":7}");
        GoogleAnalyticsEngine.logEvent("shop", "{\"trackAsPage\":true}");
        GoogleAnalyticsEngine.stop();
        assertEquals(Arrays.asList("startNewSession UA-1 dispatch 20", "setReferrer utm_source=test",
                "setCustomVar 1 level=3", "setCustomVar 2 mode=hard", "trackEvent game level_end duration 42",
                "trackEvent general bonus coins 7", "trackPageView shop", "stopSession"), Engine.logged("GoogleAnalyticsTracker"));
    }

    @Test
    public void dmoAnalyticsLogsThroughTheProxyUntilStopped()
    {
        Engine.proxyHost = "localhost";
        // proxyHost is read during initialize: the Support log shows the host and port once, and
        // clearing proxyHost right afterwards does not undo that.
        DMOAnalyticsEngine.initialize(activity, "key", "secret");
        Engine.proxyHost = null;
        DMOAnalyticsEngine.logEvent("buy", "");
        DMOAnalyticsEngine.logEvent("buy", "{\"category\":\"shop\",\"label\":\"l\",\"item\":\"sword\"}");
        DMOAnalyticsEngine.logAppBackground();
        DMOAnalyticsEngine.logAppForeground();
        DMOAnalyticsEngine.setCanUseNetwork(false);
        DMOAnalyticsEngine.setRestrictedTracking(true);
        assertFalse(DMOAnalyticsEngine.getCanUseNetwork());
        assertTrue(DMOAnalyticsEngine.getRestrictedTracking());
        DMOAnalyticsEngine.flushAnalyticsQueue();
        DMOAnalyticsEngine.logAppEnd();
        // After stop, the background call and the late event log nothing; a second initialize logs
        // initialize and appStart again.
        DMOAnalyticsEngine.stop();
        DMOAnalyticsEngine.logAppBackground();
        DMOAnalyticsEngine.logEvent("late", "");
        DMOAnalyticsEngine.initialize(activity, "key", "secret");

        assertEquals(Arrays.asList("proxy host localhost", "proxy port 8088"), Engine.logged("Support"));
        assertEquals(Arrays.asList("initialize", "appStart", "event buy", "event buy {\"item\":\"sword\"}", "appBackground",
                "appForeground", "flush", "appEnd", "stop", "initialize", "appStart"), Engine.logged("DMOAnalytics"));
        DMOAnalyticsEngine.setCanUseNetwork(true);
        DMOAnalyticsEngine.setRestrictedTracking(false);
    }

    @Test
    public void comScoreAndCrittercismGetTheEngineValuesOnceThereIsAnActivity() throws Exception
    {
        // With a null activity, start logs nothing; the activity's package name appears only from
        // the second call.
        ComScoreAnalyticsEngine.start(null, "Nemo", "c2", "secret");
        ComScoreAnalyticsEngine.start(activity, "Nemo", "c2", "secret");
        assertEquals(Arrays.asList("start com.evtetec.nemo Nemo c2=c2 secret=secret autoStart=true"), Engine.logged("comScore"));

        CrittercismEngine.onCreate(null);
        // An init made before onCreate has an activity is not logged; only the calls made on the
        // engine thread afterwards are.
        CrittercismEngine.init("crit-early");
        CrittercismEngine.onCreate(activity);
        Engine.fromEngineThread(() -> {
            CrittercismEngine.init("crit-1");
            CrittercismEngine.setUsername("player");
            CrittercismEngine.leaveBreadcrumb("level 3");
            return null;
        });
        assertEquals(Arrays.asList("init crit-1", "username player", "breadcrumb level 3"), Engine.logged("Crittercism"));
    }
}
