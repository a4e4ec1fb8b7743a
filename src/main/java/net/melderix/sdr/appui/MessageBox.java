/*
 * Shows a non-cancelable AlertDialog whose one to three button labels come from native code. Each
 * click reports the button number back to native code together with the stored listener pointer.
 */
package net.melderix.sdr.appui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageBox
{
	private AlertDialog _dialog;
	
	private long _listenerPointer;
	/**
	 * Later clicks pass 0, because each click handler reads _listenerPointer at press time, not
	 * when the dialog was built.
	 */
	public void invalidateListenerPointer()
	{
		_listenerPointer = 0; 
	}


	private native void onButtonPress(int n, long listenerPointer);
	private native String getButtonName(int n, long buttonNames);

	public MessageBox(Activity activity, String title, String message, int numButtons, long buttonNames, long listenerPointer)
	{	
		_listenerPointer = listenerPointer;
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(title)
	      .setMessage(message)
	      .setCancelable(false);

		b.setPositiveButton(getButtonName(0, buttonNames), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				onButtonPress(0, _listenerPointer);
			}			
		});

		// With three buttons, 0, 1 and 2 map to positive, neutral and negative. With two, 1 maps
		// to negative. Any other count shows only button 0.
		if (numButtons == 3)
		{			
			b.setNeutralButton(getButtonName(1, buttonNames), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					onButtonPress(1, _listenerPointer);
				}			
			});
			
			b.setNegativeButton(getButtonName(2, buttonNames), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					onButtonPress(2, _listenerPointer);
				}			
			});
		}
		else if (numButtons == 2)
		{			
			b.setNegativeButton(getButtonName(1, buttonNames), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					onButtonPress(1, _listenerPointer);
				}			
			});
		}
		
		_dialog = b.create();
		_dialog.setOwnerActivity(activity);
		_dialog.show();
	}
}
