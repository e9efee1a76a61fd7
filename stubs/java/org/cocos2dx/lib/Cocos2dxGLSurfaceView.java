/*
 * Stand-in for the cocos2d-x engine's GL view. No GL thread runs here, so queued events run at
 * once on the caller's thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}
}
