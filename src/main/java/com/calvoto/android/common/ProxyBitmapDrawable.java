/*
 * BitmapDrawable whose draw forwards to a delegate drawable and draws nothing while the delegate
 * is null, ignoring the inherited bitmap.
 */
package com.calvoto.android.common;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ProxyBitmapDrawable extends BitmapDrawable {

	protected Drawable delegate;
	
	@Override
	public void draw(Canvas canvas) {
		if (delegate != null) {
			delegate.draw(canvas);
		}
	}
	
}
