/*
 * Sends push broadcasts to IntentReceiver and checks how the token, received pushes, opened
 * notifications and registration results reach the engine. The first test shows that anything
 * arriving before the activity runs update() is held back, then delivered in order by update().
 */
package net.melderix.sdr.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evtetec.nemo.NemoActivity;
import com.urbanairship.push.PushManager;

import java.util.Arrays;

import net.melderix.sdr.Engine;
import net.melderix.sdr.push.IntentReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdrPushNotificationTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Extras come as key, value pairs. The intent is addressed to IntentReceiver explicitly, and
     * the looper is idled so the receiver runs.
     */
    private void broadcast(String action, String... extras)
    {
        Intent intent = new Intent(action).setClass(app, IntentReceiver.class);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushIdAndPushesReachTheEngineOnceItIsUp()
    {
        // No push id exists until registration runs.
        assertEquals("", SdrApplication.getInstance().getPushId());
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        Engine.calls.clear();

        SdrPushNotification.reregisterForPushNotification();
        String pushId = SdrApplication.getInstance().getPushId();
        assertFalse(pushId.isEmpty());
        broadcast(PushManager.ACTION_PUSH_RECEIVED, PushManager.EXTRA_ALERT, "Hello", PushManager.EXTRA_PUSH_ID, "p1", "level", "3");
        // Nothing reaches the engine yet, even though the activity is up.
        assertTrue(Engine.calls.isEmpty());

        activity.update();
        // Extras other than the alert and the push id become the JSON object. A received push ends
        // in 1, while an opened one below ends in 0.
        assertEquals(Arrays.asList("onTokenReceived " + pushId, "pushNotificationReceived Hello {\"level\":\"3\"} 1"), Engine.calls);
    }

    @Test
    public void openedPushStartsTheGameAndRegistrationResultsReachTheEngine()
    {
        Robolectric.buildActivity(NemoActivity.class).setup().get().update();
        shadowOf(app).clearNextStartedActivities();
        Engine.calls.clear();

        // Opening a notification starts NemoActivity.
        broadcast(PushManager.ACTION_NOTIFICATION_OPENED, PushManager.EXTRA_ALERT, "Again");
        assertEquals(NemoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // This intent is sent without idling, so it is handled together with the next broadcast,
        // in sending order.
        Intent registered = new Intent(PushManager.ACTION_REGISTRATION_FINISHED).setClass(app, IntentReceiver.class)
                .putExtra(PushManager.EXTRA_REGISTRATION_VALID, true).putExtra(PushManager.EXTRA_APID, "apid-1");
        app.sendBroadcast(registered);
        broadcast(PushManager.ACTION_REGISTRATION_FINISHED, PushManager.EXTRA_REGISTRATION_ERROR, "no network");
        assertEquals(Arrays.asList("pushNotificationReceived Again {} 0", "onTokenReceived apid-1", "onErrorMessage no network"),
                Engine.calls);
    }
}
