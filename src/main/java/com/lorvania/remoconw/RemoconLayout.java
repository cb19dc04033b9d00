/*
 * Builds the remote-control side menu: a column at fixed base coordinates holding a hot-remocon
 * button, a menu button, a scrollable list of remocon rows, an add button and a lock toggle.
 * Clicks and long presses post numbered messages to mMenuHandler: code 0 arms a drag, 1 rebuilds
 * the list, 2 selects a remocon and 3 opens the edit dialog, so this work runs on the UI thread
 * after the triggering callback returns. While a drag is armed, the inner list floats a
 * translucent copy of the pressed row in a window overlay and auto-scrolls near the edges. On
 * release it moves that remocon in the shared table and rebuilds the rows. Every list change goes
 * through the shared MyRemocon table and current ID, then reSet recreates the adapter so rows and
 * indexes agree.
 */
package com.lorvania.remoconw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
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

/**
 * Passes itself to each MakeRemoconDialog it opens; btnChanged then rebuilds the list and
 * re-highlights the current remocon.
 */
class RemoconLayout extends AbsoluteLayout implements MakeRemoconDialog.OnBtnChangedListener
{
	final static String TAG = "RemoconLayout";
	/**
	 * Each constructor sets this to the most recently built instance.
	 */
	static RemoconLayout mRemoconLayout = null;
	public Context mContext = null;	
	RemoconMenuAdapter mRemoconMenuAdapter = null;
	RemoconMenuLayout mMenuLayout = null;
	
	// for Drag
	final static int DRAGBARTHICK = 6;
	/**
	 * Row index under the last ACTION_DOWN in the list, or -1 when the press missed every row; the
	 * drag branches of ACTION_UP and ACTION_MOVE do nothing while it is -1.
	 */
	int mStartDragIdx;
    int mStartDragY;
    /**
     * Together with mDragImageOffsetX, the distance from the row's top-left corner to the press
     * point, so the floating copy keeps the same grab point under the finger.
     */
    int mDragImageOffsetY;
    int mDragImageOffsetX;
    boolean mLongClick;
    /**
     * Set only by code 0 while editing is unlocked, and cleared on ACTION_DOWN. While true, the
     * list moves the overlay and the scroll view stops doing its own intercepting.
     */
    boolean mDragging;
    /**
     * Overlay window holding a bitmap copy of the pressed row. prepareDragReorder adds it to the
     * WindowManager, and it stays GONE until a drag moves.
     */
    ImageView mDragImage = null;
    int m_nCurrentIndex = -1;    
    WindowManager mWindowManager;
    WindowManager.LayoutParams mParamsBar;
    /**
     * Overlay params; x and y are rewritten on every drag move as screen coordinates.
     */
    WindowManager.LayoutParams mParamImage;
    int mSlop;
	
    LinearLayout mList;
    RemoconScrollView mScroll;

	MmButton mLockbtn		= null;
	MmButton mHotRemoconbtn	= null;
	MmButton mHelpRemoconbtn= null;
	MmButton mAddBtn		= null;
	MmButton mLogobtn		= null;
	
	//=======================================//	
	// 기준 좌표가 되는 넓이와 높이(Y, X축)
	static final int HOTREMOCON_MENU_BTN_HEIGHT_OFFSET = 38;

	/**
	 * Base-coordinate layout of the column, top to bottom: hot button 38–108, menu button 118–188,
	 * list 210–524, add 558–628, lock 628–698; all share x offset 3 and width 96.
	 */
	static final int HELP_MENU_BTN_HEIGHT_OFFSET = 118;

	static final int REMOCON_MENU_BODY_HEIGHT_OFFSET = 210;
	static final int REMOCON_MENU_BODY_HEIGHT = 314;
	static final int ADD_BUTTON_HEIGHT_OFFSET = 558;
	static final int LOCK_BUTTON_HEIGHT_OFFSET = 628;
	static final int LOGO_BTN_HEIGHT = 55;

	static final int MENU_BTN_WIDTH = 96;
	static final int MENU_BTN_WIDTH_OFFSET = 3;
	static final int HOTREMOCON_MENU_BTN_HEIGHT = 70;
	static final int HELP_MENU_BTN_HEIGHT = 70;
	static final int REMOCON_MENU_BTN_HEIGHT = 70;
	static final int ADD_BUTTON_HEIGHT = 70;
	static final int LOCK_BUTTON_HEIGHT = 70;
	
	static final int MAXSCROLL = 50;	// Edge zone height and max scroll step while dragging
	static final int SCRRANGE = 50;     // The size of the scrollable range
	static final int SCRSPEEDDIV = 12;  // The higher this value, the slower the scroll
	static final int MENU_FONT_SIZE = 12;
	
	
	
    /**
     * Every menu action funnels through these codes; for codes 2 and 3, arg1 carries a remocon
     * index or MyRemocon.HOT_REMOCON.
     */
    Handler mMenuHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    			// Code 0 arms drag mode with long vibration feedback, but only while editing is
    			// unlocked.
    			case 0:
    			if ( MyRemocon.m_bLockOn == false) {
	            	mDragging = true; 
	            	MyRemoconActivity.mMyRemoconActivity.setvibrate(MyRemoconActivity.LONG_CLICK_TIME);
    			}
            	break;
    			
    			case 1:	// reSet
        	    	reSet();
	        	break;
	        	
    			// change select
    			case 2:
    			{
    				int nID = msg.arg1;

   					// Makes nID current and posts code 1 to MyRemocon's handler before the menu
   					// highlights are updated.
   					MyRemocon.setID(nID);
    				MyRemocon.GetRemoconHandler().sendEmptyMessage(1); 					
    					
	    			// Selecting the hot remocon deselects every list row. The add
	    			// button is shown in both branches whenever editing is unlocked.
	    			if ( nID == MyRemocon.HOT_REMOCON )
	        		{
	    				mHotRemoconbtn.setSelected(true);
	    				for ( int idx = 0; idx < mMenuLayout.getChildCount(); idx++ )
	    				{
	    					MmButton btn = (MmButton)mMenuLayout.getChildAt(idx);
	    					btn.setSelected(false);
	    				}
	    				if ( MyRemocon.m_bLockOn == false )
	    				{
	    					mAddBtn.setVisibility(View.VISIBLE);	
	    				}
	    			} else {
    					if ( MyRemocon.m_bLockOn == false )
	    				{
	    					mAddBtn.setVisibility(View.VISIBLE);	
	    				}
	    				mHotRemoconbtn.setSelected(false);
	    				
	    				for ( int idx = 0; idx < mMenuLayout.getChildCount(); idx++ )
	    				{
	    					if ( idx == nID )
	    					{
	    						MmButton btn = (MmButton)mMenuLayout.getChildAt(idx);
	    						btn.setSelected(true);
	    						// Scrolls when the row is at or above the viewport top, or when
	    						// one more row height past its bottom would leave the viewport. It
	    						// lands one row height above the row. With 70-px rows, scroll 0
	    						// and a 314-px viewport, row 4 (top 280, bottom 350) gives 350+70
	    						// ≥ 314, so the list scrolls to 210.
	    						if ( btn.getTop() <= mScroll.getScrollY() ||  btn.getBottom() + btn.getHeight() >= mScroll.getScrollY() + mScroll.getHeight() )
	    						{
	    			    			mScroll.scrollTo(0, btn.getTop()  - btn.getHeight());
	    						}
	    					} else {
	    						MmButton btn = (MmButton)mMenuLayout.getChildAt(idx);
	    						btn.setSelected(false);
	    			    				    					
	    					}
	    				}
						
	    			}
    			}
    			break;
    			
    			case 3:
    			// Edit request: selects the remocon, then opens MakeRemoconDialog for it with this
    			// layout as listener; ignored while locked.
    			if ( MyRemocon.m_bLockOn == false) {
	    			int nID = msg.arg1;
	    			MyRemocon.setID(nID);

		    		MakeRemoconDialog dlg;
			    	if ( MyRemoconActivity.m_Mode == 0 ) 
			        {
			        	dlg = new MakeRemoconDialog(RemoconLayout.this.mContext, RemoconLayout.this, RemoconLayout.this.mRemoconMenuAdapter, nID);
						dlg.show();
			        } else {
			        	dlg = new MakeRemoconDialog(RemoconLayout.this.mContext, RemoconLayout.this, RemoconLayout.this.mRemoconMenuAdapter, nID);
						dlg.show();
			        }
    			}
    			break;
    		}
    	}
    };
	
    /**
     * Builds the whole menu during construction through Set.
     */
    RemoconLayout(Context context)
    {
        super(context);
        
		this.mContext = context;
		Set(context);
		mRemoconLayout = this;
    }

    RemoconLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
		this.mContext = context;
		Set(context);
		mRemoconLayout = this;
    }
	
    
	/**
	 * Builds every child in top-to-bottom order and wires its listeners and position. It then
	 * creates the drag overlay and posts code 2 so the current remocon gets highlighted.
	 */
	public void Set(Context context)
	{
		this.mContext = context;

		//=============================================================//
		//HOT REMOCON BUTTON
		mHotRemoconbtn = new MmButton(context);
		// The hot button's label comes from the table's hot remocon, so the table must be loaded
		// before this layout is built.
		Remocon remocon = MyRemocon.getTable().getHotRemocon();
		mHotRemoconbtn.setTextColor(Color.WHITE);
		mHotRemoconbtn.setPadding(5, 5, 5, 5);
		mHotRemoconbtn.setTextSize( MmLib.getRelativeY(MENU_FONT_SIZE) );
		mHotRemoconbtn.setText(remocon.getName());
		RemoconBtn btn = new RemoconBtn();
		mHotRemoconbtn.setRemoconBtn(btn);

		StateListDrawable states = new StateListDrawable();
		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu1_n);
		Bitmap bm_press = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu1_p);
		Bitmap bm_select = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu7);
		// Focused and selected share one decoded bitmap; the selected copy is scaled 5 units
		// taller.
		Bitmap bm_forcus= bm_select;
		
		Bitmap scaleBm0 	= MmLib.getRoundedCornerBitmapMenu( bm, MENU_BTN_WIDTH,			HOTREMOCON_MENU_BTN_HEIGHT, 0, 0 );
		Bitmap scaleBm1 	= MmLib.getRoundedCornerBitmapMenu( bm_press, 	MENU_BTN_WIDTH,			HOTREMOCON_MENU_BTN_HEIGHT, 0, 0 );
		Bitmap scaleBm2 	= MmLib.getRoundedCornerBitmapMenu( bm_forcus, 	MENU_BTN_WIDTH,			HOTREMOCON_MENU_BTN_HEIGHT, 0, 0 );
		Bitmap scaleBm3 	= MmLib.getRoundedCornerBitmapMenu( bm_select, 	MENU_BTN_WIDTH,			HOTREMOCON_MENU_BTN_HEIGHT+5, 0, 0 );

		// bm_forcus is bm_select, so these three calls release all three decoded sources. They run
		// only after the four scaled bitmaps have been built from them.
		bm.recycle();	bm_press.recycle();	bm_forcus.recycle();
		BitmapDrawable drawable0 = new BitmapDrawable(scaleBm0);
		BitmapDrawable drawable1 = new BitmapDrawable(scaleBm1);
		BitmapDrawable drawable2 = new BitmapDrawable(scaleBm2);
		BitmapDrawable drawable3 = new BitmapDrawable(scaleBm3);
		
		// StateListDrawable uses the first matching entry, so pressed wins over focused, focused
		// over selected, and the empty default must come last.
		states.addState(new int[] { android.R.attr.state_pressed }, drawable1);
		states.addState(new int[] { android.R.attr.state_focused }, drawable2);
		states.addState(new int[] { android.R.attr.state_selected }, drawable3);		
		states.addState(new int[0], drawable0);
	
		mHotRemoconbtn.setBackgroundDrawable(states);
		mHotRemoconbtn.m_RemoconBtn.mBtnID = MyRemocon.HOT_REMOCON;
		mHotRemoconbtn.setOnClickListener(new OnClickListener()
		{
	        @Override
	        public void onClick(View v) 
	        {
	        	RemoconBtn btn = ((MmButton)v).m_RemoconBtn;
	        	// Stores the grid's current scroll position in the remocon being left, before the
	        	// switch.
	        	MyRemocon.curRemocon().m_ScrollY = MyRemocon.m_remocontable.getRemoconScrollY();
	        	MyRemocon.m_bMenuClick = true;
	        	
	        	Message msg = new Message();
	        	msg.what = 2;
	        	msg.arg1 = btn.mBtnID;
	        	// Selection is not applied here; it goes through code 2 with the hot remocon's ID.
	        	mMenuHandler.sendMessage(msg);	        	
	        		        	
	        	// vobration
	        	MyRemoconActivity.mMyRemoconActivity.setvibrate(MyRemoconActivity.SHORT_CLICK_TIME);
	        }
	    });

		mHotRemoconbtn.setOnLongClickListener(new OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View v) 
			{
				// removeMessages keeps at most one pending code-0 message before a new one is
				// queued.
				mMenuHandler.removeMessages(0);
	            mMenuHandler.sendEmptyMessage(0);

	            if ( MyRemocon.m_bLockOn == false) 
	            {
	            	Message msg = new Message();
	            	msg.what = 3;
	            	msg.arg1 = ((MmButton)v).m_RemoconBtn.mBtnID;
	            	mMenuHandler.sendMessage(msg);
	            }
                // Returning false leaves the press unconsumed, so Android also delivers the click
                // on release. The hot remocon is then selected after the queued codes 0 and 3.
                return false;					
			}
		});

		CustomLayoutParams param = new CustomLayoutParams(MENU_BTN_WIDTH,
				HOTREMOCON_MENU_BTN_HEIGHT, MENU_BTN_WIDTH_OFFSET,
				HOTREMOCON_MENU_BTN_HEIGHT_OFFSET);
		this.addView(mHotRemoconbtn, param);
		//=============================================================//

		
		
		//HOT HELP BUTTON
		mHelpRemoconbtn = new MmButton(context);
		mHelpRemoconbtn.setTextColor(Color.WHITE);
		mHelpRemoconbtn.setPadding(5, 5, 5, 5);
		mHelpRemoconbtn.setTextSize( MmLib.getRelativeY(MENU_FONT_SIZE) );
		mHelpRemoconbtn.setText(MmLib.getResourcesString(R.string.main_menu));
		RemoconBtn btn1 = new RemoconBtn();
		mHelpRemoconbtn.setRemoconBtn(btn1);

		StateListDrawable states1 = new StateListDrawable();
		bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu4_0);
		bm_press = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu1_p);
		bm_select = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu1_s);
		bm_forcus= bm_select;
		
		scaleBm0 	= MmLib.getRoundedCornerBitmapMenu( bm, MENU_BTN_WIDTH, 		HELP_MENU_BTN_HEIGHT, 0, 0 );
		scaleBm1 	= MmLib.getRoundedCornerBitmapMenu( bm_press, 	MENU_BTN_WIDTH, 		HELP_MENU_BTN_HEIGHT, 0, 0 );
		scaleBm2 	= MmLib.getRoundedCornerBitmapMenu( bm_forcus, 	MENU_BTN_WIDTH, 		HELP_MENU_BTN_HEIGHT, 0, 0 );
		scaleBm3 	= MmLib.getRoundedCornerBitmapMenu( bm_select, 	MENU_BTN_WIDTH,		HELP_MENU_BTN_HEIGHT+5, 0, 0 );

		bm.recycle();	bm_press.recycle();	bm_forcus.recycle();
		BitmapDrawable drawable01 = new BitmapDrawable(scaleBm0);
		BitmapDrawable drawable11 = new BitmapDrawable(scaleBm1);
		BitmapDrawable drawable21 = new BitmapDrawable(scaleBm2);
		BitmapDrawable drawable31 = new BitmapDrawable(scaleBm3);
		
		states1.addState(new int[] { android.R.attr.state_pressed }, drawable11);
		states1.addState(new int[] { android.R.attr.state_focused }, drawable21);
		states1.addState(new int[] { android.R.attr.state_selected }, drawable31);		
		states1.addState(new int[0], drawable01);
	
		mHelpRemoconbtn.setBackgroundDrawable(states1);
		mHelpRemoconbtn.setOnClickListener(new OnClickListener()
		{
	        @Override
	        public void onClick(View v) 
	        {
	        	// Opens the activity's options menu; this button posts no handler code.
	        	MyRemoconActivity.mMyRemoconActivity.openOptionsMenu();
	        }
	    });

		CustomLayoutParams param1 = new CustomLayoutParams(MENU_BTN_WIDTH,
				HELP_MENU_BTN_HEIGHT, MENU_BTN_WIDTH_OFFSET,
				HELP_MENU_BTN_HEIGHT_OFFSET);
		this.addView(mHelpRemoconbtn, param1);
		//=============================================================//

		// REMOCON MENU LIST
		mScroll = new RemoconScrollView(context);
        // The scroll view keeps this back-reference so its intercept logic can ask this layout
        // during a drag.
        mScroll.mParent = this;
        
		mMenuLayout = new RemoconMenuLayout(context);
		mMenuLayout.mParent = this;
		// The adapter gets the shared table and mMenuHandler; set() then builds one row view per
		// adapter item.
		mRemoconMenuAdapter = new RemoconMenuAdapter(context, MyRemocon.getTable(), mMenuHandler);
		mMenuLayout.set(mRemoconMenuAdapter);
		mMenuLayout.setOrientation(LinearLayout.VERTICAL);
		mMenuLayout.setPadding(0, 0, 0, 0);
		
		CustomLayoutParams param2 = new CustomLayoutParams(MENU_BTN_WIDTH,
				REMOCON_MENU_BODY_HEIGHT, MENU_BTN_WIDTH_OFFSET,
				REMOCON_MENU_BODY_HEIGHT_OFFSET);

		mScroll.addView(mMenuLayout);
		
		this.addView(mScroll, param2);						
		//=============================================================//
		
		//ADD BUTTON
		mAddBtn = new MmButton(context);
		RemoconBtn btn2 = new RemoconBtn();
		mAddBtn.setRemoconBtn(btn2);

		mAddBtn.setPadding(5, 5, 5, 5);
		mAddBtn.setTextSize( MmLib.getRelativeY(MENU_FONT_SIZE) );
		mAddBtn.setTextColor(Color.WHITE);
		mAddBtn.setText(getResources().getString(R.string.menu_btn_add));
		
		StateListDrawable states2 = new StateListDrawable();
		bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu3_n);
		bm_press = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu3_p);
		bm_select = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu3_s);
		bm_forcus= bm_select;
		
		scaleBm0 	= MmLib.getRoundedCornerBitmapMenu( bm, MENU_BTN_WIDTH, 		ADD_BUTTON_HEIGHT, 0, 0 );
		scaleBm1 	= MmLib.getRoundedCornerBitmapMenu( bm_press, 	MENU_BTN_WIDTH, 		ADD_BUTTON_HEIGHT, 0, 0 );
		scaleBm2 	= MmLib.getRoundedCornerBitmapMenu( bm_forcus, 	MENU_BTN_WIDTH, 		ADD_BUTTON_HEIGHT, 0, 0 );
		scaleBm3 	= MmLib.getRoundedCornerBitmapMenu( bm_select, 	MENU_BTN_WIDTH,		ADD_BUTTON_HEIGHT, 0, 0 );

		bm.recycle();	bm_press.recycle();	bm_forcus.recycle();
		BitmapDrawable drawable02= new BitmapDrawable(scaleBm0);
		BitmapDrawable drawable12 = new BitmapDrawable(scaleBm1);
		BitmapDrawable drawable22 = new BitmapDrawable(scaleBm2);
		BitmapDrawable drawable32 = new BitmapDrawable(scaleBm3);
		
		states2.addState(new int[] { android.R.attr.state_pressed }, drawable12);
		states2.addState(new int[] { android.R.attr.state_focused }, drawable22);
		states2.addState(new int[] { android.R.attr.state_selected }, drawable32);		
		states2.addState(new int[0], drawable02);
	
		mAddBtn.setBackgroundDrawable(states2);
		// The add button is tagged with DEL_BTN, and getChildView reports the same ID for hits on
		// it.
		mAddBtn.m_RemoconBtn.mBtnID = MyRemocon.DEL_BTN;		
		mAddBtn.setPadding(0, 0, 0, 0);
		mAddBtn.setOnClickListener(new OnClickListener()
		{
	        @Override
	        public void onClick(View v) 
	        {
	        	RemoconBtn btn = new RemoconBtn();
	        	// Appends a freshly created RemoconBtn to the end of the current remocon.
	        	MyRemocon.get(MyRemocon.m_nRemoconID).put_to_last(btn);	        			        		        	

				// If the new button lies above the current scroll or past the grid's visible height,
				// the stored scroll is moved one button height above it.
				if ( ( MmLib.getRelativeY(btn.m_y) <= MyRemocon.m_remocontable.getRemoconScrollY() ) || 
					( MmLib.getRelativeY(btn.m_y + btn.m_h) >= MyRemocon.m_remocontable.getRemoconScrollY() + MmLib.getRelativeY(MyRemocon.GRID_VIEW_HEIGHT) ) ) {
					MyRemocon.m_bAddbtnClick = true;
					// Example in base units: a button at m_y 400 with m_h 70 stores the relative
					// value of 330.
					MyRemocon.curRemocon().m_ScrollY = MmLib.getRelativeY(btn.m_y - btn.m_h);
		        }
	        	// Notifies the frame layout's remocon handler with code 1 after the table change
	        	// and any scroll update.
	        	MyRemoconActivity.mMyRemoconActivity.mLayout.mFramelayout.mRemoconHandler.sendEmptyMessage(1);

	        	// vobration
	        	MyRemoconActivity.mMyRemoconActivity.setvibrate(MyRemoconActivity.SHORT_CLICK_TIME);	        	
	        }
	    });

		mAddBtn.setOnLongClickListener(new OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View v) 
			{
				// Returning false lets the normal click still add a button after a long press.
				return false; 
			}
		});

		CustomLayoutParams param3 = new CustomLayoutParams(MENU_BTN_WIDTH, ADD_BUTTON_HEIGHT, MENU_BTN_WIDTH_OFFSET, ADD_BUTTON_HEIGHT_OFFSET);
		
		this.addView(mAddBtn, param3);
		// 4 is View.INVISIBLE: the add button starts hidden and is shown by code 2 or the lock
		// toggle only while unlocked.
		mAddBtn.setVisibility(4);
		//=============================================================//
		
		//LOCK BUTTON
		mLockbtn = new MmButton(context);
		RemoconBtn btn3 = new RemoconBtn();
		mLockbtn.setRemoconBtn(btn3);

		StateListDrawable states3 = new StateListDrawable();
		bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu3_n);
		bm_press = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu3_p);
		bm_select = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu3_s);
		bm_forcus= bm_select;
		
		scaleBm0 	= MmLib.getRoundedCornerBitmapMenu( bm, MENU_BTN_WIDTH, 		LOCK_BUTTON_HEIGHT, 0, 0 );
		scaleBm1 	= MmLib.getRoundedCornerBitmapMenu( bm_press, 	MENU_BTN_WIDTH, 		LOCK_BUTTON_HEIGHT, 0, 0 );
		scaleBm2 	= MmLib.getRoundedCornerBitmapMenu( bm_forcus, 	MENU_BTN_WIDTH, 		LOCK_BUTTON_HEIGHT, 0, 0 );
		scaleBm3 	= MmLib.getRoundedCornerBitmapMenu( bm_select, 	MENU_BTN_WIDTH,		LOCK_BUTTON_HEIGHT+5, 0, 0 );

		bm.recycle();	bm_press.recycle();	bm_forcus.recycle();
		BitmapDrawable drawable03 = new BitmapDrawable(scaleBm0);
		BitmapDrawable drawable13 = new BitmapDrawable(scaleBm1);
		BitmapDrawable drawable23= new BitmapDrawable(scaleBm2);
		BitmapDrawable drawable33 = new BitmapDrawable(scaleBm3);
		
		states3.addState(new int[] { android.R.attr.state_pressed }, drawable13);
		states3.addState(new int[] { android.R.attr.state_focused }, drawable23);
		states3.addState(new int[] { android.R.attr.state_selected }, drawable33);		
		states3.addState(new int[0], drawable03);
	
		mLockbtn.setBackgroundDrawable(states3);
		mLockbtn.setPadding(5, 5, 5, 5);
		mLockbtn.setTextSize( MmLib.getRelativeY(MENU_FONT_SIZE) );
		mLockbtn.setTextColor(Color.WHITE);
		
		// The label reflects the lock state at build time; the long-press handler keeps it in step
		// afterwards.
		if ( MyRemocon.m_bLockOn == true ) {
			mLockbtn.setText(getResources().getString(R.string.menu_remocon_mode));
		} else {
			mLockbtn.setText(getResources().getString(R.string.menu_edit_mode));
		}

		// A short tap does nothing; switching modes needs a long press.
		mLockbtn.setOnClickListener(new OnClickListener()
		{
	        @Override
	        public void onClick(View v) 
	        {
	        }
	    });

		mLockbtn.setOnLongClickListener(new OnLongClickListener() 
		{		
			@Override
			public boolean onLongClick(View v) 
			{
				// Saves the grid scroll into the current remocon before the mode flips and the
				// grid handler is notified.
				MyRemocon.curRemocon().m_ScrollY = MyRemocon.m_remocontable.getRemoconScrollY();	
				MyRemocon.m_bLockOn = !MyRemocon.m_bLockOn;
				if ( MyRemocon.m_bLockOn == true ) {
					mLockbtn.setText(getResources().getString(R.string.menu_remocon_mode));
					mAddBtn.setVisibility(View.INVISIBLE);
				} else {
					mLockbtn.setText(getResources().getString(R.string.menu_edit_mode));
					mAddBtn.setVisibility(View.VISIBLE);
				}
				MyRemoconActivity.mMyRemoconActivity.mLayout.mFramelayout.mRemoconHandler.sendEmptyMessage(1);
				MyRemoconActivity.mMyRemoconActivity.setvibrate(MyRemoconActivity.SHORT_CLICK_TIME);	 
                return false;
			}
		});

		CustomLayoutParams param4 = new CustomLayoutParams(MENU_BTN_WIDTH,
				LOCK_BUTTON_HEIGHT, MENU_BTN_WIDTH_OFFSET,
				LOCK_BUTTON_HEIGHT_OFFSET);
		this.addView(mLockbtn, param4);
		//=============================================================//

		prepareDragReorder();
        
		// Posted rather than run directly, so the highlight is applied after construction returns.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = MyRemocon.m_nRemoconID;
		mMenuHandler.sendMessage(msg);                						
	}
	
	/**
	 * Recreates the adapter over the current table, rebuilds every row and posts code 1 to
	 * MyRemocon's handler. Every table change below ends here so rows, indexes and the grid agree.
	 */
	public void reSet()
	{
		mRemoconMenuAdapter =  new RemoconMenuAdapter(getContext(), MyRemocon.getTable(), mMenuHandler);		
		mMenuLayout.set(mRemoconMenuAdapter);
		MyRemocon.GetRemoconHandler().sendEmptyMessage(1); 		
	}
	
	/**
	 * Removes the overlay window; it expects prepareDragReorder to have run and release not to
	 * have removed the overlay already.
	 */
	public void onDestroy()
	{
		mWindowManager.removeView(mDragImage);
	    mDragImage = null;
	}
	
	void prepareDragReorder() 
	{
		mSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        
        mParamsBar = new WindowManager.LayoutParams();
        // TOP|LEFT gravity makes x and y plain offsets from the screen's top-left corner.
        mParamsBar.gravity = Gravity.TOP | Gravity.LEFT;
        mParamsBar.x = 0;
        mParamsBar.y = 0;
        mParamsBar.height = DRAGBARTHICK;
        mParamsBar.width = 100;
        // Not focusable and not touchable, so the overlay never takes input from the list beneath
        // it.
        mParamsBar.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mParamsBar.format = PixelFormat.TRANSLUCENT;
        mParamsBar.windowAnimations = 0;
        
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        
        if ( mDragImage != null ) {
        	mDragImage.destroyDrawingCache();
        	mDragImage = null;
        }
        
        mParamImage = new WindowManager.LayoutParams();
        // The image window starts from the bar template, keeping its 100-wide size and flags, then
        // wraps its height and draws at half opacity.
        mParamImage.copyFrom(mParamsBar);
        mParamImage.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParamImage.alpha = (float) 0.5;
        
        mDragImage = new ImageView(mContext);
        mDragImage.setVisibility(View.GONE);
        // Added hidden; ACTION_MOVE makes it visible only while dragging.
        mWindowManager.addView(mDragImage, mParamImage);		
	}
	
	/**
	 * Maps a point in the parent's coordinates to the menu item under it: the hot button, a list
	 * row or the add button, checked in that order. The menu button, the lock button and empty
	 * space give null.
	 */
	public ViewItem getChildView(int x, int y)
	{
		int rx = x - getLeft();
		int ry = y - getTop();
		Rect r1 = new Rect();
		r1.set( mHotRemoconbtn.getLeft(), mHotRemoconbtn.getTop(), mHotRemoconbtn.getRight(), mHotRemoconbtn.getBottom() );

		Rect r3 = new Rect();
		r3.set( mScroll.getLeft(), mScroll.getTop(), mScroll.getRight(), mScroll.getBottom() );

		Rect r4 = new Rect();
		r4.set( mAddBtn.getLeft(), mAddBtn.getTop(), mAddBtn.getRight(), mAddBtn.getBottom() );
		
		ViewItem viewItem = null;
		if ( r1.contains(rx, ry) )	// mHotRemoconbtn
        {
           	View r1_view = mHotRemoconbtn;
           	viewItem = new ViewItem(ViewItem.HOT_REMOCON_BTN, MyRemocon.HOT_REMOCON, 0, r1_view);
        }
        else if ( r3.contains(rx, ry) )  	// listview
        {
        	// The list gets y relative to the scroll view's top edge, which is the viewport space
        	// findChildFromPos expects.
        	viewItem = mMenuLayout.getChildView(rx, ry - r3.top);
        }
		else if ( r4.contains(rx, ry) )   // add btn
        {
        	View r4_view = mAddBtn;
        	viewItem = new ViewItem(ViewItem.DEL_BTN, MyRemocon.DEL_BTN, 0, r4_view);
        }
		return viewItem;
	}
	
	/**
	 * Appends a remocon, makes it current and rebuilds; a null argument changes nothing.
	 */
	public void addItem(Remocon remocon)
	{
		if ( remocon != null ) 
		{
			mRemoconMenuAdapter.mRemoconTable.put(remocon);
			MyRemocon.setID(MyRemocon.getCount()-1);
			reSet();
		}
	}

	public void addItem(int pos, Remocon remocon)
	{
		if ( remocon != null ) 
		{
			// Inserts at pos and makes that position current.
			mRemoconMenuAdapter.mRemoconTable.put(pos,remocon);
			MyRemocon.setID(pos);
			reSet();
		}
	}
	
	/**
	 * Deletes the current remocon only while more than two exist, then clamps the ID into range.
	 * Example: with 3 remocons and ID 2, removal leaves 2 and the ID becomes 1.
	 */
	public void deleteItem()
	{
		if ( MyRemocon.getCount() > 2 )
		{
			mRemoconMenuAdapter.mRemoconTable.remove(MyRemocon.m_nRemoconID);
			if ( MyRemocon.getCount() <= MyRemocon.m_nRemoconID )
			{
				MyRemocon.setID(MyRemocon.getCount()-1);
			}
			reSet();
		}
	}
	
	/**
	 * Deletes the remocon at pos when pos is in range and keeps the current ID on the same remocon
	 * where it can.
	 */
	public void deleteItem(int pos)
	{
		if ( MyRemocon.getCount() > pos )
		{
			if ( pos == MyRemocon.m_nRemoconID )
			{
				mRemoconMenuAdapter.mRemoconTable.remove(MyRemocon.m_nRemoconID);
				if ( MyRemocon.getCount() <= MyRemocon.m_nRemoconID )
				{
					MyRemocon.setID(MyRemocon.getCount()-1);
				} 						
			} else {
				mRemoconMenuAdapter.mRemoconTable.remove(pos);
				// Removing a row above the current one moves the current one up an index. Deleting
				// pos 1 with ID 3 therefore leaves ID 2.
				if ( pos < MyRemocon.m_nRemoconID )
				{
					if ( MyRemocon.m_nRemoconID-1 >= 0 ) 
						MyRemocon.setID(MyRemocon.m_nRemoconID-1);
				}
			}
			// With no remocons left, the hot remocon becomes current.
			if ( MyRemocon.getCount() == 0 )
			{
				MyRemocon.setID(MyRemocon.HOT_REMOCON);
			}
			reSet();
		}
	}	
	
	/**
	 * Listener callback: rebuilds the list, then re-highlights the current remocon through code 2.
	 * This must follow reSet because the old row views are discarded.
	 */
	@Override
	public void btnChanged(Remocon remocon) 
	{
		reSet();
    	Message msg = new Message();
    	msg.what = 2;
    	msg.arg1 = MyRemocon.m_nRemoconID;
    	mMenuHandler.sendMessage(msg);                							
	}
	
	/**
	 * Tears down the overlay once; since mDragImage ends as null, repeated calls do nothing.
	 */
	public void release()
	{
        if ( mDragImage != null ) {
        	mWindowManager.removeView(mDragImage);
        	mWindowManager = null;
        	mDragImage.destroyDrawingCache();
        	mDragImage = null;
        }						
	}
	
	/**
	 * Vertical list of remocon rows inside the scroll view. It also carries the drag-to-reorder
	 * touch logic, using the outer layout's drag fields.
	 */
	public class RemoconMenuLayout extends LinearLayout
	{
		RemoconLayout mParent;
		final String SubTAG = "RemoconMenuLayout";
		RemoconMenuAdapter mAdapter = null;
		
        public RemoconMenuLayout(Context context)
        {
            super(context);
        }

        public RemoconMenuLayout(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
        
        /**
         * Replaces all rows with fresh adapter views of a fixed scaled size. Child index equals
         * table position, which findChildFromPos and MoveItem rely on.
         */
        public void set( RemoconMenuAdapter mRemoconMenuAdapter )
        {
        	mAdapter = mRemoconMenuAdapter;
        	this.removeAllViews();
        	for ( int idx = 0; idx < mRemoconMenuAdapter.getCount(); idx++ )
        	{
				LinearLayout.LayoutParams param =
					new LinearLayout.LayoutParams(MmLib.getRelativeX(MENU_BTN_WIDTH), MmLib.getRelativeY(REMOCON_MENU_BTN_HEIGHT));
				this.addView(mRemoconMenuAdapter.getView(idx, null, this), param);			
        	}
        }
        
        /**
         * Tracks a press, drag and release on the rows. Returning false means do not intercept;
         * returning true lets LinearLayout's default decide. Coordinates are in this list's
         * content space, so subtracting the scroll offset gives viewport positions.
         */
        public boolean InterceptTouchEvent(MotionEvent ev) 
        { 
        	final int action = ev.getAction();
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            boolean mbIntercept = true;
            
            switch (action) 
            {            
	            case MotionEvent.ACTION_DOWN:
	            {
	            	mStartDragIdx = -1;
	            	mDragging = false;
	            	// With no rows there is nothing to drag; true hands the event to the default
	            	// handling.
	            	if ( mMenuLayout.getChildCount() == 0 )	 {
	            		return true;
	            	}

	            	mStartDragIdx = findChildFromPos(x, y - mScroll.getScrollY());
	            	if ( mStartDragIdx >= 0 )
	            	{
	            		mStartDragY = y;
	            		View child = mMenuLayout.getChildAt(mStartDragIdx);
	            		
	            		// The row's drawing cache is copied into a new bitmap for the floating
	            		// image, so the row itself stays unchanged.
	            		child.setDrawingCacheEnabled(true);
	            		
	            		Bitmap bit = Bitmap.createBitmap( child.getDrawingCache() );
	            		mDragImage.setImageBitmap(bit);
	            		
	            		mDragImageOffsetY = y - child.getTop();
	            		mDragImageOffsetX = x - child.getLeft();
	            		
	            		// False keeps the press flowing to the row's own button, so its click and
	            		// long click still fire.
	            		mbIntercept = false;
	            	}
	            }
	            break;
	            
	            case MotionEvent.ACTION_UP:
	            {
		            if (mStartDragIdx != -1 ) 
		            {
		            	if ( mDragging == true ) 
		            	{
		            		if ( mDragImage != null )
		            		{
		            			mDragImage.setVisibility(View.GONE);
		            		}
		                
		            		// Drop index of the row under the release point, or -1 when released
		            		// outside every row; MoveItem ignores -1.
		            		int idx = findChildFromPos(x, y - mScroll.getScrollY());
	
			            	// dropping on the item itself or just below it keeps the order
			            	if ( idx == mStartDragIdx || idx== mStartDragIdx + 1)
			            	{
			            	}
			            	else
			            	{
			            		// Remembered by identity so its new position can be found after
			            		// the move.
			            		Remocon selected = MyRemocon.curRemocon();
			            		MoveItem(mStartDragIdx, idx);
				            	set(mRemoconMenuAdapter);
				            	// The shown remocon stays selected at its new row.
				            	for ( int pos = 0; pos < MyRemocon.getCount(); pos++ )
				            		if ( MyRemocon.get(pos) == selected ) mMenuHandler.obtainMessage(2, pos, 0).sendToTarget();
			            	}
		            	}
		            
		            	// Not intercepted, so the release still reaches the row under the finger.
		            	return false;
		            }
	            }
	            break;
	            
	            case MotionEvent.ACTION_MOVE:
	            {
		            if (mStartDragIdx == -1) 
		            {
		                break;
		            }
		            
		            if(mDragging)
		            {
		                mDragImage.setVisibility(View.VISIBLE);
	
		                // The list's on-screen top plus the finger's content y, minus the grab
		                // offset, keeps the grab point under the finger.
		                mParamImage.y = getScrollViewTop() + y - mDragImageOffsetY;
		                mParamImage.x = getScrollViewLeft() + x - mDragImageOffsetX;
	
		                mWindowManager.updateViewLayout(mDragImage, mParamImage);
	
		                int scrollRangeHeight = mScroll.getHeight();
		                int ty = y - mScroll.getScrollY();
	
		                // Top edge zone. Near the very top of the content the list snaps to 0;
		                // otherwise the step grows toward the edge, e.g. ty 14 scrolls up 2*36/12
		                // = 6 px per move.
		                if ( ty < MAXSCROLL )
		                {
		                	if ( y < MAXSCROLL ) {
		                		mScroll.scrollTo(0, 0);
		                	}
		                	else
		                	{
		                		int scrby = 2 * (MAXSCROLL - ty) / SCRSPEEDDIV;
		                		scrby = Math.min(scrby, MAXSCROLL);
		                		mScroll.scrollBy(0, -scrby);
		                	}
		                }
		                else if(scrollRangeHeight - ty < MAXSCROLL)
		                {
		                	// Bottom edge zone, mirrored: near the end of the content it jumps to
		                	// the last page. Otherwise, with a 314-px viewport and ty 300, it
		                	// scrolls down 2*(300-264)/12 = 6 px.
		                	if ( mMenuLayout.getHeight() - y < MAXSCROLL ) {
		                		mScroll.scrollTo(0, mMenuLayout.getHeight() - mScroll.getHeight());
		                	}
		                	else
		                	{
		                		int scrby = 2 * (ty - (scrollRangeHeight - MAXSCROLL)) / SCRSPEEDDIV;
		                		scrby = Math.min(scrby, MAXSCROLL);
		                		mScroll.scrollBy(0, scrby);
		                	}
		                }
		                // Not intercepting keeps this method running for every later move and the
		                // release, which the drag logic depends on.
		                mbIntercept = false;
		            }
	            }
	            break;
            }
            
            return mbIntercept;
        }    
        
        /**
         * Moves a table entry from index from to drop row index to. Dropping downward inserts at
         * to - 1, because removing from first shifts later rows up. From 1 to 4 lands at index 3,
         * just above the row that was at 4; negative indexes and from == to change nothing.
         */
        void MoveItem( int from, int to )
        {
        	if ( from < 0 || to < 0 ) return;
        	
    		Remocon remocon= null;

    		if ( from < to )
    		{
       			remocon = mRemoconMenuAdapter.mRemoconTable.remove(from);
        		if ( remocon != null ) mRemoconMenuAdapter.mRemoconTable.put(to - 1, remocon);           		
    		} else if(from > to) {
        		remocon = mRemoconMenuAdapter.mRemoconTable.remove(from);
        		if ( remocon != null ) mRemoconMenuAdapter.mRemoconTable.put(to, remocon);
    		}
        }
        
        /**
         * Screen y of the list's top; it moves as the list scrolls, so adding a content y gives a
         * screen y.
         */
        int getScrollViewTop()
        {
                int[] loc = new int[2];
                mMenuLayout.getLocationOnScreen(loc);
                return loc[1];
        }

        int getScrollViewLeft()
        {
                int[] loc = new int[2];
                mMenuLayout.getLocationOnScreen(loc);
                return loc[0];
        }
        
        /**
         * Returns the first row whose bounds, shifted by the current scroll into viewport space,
         * contain the point, or -1. With scroll 140, a row spanning content 210–280 matches
         * viewport y from 70 up to 139.
         */
        int findChildFromPos(int x, int y)
        {
        	int nRet = -1;
        	int count = mMenuLayout.getChildCount();
        	for (int i = 0; i < count; i++)
            {
        		View child = mMenuLayout.getChildAt(i);
        		int top =child.getTop() - mScroll.getScrollY();
        		int bottom =child.getBottom() - mScroll.getScrollY();
        		
        		Rect rect = new Rect();
        		rect.set(child.getLeft(), top,child.getRight(), bottom);
        		
        		if ( rect.contains(x, y) == true )
        		{
        			nRet = i;
        			break;
        		}
            }
        	return nRet;
        }
        

        /**
         * Resolves a point to a row item whose ID is its index. x is made relative to this list; y
         * must already be relative to the scroll view's top.
         */
        public ViewItem getChildView(int x, int y)
        {
        	Rect rect = new Rect();
        	int nRet = findChildFromPos(x - getLeft(),y);
        	
        	ViewItem viewItem = null;
        	if ( nRet >= 0 )
    		{
        		View view = mMenuLayout.getChildAt(nRet);
        		viewItem = new ViewItem(ViewItem.REMOCNMENU_BTN, nRet, 0, view);
    		}	
        	return viewItem;
        }
        
        /**
         * False from InterceptTouchEvent stops interception outright; otherwise LinearLayout's
         * default result is returned.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev)
        { 
        	if ( InterceptTouchEvent(ev) == false ) {
        		return false;
        	} else {
        		return super.onInterceptTouchEvent(ev);
        	}
        }        
        
	}

    /**
     * Scroll view whose intercepting is narrowed while a drag is active.
     */
    public class RemoconScrollView extends ScrollView 
    {
    	RemoconLayout mParent;
    	
        public RemoconScrollView(Context context)
        {
            super(context);
        }

        public RemoconScrollView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public RemoconScrollView(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev)
        {
        	boolean ret = true;
            // Outside a drag this acts as a normal ScrollView. During a drag it first asks the
            // parent layout's onInterceptTouchEvent. A false answer stops the scroll view from
            // intercepting, leaving moves to the list's drag logic; a true answer falls back to
            // the ScrollView default.
            if (mDragging == false || (ret = mParent.onInterceptTouchEvent(ev))) {
            	if ( ret == false )
            		return false;
                return super.onInterceptTouchEvent(ev);
            }
            return false;
        }
    }	
	
}
