package com.garnoro.video.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that can be held at a fixed size, for pinch and full-screen resizing.
 */
public class Vodview extends VideoView {
	private int fixedWidth;
	private int fixedHeight;

	public Vodview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** From now on the view measures at width x height. */
	public void setFixedVideoSize(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
		// requestLayout makes onMeasure run again with the new size.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sides must be positive. Until then, VideoView measures itself to the video's
		// aspect.
		if (fixedWidth > 0 && fixedHeight > 0) {
			setMeasuredDimension(fixedWidth, fixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
