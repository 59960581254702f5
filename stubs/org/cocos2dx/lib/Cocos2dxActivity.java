/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: no engine and no renderer, it only shows
 * as content view the GL view that the game's onCreateView() hands it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
