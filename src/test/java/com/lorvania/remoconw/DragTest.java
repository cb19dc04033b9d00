/*
 * Sends real touch gestures through the activity to move, copy and delete buttons and remotes in
 * edit mode, then checks the remotes' order and the grid and list on screen. A drag is a down, a
 * wait past the long-press timeout, a move and an up, all sharing one downTime. setUp() must run
 * first: it builds DVD with one button and TV with three coded buttons plus an empty one, then
 * turns edit mode on.
 */
package com.lorvania.remoconw;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dragging buttons and remotes in edit mode, with a finger on the screen. */
public class DragTest extends AppHarness
{
	/**
	 * The down time of the gesture in progress. Every event of one drag carries it, so drag() sets
	 * it once before the first touch.
	 */
	long downTime;

	/** Touches the middle of a view, or dx to its right. */
	void touch(int action, View at, int dx)
	{
		int[] location = new int[2];
		at.getLocationInWindow(location);
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				location[0] + at.getWidth() / 2f + dx, location[1] + at.getHeight() / 2f, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** Presses long on from, drags to to and lets go there. */
	void drag(View from, View to)
	{
		drag(from, to, 0);
	}

	void drag(View from, View to, int dx)
	{
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, from, 0);
		// Waits 100 ms past the long-press timeout so the long press has fired before the move
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(MotionEvent.ACTION_MOVE, to, dx);
		touch(MotionEvent.ACTION_UP, to, dx);
	}

	Remocon tv;
	Remocon dvd;

	void setUp()
	{
		startLicensed();
		RemoconLayout menu = layout().mRemoconlayout;
		dvd = necRemote("DVD", (short)0x2222, 1);
		menu.addItem(dvd);
		tv = necRemote("TV", (short)0x1111, 3);
		// A button with a name but no code, used to show that the hot remote refuses it.
		tv.put(new RemoconBtn("빈 키"));
		menu.addItem(tv);
		idle();
		longClick(menu.mLockbtn);
	}

	static String names(Remocon remocon)
	{
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < remocon.getTotalCount(); i++)
			names.append(i > 0 ? "," : "").append(remocon.get(i).getName());
		return names.toString();
	}

	@Test
	public void aButtonDraggedWithinTheGridMoves()
	{
		setUp();
		assertEquals("K0,K1,K2,빈 키", names(tv));
		drag(gridButton(0), gridButton(2));
		// Trace: K0 is taken out of K0,K1,K2,빈 키 and placed right after K2, the button it was
		// dropped on.
		assertEquals("dropped on K2, before the next", "K1,K2,K0,빈 키", names(tv));
		assertEquals("K1", gridButton(0).getText().toString());
		assertFalse("the drag is no tap: no edit dialog", dialog() instanceof UpdateBtnDialog);

		// 빈 키 at index 3 is dropped on K1 at index 0 and lands after it.
		drag(gridButton(3), gridButton(0));
		assertEquals("K1,빈 키,K2,K0", names(tv));

		click(layout().mRemoconlayout.mAddBtn);
		click(layout().mRemoconlayout.mAddBtn);
		assertEquals(2, tv.getCount(1));
		// Before this drag, row 0 holds four buttons and row 1 the two added ones. Dropping K0 30
		// pixels left of button 4's centre puts it at the start of row 1. The flat order is
		// unchanged, but the rows become three and three.
		drag(gridButton(3), gridButton(4), -30);
		assertEquals("into the next row, before the first button right of the drop", "K1,빈 키,K2,K0,,", names(tv));
		assertEquals(3, tv.getCount(0));
		assertEquals(3, tv.getCount(1));
	}

	@Test
	public void aButtonDroppedOnARemoteIsCopiedAndOnDeleteRemoved()
	{
		setUp();
		RemoconLayout menu = layout().mRemoconlayout;
		drag(gridButton(1), listButton(0));
		assertEquals("DVD: K0,K1", names(dvd).replaceFirst("^", "DVD: "));
		assertEquals("the copy names its remote", "TV", dvd.get(1).getRemoconName());
		assertEquals(4, tv.getTotalCount());

		// A drop on the hot-remote button copies the button into the remote fetched with 9999.
		drag(gridButton(0), menu.mHotRemoconbtn);
		assertEquals("K0", names(MyRemocon.get(9999)));
		drag(gridButton(3), menu.mHotRemoconbtn);
		assertEquals("a button without a code is not copied to the hot remote", "K0", names(MyRemocon.get(9999)));
		assertEquals(str(R.string.warning1), ShadowToast.getTextOfLatestToast());

		drag(gridButton(2), menu.mAddBtn);
		assertEquals("K0,K1,빈 키", names(tv));
		assertEquals(3, layout().mFramelayout.mGridView.getChildCount());
		assertEquals("the delete button reads add again", str(R.string.menu_btn_add), menu.mAddBtn.getText().toString());
	}

	@Test
	public void aRemoteDraggedInTheListMovesAndOnDeleteIsRemoved()
	{
		setUp();
		layout().mRemoconlayout.addItem(necRemote("AUDIO", (short)0x3333, 1));
		idle();
		assertEquals("DVD", listButton(0).getText().toString());
		// Selects TV at list row 1, so the test can follow the selection as rows move.
		click(listButton(1));
		// DVD is dropped on AUDIO and lands between TV and AUDIO. TV moves up to row 0, and
		// m_nRemoconID follows it.
		drag(listButton(0), listButton(2));
		assertEquals("TV", MyRemocon.get(0).getName());
		assertEquals("DVD", MyRemocon.get(1).getName());
		assertEquals("AUDIO", MyRemocon.get(2).getName());
		assertEquals("TV", listButton(0).getText().toString());
		assertEquals("the shown remote stays selected at its new row", 0, MyRemocon.m_nRemoconID);

		// AUDIO is dropped on TV at row 0 and takes that row, pushing TV to row 1. The selection
		// mark and the title stay on TV.
		drag(listButton(2), listButton(0));
		assertEquals("AUDIO,TV,DVD", MyRemocon.get(0).getName() + "," + MyRemocon.get(1).getName() + "," + MyRemocon.get(2).getName());
		assertEquals(1, MyRemocon.m_nRemoconID);
		assertTrue(listButton(1).isSelected());
		assertFalse(listButton(0).isSelected());
		assertEquals("TV", layout().mFramelayout.mTitleViewLayout.mTitleView.getText().toString());
		// A grid button dropped on the add button is deleted from the shown remote only.
		drag(gridButton(3), layout().mRemoconlayout.mAddBtn);
		assertEquals("K0,K1,K2", names(tv));
		assertEquals("AUDIO stays whole", "K0", names(MyRemocon.get(0)));

		// Dropping list row 0 (AUDIO) on the add button removes the whole remote, leaving two list
		// entries.
		drag(listButton(0), layout().mRemoconlayout.mAddBtn);
		assertEquals(2, MyRemocon.getCount());
		assertEquals("DVD", MyRemocon.get(1).getName());
		assertTrue(layout().mRemoconlayout.mMenuLayout.getChildCount() == 2);
	}
}
