/*
 * Thin subclass of the SDK banner that exposes its view and its refresh pause and resume as public
 * methods, so BurstlyProxy can attach, show and detach a banner it positions itself.
 */
package net.melderix.bu;

import android.app.Activity;
import android.view.ViewGroup;

import com.burstly.lib.conveniencelayer.BurstlyBanner;
import com.burstly.lib.ui.BurstlyView;

public class BurstlyCustomBanner extends BurstlyBanner
{
    public BurstlyCustomBanner(Activity activity, ViewGroup adParentView,
                       ViewGroup.LayoutParams viewLayoutParams, String zoneId, String viewTag, int refreshRate) {
        super(activity, adParentView, viewLayoutParams, zoneId, viewTag, refreshRate );
    }

    public BurstlyView getView()
    {
    	return super.getBurstlyView();
    }
    
	public void pause()
	{
		super.pauseRefresh();
	}
    
	public void resume()
	{
		super.resumeRefresh();
	}
}
