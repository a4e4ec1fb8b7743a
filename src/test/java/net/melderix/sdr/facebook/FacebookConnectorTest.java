/*
 * Runs FacebookConnector in a Robolectric NemoActivity against the Facebook stub and checks what
 * it reports to Engine. Engine's calls list records the callbacks as strings, and its logged list
 * holds the stub's request log lines. The first test is one sequence: login, post, activity log,
 * logout, a post with no session, then a cancelled login. Each step relies on the token state the
 * one before left. The second test shadows Facebook.request so that it always throws.
 */
package net.melderix.sdr.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evtetec.nemo.NemoActivity;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import net.melderix.sdr.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookConnectorTest
{
    /** Waits up to 5 s for the requests that the connector runs on threads of their own. */
    private static void await(BooleanSupplier done) throws InterruptedException
    {
        // Returns as soon as done holds, or after 5000 sleeps of at least 1 ms each. It never
        // fails on timeout, so the assertion that follows is what reports a missing callback.
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++)
            Thread.sleep(1);
    }

    @Test
    public void loginPostLogoutAndCancelReachTheEngine() throws Exception
    {
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        // Engine.calls is static, so entries left by another test would break the size checks in
        // await and the final list comparison.
        Engine.calls.clear();
        FacebookConnector facebook = new FacebookConnector(activity, "app-1");
        assertFalse(facebook.isSessionValid());

        facebook.login(11L, 1L);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("publish_actions", signIn.intent.getStringExtra("scope"));
        assertEquals(Facebook.AUTHORIZE_REQUEST_CODE, signIn.requestCode);
        long before = System.currentTimeMillis();
        // The stub's authorizeCallback turns expires_in 3600 into now plus 3,600,000 ms, so the
        // stored expiry is at least before + 3600 * 1000.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(Facebook.TOKEN, "token-1").putExtra(Facebook.EXPIRES, 3600L));
        assertEquals("token-1", facebook.getAccessToken());
        assertTrue(Long.parseLong(facebook.getAccessExpires()) >= before + 3600 * 1000);
        // A second connector with the same app id sees the token, so the token is kept beyond the
        // first instance.
        assertEquals("token-1", new FacebookConnector(activity, "app-1").getAccessToken());

        facebook.post(12L, "Level 3 done", "pic", "Nemo", "https://example.test", "caption", "description");
        await(() -> Engine.calls.size() == 2);
        facebook.logActivity("me/nemo:play", "level", "https://example.test/level/3");
        await(() -> Engine.logged("Facebook").size() == 2);
        facebook.logout(13L);
        activity.update();
        assertNull(new FacebookConnector(activity, "app-1").getAccessToken());
        // After logout the stub's request answers an OAuthException error, which the connector
        // reports as requestError with code 1.
        facebook.post(14L, "Again", "pic", "Nemo", "https://example.test", "caption", "description");
        await(() -> Engine.calls.size() == 4);

        facebook.login(15L, 0L);
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A second argument of 0 asks for no permission, where 1 asked for publish_actions.
        assertEquals("", signIn.intent.getStringExtra("scope"));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("loginSuccessful 11", "requestCompleted 12", "logoutFinished 13", "requestError 14 1",
                "loginFailed 15 true"), Engine.calls);
        assertEquals("POST me/nemo:play Bundle[{level=https://example.test/level/3}]", Engine.logged("Facebook").get(1));
    }

    /** The network is down: every request fails. */
    @Implements(Facebook.class)
    public static class Offline
    {
        @Implementation
        protected String request(String graphPath, Bundle parameters, String httpMethod) throws IOException
        {
            throw new IOException("Network is unreachable");
        }
    }

    @Test
    @Config(shadows = Offline.class)
    public void aPostThatFailsOnTheNetworkReportsTheError() throws Exception
    {
        NemoActivity activity = Robolectric.buildActivity(NemoActivity.class).setup().get();
        Engine.calls.clear();
        // Without any login the shadowed request throws, and the failure surfaces with the same
        // code 1 that the logged-out post got.
        new FacebookConnector(activity, "app-1").post(16L, "Level 4 done", "pic", "Nemo", "https://example.test", "caption", "description");
        await(() -> !Engine.calls.isEmpty());
        assertEquals(Arrays.asList("requestError 16 1"), Engine.calls);
    }
}
