/*
 * Opens a referral store screen from a given activity, passing the app's package name and a fixed
 * bootstrap address to it as intent extras.
 */
package net.melderix.referralstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

public class ReferralStoreProxy {

	public static final String BOOT_STRAP_URL ="https://referral.example/referralstore/bootstrap/";
	
	public static void showReferralStore(Activity activity){
		Bundle mBundle = new Bundle();
    	mBundle.putString("app_id",activity.getPackageName());  // GAME ID
    	mBundle.putString("boot_url",BOOT_STRAP_URL);
    	
    	Intent intent = new Intent(activity, DMNReferralStoreActivity.class);
    	intent.putExtras(mBundle);
    	
    	// Starting from an activity rather than an application context means no new-task flag is
    	// needed.
    	activity.startActivity(intent);
	}
}
