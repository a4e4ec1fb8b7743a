/*
 * Launches DMNReferralStoreActivity from the given activity, passing the caller's own package name
 * as the string extra "app_id" in a bundle.
 */
package net.melderix.rs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

public class ReferralStoreProxy {

	public static void showReferralStore(Activity activity) {
		Bundle mBundle = new Bundle();
		mBundle.putString("app_id", activity.getPackageName());
		Intent intent = new Intent(activity, DMNReferralStoreActivity.class);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
}
