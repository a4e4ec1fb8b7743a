/*
 * Asks EGL for a single config with 8 bits per colour channel, first with multisampling when a
 * sample count is given and then again without it. The depth and stencil flags and the ES2 flag
 * shape both requests the same way. When even the plain request finds nothing, chooseConfig
 * returns null.
 */
package net.melderix.sdr.app;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGBA 8888 config with the depth, stencil and MSAA buffers the engine's renderer presets
 * ask for; without a matching MSAA config it falls back to one without.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private boolean _depth;
	private boolean _stencil;
	private int _msaa;
	private boolean _es2;

	public ConfigChooser(boolean depth, boolean stencil, int msaa, boolean es2)
	{
		_depth = depth;
		_stencil = stencil;
		_msaa = msaa;
		_es2 = es2;
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		EGLConfig config = null;
		// Example: msaa 4 on a device with no multisample configs gives null here, and the retry
		// with 0 asks for no sample buffers at all.
		if (_msaa > 0)
			config = choose(egl, display, _msaa);
		if (config == null)
			config = choose(egl, display, 0);
		return config;
	}

	private EGLConfig choose(EGL10 egl, EGLDisplay display, int samples)
	{
		// EGL treats these sizes as minimums, so 0 for depth or stencil means none is required,
		// not that none is allowed.
		int[] attributes = {
			EGL10.EGL_RED_SIZE, 8,
			EGL10.EGL_GREEN_SIZE, 8,
			EGL10.EGL_BLUE_SIZE, 8,
			EGL10.EGL_ALPHA_SIZE, 8,
			EGL10.EGL_DEPTH_SIZE, _depth ? 16 : 0,
			EGL10.EGL_STENCIL_SIZE, _stencil ? 8 : 0,
			EGL10.EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
			EGL10.EGL_SAMPLES, samples,
			EGL10.EGL_RENDERABLE_TYPE, _es2 ? EGL_OPENGL_ES2_BIT : 1,
			EGL10.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Only the first match is kept; a failed call and a call with zero matches both give null,
		// so chooseConfig can retry.
		if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0)
			return null;
		return configs[0];
	}
}
