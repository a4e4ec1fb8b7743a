/*
 * Bridges native code to the Facebook Android SDK for login, logout, feed posts and activity
 * logging, with results sent back through native methods keyed by a long listener handle. A
 * session saved by SessionStore is restored when the connector is built and saved again after a
 * successful login. Login runs the SDK authorize flow on the UI thread and ends only when the
 * activity result reaches the SDK through onActivityResult. Logout finishes lazily: logout records
 * the listener, and update, called from each onUpdate, reports it once the session is no longer
 * valid. Posts and activity logs run on threads of their own.
 */
package net.melderix.sdr.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import net.melderix.sdr.app.ActivityObserverAdapter;

public class FacebookConnector extends ActivityObserverAdapter {

	/**
	 * Bit in login's permissions mask that requests publish_actions; login maps no other bit to a
	 * permission.
	 */
	private static final long PermissionPublishActions = 0x0001;

	private static final String TAG = "FacebookConnector";

	private Activity _activity = null;
	private Facebook _facebook = null;

	/**
	 * Listener of a pending logout; 0 means no logout is pending.
	 */
	private long _logoutListener = 0L;

	public FacebookConnector(Activity activity, String appID) {
		_activity = activity;
		_facebook = new Facebook(appID);
		SessionStore.restore(_facebook, _activity);
	}

	/**
	 * Returns at once, because the authorize dialog is started from the UI thread.
	 */
	public void login(final long listener, final long permissions) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> list = new ArrayList<String>();
				// The long mask is read here, before the String array of the same name declared
				// below hides it in this scope.
				if ((permissions & PermissionPublishActions) != 0) {
					list.add("publish_actions");
				}

				String[] permissions = new String[list.size()];
				for (int i = 0; i < permissions.length; i++) {
					permissions[i] = list.get(i);
				}
				// With no bits set, an empty permission array is passed; the LoginListener carries
				// the handle through to the native callbacks.
				_facebook.authorize(_activity, permissions, new LoginListener(listener));
			}
		});
	}

	public void logout(long listener) {

		try {
			// Stored before the call, so that even if logout throws, update still reports once the
			// session turns invalid.
			_logoutListener = listener;
			_facebook.logout(_activity);
		} catch (MalformedURLException e) {
			Log.d(TAG, "logout java, error: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG, "logout java, error: " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "FB logout java, Exception error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void update() {
		// Fires at most once per logout: the stored session is cleared, native code is told, and
		// the handle is reset so later calls do nothing.
		if (_logoutListener != 0L) {
			if (!isSessionValid()) {
				SessionStore.clear(_activity);
				logoutFinished(_logoutListener);
				_logoutListener = 0L;
			}
		}
	}

	public void logActivity(final String graphPath, final String objectType, final String objectURL) {
		if (_activity != null) {
			// The request goes over the network, which Android refuses on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					Bundle parameters = new Bundle();
					// The object is sent as a single parameter whose key is objectType and whose
					// value is objectURL.
					parameters.putString(objectType, objectURL);

					try {
						Log.d(TAG, "logActivity java, graphPath: " + graphPath + ", objectType: " + objectType + ", objectURL: " + objectURL);
						// The request is synchronous; failures are only logged, never reported to
						// native code.
						_facebook.request(graphPath, parameters, "POST");
					} catch (FileNotFoundException e) {
						Log.d(TAG, "logActivity java, error: " + e.getMessage());
						e.printStackTrace();
					} catch (MalformedURLException e) {
						Log.d(TAG, "logActivity java, error: " + e.getMessage());
						e.printStackTrace();
					} catch (IOException e) {
						Log.d(TAG, "logActivity java, error: " + e.getMessage());
						e.printStackTrace();
					} catch (Exception e) {
						Log.d(TAG, "logActivity java, error: " + e.getMessage());
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public void post(final long listener, final String message, final String picture, final String name, final String link, final String caption,
			final String description) {
		if (_activity != null) {
			// The request goes over the network, which Android refuses on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					Bundle parameters = new Bundle();
					parameters.putString("message", message);
					parameters.putString("picture", picture);
					parameters.putString("name", name);
					parameters.putString("link", link);
					parameters.putString("caption", caption);
					parameters.putString("description", description);

					Log.d(TAG, "Post start, message: " + message);

					try {
						// Any response text containing "error", or a thrown exception, is reported
						// as a failure with code 1.
						String response = _facebook.request("me/feed", parameters, "POST");
						Log.d(TAG, "Post result: " + response);
						if (listener != 0L) {
							// A null response would throw here and be reported by the generic
							// handler.
							if (response.contains("error")) {
								requestError(listener, response, 1);
							} else {
								requestCompleted(listener);
							}
						}
					} catch (FileNotFoundException e) {
						// FileNotFoundException and MalformedURLException extend IOException, so
						// their catches must come before it; every branch reports code 1 with the
						// exception text when a listener is set.
						Log.d(TAG, "post java, error: " + e.getMessage());
						e.printStackTrace();
						if (listener != 0L) requestError(listener, e.toString(), 1);
					} catch (MalformedURLException e) {
						Log.d(TAG, "post java, error: " + e.getMessage());
						e.printStackTrace();
						if (listener != 0L) requestError(listener, e.toString(), 1);
					} catch (IOException e) {
						Log.d(TAG, "post java, error: " + e.getMessage());
						e.printStackTrace();
						if (listener != 0L) requestError(listener, e.toString(), 1);
					} catch (Exception e) {
						Log.d(TAG, "post java, error: " + e.getMessage());
						e.printStackTrace();
						if (listener != 0L) requestError(listener, e.toString(), 1);
					}

				}
			}).start();
		}
	}

	public boolean isSessionValid() {
		return _facebook.isSessionValid();
	}

	public String getAccessToken() {
		return _facebook.getAccessToken();
	}

	public String getAccessExpires() {
		// The SDK's expiry value, returned as decimal text.
		return String.valueOf(_facebook.getAccessExpires());
	}

	/**
	 * Forwards to the SDK the same way onActivityResult does, for callers that receive the
	 * activity result themselves.
	 */
	public void authorizeCallback(int requestCode, int resultCode, android.content.Intent data) {
		_facebook.authorizeCallback(requestCode, resultCode, data);
	}

	private native void loginSuccessful(long listener);

	private native void loginFailed(long listener, boolean canceled);

	private native void logoutFinished(long listener);

	private native void requestCompleted(long listener);

	private native void requestCanceled(long listener);

	private native void requestError(long listener, String desc, int code);

	/**
	 * Turns the outcome of the SDK login dialog into native calls: a cancel reports canceled=true,
	 * while dialog and SDK errors report false.
	 */
	private final class LoginListener implements Facebook.DialogListener {

		private long _nativeListenerPointer = 0L;

		public LoginListener(long nativeListenerPointer) {
			_nativeListenerPointer = nativeListenerPointer;
		}

		public void onCancel() {
			Log.e(TAG, "Login cancelled.");
			loginFailed(_nativeListenerPointer, true);
		}

		public void onComplete(Bundle values) {
			Log.e(TAG, "Login successful");
			// Saved before native code is told, so the next connector built restores this session.
			SessionStore.save(_facebook, _activity);
			loginSuccessful(_nativeListenerPointer);
		}

		public void onError(DialogError e) {
			Log.e(TAG, "Login failed: " + e.getMessage());
			loginFailed(_nativeListenerPointer, false);
		}

		public void onFacebookError(FacebookError e) {
			Log.e(TAG, "Login failed: " + e.getMessage());
			loginFailed(_nativeListenerPointer, false);
		}

	}

	/**
	 * Maps a dialog outcome to the request callbacks; an SDK error passes its own error code, and
	 * a dialog error passes 1.
	 */
	private final class PostListener implements Facebook.DialogListener {

		private long _nativeListenerPointer = 0L;

		PostListener(long nativeListenerPointer) {
			_nativeListenerPointer = nativeListenerPointer;
		}

		@Override
		public void onCancel() {
			requestCanceled(_nativeListenerPointer);
		}

		@Override
		public void onComplete(Bundle values) {
			Log.d(TAG, "Post completed");
			requestCompleted(_nativeListenerPointer);
		}

		@Override
		public void onError(DialogError e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			requestError(_nativeListenerPointer, e.getLocalizedMessage(), 1);
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			requestError(_nativeListenerPointer, e.getLocalizedMessage(), e.getErrorCode());
		}
	}

	/**
	 * Clears the stored session when it is created and reports logoutFinished on completion;
	 * request failures are only logged and never reach native code.
	 */
	private final class LogoutListener implements AsyncFacebookRunner.RequestListener {

		private long _nativeListenerPointer = 0L;

		public LogoutListener(long nativeListenerPointer) {
			_nativeListenerPointer = nativeListenerPointer;
			SessionStore.clear(_activity);
		}

		@Override
		public void onComplete(String response, Object state) {
			Log.d(TAG, "Logout");
			logoutFinished(_nativeListenerPointer);
		}

		@Override
		public void onIOException(IOException e, Object state) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The SDK's authorize flow completes only when the activity result is forwarded here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		_facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onUpdate() {
		update();
	}

}
