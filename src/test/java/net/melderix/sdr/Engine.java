/*
 * Replaces the engine's native methods during tests: each shadow below either appends a line to
 * calls or hands back one of the static answers, and logged reads what the Java-side proxies wrote
 * to the log. Everything here is static and lasts for the test process, so tests empty calls in
 * their setup and put back any answer they change, as AdsTest does with shopId. fromEngineThread
 * lets a test make a call from another thread, the way native code would, while the main looper
 * keeps running.
 */
package net.melderix.sdr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import net.melderix.adcolony.AdColonyProxy;
import net.melderix.bu.BurstlyIntentReceiver;
import net.melderix.mopub.MoPubProxy;
import net.melderix.sdr.anl.DMOAnalyticsEngine;
import net.melderix.sdr.app.SdrActivity;
import net.melderix.sdr.app.SdrEvents;
import net.melderix.sdr.app.SdrRenderer;
import net.melderix.sdr.app.SdrRoot;
import net.melderix.sdr.appui.MessageBox;
import net.melderix.sdr.appui.TextField;
import net.melderix.sdr.appui.WebView;
import net.melderix.sdr.facebook.FacebookConnector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextView;
import org.robolectric.shadows.ShadowWebView;

/**
 * The native engine as tests see it: shadows of the native methods record each call the Java side
 * makes, and give the engine's answers set here.
 */
public class Engine
{
    /**
     * Copy-on-write, so record can be called from another thread while the test thread reads or
     * clears the list.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * Returned by getAnimationFrameInterval; 0 unless a test changes it.
     */
    public static int frameInterval = 0;
    /**
     * Returned by getShopId; AdsTest uses it to pick which tablet banner container MoPubProxy
     * fills.
     */
    public static int shopId = 0;
    /**
     * Given to WebView.setUrlResponse after each actionUrlPerformed.
     */
    public static int urlAnswer = 2;
    /**
     * Returned by DMOAnalyticsEngine.getProxyHost; null by default.
     */
    public static String proxyHost = null;

    public static void record(Object... parts)
    {
        StringBuilder call = new StringBuilder();
        for (Object part : parts)
            call.append(call.length() == 0 ? "" : " ").append(part);
        calls.add(call.toString());
    }

    /** The messages a stand-in logged under its tag. */
    public static List<String> logged(String tag)
    {
        // Messages come back in the order they were logged; clear ShadowLog first to see only a
        // test's own.
        List<String> messages = new java.util.ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** Runs a call on another thread, as the engine makes it, while the main looper serves it. */
    public static <T> T fromEngineThread(Callable<T> call) throws Exception
    {
        FutureTask<T> task = new FutureTask<T>(call);
        // The call runs on a new thread, so code that posts to the main looper and waits for the
        // answer cannot block the test thread, which keeps idling the looper in the meantime.
        new Thread(task).start();
        while (!task.isDone())
        {
            shadowOf(Looper.getMainLooper()).idle();
            // The 1 ms sleep keeps the loop from spinning flat out.
            Thread.sleep(1);
        }
        // One more idle runs anything the call posted just before it finished.
        shadowOf(Looper.getMainLooper()).idle();
        // get returns the result, or throws ExecutionException wrapping what the call threw.
        return task.get();
    }

    private static String touches(int count, float[] x, float[] y, int[] id)
    {
        // Only the first count entries are shown: count 1 with x {5, 9}, y {6, 9} and id {3, 9}
        // gives "1 [5.0][6.0][3]", with no space between the three arrays.
        return count + " " + Arrays.toString(Arrays.copyOf(x, count)) + Arrays.toString(Arrays.copyOf(y, count))
                + Arrays.toString(Arrays.copyOf(id, count));
    }

    @Implements(SdrRoot.class)
    public static class Root
    {
        /**
         * SdrRoot's path and size calls record their arguments, onCreate records only its name,
         * and the two getters return the static answers.
         */
        @Implementation protected static void initPaths(String packagePath, String dataPath, String cachePath) { record("initPaths", packagePath, dataPath, cachePath); }
        @Implementation protected static void init(int width, int height) { record("init", width, height); }
        @Implementation protected static void notifyScreenResized(int width, int height) { record("notifyScreenResized", width, height); }
        @Implementation protected static void onCreate(SdrActivity context, net.melderix.sdr.appui.Root root) { record("onCreate"); }
        @Implementation protected static void initSoundSystem() { record("initSoundSystem"); }
        @Implementation protected static void onGamePause() { record("onGamePause"); }
        @Implementation protected static void onGameResume() { record("onGameResume"); }
        @Implementation protected static void notifyAudioRoutingChanged() { record("notifyAudioRoutingChanged"); }
        @Implementation protected static void pushNotificationReceived(String message, String payload, int runState) { record("pushNotificationReceived", message, payload, runState); }
        @Implementation protected static void onTokenReceived(String token) { record("onTokenReceived", token); }
        @Implementation protected static void onErrorMessage(String message) { record("onErrorMessage", message); }
        @Implementation protected static int getAnimationFrameInterval() { return frameInterval; }
        @Implementation protected static int getShopId() { return shopId; }
    }

    @Implements(SdrEvents.class)
    public static class Events
    {
        /**
         * Touch shadows record the count and only the used slots, through touches.
         */
        @Implementation protected static void touchBegan(int n, float[] x, float[] y, int[] id) { record("touchBegan", touches(n, x, y, id)); }
        @Implementation protected static void touchMoved(int n, float[] x, float[] y, int[] id) { record("touchMoved", touches(n, x, y, id)); }
        @Implementation protected static void touchEnded(int n, float[] x, float[] y, int[] id) { record("touchEnded", touches(n, x, y, id)); }
        @Implementation protected static void touchCancelled(int n, float[] x, float[] y, int[] id) { record("touchCancelled", touches(n, x, y, id)); }
        @Implementation protected static void accelerometerUpdate(float x, float y, float z) { record("accelerometerUpdate", x, y, z); }
        @Implementation protected static void keyDown(int key) { record("keyDown", key); }
        @Implementation protected static void keyUp(int key) { record("keyUp", key); }
        /**
         * Only longitude, latitude, altitude and horizontal accuracy are recorded; vertical
         * accuracy and heading are dropped.
         */
        @Implementation protected static void locationUpdate(float longitude, float latitude, float altitude, float horizontalAccuracy, float verticalAccuracy, float heading) { record("locationUpdate", longitude, latitude, altitude, horizontalAccuracy); }
        @Implementation protected static void locationFailed(int error) { record("locationFailed", error); }
    }

    @Implements(SdrRenderer.class)
    public static class Renderer
    {
        /**
         * Only drawFrame is replaced; the rest of SdrRenderer runs as written, which
         * NemoActivityTest relies on for paths and surface sizes.
         */
        @Implementation protected void drawFrame() { record("drawFrame"); }
    }

    /**
     * Extends ShadowTextView so the usual text view shadowing stays in place while these three
     * methods are replaced.
     */
    @Implements(TextField.class)
    public static class Text extends ShadowTextView
    {
        @Implementation protected void valueChanged(long listener) { record("valueChanged", listener); }
        @Implementation protected void focusLost() { record("focusLost"); }
        @Implementation protected static void resetActiveTextField() { record("resetActiveTextField"); }
    }

    @Implements(MessageBox.class)
    public static class Box
    {
        @Implementation protected void onButtonPress(int n, long listener) { record("onButtonPress", n, listener); }
        /**
         * The name depends on n alone and the buttonNames value is ignored, so button 0 is
         * "button0".
         */
        @Implementation protected String getButtonName(int n, long buttonNames) { return "button" + n; }
    }

    @Implements(WebView.class)
    public static class Web extends ShadowWebView
    {
        @RealObject WebView web;
        @Implementation protected void actionUrlPerformed(String url) { record("actionUrlPerformed", url); web.setUrlResponse(urlAnswer); }
    }

    /**
     * BurstlyIntentReceiver is shadowed as an activity; only processUrl is replaced, and it
     * records the URL.
     */
    @Implements(BurstlyIntentReceiver.class)
    public static class DeepLink extends ShadowActivity
    {
        @Implementation protected void processUrl(String url) { record("processUrl", url); }
    }

    @Implements(DMOAnalyticsEngine.class)
    public static class Dmo
    {
        @Implementation protected static String getProxyHost() { return proxyHost; }
    }

    @Implements(FacebookConnector.class)
    public static class Facebook
    {
        @Implementation protected void loginSuccessful(long listener) { record("loginSuccessful", listener); }
        @Implementation protected void loginFailed(long listener, boolean canceled) { record("loginFailed", listener, canceled); }
        @Implementation protected void logoutFinished(long listener) { record("logoutFinished", listener); }
        @Implementation protected void requestCompleted(long listener) { record("requestCompleted", listener); }
        /**
         * Only the listener and the code are recorded; the description is dropped.
         */
        @Implementation protected void requestError(long listener, String desc, int code) { record("requestError", listener, code); }
    }

    @Implements(AdColonyProxy.class)
    public static class AdColony
    {
        /**
         * Recorded under the shorter names reward, attemptFinished, started and availability,
         * which AdsTest's expected lines use.
         */
        @Implementation protected void adColonyV4VCReward(long listener, boolean success, String currency, int amount, String zoneId) { record("reward", listener, success, currency, amount, zoneId); }
        @Implementation protected void adColonyAdAttemptFinished(long listener, boolean shown, String zoneId) { record("attemptFinished", listener, shown, zoneId); }
        @Implementation protected void adColonyAdStartedInZone(long listener, String zoneId) { record("started", listener, zoneId); }
        @Implementation protected void adColonyAdAvailabilityChange(long listener, boolean available, String zoneId) { record("availability", listener, available, zoneId); }
    }

    @Implements(MoPubProxy.class)
    public static class MoPub
    {
        /**
         * The MoPub callbacks keep their method names, which is how AdsTest picks them out by the
         * "ad" prefix.
         */
        @Implementation protected void adWasClicked(long listener) { record("adWasClicked", listener); }
        @Implementation protected void adLoaded(long listener) { record("adLoaded", listener); }
        @Implementation protected void adWillEnterFullscreen(long listener) { record("adWillEnterFullscreen", listener); }
        @Implementation protected void adWillExitFullscreen(long listener) { record("adWillExitFullscreen", listener); }
        @Implementation protected void adWillEnterBanner(long listener) { record("adWillEnterBanner", listener); }
        @Implementation protected void adWillExitBanner(long listener) { record("adWillExitBanner", listener); }
    }
}
