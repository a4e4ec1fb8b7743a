/*
 * Sends broadcasts and view intents to the app's declared receivers and checks what each passes
 * on. The widget receiver starts the game, the install-referrer receiver hands the intent to every
 * receiver in its list, and the deep-link activity forwards nemo links to the engine. Each
 * broadcast is followed by idling the main looper, so the receiver runs before the checks.
 */
package net.melderix.sdr.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evtetec.nemo.NemoActivity;
import com.evtetec.nemo.WidgetBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melderix.bu.BurstlyIntentReceiver;
import net.melderix.sdr.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the next activity the widget click started, or null when it started none.
     */
    private Intent widgetClick(String data)
    {
        app.sendBroadcast(new Intent().setClass(app, WidgetBroadcastReceiver.class)
                .putExtra("com.amazon.device.home.extra.HERO_WIDGET_DATA", data));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void widgetQuickPlayOpensTheGameAndOtherClicksDoNot()
    {
        Intent started = widgetClick("REQUEST_QUICK_PLAY");
        assertEquals(NemoActivity.class.getName(), started.getComponent().getClassName());
        // The new-task flag is needed because Android requires it when an activity is started from
        // a receiver's context rather than from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(widgetClick("REQUEST_SETTINGS"));
        assertNull(widgetClick(null));
    }

    @Test
    public void installReferrerIsHandedToEachReceiverInTheList()
    {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        // This is the instance the app registered for the referrer action, so adding to its
        // _receivers list affects the broadcast below.
        SdrInstallRefererReceiver receiver = (SdrInstallRefererReceiver) shadowOf(app).getReceiversForIntent(referrer).get(0);
        List<String> handed = new ArrayList<String>();
        for (int i = 0; i < 2; i++)
            receiver._receivers.add(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) { handed.add(intent.getStringExtra("referrer")); }
            });
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("utm_source=test", "utm_source=test"), handed);
    }

    @Test
    public void deepLinksWithNemoReachTheEngineAndTheActivityAlwaysFinishes()
    {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nemo://open?level=3"));
        // The nemo scheme resolves to BurstlyIntentReceiver, so the links below reach the same
        // activity a real view intent would.
        assertEquals(BurstlyIntentReceiver.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Engine.calls.clear();
        for (Intent intent : Arrays.asList(link, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/x")), new Intent()))
            assertTrue(Robolectric.buildActivity(BurstlyIntentReceiver.class, intent).create().get().isFinishing());
        assertEquals(Arrays.asList("processUrl nemo://open?level=3"), Engine.calls);
    }
}
