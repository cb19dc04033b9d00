/*
 * Builds a vertical remote-control panel: a title bar above a scroll view that holds an
 * absolute-position grid of buttons, each placed by the current remote's button adapter. Set
 * builds the views once, while reSet and refreshGridView rebuild the grid when the remote or its
 * buttons change. Two Handlers let other code turn on drag mode or ask for these rebuilds by
 * message code. A button drag runs inside the grid's touch interception: a press snapshots the
 * button into a translucent overlay window, moves track the finger and auto-scroll near the edges,
 * and release moves the button in the remote's model and rebuilds the grid. prepareDragReorder
 * creates the overlays and must run before any drag; release removes them.
 */
package com.lorvania.remoconw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

class MyFrameLayout extends LinearLayout {

	/**
	 * Holds the most recently built instance; each constructor sets it only after Set has built
	 * the views and overlays.
	 */
	public static MyFrameLayout myFrameLayout = null;

	MyFrameLayout(Context context) {
		super(context);
		mContext = context;

		Set(context);
		myFrameLayout = this;
	}

	MyFrameLayout(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;

		Set(context);
		myFrameLayout = this;

	}

	final static String TAG = "MyFrameLayout";
	// ---------------------------------------------------------------------------------------------------//
	// 컨텍스트 //
	// ---------------------------------------------------------------------------------------------------//
	public Context mContext = null;

	// Drag and Drop
	final static int SCRRANGE = 50;
	/**
	 * Height in pixels of the overlay bar window, and the lower bound moveDragBar uses when
	 * deciding whether the bar is visible.
	 */
	final static int DRAGBARTHICK = 6;
	/**
	 * The auto-scroll step is multiplied by this and then divided by 6, so at 6 the step equals
	 * how far the finger is inside the edge zone.
	 */
	final static int SCRSPEEDDIV = 6;
	/**
	 * Caps each auto-scroll step, applied once per move event, at 100 pixels.
	 */
	final static int MAXSCROLL = 100;
	/**
	 * Child index under the press, or -1 when the press hit no button or the grid was empty.
	 */
	int mStartDragIdx;
	int mStartDragY;
	/**
	 * Subtracted from the finger position so the overlay image is drawn with the finger at half
	 * its height and four-fifths of its width.
	 */
	int mDragImageOffsetY;
	int mDragImageOffsetX;
	int mSlop;
	/**
	 * Set true only by mFrameHandler message 0 while the lock is off, and cleared on each press;
	 * the move and release branches act only while it is set.
	 */
	boolean mDragging;
	boolean mPageDragging;// PageView에서 드래깅이 되고 있는지
	WindowManager mWindowManager;
	WindowManager.LayoutParams mParamsBar;
	WindowManager.LayoutParams mParamImage;
	ImageView mDragBar = null;
	ImageView mDragImage = null;

	// ---------------------------------------------------------------------------------------------------//
	// 컨트롤
	// 리모콘 파란색 타이틀바
	// ---------------------------------------------------------------------------------------------------//
	TitleViewLayout mTitleViewLayout = null;
	FrameGridView mGridView;
	RemoconBtnAdapter mRemoconBtnAdapter = null;

	public class RemoconBtnScrollView extends ScrollView {

		MyFrameLayout mParent;

		public RemoconBtnScrollView(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// While a drag is active and the parent does not claim the event, this view refuses
			// interception, so finger movement reaches the grid as drag moves instead of scrolling
			// the list.
			return (mDragging && !mParent.onInterceptTouchEvent(event)) ? false
					: super.onInterceptTouchEvent(event);
		}

		public RemoconBtnScrollView(Context context, AttributeSet attr) {
			super(context, attr);
		}

		public RemoconBtnScrollView(Context context, AttributeSet attr,
				int defStyle) {
			super(context, attr, defStyle);
		}
	}

	// 리모콘 버튼들이 표시되는 전체 ScrollView
	RemoconBtnScrollView mScroll = null;

	View.OnClickListener mTitleClickListener = new View.OnClickListener() {

		public void onClick(View v) {
		}
	};

	
	/**
	 * Passed to each RemoconBtnAdapter. Message 0 starts a button drag unless MyRemocon.m_bLockOn
	 * is set, and messages 1 and 2 both rebuild the grid from the adapter.
	 */
	Handler mFrameHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// 한 버튼이 드래깅 상태가 되었을 때
			case 0:
				if (!MyRemocon.m_bLockOn)
					mDragging = true;
				break;
			case 1:
				refreshGridView();
				break;
			case 2:
				refreshGridView();
				break;
			};
		}
	};
	
	/**
	 * Message 0 marks a page drag unless locked, 1 rebuilds the panel for the current remote, and
	 * 3 selects the title button; any other code, including 2, is ignored.
	 */
	Handler mRemoconHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// 페이지가 드래깅 상태가 되었을 때
			case 0:
				if (!MyRemocon.m_bLockOn)
					mPageDragging = true;
				break;
			case 1:
				reSet();
				mGridView.invalidate();
				break;
			case 3:
				mTitleViewLayout.selectButton(true);
				mTitleViewLayout.requestLayout();
				break;
			};
		}
	};
	
	public void Set(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param;

		// 타이틀바 설정 -----------------------------------------------------------------//
		param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				MmLib.getRelativeY(MyRemocon.TITLE_VIEW_HEIGHT)); // 반응형
												// 리모콘의
												// 타이틀바

		final Remocon remocon = MyRemocon.curRemocon();

		// The title is added before the scroll view, so the vertical LinearLayout stacks it on
		// top.
		mTitleViewLayout = new TitleViewLayout(context);
		mTitleViewLayout.setOrientation(LinearLayout.HORIZONTAL);

		addView(mTitleViewLayout, param);

		// 스크롤 설정 ------------------------------------------------------------------//
		mScroll = new RemoconBtnScrollView(context);
		// Must be set before any touch arrives, because the scroll view's interception reads
		// mParent while a drag is active.
		mScroll.mParent = this;

		// 그리드 설정 -------------------------------------------------------------------//
		mGridView = new FrameGridView(context);
		mGridView.mParent = this;

		// 현재 리모콘의 어답터 받아옴
		mRemoconBtnAdapter = new RemoconBtnAdapter(context, remocon, mFrameHandler);

		// With a background image, the minimum height keeps the image's aspect ratio at
		// FRAME_LAYOUT_WIDTH. For example, a bitmap 400 wide and 800 tall gives 2 ×
		// FRAME_LAYOUT_WIDTH before getRelativeY; multiplying before dividing keeps integer
		// precision.
		if (MyRemocon.curRemocon() != null
				&& MyRemocon.curRemocon().m_bg_Image != null) {
			// 이미지의 크기에 따른 min height 조절 (반응형)
			Bitmap bit = MmLib.decode(MyRemocon
					.curRemocon().m_bg_Image);
			mGridView.setBackgroundDrawable(new BitmapDrawable(bit));
			mGridView.setMinimumHeight(MmLib.getRelativeY(bit
					.getHeight() * MyRemocon.FRAME_LAYOUT_WIDTH / bit.getWidth()));
		} else {
			mGridView.setBackgroundResource(R.drawable.btn_layout_bg);
			mGridView.setMinimumHeight(MmLib.getRelativeY(MyRemocon.GRID_VIEW_HEIGHT));
		}
		// The grid is filled from the adapter created just above, so the adapter must exist before
		// this call.
		refreshGridView();

		param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				MmLib.getRelativeY(MyRemocon.GRID_VIEW_HEIGHT));// 반응형 리모콘의 버튼들

		mScroll.addView(mGridView, param);

		param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				MmLib.getRelativeY(MyRemocon.GRID_VIEW_HEIGHT));// 반응형

		addView(mScroll, param);

		// Runs on every construction and adds the two overlay windows to the window manager.
		prepareDragReorder();
	}
	// 현재 리모콘으로 그리드와 제목 뷰 재설정
	public void reSet() { 
		// A current remote is needed here, because its name is read before the null check below.
		Remocon remocon = MyRemocon.curRemocon();

		// Newlines in the name become spaces so the title stays on one line.
		mTitleViewLayout.setTitle(remocon.getName().replaceAll("\n", " "));

		// A fresh adapter replaces the old one, so later refreshes and moves work on the current
		// remote.
		mRemoconBtnAdapter = new RemoconBtnAdapter(mContext, remocon, mFrameHandler);

		if (MyRemocon.curRemocon() != null
				&& MyRemocon.curRemocon().m_bg_Image != null) {
			// 이미지의 크기에 따른 min height 조절
			Bitmap bit = MmLib.decode(MyRemocon
					.curRemocon().m_bg_Image);

			mGridView.setBackgroundDrawable(new BitmapDrawable(bit));
	
			// Unlike Set, this scales by the grid's real width. For example, a relative image
			// height of 300, a grid width of 600 and a relative image width of 400 give 450.
			// Before layout the width is 0, so nMinH is 0 and the doubled height below wins.
			int nMinH = MmLib.getRelativeY(bit.getHeight()) * mGridView.getWidth()
					/ MmLib.getRelativeX(bit.getWidth());
			int nMinH2 = MmLib.getRelativeY(bit.getHeight() * 2);
			if (nMinH2 > nMinH) {
				mGridView.setMinimumHeight(nMinH2);
			} else {
				mGridView.setMinimumHeight(nMinH);
			}
		} else {
			mGridView.setBackgroundResource(R.drawable.btn_layout_bg);
			mGridView.setMinimumHeight(MmLib.getRelativeY(MyRemocon.GRID_VIEW_HEIGHT));
		}
		refreshGridView();
	}

	/**
	 * Throws away every button view and builds a new one for each adapter item, placing it at that
	 * item's x, y, width and height; it then restores the scroll position from whichever flag is
	 * set, with load first, then menu return, then add-button.
	 */
	public void refreshGridView() {
		
		mGridView.removeAllViews();

		mRemoconBtnAdapter.reAdust();

		for (int i = 0; i < mRemoconBtnAdapter.getCount(); i++) {
			// getView gets a null convertView, so every button is a new view; the item at the same
			// index supplies the geometry.
			MmButton btn = (MmButton) mRemoconBtnAdapter.getView(i, null,mGridView);
			RemoconBtn remocon = (RemoconBtn) mRemoconBtnAdapter.getItem(i);
			
			mGridView.addView(btn, new CustomLayoutParams(remocon.getWidth(), remocon.getHeight(),remocon.getX(), remocon.getY()));
		}
		// 로드
		if (MyRemocon.m_bLoad) {
			// Posted so the scroll runs after layout has given the grid its height; the flag is
			// cleared at once so later refreshes don't repeat the scroll.
			mScroll.post(new Runnable() {
				public void run() {
					mScroll.scrollTo(0, MyRemocon.m_nScrollY);
				}
			});
			MyRemocon.m_bLoad = false;
		}
		// 메뉴설정에서 돌아온 경우
		else if (MyRemocon.m_bMenuClick) {
			// Applied at once rather than posted, using the remote's saved scroll offset.
			mScroll.scrollTo(0, MyRemocon.curRemocon().m_ScrollY);
			MyRemocon.m_bMenuClick = false;
		}
		// 버튼 클릭
		else if (MyRemocon.m_bAddbtnClick) {
			// This flag is cleared only inside the posted runnable, so any refresh before it runs
			// takes this branch again.
			mScroll.post(new Runnable() {
				public void run() {
					mScroll.scrollTo(0, MyRemocon.curRemocon().m_ScrollY);
					MyRemocon.m_bAddbtnClick = false;
				}
			});
		}
	}

	public void refreshUpdateGridView() {
		refreshGridView();
	}

	// ---------------------------------------------------------------------------------------------------//
	// Drag
	// ---------------------------------------------------------------------------------------------------//

	public void onDestroy() {
		// Expects both overlays still attached; release detaches them and nulls them along with
		// the window manager.
		mWindowManager.removeView(mDragBar);
		mWindowManager.removeView(mDragImage);
	}

	/**
	 * The overlays are added straight to the window manager: a red bar DRAGBARTHICK tall, and an
	 * image window. FLAG_NOT_TOUCHABLE lets touches pass through to the panel, and
	 * FLAG_LAYOUT_IN_SCREEN with top-left gravity makes x and y screen coordinates, which match
	 * getLocationOnScreen in the drag code.
	 */
	void prepareDragReorder() {
		ViewConfiguration vc = ViewConfiguration.get(mContext);
		mSlop = vc.getScaledTouchSlop();

		mParamsBar = new WindowManager.LayoutParams();
		mParamsBar.gravity = Gravity.TOP | Gravity.LEFT;
		mParamsBar.x = 0;
		mParamsBar.y = 0;
		mParamsBar.height = DRAGBARTHICK;
		mParamsBar.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParamsBar.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mParamsBar.format = PixelFormat.TRANSLUCENT;
		mParamsBar.windowAnimations = 0;

		if (mDragBar != null) {
			mDragBar.destroyDrawingCache();
			mDragBar = null;
		}

		mDragBar = new ImageView(mContext);
		int backGroundColor = Color.parseColor("red");
		mDragBar.setBackgroundColor(backGroundColor);
		mDragBar.setVisibility(View.GONE);

		// "window" is the WINDOW_SERVICE name.
		mWindowManager = (WindowManager) mContext.getSystemService("window");
		mWindowManager.addView(mDragBar, mParamsBar);

		if (mDragImage != null) {
			mDragImage.destroyDrawingCache();
			mDragImage = null;
		}
		mParamImage = new WindowManager.LayoutParams();
		// Copying takes the flags, gravity and format from the bar, so the image window also
		// ignores touches and starts at the top left.
		mParamImage.copyFrom(mParamsBar);
		mParamImage.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Half alpha makes the dragged copy see-through.
		mParamImage.alpha = 0.5f;

		mDragImage = new ImageView(mContext);
		mDragImage.setVisibility(View.GONE);
		mWindowManager.addView(mDragImage, mParamImage);
	}

	/**
	 * Detaches each overlay only if it is present, then drops the window manager; any later drag
	 * needs prepareDragReorder to run again.
	 */
	public void release() {
		mTitleViewLayout.release();
		if (mDragImage != null) {
			mWindowManager.removeView(mDragImage);
			mDragImage.destroyDrawingCache();
			mDragImage = null;
		}
		if (mDragBar != null) {
			mWindowManager.removeView(mDragBar);
			mDragBar.destroyDrawingCache();
			mDragBar = null;
		}
		mWindowManager = null;
	}

	/**
	 * Shifts the point into this layout's coordinates and returns null outside the grid's bounds;
	 * otherwise the grid resolves it after subtracting the scroll view's top.
	 */
	public ViewItem getChildView(int x, int y) {
		x -= getLeft();
		y -= getTop();

		Rect r = new Rect();
		r.set(mGridView.getLeft(), mGridView.getTop(), mGridView.getRight(),
				mGridView.getBottom());

		return r.contains(x, y) ? mGridView.getChildView(x,
				y - mScroll.getTop()) : null;

	}

	/**
	 * Returns 0 when the shifted point lies within the scroll view and 2 anywhere else, such as
	 * over the title bar.
	 */
	public int getSubID(int x, int y) {
		x -= getLeft();
		y -= getTop();

		Rect r = new Rect();
		r.set(mScroll.getLeft(), mScroll.getTop(), mScroll.getRight(),
				mScroll.getBottom());

		return r.contains(x, y) ? 0 : 2;

	}

	public class FrameGridView extends AbsoluteLayout {

		MyFrameLayout mParent;
		PointF mStart = new PointF();

		public FrameGridView(Context context) {
			super(context);

		}

		public FrameGridView(Context context, AttributeSet attr) {
			super(context, attr);

		}

		public FrameGridView(Context context, AttributeSet attr, int defStyle) {
			super(context, attr, defStyle);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// When InterceptTouchEvent returns false, events go on to the buttons; only a true
			// result falls back to AbsoluteLayout's default.
			return !InterceptTouchEvent(ev) ? false : super
					.onInterceptTouchEvent(ev);
		}

		/**
		 * Returns false for a press on a button and for every move and release; it returns true
		 * for a press that misses all buttons and for other actions.
		 */
		public boolean InterceptTouchEvent(MotionEvent ev) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			boolean ret = true;

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Each press resets the drag state; a drag starts only when the pressed button
				// later sends message 0 to mFrameHandler.
				mStartDragIdx = -1;
				mDragging = false;

				if (mGridView.getChildCount() == 0)
					break;

				mStart.set(ev.getX(), ev.getY());

				mStartDragIdx = findChildFromPos(x, y);

				if (mStartDragIdx >= 0) {
					mStartDragY = y;// 현재 위치 Y 받아옴

					View v = mGridView.getChildAt(mStartDragIdx);
					v.setDrawingCacheEnabled(true);
					// The cached drawing is copied so the overlay keeps the image independent of
					// the view's cache.
					Bitmap bit = Bitmap.createBitmap(v.getDrawingCache());
					mDragImage.setImageBitmap(bit);
					// For a 100×60 button the offsets are 30 and 80, so the finger rests near the
					// image's right side.
					mDragImageOffsetY = v.getHeight() / 2;
					mDragImageOffsetX = v.getWidth() * 4 / 5;

					ret = false;
				}

				break;
			case MotionEvent.ACTION_MOVE:

				if (mDragging) {
					mDragImage.setVisibility(View.VISIBLE);
					// Converts the grid-local touch point to screen coordinates for the overlay,
					// using the grid's screen position, which already reflects scrolling.
					mParamImage.y = getScrollViewTop() + y - mDragImageOffsetY;
					mParamImage.x = getScrollViewLeft() + x
							- mDragImageOffsetX;

					mWindowManager
							.updateViewLayout(mDragImage, mParamImage);

					// The finger's distance from the visible top of the scroll view. Example: with
					// the zone at 50 and dragRelY at 20, the view scrolls up by 30.
					int dragRelY = y - mScroll.getScrollY();

					// 상단 범위에 있는지 하단 범위에 있는지 확인
					if (dragRelY < MmLib.getRelativeY(SCRRANGE)) {
						// 최상단 위치인 경우
						if (y < MmLib.getRelativeY(SCRRANGE)) {
							mScroll.scrollTo(0, 0);
						} else {
							int scrby = (MmLib.getRelativeY(SCRRANGE) - dragRelY)
									* SCRSPEEDDIV / 6;
							scrby = Math.min(scrby, MAXSCROLL);
							mScroll.scrollBy(0, -scrby);
						}

					} else if ((mScroll.getHeight() - dragRelY) < MmLib.getRelativeY(SCRRANGE * 2)) {
						// The bottom zone is twice as tall. With a scroll height of 800 and a zone
						// of 100, dragRelY 750 scrolls down 50; close to the grid's end it jumps
						// straight to the last position.
						if (mGridView.getHeight() - y < MmLib.getRelativeY(SCRRANGE * 2)) {
							mScroll.scrollTo(0, mGridView.getHeight()
									- mScroll.getHeight());
						} else {
							int scrby = (dragRelY - (mScroll.getHeight() - MmLib
									.getRelativeY(SCRRANGE * 2)))
									* SCRSPEEDDIV / 6;
							scrby = Math.min(scrby, MAXSCROLL);
							mScroll.scrollBy(0, scrby);
						}

					}
				}
				ret = false;
				break;

			case MotionEvent.ACTION_UP:

				if (mDragging) {

					if (mDragImage != null)
						mDragImage.setVisibility(View.GONE);

					// mDragging is not cleared on release; the next press clears it.
					int dragY = findChildFromPos(x, y);

					// -2 means empty grid space and places the button at that row and column. -1
					// (outside the grid) or the starting index does nothing. Any other button
					// index uses the row-aware move. Every move is followed by a full rebuild.
					if (dragY != -2 ) {
						if (dragY == -1
								|| dragY == mStartDragIdx
								|| dragY == -2) {

						} else {
							MoveItem(x, y, mStartDragIdx, dragY);
							refreshGridView();
						}
					} else {
						MoveItem(x, y, mStartDragIdx);
						refreshGridView();
					}
				}
				ret = false;
				break;
			}
			return ret;
		}

		// 인덱스 위치로 버튼 이동
		void MoveItem(int nIdxPosFrom, int nIdxPosTo) {
			RemoconBtn btn = null;

			if ((nIdxPosFrom < 0) || (nIdxPosTo < 0))
				return;
			else if (nIdxPosFrom < nIdxPosTo) {
				// Removing first shifts later indices down by one, so a forward move puts the
				// button at nIdxPosTo - 1; for example, moving from 2 to 5 puts it at 4.
				btn = mRemoconBtnAdapter.mRemocon
						.remove(nIdxPosFrom);
				if (btn != null)
					mRemoconBtnAdapter.mRemocon.putPosition(
							nIdxPosTo - 1, btn);
			} else if (nIdxPosFrom > nIdxPosTo) {
				btn = mRemoconBtnAdapter.mRemocon
						.remove(nIdxPosFrom);
				if (btn != null)
					mRemoconBtnAdapter.mRemocon.putPosition(
							nIdxPosTo, btn);
			}
		}

		// 다른 버튼 위치로 이동
		void MoveItem(int x, int y, int nIdxPosFrom, int nIdxPosTo) {
			RemoconBtn btn = null;
			Point pt = null;

			if (nIdxPosFrom < 0)
				return;

			if ((nIdxPosTo == -1) || (nIdxPosFrom < 0))
				return;

			// Within one row the drop column comes from getRowColWithSameRow; otherwise the model
			// maps the point to a row and column directly.
			if (mRemoconBtnAdapter.mRemocon.isSameRow(nIdxPosFrom,
					nIdxPosTo)) {
				pt = mRemoconBtnAdapter.mRemocon
						.getRowColWithSameRow(x, y);
				// The dragged button leaves the row before it is put back, so a drop point right of
				// it moves one place left.
				RemoconBtn before = pt.x < mRemoconBtnAdapter.mRemocon.getCount(pt.y)
						? mRemoconBtnAdapter.mRemocon.get(pt.y, pt.x) : null;
				if (before != null && MmLib.getRelativeX(before.getCenterX()) > x && nIdxPosFrom < before.mBtnID)
					pt.x--;
			} else {
				pt = mRemoconBtnAdapter.mRemocon.getRowCol(x, y);
			}
			// A row of -1 means the point maps to no row, and the button stays where it was.
			if (pt.y != -1) {
				btn = mRemoconBtnAdapter.mRemocon.remove(nIdxPosFrom);
				if (btn != null)
					mRemoconBtnAdapter.mRemocon.put(pt.y, pt.x, btn);
			}

		}

		// 리모콘 버튼 -> 빈공간
		void MoveItem(int x, int y, int nIdxPosFrom) {
			if (nIdxPosFrom < 0)
				return;
			RemoconBtn btn = null;
			Point pt = null;
			// Maps the drop point in empty space to a row and column; nothing moves when no row is
			// found.
			pt = mRemoconBtnAdapter.mRemocon.getRowCol(x, y);
			if (pt.y != -1) {
				btn = mRemoconBtnAdapter.mRemocon.remove(nIdxPosFrom);
				if (btn != null) {
					mRemoconBtnAdapter.mRemocon.put(pt.y, pt.x, btn);
				}
			}
		}

		public void addItem(RemoconBtn it) {
			if (it != null) {
				// Adding changes the whole layout, so reSet rebuilds the adapter and background as
				// well as the buttons.
				mRemoconBtnAdapter.mRemocon.put(it);
				// 전체 편집이므로
				reSet();
			}
		}

		public void deleteItem(int nItemPos) {
			// Removes only when the index is below the model's total count, then rebuilds
			// everything.
			if (mRemoconBtnAdapter.mRemocon.getTotalCount() > nItemPos) {
				mRemoconBtnAdapter.mRemocon.remove(nItemPos);
				// 전체 편집이므로
				reSet();
			}
		}

		/**
		 * The grid's screen origin, used to turn grid-local points into overlay window positions.
		 */
		int getScrollViewTop() {
			int[] loc = new int[2];
			mGridView.getLocationOnScreen(loc);
			
			return loc[1];
			
		}
		int getScrollViewLeft(){
			int[] loc = new int[2];
			mGridView.getLocationOnScreen(loc);
			
			return loc[0];
		}

		/**
		 * -1 puts the bar at the first child's top and any other index at that child's bottom, so
		 * at least one child must exist; the bar is centered 3 pixels above the edge and hidden
		 * outside the grid's height.
		 */
		void moveDragBar(int childIdx) {
			int top = 0;
			if (childIdx == -1) {
				View v = mGridView.getChildAt(0);
				top = v.getTop();
			} else {
				View v = mGridView.getChildAt(childIdx);
				top = v.getBottom();
			}
			int dragBarY = top - mGridView.getScrollY() - 3;

			if (dragBarY >= -DRAGBARTHICK && dragBarY < mGridView.getHeight()) {
				mDragBar.setVisibility(View.VISIBLE);
			} else {
				mDragBar.setVisibility(View.GONE);
			}
			mParamsBar.y = dragBarY + getScrollViewTop();
			mWindowManager.updateViewLayout(mDragBar, mParamsBar);
		}

		/**
		 * Returns the first child, in adapter order, whose bounds shifted by the grid's scrollY
		 * contain the point; -2 means inside the grid but on no button, and -1 means outside the
		 * grid.
		 */
		int findChildFromPos(int x, int y) {
			int childCount = mGridView.getChildCount();
			Rect r = new Rect();

			for (int i = 0; i < childCount; i++) {
				View v = mGridView.getChildAt(i);
				int top = v.getTop() - mGridView.getScrollY();
				int bottom = v.getBottom() - mGridView.getScrollY();
				r.set(v.getLeft(), top, v.getRight(), bottom);

				if (r.contains(x, y)) {
					return i;
				}
			}

			r.set(0, 0, mGridView.getWidth(), mGridView.getHeight());

			if (r.contains(x, y)) {
				return -2;
			}

			return -1;

		}

		/**
		 * Shifts by this grid's left and top, then wraps a hit button as a REMOCON_BTN ViewItem
		 * carrying its index; empty space or a point outside the grid gives null.
		 */
		public ViewItem getChildView(int x, int y) {
			View v = null;
			ViewItem viewItem = null;

			x -= getLeft();
			y -= MyFrameLayout.this.mGridView.getTop();
			int nIndex = findChildFromPos(x, y);
			if (nIndex < 0) {
				v = null;
				viewItem = null;
			} else {
				v = MyFrameLayout.this.mGridView.getChildAt(nIndex);
				viewItem = new ViewItem(ViewItem.REMOCON_BTN, nIndex, 0, v);
			}

			return viewItem;
		}
	}
}
