/*
 * Builds a horizontal bar with a title text and an LED button, and runs a background thread that
 * switches the LED off shortly after it is lit. selectButton(true) lights the LED and interrupts
 * the poll thread, which then waits about 500 ms before posting an off message to mDisplayHandler.
 * The handler deselects the LED on the thread that built the view. The LED's selected flag is the
 * state both threads share, and release must be called to stop the thread the constructor starts.
 */
package com.lorvania.remoconw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleViewLayout extends LinearLayout {
    TextView mTitleView = null;
    MmButton mLedBtn = null;

    Thread mRefreshThread = null;
    /** Cleared by release, which ends the poll thread. */
    volatile boolean mRefreshing = true;

    long mLastSendStartTime = 0;
    int mbDisplay = 0;

    /**
     * Created with no looper argument, so it runs on the thread that constructs the layout; any
     * message, whatever its code, deselects the LED.
     */
    Handler mDisplayHandler = new Handler() {
        public void handleMessage(Message msg) {
            int arg1 = msg.what;
            mLedBtn.setSelected(false);
        }
    };

    public TitleViewLayout(Context context) {
        super(context);
        InitLayout(context);
    }

    public TitleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitLayout(context);
    }

    /**
     * Both constructors call this. It adds the title before the LED, so the title sits to its
     * left, and starts the poll thread, so a second call would add duplicate views and a second
     * thread.
     */
    public void InitLayout(final Context context) {

        LayoutParams param = new LayoutParams(
                MmLib.getRelativeX( MyRemocon.TITLE_VIEW_WIDTH ),
                MmLib.getRelativeY( MyRemocon.TITLE_VIEW_HEIGHT )
        );

        mTitleView = new TextView( context );
        mTitleView.setText( "" );
        mTitleView.setGravity( Gravity.CENTER );
        mTitleView.setTextColor( Color.WHITE );
        mTitleView .setTextSize( MmLib.getRelativeY( 12 ) );
        // The colour has a zero alpha byte, so the title background is transparent.
        mTitleView.setBackgroundColor( 0xffffff );
        addView(mTitleView, param);

        mLedBtn = new MmButton( context );

        RemoconBtn btn = new RemoconBtn();
        mLedBtn.setRemoconBtn(btn);

        StateListDrawable states = new StateListDrawable();
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.off);
        Bitmap bm_press = BitmapFactory.decodeResource(context.getResources(), R.drawable.off);
        Bitmap bm_select = BitmapFactory.decodeResource(context.getResources(), R.drawable.on);
        Bitmap bm_forcus = bm;
        Bitmap scaleBm0 = MmLib.getRoundedCornerBitmapMenu( bm , 96, 70, 0, 0);         // normal icon
        Bitmap scaleBm1 = MmLib.getRoundedCornerBitmapMenu( bm_press , 96, 70, 0, 0 );
        Bitmap scaleBm2 = MmLib.getRoundedCornerBitmapMenu( bm_forcus , 96, 70, 0, 0 );
        Bitmap scaleBm3 = MmLib.getRoundedCornerBitmapMenu( bm_select , 96, 75, 0, 0 );
        bm.recycle();
        bm_press.recycle();
        bm_forcus.recycle();
        BitmapDrawable drawable0 = new BitmapDrawable( scaleBm0 );
        BitmapDrawable drawable1 = new BitmapDrawable( scaleBm1 );
        BitmapDrawable drawable2 = new BitmapDrawable( scaleBm2 );
        BitmapDrawable drawable3 = new BitmapDrawable( scaleBm3 );

        // A StateListDrawable uses the first entry that matches, so pressed outranks focused,
        // focused outranks selected, and the empty set must stay last as the fallback.
        states.addState(new int[] { android.R.attr.state_pressed }, drawable1);
        states.addState(new int[] { android.R.attr.state_focused  }, drawable2);
        states.addState(new int[] { android.R.attr.state_selected  }, drawable3);
        states.addState( new int[]{}, drawable0 );
        mLedBtn.setBackgroundDrawable( states );

        mLedBtn.setPadding( 0, 0, 0, 0 );
        mLedBtn.setTextSize( MmLib.getRelativeY(12) );
        mLedBtn.setTextColor( 0xffffffff );
        mLedBtn.setText("");
        LayoutParams param1 = new LayoutParams(
                MmLib.getRelativeX(MyRemocon.TITLE_LED_WIDTH),
                MmLib.getRelativeY(MyRemocon.TITLE_LED_HEIGHT)
        );
        addView( mLedBtn, param1);

        // refresh part
        mRefreshThread = new Thread( new Runnable( )
        {
            public void run( )
            {
                // Every 100 ms a lit LED is switched off, so an LED lit without interrupting this
                // thread goes dark within about 100 ms. It runs until release.
                while( mRefreshing )
                {
                    try {
                        Thread.sleep(100);

                        if(mLedBtn.isSelected())
                        {
                            mDisplayHandler.sendEmptyMessage( 0 );
                        }
                    } catch (InterruptedException ex) {
                        try {
                            // Reached when selectButton interrupts: the LED is held lit for this
                            // 500 ms before the off message. Example: lit at 0 ms, off posted near
                            // 500 ms; lit again at 300 ms, the hold restarts and off comes near
                            // 800 ms.
                            Thread.sleep(500);

                            if (mLedBtn.isSelected()) {
                                mDisplayHandler.sendEmptyMessage(0);
                            }
                        } catch (InterruptedException e)
                        {
                            // Lit again during the hold: the kept flag makes the next sleep
                            // throw at once, so the hold starts over.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }
        );
        mRefreshThread.start();
    }

    public void setTitle(String title)
    {
        mTitleView.setText(title);
        mTitleView.requestLayout();
    }

    public void selectButton(boolean bSelect)
    {
        if(bSelect) {
            // An off message already queued would put out the LED just lit.
            mDisplayHandler.removeMessages(0);
            mLedBtn.setSelected(bSelect);
            // Wakes the poll thread out of its 100 ms sleep into the 500 ms hold, so the LED stays
            // lit about half a second rather than under 100 ms.
            mRefreshThread.interrupt();
        }
        else
            mLedBtn.setSelected(bSelect);
    }

    /** Ends the poll thread; called when the screen is destroyed. */
    public void release()
    {
        mRefreshing = false;
        // If the thread is in its 100 ms sleep, this interrupt sends it into one more 500 ms hold,
        // so it may run about half a second more before the loop sees the cleared flag and exits.
        mRefreshThread.interrupt();
    }
}
