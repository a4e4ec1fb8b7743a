/*
 * A unit of work that MessageHandler runs on its handler's thread.
 */
package net.melderix.sdr.app;

public interface ProcessMessage 
{
    public void process();	
}
