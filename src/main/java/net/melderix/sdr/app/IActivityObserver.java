package net.melderix.sdr.app;

import android.content.Intent;

//interface for common java part of other special activity observer 
//when you add new interface add constant for their requestCode
public interface IActivityObserver 
{
	/**
	 * Request codes for startActivityForResult; each observer returns its own code so results go
	 * to the right one.
	 */
	public static final int RC_NONE = -1;
	public static final int RC_FACEBOOK = 1001;
	public static final int RC_SHOP = 1002;
	
	public int getRequestCode();
	
	public void onResume();
	public void onUpdate();
	public void onPause();
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
		
	public void onDestroy();
	
}
