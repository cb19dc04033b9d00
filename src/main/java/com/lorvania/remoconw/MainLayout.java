/*
 * Builds the main screen as a vertical stack: a top strip that plays the ad images as a slideshow,
 * and a body that holds the remote list panel (RemoconLayout) beside the page panel
 * (MyFrameLayout). mRemoconHandler is registered with MyRemocon and serves as the hub for mode
 * resets, panel refreshes, background ad downloads and reloading the slideshow. Fill turns the ad
 * directory into a list of image paths and a frame delay, and mAnimatoinHandler steps through the
 * frames. onInterceptTouchEvent sees every gesture before the children do: it records where a
 * press began, marks drop targets while a child drags, and on release deletes an item or copies a
 * button into another remote. The class also builds the options menu and listens to the add and
 * search remote dialogs.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MainLayout extends LinearLayout implements AddRemoconDialog.OnBtnChangedListener, SearchRemoconDialog.OnRemoconChangedListener
{
    final String TAG = "MainLayout";
    RemoconLayout mRemoconlayout = null;
    MyFrameLayout mFramelayout = null;
    /**
     * Records where the current press began: 1 for an item in the remote panel, 2 for an item in
     * the page panel, and 0 for nothing, a delete button or a page sub area; ACTION_MOVE only
     * reacts to 1 or 2.
     */
    int mWhereIsDown = 0;

    public static final int NONE_MODE = 0;
	public static final int REMOCON_MODE = 1;
	public static final int BTN_MODE = 2;
	public static final int DELBTN_MODE = 3;

	/**
	 * Only REMOCON_MODE fills the options menu and handles its items; message 0 on mRemoconHandler
	 * switches back to it.
	 */
	int m_nMode = REMOCON_MODE;

	/**
	 * Remember the button last sent message 0 during a drag, one per panel, so that message 1 can
	 * be sent to it when the finger moves on or lifts; both are cleared on ACTION_UP.
	 */
	ViewItem mOldItem = null;
	ViewItem mOldPageItem = null;
	/**
	 * Item under the finger at ACTION_DOWN; while it is null, ACTION_UP neither deletes nor copies
	 * anything.
	 */
	ViewItem mStartItem = null;

	private WebView mWebView;
	private Button mBtnClose;
	private Dialog mWebViewDialog;
	
	int mColor = 0xFF000000;
	LinearLayout mMainBodyLayout = null; // 리모콘 영역과 페이지 영역을 포함한 본문 레이아웃
	LinearLayout mTopLayout = null;
	public ImageView mImageView = null; // 광고 메시지를 표시하는 애니메이션 뷰
	
	private int mDelaytime = MyRemocon.ANIMATION_TIME_DELAY; // 광고 메시지를 표시하는 시간
	
	Thread m_WebViewRefresh = null; // 광고 다운로드 쓰레드
	Thread m_LoginWebViewRefresh = null; // 로그인 직후 광고 다운로드 쓰레드
	Thread m_DemoWebViewRefresh = null; // 메인 데모 광고 다운로드 쓰레드
	Runnable mWebViewRefreshJob, mLoginWebViewRefreshJob, mDemoWebViewRefreshJob; // 각 쓰레드가 하는 일
	
	AnimationDrawable mFrameAnimation = null; // 애니메이션 처리에 필요한 DRAWABLE
	
	private File mDirectory = null; // 내부 저장소에서 광고 파일들을 검색하기 위해 사용
	private File[] mFiles = null; // 내부 저장소에서 광고 파일들을 검색하기 위해 사용
	/**
	 * Absolute paths of the ad images in listFiles order; position i is frame i of
	 * mFrameAnimation, and Fill rebuilds the list on every scan.
	 */
	private ArrayList<String> mFlePathList;
	
	/**
	 * Index of the frame on show; it wraps modulo the size of mFlePathList.
	 */
	private int mAniIndex = 0; // 애니메이션을 처리하기 위해 사용하는 변수
	
	protected boolean mLongClick = false;
	 
	/**
	 * Created while the layout is built, so the no-argument Handler is bound to that thread's
	 * looper; download threads post message 5 here so the view is only changed on that thread.
	 */
	Handler mRemoconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                	// Only changes state when the mode is different, and makes the remote panel
                	// visible again.
                	if(m_nMode != REMOCON_MODE) {
                		m_nMode = REMOCON_MODE;
                		if(mRemoconlayout != null) {
                			mRemoconlayout.setVisibility(View.VISIBLE);
                		}
                	}
                	break;
                case 1: // 페이지/리모콘 리스트를 다시 업데이트
                	if(mFramelayout != null) {
                		mFramelayout.reSet(); 
                	}
                    break;
                case 2: // 로그인 직후 광고 다운로드
                	if(MyRemocon.m_IsValidProductNumber == true) { // 제조번호가 정상이면
                		if(m_LoginWebViewRefresh.isAlive()) { // 광고 다운로드 쓰레드가 실행중이면 그 다운로드를 그대로 둔다
                		} else { // 광고 다운로드 쓰레드가 실행중이 아니면 새 쓰레드로 시작 (끝난 쓰레드는 다시 시작할 수 없다)
                			// A Thread that has finished cannot be started again, so a new one is
                			// wrapped around the stored Runnable each time.
                			m_LoginWebViewRefresh = new Thread(mLoginWebViewRefreshJob);
                			m_LoginWebViewRefresh.start(); // 다운로드 쓰레드 시작
                		}                				
                	}
                	break;
                case 3: // 메인 화면에서 데모 버전 광고 재설치
                	// Unlike messages 2 and 4, this one does not check the product number, so the
                	// demo job can run on any install.
                	if(m_DemoWebViewRefresh.isAlive()) { // 데모 광고 다운로드 쓰레드가 실행중이면 그 다운로드를 그대로 둔다
            		} else { // 데모 광고 다운로드 쓰레드가 실행중이 아니면 새 쓰레드로 시작
            			m_DemoWebViewRefresh = new Thread(mDemoWebViewRefreshJob);
            			m_DemoWebViewRefresh.start(); // 다운로드 쓰레드 시작
            		}                				
                	break;
                case 4: // 광고 다운로드
           			if(MyRemocon.m_IsValidProductNumber) { // 제조번호가 정상이면
           				if(m_WebViewRefresh.isAlive()) { // 광고 다운로드 쓰레드가 실행중이면 그 다운로드를 그대로 둔다
           				}
           				else { // 광고 다운로드 쓰레드가 실행중이 아니면 새 쓰레드로 시작
           					m_WebViewRefresh = new Thread(mWebViewRefreshJob);
           					m_WebViewRefresh.start(); // 다운로드 쓰레드 시작
           				}                				
           			}
                	break;
                case 5: // 웹 다운로드 완료 후 애니메이션 표시
                	// Rescans the ad directory after a download; if the directory is missing or
                	// empty, Fill is skipped and the previous path list is used to build the new
                	// frames.
                	String path = MyRemocon.getAdImagePath();
                    mDirectory = new File(path);

            		if(mDirectory.isDirectory()) {
            			mFiles = mDirectory.listFiles();
                    	
                    	if(mFiles != null && mFiles.length > 0) {
                    		Fill();
                    	}
            		}
            		
            		// A fresh one-shot drawable replaces the old one; it never cycles by itself,
            		// and frames are chosen by hand through selectDrawable.
            		mFrameAnimation = null;
        			mFrameAnimation = new AnimationDrawable();
        			mFrameAnimation.setOneShot(true); 
        			for (int i=0; i<mFlePathList.size(); i++) {
        			    Bitmap bitmap = BitmapFactory.decodeFile(mFlePathList.get(i));
        			    Drawable d = new BitmapDrawable(bitmap);
        			    mFrameAnimation.addFrame(d, mDelaytime); // delay-ms
        			}
        			mImageView.setBackgroundDrawable(mFrameAnimation);
        			
            		// Drops any pending tick before a new one is scheduled, so only one tick chain
            		// advances mAniIndex at a time.
            		mAnimatoinHandler.removeMessages(0);
            		if(mFlePathList.size() > 0) {
            			mAniIndex = 0;
            			mAnimatoinHandler.sendEmptyMessageDelayed(0, mDelaytime);
            			mFrameAnimation.selectDrawable(mAniIndex);
	        		}
            		
                	break;
            }
        }
    }; 

    public MainLayout(Context context)
    {
        super(context);

        // Registered first so that messages sent through MyRemocon reach this instance.
        MyRemocon.SetRemoconHandler(mRemoconHandler);
          
        mImageView = new ImageView(context);
        mFrameAnimation = new AnimationDrawable();
        mFrameAnimation.setOneShot(true);
     
        mFlePathList = new ArrayList<String>();
 
		String path = MyRemocon.getAdImagePath();

        mDirectory = new File(path);

		// If the ad directory already holds files, they are used as they are; both of the first
		// two branches call Fill, so the product number check does not change the result.
		if(mDirectory.isDirectory()) {
    		mFiles = mDirectory.listFiles();
        	
        	if(mFiles != null && mFiles.length > 0 && MyRemocon.m_IsValidProductNumber) {
        		Fill();
        	} else if(mFiles != null && mFiles.length > 0 ) { // 데모 버전이면 다운로드 불 필요
        		Fill();
        	} else {
        		try {
        	        if(mFiles != null && mFiles.length > 0) {
                	    if(mFiles != null) {
                		    for(int i=0; i<mFiles.length;i++) {
                		    	File delFile = new File(mFiles[i].getAbsolutePath());
                		    	delFile.delete();
                		    }
                    	}
        	        }

	            	// The archive is read from the download path under the name "ad_image.zip",
	            	// the same name the download jobs below pass to MmLib.downloadFile.
	            	MyRemocon.InitAdFile();
		            final String filePath = MyRemocon.getDownLoadPath() + "ad_image.zip";
		            MmLib.unzip(new File(filePath), new File(path), false); // 폴더의 압축을 해제
		            new File(filePath).delete(); // 압축파일 삭제
			    } catch(Exception e) {
			       	e.printStackTrace();
			    }
        		
        		mDirectory = new File(path);

        		if(mDirectory.isDirectory()) {
		    		mFiles = mDirectory.listFiles();
		        	
		        	if(mFiles != null && mFiles.length > 0) {
		        		Fill();
		        	}
		        	
        		}
        	}
    	}
		
			// One frame per image, each lasting mDelaytime ms; with no images the drawable stays
			// empty and no tick is scheduled.
			for (int i=0; i<mFlePathList.size(); i++) {
			    Bitmap bitmap = BitmapFactory.decodeFile(mFlePathList.get(i));
			    Drawable d = new BitmapDrawable(bitmap);
			    mFrameAnimation.addFrame(d, mDelaytime); // delay-ms
			}
			mImageView.setBackgroundDrawable(mFrameAnimation);
     
        mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap opens the ad page only when ad.html exists in the ad directory; otherwise
				// the tap does nothing.
				File chkFile = new File(MyRemocon.getAdImagePath() + "ad.html"); // 광고창에 표시할 파일이 있는지 확인
				
				if(chkFile.exists()) { // ad.html 파일이 있으면 표시
					new WebViewDialog(getContext(), "file://" + MyRemocon.getAdImagePath() + "ad.html", MmLib.getResourcesString(R.string.title_info)).show();
				}

			}
        	
        });

        mTopLayout = new LinearLayout(context);
        // Sizes come from the MyRemocon layout constants scaled by MmLib.getRelativeX/Y; the same
        // top size is used for the strip and for the image inside it.
        LinearLayout.LayoutParams lay1 = new LinearLayout.LayoutParams(MmLib.getRelativeX(MyRemocon.TOP_LAYOUT_WIDTH), MmLib.getRelativeY(MyRemocon.TOP_LAYOUT_HEIGHT));
  
		mTopLayout.setOrientation(LinearLayout.HORIZONTAL);

		mTopLayout.addView(mImageView, new LinearLayout.LayoutParams(MmLib.getRelativeX(MyRemocon.TOP_LAYOUT_WIDTH), MmLib.getRelativeY(MyRemocon.TOP_LAYOUT_HEIGHT)));


		addView(mTopLayout, lay1);
	
		// The three jobs are only created here. Handler messages 4, 2 and 3 start them, and they
		// keep the Runnables so fresh threads can run them again; any Throwable ends a job without
		// a trace.
		m_WebViewRefresh = new Thread(mWebViewRefreshJob = new Runnable() {
    		public void run() {
    			try {
    				if(MmLib.getDownloadUserDiffDay()) { // 1일 이상 체크 했다면
	    		    	String folder_name = MmLib.getProductNumber();
	    		    	
	    		    	// The archive for this product number is tried first, and a success stamps
	    		    	// the user download time; only if it fails, and the common timer also
	    		    	// allows it, is the common archive fetched and its own time stamped.
	    		    	if(MmLib.downloadFile("http://ads.example/korea/adv_data/" + folder_name + "/" + folder_name + ".zip", "ad_image.zip")) {	    		    		    
	    		    		MmLib.setDownloadUserTime();
	    		    	} else if(MmLib.getDownloadDiffDay()) { // 1일 이상 체크 했다면
		    				if(MmLib.downloadFile("http://ads.example/korea/adv_data/common_ad_image.zip", "ad_image.zip")) {
		    		    		MmLib.setDownloadTime();
		    				}
	    		    	}
    				}
		        } catch (Throwable t) {
		  
		        }
    		}
    	});
		
		// Same as the regular job but without the user day check, so the product archive is tried
		// every time this job runs.
		m_LoginWebViewRefresh = new Thread(mLoginWebViewRefreshJob = new Runnable() {
    		public void run() {
    			try {
            	    	String folder_name = MmLib.getProductNumber();
    		           
            	    	if(MmLib.downloadFile("http://ads.example/korea/adv_data/" + folder_name + "/" + folder_name + ".zip", "ad_image.zip")) {
	    		    		MmLib.setDownloadUserTime();
	    		    	} else if(MmLib.getDownloadDiffDay()) { // 1일 이상 체크 했다면
		    				if(MmLib.downloadFile("http://ads.example/korea/adv_data/common_ad_image.zip", "ad_image.zip")) {
		    		    		MmLib.setDownloadTime();
		    				}
	    		    	}
		        } catch (Throwable t) {
		        }
    		}
    	});
		
		
		// Fetches only the common archive, and is the only job that posts message 5 to reload the
		// slideshow after a successful download.
		m_DemoWebViewRefresh = new Thread(mDemoWebViewRefreshJob = new Runnable() {
    		public void run() {
    			try {
	    	    	if(MmLib.getDownloadDiffDay()) { // 1일 이상 체크 했다면
	    				if(MmLib.downloadFile("http://ads.example/korea/adv_data/common_ad_image.zip", "ad_image.zip")) {
	    		    		MmLib.setDownloadTime();
	    		    		mRemoconHandler.sendEmptyMessage(5);
	    				}
	    	        }
		        } catch (Throwable t) {
		  
		        }
    		}
    	});

    	mMainBodyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lay3 = new LinearLayout.LayoutParams(MmLib.getRelativeX(MyRemocon.MAIN_BOTY_LAYOUT_WIDTH), MmLib.getRelativeY(MyRemocon.MAIN_BOTY_LAYOUT_HEIGHT));
 
        mMainBodyLayout.setOrientation(LinearLayout.HORIZONTAL);
         
        addView(mMainBodyLayout, lay3);

        mRemoconlayout = new RemoconLayout(context);
        // The int has a zero alpha byte, so the fill is fully transparent and the body's bg
        // drawable shows through.
        mRemoconlayout.setBackgroundColor(0x808080);
       
        LinearLayout.LayoutParams lay4 = new LinearLayout.LayoutParams(MmLib.getRelativeX(MyRemocon.REMOCON_LAYOUT_WIDTH), MmLib.getRelativeY(MyRemocon.REMOCON_LAYOUT_HEIGHT));
        
        mMainBodyLayout.addView(mRemoconlayout, lay4);

        mFramelayout = new MyFrameLayout(context);
        LinearLayout.LayoutParams lay5 = new LinearLayout.LayoutParams(MmLib.getRelativeX(MyRemocon.FRAME_LAYOUT_WIDTH), MmLib.getRelativeY(MyRemocon.FRAME_LAYOUT_HEIGHT));
      
        mFramelayout.setBackgroundColor(0xF8F8F8);
        mFramelayout.setPadding(0, 0, 0, 0);

        mMainBodyLayout.addView(mFramelayout, lay5);
        
        setOnLongClickListener(mLongClickListener);
        
        // Static reference to the most recently built instance.
        mainLayout = this;
        
        // The regular download starts after MyRemocon.DOWNLOAD_DELAY_TIME, and only for a valid
        // product number.
        if(MyRemocon.m_IsValidProductNumber == true) { 
        	mRemoconHandler.sendEmptyMessageDelayed(4, MyRemocon.DOWNLOAD_DELAY_TIME); // 5초 후 메인 레이아웃에서 광고 다운로드 시작
        }
        
        mMainBodyLayout.setBackgroundResource(R.drawable.bg);
        
        // Starts the frame ticks only if Fill found at least one image.
        if(mFlePathList.size() > 0) {
			mAnimatoinHandler.sendEmptyMessageDelayed(0, mDelaytime);
			mFrameAnimation.selectDrawable(mAniIndex);
		}
    }

    public MainLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    Handler mColorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            	case 0:
            		break;
            }
        }
    };
    
    /**
     * Each tick schedules the next one before it advances; with 3 images and mAniIndex 2, (2 + 1)
     * % 3 gives 0, so the show loops back to the first frame.
     */
    Handler mAnimatoinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            	case 0:
            		mAnimatoinHandler.sendEmptyMessageDelayed(0, mDelaytime);
            		mAniIndex = (mAniIndex + 1) % mFlePathList.size();
            		mFrameAnimation.selectDrawable(mAniIndex);
            		break;
            }
        }
    };
   
    /**
     * Fills mFlePathList from mFiles and sets mDelaytime; the default of 200000 ms is set again on
     * every scan, and a "delaytime" file can override it.
     */
    public void Fill() {
    	if(mFiles != null) {// 화일목록을 차례로 읽어서 리스트에 선언한다.
        	mDelaytime = 200000;
    	
    		// Clearing first keeps repeated scans from adding the same path twice.
    		if(!mFlePathList.isEmpty()) {
			    mFlePathList.clear();
	    	}
			
            for (int i=0; i<mFiles.length; i++)
            {
                try {
                	String extension = MmLib.getExtType(mFiles[i].getName());

                	if(mFiles[i].getName().contains("delaytime")) {
                		// The value MmLib.getExtType returns for the delaytime file's name is read
                		// as milliseconds; a value that is not a number throws, and that file is
                		// then skipped with the delay left at its earlier value.
                		mDelaytime = Integer.parseInt(extension);
                		
                		// For example, 3000 becomes 5000; values of 3600000 or more are replaced
                		// with 36000000.
                		if(mDelaytime <= 5000) {
                			mDelaytime = 5000;
                		}
                		else if(mDelaytime >= 3600000) {
                			mDelaytime = 3600000 * 10;
                		}
                	}
                	else {
	                	// Only jpg, png and bmp names are kept, with case ignored, so "A.PNG"
	                	// counts; other files are skipped.
	                	if(extension.compareToIgnoreCase("jpg") == 0 || extension.compareToIgnoreCase("png") == 0 || extension.compareToIgnoreCase("bmp") == 0) {
	                		mFlePathList.add(mFiles[i].getAbsolutePath());
	                	}
                	}
            	} catch(Exception e) {
            		e.printStackTrace();
            	}
            }
    	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
    // Down, move and up return false, so children still get those events; any other action returns
    // true and is taken by this layout.
    boolean ret = false;
    int x = (int)ev.getX();
    int y = (int)ev.getY();
    int r_tx = (int)ev.getX();
    // Event y is relative to this layout; subtracting the body's top gives y in the body, where
    // both panels sit.
    int r_ty = (int)ev.getY() - mMainBodyLayout.getTop();
    int f_tx = (int)ev.getX();
    int f_ty = (int)ev.getY() - mMainBodyLayout.getTop();

    // The panel rectangles are shifted down by the body's top, so they can be tested against the
    // raw event x and y.
    Rect m_rectTopLayout = new Rect();
    m_rectTopLayout.set(mTopLayout.getLeft(), mTopLayout.getTop(), mTopLayout.getRight(), mTopLayout.getBottom());

    Rect m_rectRemoconLayout = new Rect();
    m_rectRemoconLayout.set(mRemoconlayout.getLeft(), mRemoconlayout.getTop() + mMainBodyLayout.getTop(), mRemoconlayout.getRight(), mRemoconlayout.getBottom() + mMainBodyLayout.getTop());

    Rect m_rectFrameLayout = new Rect();
    m_rectFrameLayout.set(mFramelayout.getLeft(), mFramelayout.getTop() + mMainBodyLayout.getTop(), mFramelayout.getRight(), mFramelayout.getBottom() + mMainBodyLayout.getTop());

        // While the lock is on, nothing is intercepted and no drag state is tracked.
        if(MyRemocon.m_bLockOn) {
            return false;
        }

        switch(ev.getAction()){
           case MotionEvent.ACTION_DOWN:
               // Drag flags are reset on every press; the children set them again when a drag
               // starts, and ACTION_MOVE checks them.
               mFramelayout.mDragging = false;
               mFramelayout.mPageDragging = false;
               mRemoconlayout.mDragging = false;
               mStartItem = null;

               if(m_rectRemoconLayout.contains(x, y)) {
            	   mStartItem = mRemoconlayout.getChildView(r_tx, r_ty); // 현재 위치의 REMOCON을 기준으로 테이블에서 아이템을 구한다.

	           	   if(mStartItem != null) {	            	
	            	     if(mStartItem.m_nType == ViewItem.DEL_BTN) {
	            	    	 mWhereIsDown = 0;
	             	     }
	             	     else {
	             	     	mWhereIsDown = 1; // REMOCON LAYOUT
	             	     }
	             	}
               }
               else if(m_rectFrameLayout.contains(x, y)) {
            	   // The page panel scrolls, so its scroll offset is added to find the item under
            	   // the finger.
            	   mStartItem = mFramelayout.getChildView(f_tx, f_ty + mFramelayout.mScroll.getScrollY());

	           	   if(mStartItem != null) {
	           		  int subID = 0;
	           		  
	           		  subID = mFramelayout.getSubID(f_tx, f_ty);
	           		  
	           		  // A press on a sub area of a page item (subID not 0) is not treated as a
	           		  // drag source.
	           		  if(subID == 0)
	           		      mWhereIsDown = 2; // PAGE LAYOUT
	           		  else
	           		      mWhereIsDown = 0;
	             	}
               }
               else {
            	   mWhereIsDown = 0; // NONE
               }
  
	           if(mStartItem == null) {
	        	   mWhereIsDown = 0; // NONE
	           }
  
               break;
           case MotionEvent.ACTION_MOVE:
        	   // While a child drags from a tracked start item, the panel's add button is shown
        	   // and labelled "삭제" (delete) as a drop target.
        	   if(((mWhereIsDown == 1) && (mRemoconlayout.mDragging == true)) ||
        	      ((mWhereIsDown == 2) && (mFramelayout.mDragging == true))) {
        		   mRemoconlayout.mAddBtn.setVisibility(View.VISIBLE);
        		   mRemoconlayout.mAddBtn.setText("삭제");
        	   }
        	   
        	   if(m_rectRemoconLayout.contains(x, y) && 
        	   ((mWhereIsDown == 1) && (mRemoconlayout.mDragging == true) ||
        		(mWhereIsDown == 2) && (mFramelayout.mDragging == true))) { 
           			mRemoconlayout.mAddBtn.setText("삭제");
                               
           			// f_tx and r_tx both hold the raw x, so the remote panel is hit with the raw x
           			// and the body-relative y.
           			ViewItem item = mRemoconlayout.getChildView(f_tx, r_ty);

	           		  if(item != null) {
          		     
	           			MmButton btn = (MmButton)item.mView;

	      	      	      // Message 0 goes to the button under the finger and message 1 to the
	      	      	      // button it left; for example, moving from order 3 to order 5 sends 0 to
	      	      	      // 5 and 1 to 3, then remembers 5.
	      	      	      if(mOldItem != null) {
	      	      	    	  if(mOldItem.m_nOrder != item.m_nOrder) {
	      	      	    		  btn.getHandler().sendEmptyMessage(0);
	      	      	    		  
	      	      	    		  ((MmButton)mOldItem.mView).getHandler().sendEmptyMessage(1);
	      	      	    		  
	      	      	    		  mOldItem = item;
	      	      	    	  }
	      	      	    	  else {
	      	      	    		  btn.getHandler().sendEmptyMessage(0);
	      	      	    	  }
	      	      	      }
	      	      	      else {
	      	      	    	  btn.getHandler().sendEmptyMessage(0);
	      	      	    	  
	      	      	    	  mOldItem = item;
	      	      	      }
	           		  }

        	   }
        	   else if(m_rectFrameLayout.contains(x, y) && (mWhereIsDown == 2) &&
        		(mFramelayout.mDragging == true)) {
            	   int nID = 0;
 
            	   nID = mFramelayout.getSubID(f_tx, f_ty);

            	   // With mWhereIsDown already 2 here, any sub ID of 0 or 1 passes.
            	   if((nID == 0) && (mWhereIsDown == 2) || (nID == 1)) {
      	      		  ViewItem item = mFramelayout.getChildView(f_tx, f_ty + mFramelayout.mScroll.getScrollY());
      	      			
      	      		  if(item != null) {
      	      			  MmButton btn = (MmButton)item.mView;
      	      			      	      	      			  
      	      				if(mOldPageItem != null) {
      	      					if(mOldPageItem.m_nOrder != item.m_nOrder) {
      	      						btn.getHandler().sendEmptyMessage(0);

      	      						((MmButton)mOldPageItem.mView).getHandler().sendEmptyMessage(1);

      	      						mOldPageItem = item;
      	      					}
      	      					else {
      	      						btn.getHandler().sendEmptyMessage(0);
      	      					}
      	      				}
      	      				else {
      	      					btn.getHandler().sendEmptyMessage(0);
      	      					
      	      					mOldPageItem = item;
      	      				}
      	      		  }
            	   }
               }
               break;
           case MotionEvent.ACTION_UP:
        	   // The add button gets its normal label back whatever the drop does.
        	   mRemoconlayout.mAddBtn.setText(MmLib.getResourcesString(R.string.menu_btn_add));
        	   
        	   // Each remembered button gets message 1 and is then forgotten, so the next gesture
        	   // starts with no marked item.
        	   if(mOldItem != null) {
	      			((MmButton)mOldItem.mView).getHandler().sendEmptyMessage(1);
	      			
	      			mOldItem = null;
        	   }
        	   
        	   if(mOldPageItem != null) {
	      			((MmButton)mOldPageItem.mView).getHandler().sendEmptyMessage(1);
	      			
	      			mOldPageItem = null;
        	   }
        	   
        	   // Only a release over the remote panel acts. A remote menu entry dropped on the
        	   // delete button removes that remote; a button dropped there is removed from the
        	   // current remote; a button dropped on another remote entry is copied to its end.
        	   if(m_rectRemoconLayout.contains(x, y)) {
            	   ViewItem item = mRemoconlayout.getChildView(f_tx, r_ty);

 	      		  if(item != null) {
 	      			  if(mStartItem == null) {
 	      				  // Leaves the switch, so false is returned.
 	      				  break;
 	      			  }
 	      			  
 	      			if(mStartItem.m_nType == ViewItem.REMOCNMENU_BTN) {
 	     	      			  if(item.m_nType == ViewItem.DEL_BTN) {
 	     	      				  mRemoconlayout.deleteItem(mStartItem.m_nOrder); // 해당 아이템을 삭제
		      			  }
 	      			}
 	      			else {
 	      				if(mStartItem.m_nType == ViewItem.REMOCON_BTN) {
	 	                  RemoconBtn remoconBtn = MyRemocon.curRemocon().get(mStartItem.m_nOrder);
	 	      				
	 	      				if(item.m_nType == ViewItem.DEL_BTN) {
	   	           				MyRemocon.curRemocon().remove(mStartItem.m_nOrder); // 현재 리모콘에서 해당 Item을 삭제
	 		           			   
	   	           				// Message 1 makes the page panel reload its list so the removed
	   	           				// button disappears.
	   	           				mRemoconHandler.sendEmptyMessage(1);
	 		           				  
	   	           				((MmButton)item.mView).getHandler().sendEmptyMessage(1);
	 		           		  }
	 	      				 else {
		 	      				 // Dropping onto the remote that is already current does nothing.
		 	      				 if(item.m_nOrder != MyRemocon.m_nRemoconID) {
				       				 if(item.m_nOrder == MyRemocon.HOT_REMOCON) {
				       					 // The hot remote only accepts buttons whose packet is
				       					 // valid; otherwise the activity is asked to show message
				       					 // 1.
				       					 if(remoconBtn.m_Packet.IsPacketValid() == true) {
			      							// The target gets a copy, so the button in the current
			      							// remote is not changed; a copy with no remote name
			      							// gets the current remote's name unless the hot remote
			      							// flag is set.
			      							remoconBtn = remoconBtn.getCopy();
			      					          
			      							if(remoconBtn.getRemoconName().isEmpty() && (MyRemocon.m_bHotRemocon == false) ) { 
			      								remoconBtn.setRemoconName(MyRemocon.curRemocon().getName());
			      							}
			 		      			         	
			      							MyRemocon.get(item.m_nOrder).put_to_last(remoconBtn); // REMOCON LAYOUT에서 해당영역으로 이동
			      					          
			      							((MmButton)item.mView).getHandler().sendEmptyMessage(1);
				       					 }
				       					 else { // 유효하지 않은 데이터
				       						 MyRemoconActivity.mMyRemoconActivity.mDisplayMessageHandler.sendEmptyMessage(1);
				       					 }
				       				 }
				       				 else {
			      					   remoconBtn = remoconBtn.getCopy();
				                   
			      					   if(remoconBtn.getRemoconName().isEmpty() && (MyRemocon.m_bHotRemocon == false)) {
			      						   remoconBtn.setRemoconName(MyRemocon.curRemocon().getName());
			      					   }
			 		      			         	
			      					   MyRemocon.get(item.m_nOrder).put_to_last(remoconBtn); // REMOCON LAYOUT에서 해당영역으로 이동

			      					   ((MmButton)item.mView).getHandler().sendEmptyMessage(1);
				       				 }
		 	      				}
	 	      				}
 	      				}
 	      			}
        		   }
        	   }
        	   break;
           default:
        	   // Actions other than down, move and up return true, so this layout takes over those
        	   // events.
        	   ret = true;
        	   break;
           }

        return ret;
    }
 
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
    	// Every item below is added to group 0, so removing that group clears the menu built the
    	// last time.
    	while(menu.size() > 0) {
    		menu.removeGroup(0);
    	}
    	
    	if(m_nMode == REMOCON_MODE) {
    		menu.add(0, 1, 0, MmLib.getResourcesString(R.string.menu_remocon_select));	
    		menu.add(0, 2, 0, MmLib.getResourcesString(R.string.menu_remocon_making));
    		menu.add(0, 3, 0, MmLib.getResourcesString(R.string.menu_each_remocon_load));
    		menu.add(0, 4, 0, MmLib.getResourcesString(R.string.menu_all_remocon_backup));
    		menu.add(0, 5, 0, MmLib.getResourcesString(R.string.menu_all_remocon_load));
    		menu.add(0, 6, 0, MmLib.getResourcesString(R.string.menu_qatest));
    		menu.add(0, 7, 0, MmLib.getResourcesString(R.string.menu_help));
    		menu.add(0, 8, 0, MmLib.getResourcesString(R.string.user_guide));
    		menu.add(0, 9, 0, MmLib.getResourcesString(R.string.settings));
    	}

        return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Item IDs 1 to 9 match the ones added in onPrepareOptionsMenu; other IDs, or any other
		// mode, are ignored, but the call still returns true.
		if(m_nMode == REMOCON_MODE) {
			switch(item.getItemId()) {
			case 1: // 리모콘 선택
				new SearchRemoconDialog(getContext(), this, mRemoconlayout.mRemoconMenuAdapter).show();
				break;
			case 2: // 리모콘 추가
				new AddRemoconDialog(getContext(), this).show();
				break;
			case 3: // 개별 리모콘 불러오기
				// Loading a single remote and loading all remotes (code 5 below) are handed to the
				// activity's handler as message codes.
				MyRemoconActivity.mMyRemoconActivity.mActivityHandler.sendEmptyMessage(16);

				break;
			case 4: // Backup
				Calendar calendar = Calendar.getInstance();

				// Default name is "Mm" plus a two-digit year, month, day, an underscore, hour,
				// minute, second and ".rmg"; MONTH is zero-based, hence the + 1.
				final String FileName = String.format("Mm%02d%02d%02d_%02d%02d%02d.rmg", calendar.get(Calendar.YEAR) % 100, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND) );

				final  LinearLayout linear = (LinearLayout) View.inflate(getContext(), R.layout.popup_layout, null);

				final EditText edittext = (EditText) linear.findViewById(R.id.dirname);
				edittext.setText(FileName);

				new AlertDialog.Builder(getContext())
				.setTitle(MmLib.getResourcesString(R.string.input_file_name)) // 이름설정
				.setView(linear)
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						EditText edittext = (EditText) linear.findViewById(R.id.dirname);
						String fname = edittext.getText().toString();

						// An empty name makes no backup, and the dialog still closes.
						if(fname.length() > 0) {
							MyRemocon.RemoconBackup(fname);
						}
				}
				})
				.setNegativeButton(MmLib.getResourcesString(R.string.btn_cancel), 
						new DialogInterface.OnClickListener() 
						{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
        	        }
        	    })
        	    .show();
				

				break;
			case 5: // 전체 리모콘 불러오기
				MyRemoconActivity.mMyRemoconActivity.mActivityHandler.sendEmptyMessage(5);

				break;
			case 6: // QA 테스트
				new QATestDialog(getContext()).show();
				break;
			case 7: // HELP
				new WebViewDialog(getContext(), "file:///android_asset/info/info.html", MmLib.getResourcesString(R.string.menu_help)).show();
				
				break;
			case 8: // USER GUIDE
				new WebViewDialog(getContext(), "file:///android_asset/manual/manual.html", MmLib.getResourcesString(R.string.title_manual)).show();
				
				break;
			case 9: // 환경 설정
				new SettingDialog(getContext()).show();
					
				break;
			}
		}

		return true;
    }

	static MainLayout mainLayout = null;
	
    protected boolean mDragging;

    OnLongClickListener mLongClickListener = new OnLongClickListener() {

		public boolean onLongClick(View v) {
			// Only sets the flag; returning false leaves the long click unconsumed.
			if(mLongClick == false) {
				mLongClick = true;
			}
			return false;
		}
    };
    
	@Override
	public void btnChanged(Remocon newRemocon) {
		// Called by AddRemoconDialog; a null remote is ignored. Otherwise the remote is added to
		// the panel, and message 2 with the current remote ID goes to the panel's menu handler.
		if(newRemocon != null) {
			mRemoconlayout.addItem(newRemocon);
			
			Message setMessage = new Message();
    		setMessage.what = 2;
    		setMessage.arg1 = MyRemocon.m_nRemoconID;
    		mRemoconlayout.mMenuHandler.sendMessage(setMessage);
		}
	}
	
    @Override
	public void RemoconChanged(int nRet) {
		// Called by SearchRemoconDialog; only a positive count rebuilds the remote panel and sends
		// the same message 2 with the current remote ID.
		if(nRet > 0) { // 하나라도
			mRemoconlayout.reSet();
			
			Message setMessage = new Message();
    		setMessage.what = 2;
    		setMessage.arg1 = MyRemocon.m_nRemoconID;
    		mRemoconlayout.mMenuHandler.sendMessage(setMessage);
		}
	}
    
    private class HelloWebViewClient extends WebViewClient {
        @Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

    }
}
