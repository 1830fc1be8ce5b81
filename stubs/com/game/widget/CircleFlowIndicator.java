/*
 * Stand-in for the ViewFlow library's circle indicator repackaged in the community as
 * com.game.widget (not the library itself): one dot per view of the flow's side buffer, the dot
 * of the shown view filled.
 */
package com.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	private ViewFlow mViewFlow;
	private int mCurrent;
	private final float mRadius;
	private final Paint mActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius and colours are fixed here, whereas the ViewFlow library's indicator reads
		// radius, activeColor and inactiveColor from its XML attributes.
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mActive.setColor(Color.WHITE);
		mInactive.setColor(Color.GRAY);
	}

	public void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	/** Marks the dot of position as the shown one. */
	public void onSwitched(int position) {
		mCurrent = position;
		invalidate();
	}

	/** Index of the filled dot. */
	private int getActiveDot() {
		int count = dotCount();
		return count == 0 ? -1 : mCurrent % count;
	}

	private int dotCount() {
		return mViewFlow == null ? 0 : mViewFlow.getSideBuffer();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (dotCount() * 3 * mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int active = getActiveDot();
		for (int i = 0; i < dotCount(); i++) {
			float x = getPaddingLeft() + mRadius + i * 3 * mRadius;
			canvas.drawCircle(x, getPaddingTop() + mRadius, mRadius, i == active ? mActive : mInactive);
		}
	}
}
