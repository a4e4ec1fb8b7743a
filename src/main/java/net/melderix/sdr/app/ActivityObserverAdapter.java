/*
 * Base for life-cycle observers: the constructor puts the new instance in SdrActivity's static
 * list, and SdrActivity never removes entries, so every instance keeps getting callbacks for the
 * rest of the process.
 */
package net.melderix.sdr.app;

import android.content.Intent;

/**
 * Observer with empty callbacks; constructing one registers it with SdrActivity, so subclasses
 * override only what they need.
 */
public class ActivityObserverAdapter implements IActivityObserver
{
	public ActivityObserverAdapter()
	{
		SdrActivity.addActivityObserver(this);
	}

	public int getRequestCode()
	{
		return RC_NONE;
	}

	public void onResume()
	{
	}

	public void onUpdate()
	{
	}

	public void onPause()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void onDestroy()
	{
	}
}
