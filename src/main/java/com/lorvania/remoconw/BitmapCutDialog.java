/*
 * Lets the user place a picture behind a fixed frame and returns the framed part as a bitmap. A
 * single Matrix, mMatrix, maps the picture into the cut view's pixels. The constructor sets its
 * starting value, and CutView's touches and the +/- buttons change it in place. onDraw paints with
 * it and cut() renders with the same matrix, so the saved bitmap matches what the frame showed.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

/**
 * Cuts a picture down to a button image: the user moves (one finger) and scales (two fingers or
 * the +/- buttons) the picture behind a frame of the button image's shape, and OK hands the part
 * inside the frame and the Matrix that placed the picture to the listener. Cancel closes with
 * nothing.
 */
public class BitmapCutDialog extends Dialog
{
	public interface OnBitmapChangedListener
	{
		void bitmapChanged(Bitmap bitmap, Matrix matrix);
	}

	/** The frame has the button image's shape, 78x62, three times over. */
	static final int FRAME_WIDTH = MyRemocon.BTN_IMAGE_WIDTH * 3;
	static final int FRAME_HEIGHT = MyRemocon.BTN_IMAGE_HEIGHT * 3;
	static final int VIEW_WIDTH = 420;
	static final int VIEW_HEIGHT = 500;
	static final float ZOOM_STEP = 1.25f;

	private final OnBitmapChangedListener mListener;
	private final Bitmap mBitmap;
	final Matrix mMatrix;
	CutView mCutView = null;

	public BitmapCutDialog(Context context, OnBitmapChangedListener listener, Bitmap bitmap)
	{
		this(context, listener, bitmap, null);
	}

	public BitmapCutDialog(Context context, OnBitmapChangedListener listener, Bitmap bitmap, Matrix matrix)
	{
		super(context);
		mListener = listener;
		mBitmap = bitmap;
		mMatrix = new Matrix();
		if (matrix != null)
		{
			// The given matrix is copied into this dialog's own, so moving the picture never
			// changes the caller's Matrix.
			mMatrix.set(matrix);
		}
		else
		{
			// the picture starts covering the frame, centred on it
			RectF frame = frameRect();
			// The larger ratio makes the picture cover the frame with no gaps. A 600x300 picture
			// in a 300x200 frame takes 0.667, giving 400x200, and the translate below splits the
			// 100 extra pixels of width evenly on both sides.
			float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
		}
	}

	/** The frame in the cut view's pixels, centred. */
	static RectF frameRect()
	{
		float w = MmLib.getRelativeX(FRAME_WIDTH);
		float h = MmLib.getRelativeY(FRAME_HEIGHT);
		float cx = MmLib.getRelativeX(VIEW_WIDTH) / 2f;
		float cy = MmLib.getRelativeY(VIEW_HEIGHT) / 2f;
		// Recomputed on every call, so onDraw, zoom and cut always agree on the frame.
		return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
	}

	/** The part of the picture inside the frame, at the frame's size. */
	Bitmap cut()
	{
		RectF frame = frameRect();
		Bitmap result = Bitmap.createBitmap(Math.round(frame.width()), Math.round(frame.height()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Shifting the canvas by the frame's corner puts that corner at (0,0) of the result, so
		// anything outside the frame falls off the bitmap.
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AbsoluteLayout view = new AbsoluteLayout(getContext());
		view.setBackgroundColor(0xFF008FFF);
		mCutView = new CutView(getContext());
		view.addView(mCutView, new CustomLayoutParams(VIEW_WIDTH, VIEW_HEIGHT, 0, 0));

		String[] labels = { "+", "-", MmLib.getResourcesString(R.string.btn_ok), MmLib.getResourcesString(R.string.btn_cancel) };
		View.OnClickListener[] actions = {
			new View.OnClickListener() { public void onClick(View v) { mCutView.zoom(ZOOM_STEP); } },
			new View.OnClickListener() { public void onClick(View v) { mCutView.zoom(1 / ZOOM_STEP); } },
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The listener gets its own copy of the matrix, and passing that copy to the
					// four-argument constructor restores this placement.
					mListener.bitmapChanged(cut(), new Matrix(mMatrix));
					dismiss();
				}
			},
			new View.OnClickListener() { public void onClick(View v) { dismiss(); } },
		};
		for (int i = 0; i < labels.length; i++)
		{
			Button btn = new Button(getContext());
			btn.setText(labels[i]);
			btn.setOnClickListener(actions[i]);
			// The four buttons sit in one row below the cut view, 105 apart: x = 5, 110, 215 and
			// 320 at y = VIEW_HEIGHT + 10.
			view.addView(btn, new CustomLayoutParams(100, 80, 5 + i * 105, VIEW_HEIGHT + 10));
		}
		setContentView(view);
		setTitle(MmLib.getResourcesString(R.string.select_image));
	}

	class CutView extends View
	{
		private final Paint mShade = new Paint();
		private final Paint mFrame = new Paint();
		private float mLastX, mLastY, mLastSpan;

		CutView(Context context)
		{
			super(context);
			mShade.setColor(0x80000000);
			mFrame.setColor(Color.YELLOW);
			mFrame.setStyle(Paint.Style.STROKE);
			mFrame.setStrokeWidth(3);
		}

		void zoom(float factor)
		{
			RectF frame = frameRect();
			// Scaling about the frame's centre keeps whatever lies at that centre in place, and
			// ZOOM_STEP followed by its inverse returns the picture to where it was.
			mMatrix.postScale(factor, factor, frame.centerX(), frame.centerY());
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			canvas.drawBitmap(mBitmap, mMatrix, null);
			RectF frame = frameRect();
			// shade what falls outside the frame
			canvas.drawRect(0, 0, getWidth(), frame.top, mShade);
			// The bands above and below span the full width and the side bands only the frame's
			// height, so no area is shaded twice.
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mShade);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShade);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mShade);
			canvas.drawRect(frame, mFrame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			float x = ev.getX(0), y = ev.getY(0);
			// span is the distance between the first two fingers and is 0 with one finger; it
			// tells a pinch from a drag.
			float span = ev.getPointerCount() > 1 ? (float)Math.hypot(ev.getX(1) - x, ev.getY(1) - y) : 0;
			switch (ev.getActionMasked())
			{
			case MotionEvent.ACTION_MOVE:
				// When the finger count changes (span becomes 0 or stops being 0), that event
				// moves nothing, so a finger landing or lifting does not make the picture jump.
				// Pinching from 100 to 125 pixels zooms by 1.25.
				if (span > 0 && mLastSpan > 0)
					zoom(span / mLastSpan);
				else if (span == 0 && mLastSpan == 0)
					mMatrix.postTranslate(x - mLastX, y - mLastY);
				invalidate();
				break;
			}
			// Saved after every event, touch-down included, so the first move's delta is measured
			// from where the finger landed.
			mLastX = x;
			mLastY = y;
			mLastSpan = span;
			return true;
		}
	}
}
