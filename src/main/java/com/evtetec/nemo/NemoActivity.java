/*
 * Activity that the local notifications open; it takes all its behaviour from SdrActivity
 * unchanged.
 */
package com.evtetec.nemo;

import net.melderix.sdr.app.SdrActivity;

public class NemoActivity extends SdrActivity
{
}
