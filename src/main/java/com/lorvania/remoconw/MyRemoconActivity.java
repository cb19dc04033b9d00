/*
 * Hosts the remote-control app's single screen: it prepares the database file and remote data,
 * builds a MainLayout, saves and restores the music-stream volume, and turns the audio serial
 * output on and off with the activity's lifetime. Other parts of the app post Message objects to
 * mActivityHandler to start pickers. Their results come back through onActivityResult, which saves
 * or loads files and passes Bitmaps or refresh messages on to the dialog and layout handlers.
 * Static fields hold the live activity, database manager and audio state so that handlers and
 * inner classes can reach them. Remote data is backed up on stop and when the app is left.
 */
package com.lorvania.remoconw;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;

public class MyRemoconActivity extends Activity implements LoginDialog.OnBtnOKListener 
{
	/**
	 * Set in onCreate and used by the handlers and the headset receiver to reach the running
	 * activity.
	 */
	static MyRemoconActivity	mMyRemoconActivity=null;
	static RemoconDBManager		mRemoconDBManager=null;			// 리모콘 데이타베이스 핸들
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. ALBUM and
	 * VOLUME_UP are both 2, and CAMERA and DISPLAY are both 1, so a pick started with ALBUM
	 * returns through the VOLUME_UP branch.
	 */
	static final int CAMERA=1;
	static final int ALBUM=2;
	static final int VOLUME_UP=2;
	static final int DISPLAY=1;
	static final int CHOOSER=3;
	static final int CROP=4;
	static final int FILE_BROWSER = 5;
	static final int REMOCON_FG_CAMERA= 6;
	static final int REMOCON_FG_ALBUM = 7;
	static final int REMOCON_BG_CAMERA= 8;
	static final int REMOCON_BG_ALBUM= 9;
	static final int REMOCON_COMPANY_FG_CAMERA= 10;
	static final int REMOCON_COMPANY_FG_ALBUM= 11;
	static final int REMOCON_COMPANY_BG_CAMERA= 12;
	static final int REMOCON_COMPANY_BG_ALBUM= 13;
	static final int REMOCON_COMPANY_BGBTN_CAMERA= 14;
	static final int REMOCON_COMPANY_BGBTN_ALBUM= 15;
	static final int REMOCON_FILE_BROWSER = 16;
	static final int REMOCON_SELECT_FORM_DB = 17;
	static final int REMOCON_INIT_BTN_IMAGES =18;
	public static final String 	DATABASE_NAME = "myk/remocon.png";        			// 데이터를 저장할 데이터 베이스 이름
	public static Boolean		m_bProgDialogExit=false;
	public static final String PACKAGE_DIR = "/data/data/com.lorvania.remoconw/";
	public static final String COPY2DATABASE_NAME = "remocon.db";
	public static int			displayWidth;
	public static int			displayHeight;
	/**
	 * Written only by the headset broadcast receiver registered in onCreate.
	 */
	static boolean				mHeadSetPlugIn=false;			// 이어폰 이 연결되었는지 유무.
	public static int			LONG_CLICK_TIME=100;
	public static int			SHORT_CLICK_TIME=50;
	protected final static int	MODE_COMPANY=0;			// 사용환경모드 - 회사 모드
	protected final static int	MODE_USER=1;			// 사용환경모드 - 사용자 모드
	/**
	 * onCreate overwrites this with MODE_COMPANY before the layout is shown.
	 */
	protected static int		m_Mode=MODE_USER;			// 사용환경모드 - 초기값은 사용자 모드
	public static AudioManager	mAudio=null;
	Window 						mWin=null;
	MainLayout					mLayout=null;

	public static ColorPickerDialog mColorPickerDialog=null;
	
	/**
	 * Time of the last back press in elapsedRealtime milliseconds; a second press within 2000 ms
	 * of it leaves the activity.
	 */
	public static long			mBackspaceClickTimer=0;							// Backspace 키를 더블클릭하여 빠져나간다...
	ProgressDialog mProgDialog;
	ProgressThread mProgThread;

	int delay = 60;
	int typeBar;
	int maxBarValue = 1000;
	
	private Uri cropedImageUri=null;
	/**
	 * Music-stream volume captured in onCreate and written back when the headset is unplugged and
	 * on back, stop and destroy.
	 */
	public int		mBackVol=10;
	public int		mMaxVol=0;
	/**
	 * Set after the back-press backup so that onDestroy does not write the same backup again.
	 */
	public boolean mBackupComplte=false;
	Bitmap mWorkBitmap=null;
	Matrix mMatrix=null;
	
	BroadcastReceiver mHeadSetEventReceiver=null;
	
	public Handler mDisplayMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				// Message 1 shows the warning1 string as a toast.
				case 1:
					Toast toast = Toast.makeText(MyRemoconActivity.this
							, MyRemoconActivity.mMyRemoconActivity.getResources().getString(R.string.warning1)
							, 2000);
					toast.show();
					break;
			}
		}
	};

	// 요청 코드에 따라 앨범, 이미지 목록, 파일 브라우저 화면을 띄움
	public Handler mActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case ALBUM:
				{
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("vnd.android.cursor.dir/image");
					startActivityForResult(intent, ALBUM);
					break;
				}
				case CHOOSER:
				{
					Intent intent = new Intent(mMyRemoconActivity, ImageList.class);
					String path = MyRemocon.GetImageFilePath();
					intent.putExtra("path", path);
					startActivityForResult(intent, CHOOSER);
					break;
				}
				// FILE_BROWSER, REMOCON_FILE_BROWSER and REMOCON_INIT_BTN_IMAGES open the same
				// browser with different start paths and EndingType values, and each result
				// returns to its own branch in onActivityResult.
				case FILE_BROWSER:
				{
					Intent intent = new Intent(mMyRemoconActivity, FileBrowserActivity.class);
					String path = MyRemocon.GetRemoconFilePath();
					intent.putExtra("path", path);
					intent.putExtra("EndingType", 2);
					startActivityForResult(intent, FILE_BROWSER);
					break;
				}
				// The album variants reuse msg.what as the request code, so onActivityResult can
				// tell which folder the picked image is copied into.
				case REMOCON_FG_ALBUM:
				case REMOCON_BG_ALBUM:
				case REMOCON_COMPANY_FG_ALBUM:
				case REMOCON_COMPANY_BG_ALBUM:
				case REMOCON_COMPANY_BGBTN_ALBUM:
				{
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("vnd.android.cursor.dir/image");
					startActivityForResult(intent, msg.what);
					break;
				}
				case REMOCON_FILE_BROWSER:
				{
					Intent intent = new Intent(mMyRemoconActivity, FileBrowserActivity.class);
					String path = MyRemocon.GetRemoconFilePath();
					intent.putExtra("path", path);
					intent.putExtra("EndingType", 5);
					startActivityForResult(intent, REMOCON_FILE_BROWSER);
					break;
				}
				case REMOCON_INIT_BTN_IMAGES:
				{
					Intent intent = new Intent(mMyRemoconActivity, FileBrowserActivity.class);
					String path = MyRemocon.GetRemoconBgBtnFilePath();
					intent.putExtra("path", path);
					intent.putExtra("EndingType", 6);
					startActivityForResult(intent, REMOCON_INIT_BTN_IMAGES);
					break;
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyRemoconActivity=this;
		Intent intent = getIntent();
		String filePath=null;
		// A launch through ACTION_VIEW carries the file to open in its data URI; other launches
		// leave filePath null.
		if(intent.getAction().equals(Intent.ACTION_VIEW)) 
		{
			
			filePath = intent.getData().getPath();
		}

		// The stored product number counts as valid only when it is 12 or 14 characters long;
		// otherwise the login dialog is shown at the end of onCreate.
		if(MmLib.getProductNumber().length()==12 || MmLib.getProductNumber().length()==14){
			MyRemocon.m_IsValidProductNumber=true;
		} else {
			MyRemocon.m_IsValidProductNumber=false;
		}
		PacketCommonInfo.Init();
		// The database asset is copied before RemoconDBManager is created.
		InitDataBaseFile(this);
		mRemoconDBManager = new RemoconDBManager(this);					// 데이타 베이스 관리 Class 객체화
		mColorPickerDialog=new ColorPickerDialog(MyRemoconActivity.this, null, "", Color.BLACK, Color.BLACK);
		
		// 이어폰 감지
		mHeadSetEventReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try{
		        String action = intent.getAction();
		        if (action==null){return;}
		        
            	// ACTION_HEADSET_PLUG reports state 0 for unplugged and 1 for plugged; on unplug
            	// the saved volume is applied with the volume UI shown, and any exception is
            	// ignored.
            	int state = intent.getIntExtra("state", -1);
                if (state==0){
                	mHeadSetPlugIn=false;
                	if(mAudio!=null){
	            		mAudio=(AudioManager)mMyRemoconActivity.getSystemService(Context.AUDIO_SERVICE); //볼륨 조절을 위한것
	            	}
                	// A saved volume at maximum is halved first, e.g. a maximum of 15 gives 7.
                	if(mBackVol==mMaxVol) mBackVol=(int)(mMaxVol*0.5);
	            	mAudio.setStreamVolume(AudioManager.STREAM_MUSIC,mBackVol,AudioManager.FLAG_SHOW_UI);
	            }
	            else if(state==1){
	            	mHeadSetPlugIn=true;
	            }
				}catch(Exception ex){}
			}
		};
		
		IntentFilter inf = new IntentFilter();
		inf.addAction(Intent.ACTION_HEADSET_PLUG);
		// Unregistered in onDestroy.
		registerReceiver(mHeadSetEventReceiver,inf);
		
		// A .rmg file initialises the remote set from that file. A .myk.pdf file loads one remote
		// into the default set and then has its last four characters cut, so "a.myk.pdf" becomes
		// "a.myk". Any other file ends the process.
		if(filePath!=null){
			if(filePath.contains(".rmg")){
				MyRemocon.Init(filePath);
			}
			else if(filePath.contains(".myk.pdf")){
				MyRemocon.Init();
				MyRemocon.OneRemoconLoad(filePath);
				String newPath = filePath.substring(0, filePath.length()-4);
				File f = new File(filePath);
				f.renameTo(new File(newPath));
			}
			else{
				System.exit(0); //myk 파일 아닌건 다 종료
			}
		}else{
			MyRemocon.Init();
		}
		
		displayWidth=this.getWindowManager().getDefaultDisplay().getWidth();	// 스크린 가로크기
		displayHeight=this.getWindowManager().getDefaultDisplay().getHeight();	// 스크린 세로크기
		mWin=getWindow();
		// requestFeature has to be called before setContentView, which is why it comes before the
		// layout is set.
		mWin.requestFeature(Window.FEATURE_NO_TITLE);					// ActionBar 를 사용 안함
		mLayout = new MainLayout(this);					// 메인 리니어 레이아웃
		mLayout.setOrientation(LinearLayout.VERTICAL);
		m_Mode=MODE_COMPANY;							// 회사 모드로 설정
		// 메인 리니어 레이아웃을 default 화면으로 셋팅함
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, MmLib.getRelativeY(MyRemocon.SCREEN_LAYOUT_HEIGHT)));			// W,H
		setContentView(mLayout);
		// Makes the hardware volume keys adjust the music stream that this activity saves and
		// restores.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mAudio=(AudioManager)mMyRemoconActivity.getSystemService(Context.AUDIO_SERVICE); //볼륨 조절을 위한것
		mMaxVol=mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Remembers the volume at start. If it is already at maximum, half of the maximum is
		// stored instead, so the volume restored later is never the maximum.
		mBackVol=mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);	// back volume saving
		if(mBackVol==mMaxVol) mBackVol=(int)(mMaxVol*0.5);
		// The wired headset is reported as on before the stereo serial output is activated;
		// AudioSerialOutStereo.deactivate in onDestroy undoes the activation.
		mAudio.setWiredHeadsetOn(true);
		// Serial Out 사용을 위한 환경 설정
		AudioSerialOutStereo.activate();

		// Without a valid product number the login dialog is shown, and its result arrives in
		// btnOk; otherwise the server message is sent at once.
		if(MyRemocon.m_IsValidProductNumber==false) {
			new LoginDialog(this,this).show();
		}else{
			SendMsgData();
		}
	}
	
	/**
	 * Sends the string from MmLib.getSendMsgtoServer as one UDP datagram to a fixed host on port
	 * 3333. The send runs on a new thread because Android forbids network calls on the main
	 * thread, and any failure is only printed.
	 */
	void SendMsgData(){
		Thread msgThread = new Thread(new Runnable(){		
	        @Override
	        public void run() {
	            try {    	
	            	String messageStr = MmLib.getSendMsgtoServer();
	                int server_port = 3333;
	                DatagramSocket s = new DatagramSocket();
	                InetAddress local = InetAddress.getByName("app-server.example");
	                int msg_length = messageStr.length();
	                byte[] message = messageStr.getBytes();
	                DatagramPacket p = new DatagramPacket(message,
	                                                                        msg_length, local,
	                                                                        server_port);
	                s.send(p);
	                s.close();
	            } catch (UnknownHostException e) {
	                  e.printStackTrace();
	            } catch (Exception e) {
	                  e.printStackTrace();
	            }			
	        }
		});
		msgThread.start();
	}
	
	/**
	 * Copies the asset named DATABASE_NAME over the database file COPY2DATABASE_NAME on every
	 * call. The parent folder is created first because FileOutputStream fails when the directory
	 * is missing, and a failed copy is only printed.
	 */
	void InitDataBaseFile(Context ctx){
		File outfile = ctx.getDatabasePath(COPY2DATABASE_NAME);
		File folder = outfile.getParentFile();
		folder.mkdirs();
		{
			AssetManager assets = ctx.getResources().getAssets();
			
			// Copied through a buffer until the end of the asset; both streams close on an error too.
			try (InputStream is =assets.open(DATABASE_NAME,
						AssetManager.ACCESS_BUFFER); FileOutputStream fo = new FileOutputStream(outfile)) {
				
				byte[] tempdata = new byte[16384];
				for (int temp; (temp = is.read(tempdata)) != -1; )
					fo.write(tempdata, 0, temp);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs the device vibrator for the given number of milliseconds.
	 */
	public void setvibrate(int ms)
	{
		Vibrator vibrate=(Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrate.vibrate(ms);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0: // Dial
			typeBar = id;
			m_bProgDialogExit = false;
			mProgDialog = new ProgressDialog(this);
			mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgDialog.setMessage("Loading...");
			mProgDialog.setCancelable(true);
			mProgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					m_bProgDialogExit = true;
				}
			});
			mProgThread = new ProgressThread(mProgressHandler);
			mProgThread.start();
			dialog = mProgDialog;
			break;
		case 1: // Bar
			typeBar = id;
			m_bProgDialogExit = false;
			mProgDialog = new ProgressDialog(this);
			mProgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgDialog.setMax(maxBarValue);
			mProgDialog.setMessage("Loading...");
			mProgDialog.setCancelable(true);
			mProgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					m_bProgDialogExit = true;
				}
			});
			mProgThread = new ProgressThread(mProgressHandler);
			mProgThread.start();
			dialog = mProgDialog;
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	// 프로그래스 바가 백그라운드에서 계속 돌리는 핸들러
	private class ProgressThread extends Thread {
		Handler mHandler;
		final static int DONE = 0;
		final static int RUNNING = 1;
		int mState;
		int total;
		ProgressThread(Handler h) {
			mHandler = h;
		}
		public void run() {
			mState = RUNNING;
			total = maxBarValue;
			while (mState == RUNNING) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				total = msg.getData().getInt("total");
				if (total > 0) {
					b.putInt("total", total);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
				total--;
			}
		}
		public void setState(int state) {
			mState = state;
		}
	}
	
	final Handler mProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Codes 10 and 11 only show the download result toast; code 0 carries a total in its
			// Bundle.
			case 11:
				Toast.makeText(MyRemoconActivity.this.getBaseContext(), MmLib.getResourcesString(R.string.download_cancel), 3000).show();
				break;
			case 10:
				Toast.makeText(MyRemoconActivity.this.getBaseContext(), MmLib.getResourcesString(R.string.download_ok), 3000).show();
				break;
			case 0:
				int total = msg.getData().getInt("total");
				String s;
				if (total == -1)
					s = "Downloading End";
				else
					s = "Downloading " + total;
				mProgDialog.setMessage(s);

				// A total of -1 closes whichever dialog typeBar names and stops the thread. Other
				// totals move the bar only when the bar dialog (id 1) is showing.
				if (total == -1) {
					dismissDialog(typeBar);
					mProgThread.setState(ProgressThread.DONE);
				} else if (typeBar == 1) {
					mProgDialog.setProgress(total);
				}
				
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// MainLayout adjusts the menu before each display, and item selection is handed to it as
		// well.
		mLayout.onPrepareOptionsMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mLayout.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(requestCode){
			// Camera results carry a file path in the "filepath" extra.
			case REMOCON_BG_CAMERA:
			case REMOCON_COMPANY_BG_CAMERA:
			case REMOCON_COMPANY_BGBTN_CAMERA:
			case REMOCON_FG_CAMERA:
			case REMOCON_COMPANY_FG_CAMERA:
			case CAMERA:
					Bitmap result=null;
					try{
						if(resultCode!=RESULT_CANCELED){
							// 이전에 생성된 비트맵은 삭제를 해준다.
							if(cropedImageUri!=null){
								File f=new File(cropedImageUri.getPath());			// Crop 된 임시 사진파일을 SdCard에 저장했었으므로 이값을 가져옴
								if(f.exists()){f.delete();}
							}
							
							String path=data.getStringExtra("filepath");
							try{
								BitmapFactory.Options bo=new BitmapFactory.Options();
								// Decodes a reduced copy, with inSampleSize taken from
								// MmLib.getInSampleSize using the bounds 800 and 480, then deletes
								// the source file.
								bo.inSampleSize = MmLib.getInSampleSize(path, 800, 480);
								result = BitmapFactory.decodeFile(path,bo);
								File f=new File(path);
								if(f.exists()){f.delete();}
							}catch(Exception ex){
								ex.printStackTrace();
								return;
							}
							Bitmap ratateBitmap =null;
							try{
								Matrix mtx = new Matrix();
								// Rotates the picture by 90 degrees with filtering. The unrotated
								// bitmap is recycled because only the rotated copy is used
								// afterwards.
								mtx.setRotate(90);
								ratateBitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(),
						                                                        result.getHeight(), 
						                                                        mtx,
						                                                        true);
								result.recycle();
								File toFile=null;
								// CAMERA saves to the image folder, the FG codes to the remote
								// folder, the BG codes to the background folder, and the rest to
								// the button-background folder. The file name is the current time
								// in milliseconds followed by .jpg.
								if(requestCode==CAMERA){
									toFile=new File(MyRemocon.GetImageFilePath()+System.currentTimeMillis()+".jpg");
								}
								else if(requestCode==REMOCON_FG_CAMERA||requestCode==REMOCON_COMPANY_FG_CAMERA){
									toFile=new File(MyRemocon.GetRemoconFilePath()+System.currentTimeMillis()+".jpg");
								}
								else if(requestCode==REMOCON_BG_CAMERA||requestCode==REMOCON_COMPANY_BG_CAMERA){
									toFile=new File(MyRemocon.GetRemoconBgFilePath()+System.currentTimeMillis()+".jpg");
								}
								else{
									toFile=new File(MyRemocon.GetRemoconBgBtnFilePath()+System.currentTimeMillis()+".jpg");
								}

								if(toFile.exists()){toFile.delete();}
								FileOutputStream fOut = null;
								try {
									fOut = new FileOutputStream(toFile);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								// Saves the rotated bitmap as a JPEG at quality 85.
								ratateBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
								try {
									fOut.flush();
									fOut.close();
								} catch (IOException  e) {
									e.printStackTrace();
								}
								// CAMERA results go to UpdateBtnDialog and every other camera code
								// goes to MakeRemoconDialog. Each receives message 0 with the
								// bitmap, and only when that dialog's static instance exists.
								if(requestCode==CAMERA){
									if(UpdateBtnDialog.mUpdateBtnDialog!=null){
										Message msg=new Message();
										msg.what=0;
										msg.obj=ratateBitmap;
										UpdateBtnDialog.mUpdateBtnDialog.mUpdateBtnDialogHandler.sendMessage(msg);
									}
								}else if(requestCode ==REMOCON_FG_ALBUM || requestCode ==REMOCON_BG_ALBUM){
									if(MakeRemoconDialog.mMakeRemoconDialog!=null){
										Message msg=new Message();
										msg.what=0;
										msg.obj=ratateBitmap;
										MakeRemoconDialog.mMakeRemoconDialog.mUpdateBtnDialogHandler.sendMessage(msg);
									}
								}else{
									if(MakeRemoconDialog.mMakeRemoconDialog!=null){
										Message msg=new Message();
										msg.what=0;
										msg.obj=ratateBitmap;
										MakeRemoconDialog.mMakeRemoconDialog.mUpdateBtnDialogHandler.sendMessage(msg);
									}
								}
							}catch(Exception ex){
								ex.printStackTrace();
								return;
							}
						}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					break;
			// Applies the images in the chosen folder to the current remote's buttons in
			// case-insensitive name order. The first file goes to button 0, and files beyond the
			// remote's button count are skipped. The layout is then reset, and its menu handler
			// gets message 2 with the current remote ID.
			case REMOCON_INIT_BTN_IMAGES:
					try{
					if(resultCode!=RESULT_CANCELED){
						String filepath=data.getStringExtra("filepath");
						if(filepath.length()>0){
							// 최초 이미지 디렉토리로부터 파일을 읽어서 설정해준다
							File file=new File(filepath);
							File[] files=file.listFiles();
							if(files!=null){
								Arrays.sort(files, new FileNameSort());
								int nOrder=0;
								for(File currentFile:files){
									filepath=currentFile.getAbsolutePath();
									if(MyRemocon.curRemocon().getTotalCount()>nOrder){
										MyRemocon.curRemocon().get(nOrder).setImage(MmLib.loadFileToMemory(currentFile.getAbsolutePath()));
									}
									nOrder++;
								}	
							}
							mLayout.mRemoconlayout.reSet();
							Message msg=new Message();
							msg.what=2;
							msg.arg1=MyRemocon.m_nRemoconID;
							mLayout.mRemoconlayout.mMenuHandler.sendMessage(msg);
						}
					}}catch(Exception ex){
						ex.printStackTrace();
					}
					break;
			case REMOCON_COMPANY_FG_ALBUM:
			case REMOCON_COMPANY_BG_ALBUM:
			case REMOCON_COMPANY_BGBTN_ALBUM:
			case REMOCON_BG_ALBUM:
			case REMOCON_FG_ALBUM:
			// Also handles ALBUM picks, since ALBUM and VOLUME_UP share the value 2.
			case VOLUME_UP:
				try{
					Bitmap resizeResult=null;
					if(resultCode!=RESULT_CANCELED){
						// 이전에 생성된 비트맵은 삭제를 해준다.
						if(cropedImageUri!=null){
							File f=new File(cropedImageUri.getPath());			// Crop 된 임시 사진파일을 SdCard에 저장했었으므로 이값을 가져옴
							if(f.exists()){f.delete();}
						}
						
						// The picked URI is kept, so the next camera or album result removes the
						// file at its path.
						cropedImageUri=data.getData();

						// Reads the file path from the MediaStore DATA column of the first row;
						// the cursor is closed even when the read throws.
						Cursor c = getContentResolver().query(cropedImageUri, null, null, null, null);
						String path;
						try{
							c.moveToNext();
							path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
						}finally{
							c.close();
						}
						// Get the bitmap in according to the width of the device
						try{
							BitmapFactory.Options bo=new BitmapFactory.Options();
							bo.inSampleSize = MmLib.getInSampleSize(path, 800, 480);
							resizeResult = BitmapFactory.decodeFile(path,bo);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
						// VOLUME_UP keeps the picked file's own name in the image folder, and the
						// other codes use a time-stamped .jpg name in their own folders.
						File fromFile = new File(path);
						File toFile;
						if(requestCode == REMOCON_FG_ALBUM || requestCode ==REMOCON_COMPANY_FG_ALBUM){
							toFile = new File(MyRemocon.GetRemoconFilePath()+System.currentTimeMillis()+".jpg");
						}
						else if(requestCode == REMOCON_BG_ALBUM || requestCode ==REMOCON_COMPANY_BG_ALBUM){
							toFile = new File(MyRemocon.GetRemoconBgFilePath()+System.currentTimeMillis()+".jpg");
						}
						else if(requestCode == VOLUME_UP){
							toFile=new File(MyRemocon.GetImageFilePath()+fromFile.getName());
						}
						else{
							toFile=new File(MyRemocon.GetRemoconBgBtnFilePath()+System.currentTimeMillis()+".jpg");
						}
						if(toFile.exists()){toFile.delete();}
						
						FileInputStream inputStream=null;
						FileOutputStream outputStream=null;
						// Copies the original picked file unchanged through
						// FileChannel.transferTo, not the reduced bitmap; unlike the camera
						// branch, the source file is left in place. The finally block closes the
						// streams again if the copy fails partway.
						try {
							inputStream = new FileInputStream(fromFile);
							outputStream = new FileOutputStream(toFile);
							FileChannel fcin =  inputStream.getChannel();
							FileChannel fcout = outputStream.getChannel();
							long size = fcin.size();
							fcin.transferTo(0, size, fcout);
							fcout.close();
							fcin.close();
							outputStream.close();
							inputStream.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();

						} catch (IOException e1) {
							e1.printStackTrace();
						} finally {
							try {
								if(outputStream != null) outputStream.close();
								if(inputStream != null) inputStream.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}

						// VOLUME_UP (and therefore ALBUM) sends the reduced bitmap to
						// UpdateBtnDialog, and every other album code sends it to
						// MakeRemoconDialog.
						if(requestCode == VOLUME_UP){
							if(UpdateBtnDialog.mUpdateBtnDialog!=null){
								Message msg=new Message();
								msg.what=0;
								msg.obj=resizeResult;
								UpdateBtnDialog.mUpdateBtnDialog.mUpdateBtnDialogHandler.sendMessage(msg);
							}
						}else if(requestCode ==REMOCON_FG_ALBUM || requestCode ==REMOCON_BG_ALBUM){
							if(MakeRemoconDialog.mMakeRemoconDialog!=null){
								Message msg=new Message();
								msg.what=0;
								msg.obj=resizeResult;
								MakeRemoconDialog.mMakeRemoconDialog.mUpdateBtnDialogHandler.sendMessage(msg);
							}
						}else{
							if(MakeRemoconDialog.mMakeRemoconDialog!=null){
								Message msg=new Message();
								msg.what=0;
								msg.obj=resizeResult;
								MakeRemoconDialog.mMakeRemoconDialog.mUpdateBtnDialogHandler.sendMessage(msg);
							}
						}
					}
					}catch(Exception ex){
						ex.printStackTrace();
					}
					break;
			case CHOOSER:
				try
				{
				if (resultCode != RESULT_CANCELED) 
				{
					// The chooser returns its path in "imgpath", and that image is decoded at full
					// size with no sampling.
					String filepath = data.getStringExtra("imgpath");
					Bitmap chosenBitmap = BitmapFactory.decodeFile(filepath);
					if(UpdateBtnDialog.mUpdateBtnDialog!=null){
						Message msg=new Message();
						msg.what=0;
						msg.obj=chosenBitmap;
						UpdateBtnDialog.mUpdateBtnDialog.mUpdateBtnDialogHandler.sendMessage(msg);
					}
				}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			// REMOCON_FILE_BROWSER loads the file through MyRemocon.OneRemoconLoad and
			// FILE_BROWSER through MyRemocon.RemoconLoad. An empty path is ignored, and both send
			// the same reset and message 2 with the current remote ID.
			case REMOCON_FILE_BROWSER:
				try{
				if(resultCode!=RESULT_CANCELED){
					String filepath=data.getStringExtra("filepath");
					if(filepath.length()>0){
						MyRemocon.OneRemoconLoad(filepath);
						mLayout.mRemoconlayout.reSet();
						Message msg=new Message();
						msg.what=2;
						msg.arg1=MyRemocon.m_nRemoconID;
						mLayout.mRemoconlayout.mMenuHandler.sendMessage(msg);
					}
				}}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			case FILE_BROWSER:
				try{
				if(resultCode!=RESULT_CANCELED){
					String filepath=data.getStringExtra("filepath");
					if(filepath.length()>0){
						MyRemocon.RemoconLoad(filepath);
						mLayout.mRemoconlayout.reSet();
						Message msg=new Message();
						msg.what=2;
						msg.arg1=MyRemocon.m_nRemoconID;
						mLayout.mRemoconlayout.mMenuHandler.sendMessage(msg);
					}
				}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onBackPressed(){
		// A second press within 2000 ms leaves the activity: a press at 10,000 ms followed by one
		// at 11,500 ms exits, while a follow-up at 12,500 ms only restarts the timer and shows the
		// toast again.
		long nTime=SystemClock.elapsedRealtime();
		if(nTime-mBackspaceClickTimer<=2000){
			if(mBackVol>=0){
				// Restores the saved volume, halving it if it equals the maximum, and then backs
				// up once before the activity finishes.
				if(mMaxVol==mBackVol) mBackVol=(int)(mBackVol*0.5);
				mAudio.setStreamVolume(AudioManager.STREAM_MUSIC,mBackVol,0);
			}
			if(mBackupComplte==false){
				MyRemocon.RemoconBackup(MyRemocon.REMOCON_DEFAULT_FILE_NAME);
				mBackupComplte=true;
			}
			super.onBackPressed();
		}
		else{
			mBackspaceClickTimer=SystemClock.elapsedRealtime();
			Toast.makeText(MyRemoconActivity.this, MmLib.getResourcesString(R.string.exit_two_click), 0).show();
		}	
	}
	@Override
	protected void onDestroy(){
		// Repeats the volume restore, and backs up only when the back press has not already done
		// so.
		if(mBackVol>=0){
			if(mMaxVol==mBackVol) mBackVol=(int)(mBackVol*0.5);
			mAudio.setStreamVolume(AudioManager.STREAM_MUSIC,mBackVol,0);
		}
		if(mBackupComplte==false){
			MyRemocon.RemoconBackup(MyRemocon.REMOCON_DEFAULT_FILE_NAME);
		}
		// Turns off the serial output, closes the database, releases both layouts and recycles the
		// work bitmap. The headset receiver is also removed so it stops firing after the activity
		// is gone.
		AudioSerialOutStereo.deactivate();
		mRemoconDBManager.Close();	// 데이터 베이스 Close
		mLayout.mRemoconlayout.release();

		mLayout.mFramelayout.release();

		if(mMyRemoconActivity.mWorkBitmap!=null){
			mMyRemoconActivity.mWorkBitmap.recycle();
		}
		if(mHeadSetEventReceiver!=null){
			unregisterReceiver(mHeadSetEventReceiver);
		}
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onStop(){
		// Restores the volume and writes the backup on every stop, whether or not a backup was
		// made earlier.
		if(mBackVol>=0){
			if(mMaxVol==mBackVol) mBackVol=(int)(mBackVol*0.5);
			mAudio.setStreamVolume(AudioManager.STREAM_MUSIC,mBackVol,0);
		}
		MyRemocon.RemoconBackup(MyRemocon.REMOCON_DEFAULT_FILE_NAME);
		super.onStop();
	}
	@Override	
	protected void onRestart(){		
		super.onRestart();		
	}	
	@Override	
	protected void onResume(){		
		super.onResume();		
	}
	@Override
	protected void onStart(){
		
		super.onStart();
	}

	/**
	 * Orders files by name, ignoring case, so "a.png" sorts before "B.png".
	 */
	class FileNameSort implements Comparator<File>{
		public int compare(File f1, File f2){
			return f1.getName().compareToIgnoreCase(f2.getName());
		}
	}

	@Override
	public void btnOk(String sEmail, String sID) {
		if(sID!=null){
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String devID = telManager.getDeviceId();
			MmLib.setProductNumber(devID,sID);
			MyRemocon.m_IsValidProductNumber=true;
			mLayout.mRemoconHandler.sendEmptyMessageDelayed(2,5000);
		}else{
			mLayout.mRemoconHandler.sendEmptyMessage(3);
		}
	}


}
