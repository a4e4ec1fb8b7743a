/*
 * Orientations a view can be laid out in; both landscape values swap dimensions.
 */
package net.melderix.sdr.appui;

public enum ViewOreintation {
	PORTRAIT,
	LANDSCAPE_LEFT,
	LANDSCAPE_RIGHT;
}
