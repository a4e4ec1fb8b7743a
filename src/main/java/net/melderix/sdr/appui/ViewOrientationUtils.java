/*
 * Maps a ViewOreintation to a rotation angle in degrees and to remapped layout edges; PORTRAIT and
 * any unlisted value take the default branches, which change nothing.
 */
package net.melderix.sdr.appui;

public class ViewOrientationUtils {

	public static boolean shouldSwapDimensions(ViewOreintation orientation) {
		return orientation != ViewOreintation.PORTRAIT;
	}
	
	public static float rotation(ViewOreintation orientation) {
		switch (orientation) {
		case LANDSCAPE_LEFT:
			return 90;
		case LANDSCAPE_RIGHT:
			return -90;
		default:
			return 0;
		}
	}

	/**
	 * The four getOriented methods rotate the edge tuple: LANDSCAPE_LEFT maps (l,t,r,b) to
	 * (b,l,t,r) and LANDSCAPE_RIGHT maps it to (t,r,b,l). For example, l=0, t=10, r=100, b=50
	 * under LANDSCAPE_LEFT gives left 50, top 0, right 10, bottom 100.
	 */
	public static int getOrientedLeft(ViewOreintation orientation, int l, int t, int r, int b) {
		switch (orientation) {
		case LANDSCAPE_LEFT:
			return b;
		case LANDSCAPE_RIGHT:
			return t;
		default:
			return l;
		}
	}

	public static int getOrientedTop(ViewOreintation orientation, int l, int t, int r, int b) {
		switch (orientation) {
		case LANDSCAPE_LEFT:
			return l;
		case LANDSCAPE_RIGHT:
			return r;
		default:
			return t;
		}
	}

	public static int getOrientedRight(ViewOreintation orientation, int l, int t, int r, int b) {
		switch (orientation) {
		case LANDSCAPE_LEFT:
			return t;
		case LANDSCAPE_RIGHT:
			return b;
		default:
			return r;
		}
	}

	public static int getOrientedBottom(ViewOreintation orientation, int l, int t, int r, int b) {
		switch (orientation) {
		case LANDSCAPE_LEFT:
			return r;
		case LANDSCAPE_RIGHT:
			return l;
		default:
			return b;
		}
	}
}
