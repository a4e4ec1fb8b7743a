// Stand-in for the referral store SDK's activity (not served): a plain empty activity.
package com.mobilenetwork.referralstore;

import android.app.Activity;

public class DMNReferralStoreActivity extends Activity
{
}
