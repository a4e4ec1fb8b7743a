/*
 * Gives SdrApplication the app's activity class and the receiver class for push broadcasts.
 */
package com.evtetec.nemo;

import net.melderix.sdr.app.SdrApplication;
import net.melderix.sdr.push.IntentReceiver;

public class NemoApplication extends SdrApplication
{
    public NemoApplication()
    {
        super(NemoActivity.class, IntentReceiver.class);
    }
}
