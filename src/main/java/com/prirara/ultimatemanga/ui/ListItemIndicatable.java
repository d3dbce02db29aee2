package com.prirara.ultimatemanga.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirara.ultimatemanga.R;
import com.prirara.ultimatemanga.app.AppUtils;

/**
 * Add an indicator drawable for activated state.
 * Additional API verifications is required for applying the indicator (via second screen layout)
 */
public class ListItemIndicatable extends RelativeLayout {

	/**
	 * Static, so it is decoded once and shared by every row. It is decoded only when two panes are
	 * shown.
	 */
	private static Bitmap caretBitmap;
	private boolean      useIndicator;
	private Context context;

	/**
	 * Instance constructor with context and attributeset
	 *
	 * @param context Context
	 * @param attrs List of attributes
	 */
	public ListItemIndicatable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Resources res = this.context.getResources();
		if(AppUtils.hasTwoPanes(res)) {
			useIndicator = true;
		}
		if(useIndicator && caretBitmap == null) {
			caretBitmap = BitmapFactory.decodeResource(res, R.drawable.caret_grey);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// isActivated exists from API 11 only. caretBitmap is non-null whenever useIndicator is
		// true.
		if(useIndicator && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isActivated()) {
			int x = getWidth() - caretBitmap.getWidth();
			// Right-aligned and vertically centered: a 48px row with a 16px caret gives y = 16.
			int y = (getHeight() - caretBitmap.getHeight())/2;
			canvas.drawBitmap(caretBitmap, x, y, null);
		}
		// Drawn before the children, so the children paint over the caret.
		super.dispatchDraw(canvas);
	}
}
