package net.melderix.sdr.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtetec.nemo.NemoActivity;
import com.facebook.android.Facebook;

import java.util.Arrays;

import net.melderix.sdr.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookConnectorTest
{
    @Test
    public void loginPostLogoutAndCancelReachTheEngine()
    {
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        Engine.calls.clear();
        FacebookConnector facebook = new FacebookConnector(activity, "app-1");
        assertFalse(facebook.isSessionValid());

        facebook.login(11L, 1L);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("publish_actions", signIn.intent.getStringExtra("scope"));
        assertEquals(Facebook.AUTHORIZE_REQUEST_CODE, signIn.requestCode);
        long before = System.currentTimeMillis();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(Facebook.TOKEN, "token-1").putExtra(Facebook.EXPIRES, 3600L));
        assertEquals("token-1", facebook.getAccessToken());
        assertTrue(Long.parseLong(facebook.getAccessExpires()) >= before + 3600 * 1000);
        assertEquals("token-1", new FacebookConnector(activity, "app-1").getAccessToken());

        facebook.post(12L, "Level 3 done", "pic", "Nemo", "https://example.test", "caption", "description");
        facebook.logActivity("me/nemo:play", "level", "https://example.test/level/3");
        facebook.logout(13L);
        activity.update();
        assertNull(new FacebookConnector(activity, "app-1").getAccessToken());
        facebook.post(14L, "Again", "pic", "Nemo", "https://example.test", "caption", "description");

        facebook.login(15L, 0L);
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("", signIn.intent.getStringExtra("scope"));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("loginSuccessful 11", "requestCompleted 12", "logoutFinished 13", "requestError 14 1",
                "loginFailed 15 true"), Engine.calls);
        assertEquals("POST me/nemo:play Bundle[{level=https://example.test/level/3}]", Engine.logged("Facebook").get(1));
    }
}
