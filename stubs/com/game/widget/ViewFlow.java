/*
 * Stand-in for the ViewFlow carousel repackaged in the community as com.game.widget (not the
 * library itself): shows one adapter view at a time, moves to the next one every time span while
 * its auto-flow timer runs, and tells its indicator and listener of each switch. Called members
 * only.
 */
package com.game.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * No touch handling here: the shown view changes only through setSelection and the auto-flow
 * timer, whereas ViewFlow also scrolls between views on horizontal swipes.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private View mView;
	private int mCurrent;
	private int mSideBuffer = 1;
	private long mTimeSpan = 3000;
	private CircleFlowIndicator mIndicator;
	private ViewSwitchListener mSwitchListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			setSelection(mCurrent + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mView = null;
		removeAllViewsInLayout();
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mView;
	}

	/** Shows the view at position and tells the indicator and the listener. */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mCurrent = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		View view = mAdapter.getView(mCurrent, mView, this);
		if (view != mView) {
			removeAllViewsInLayout();
			addViewInLayout(view, 0, generateDefaultLayoutParams(), true);
			mView = view;
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrent);
		}
		if (mSwitchListener != null) {
			mSwitchListener.onSwitched(view, mCurrent);
		}
	}

	/** Number of views the flow keeps beside the shown one; the indicator shows as many dots. */
	public void setmSideBuffer(int sideBuffer) {
		// Only the indicator reads this here, since the stub holds just the shown view; ViewFlow
		// keeps this many loaded views on each side of it.
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			mIndicator.requestLayout();
		}
	}

	public int getSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mHandler.removeCallbacks(mAutoFlow);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (mView != null) {
			mView.measure(widthMeasureSpec, heightMeasureSpec);
			width = mView.getMeasuredWidth();
			height = mView.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mView != null) {
			mView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			mView.layout(0, 0, right - left, bottom - top);
		}
	}
}
