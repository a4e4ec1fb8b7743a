/*
 * Wraps a ProcessMessage in a Message so that its process method runs on the thread whose looper
 * this handler is bound to. Message objects of any other type are ignored.
 */
package net.melderix.sdr.app;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler 
{	
    public void sendMessage(ProcessMessage pmsg) 
    {
        Message msg = obtainMessage();
        msg.obj = pmsg;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) 
    {	
        if (msg.obj != null && msg.obj instanceof ProcessMessage) 
        {
            ((ProcessMessage)msg.obj).process();
        }
    }	
}
