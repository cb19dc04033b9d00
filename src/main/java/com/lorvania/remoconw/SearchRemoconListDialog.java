/*
 * Shows the remote-control rows of a given database cursor as a grid of rounded cover images, and
 * lets the user pick one to see its details, play its stored signal, or load its full data file.
 * Tapping a cell moves the shared cursor to that row and stores its _id in mCurrentID, and the
 * test and download buttons then read from that same cursor position. Loading runs on a worker
 * thread. It streams a server file (ids 64 and up) or a bundled asset into an ArrayByte and posts
 * per-mille progress to the activity's handler. It then passes the bytes, or null on failure, to
 * the listener and closes the dialog.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SearchRemoconListDialog extends Dialog
{
	private Context mContext;
	private Button mTestButton = null;
	private Button mDownloadButton = null;
	private TextView mTextView = null;
	private GridView mGv = null;
	
	/**
	 * Starting cell size only; Fill replaces both values with screen-relative sizes before getView
	 * builds any cell.
	 */
	private int mLayoutWidth = 110;
	private int mLayoutHeight = 190;
	/**
	 * Stays -1 until a grid cell is tapped; the download thread uses it to choose between the
	 * server and the asset path.
	 */
	private int mCurrentID = -1;
	
	private OnSelectChangedListener mListener = null;
	/**
	 * Guards the download button so that only one worker thread runs; it is cleared at the end of
	 * the thread, or if starting the thread fails.
	 */
	private boolean m_bDownLoading = false;
	private ImageListAdapter mIa = null;
	
	public interface OnSelectChangedListener 
	{
		void selectChanged( byte[] byteRemoconData );
	}
	
	/**
	 * One cursor is shared by the adapter, the item click, the test button and the download
	 * thread, so whichever row it was last moved to is the row they all read; the download thread
	 * closes it when it finishes.
	 */
	private Cursor mCursor = null;
	
	/**
	 * The cursor must be stored before the adapter is built, because the ImageListAdapter
	 * constructor calls Fill, which walks the cursor at once.
	 */
	public SearchRemoconListDialog(Context context, OnSelectChangedListener listener, Cursor cursor) 
	{
		super(context);
		mContext = context;
		mListener = listener;

		mCursor = cursor;
		mIa = new ImageListAdapter(context);
	}

	private boolean m_bThreadExit = false;
	
	public void refresh()
	{
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_remocon_list);
        
        setTitle(MmLib.getResourcesString(R.string.download_remocon));
        
        mTestButton = (Button)findViewById(R.id.btn_test_remocon);
        mTestButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				try
				{
					byte[] byteOutputData = null;
					// Column 10 holds the remote's signal data, read from whatever row the last
					// grid tap selected.
					byteOutputData = mCursor.getBlob(10);
					
					Packet remoconPacket = null;
					if( byteOutputData != null && byteOutputData.length>0 )
					{
						remoconPacket = new Packet();
						remoconPacket.SetPacketBytes( byteOutputData );
					}
					
					if( remoconPacket != null )
					{
						// Plays only when the shared playback queue is empty, so repeated taps
						// during output are ignored instead of queued.
						boolean remoconPacketEmpty = AudioSerialOutStereo.m_playque.isEmpty();
						if( remoconPacketEmpty )
						{
							// A packet of TYPE_NONE is not sent out, but the phone still vibrates
							// because the vibrate call sits outside this check.
							if( remoconPacket.mPacketType != Packet.TYPE_NONE )
							{
								// The three listed device models use outputRemoconData; every
								// other model uses outputSwingRemoconData.
								if( Build.MODEL.compareToIgnoreCase( "SHW-M110S" ) == 0 || 
									Build.MODEL.compareToIgnoreCase( "LG-KU5400" ) == 0 || 
									Build.MODEL.compareToIgnoreCase( "SHW-M180S" ) == 0 ) 
								{
									AudioSerialOutStereo.outputRemoconData( remoconPacket );					
								}
								else
								{
									AudioSerialOutStereo.outputSwingRemoconData( remoconPacket );
								}
							}
							MyRemoconActivity.mMyRemoconActivity.setvibrate( MyRemoconActivity.SHORT_CLICK_TIME );
						}
					}
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		});
        
        mDownloadButton = (Button)findViewById(R.id.btn_download_remocon);
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if( !m_bDownLoading )
				{
					m_bDownLoading = true;
					Thread downloadThread = new Thread( new Runnable() 
					{	
						@Override
						public void run() 
						{	
							boolean bRet = true;
							
							ArrayByte aBytes = null;
							float fPercent = 0;
							
							int MaxBufferLen = 0;
							InputStream is = null;
							
							String ver = "";
							
							try
							{
								// mMaxBufferLen was set from column 11 on the UI thread just
								// before this thread started, so the expected size is known here
								// without touching the cursor.
								MaxBufferLen = mMaxBufferLen;
								ver = MyRemoconActivity.mRemoconDBManager.GetDBVersion();
								// Clears the cancel flag left by an earlier run; the progress
								// dialog sets it again to stop the read loops below.
								MyRemoconActivity.m_bProgDialogExit = false;
							}
							catch( Exception e )
							{
								e.printStackTrace();
							}
							
							// Ids of 64 and up are fetched over HTTP from a folder named after the
							// database version; lower ids come from files bundled in the app
							// assets.
							if( mCurrentID >= 64 )
							{
								String downloadUrl = "http://downloads.example/Remocon/Ver_" + ver + "/" + mCurrentID + ".myk";
							
								URL myFileUrl = null;
								try
								{
									myFileUrl = new URL( downloadUrl );
								} 
								catch (MalformedURLException e) 
								{
									e.printStackTrace();
									bRet = false;
								}
								catch( Exception e )
								{
									e.printStackTrace();
								}
								
								if( bRet )
								{
									try 
									{
										HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
										conn.setDoInput( true );
										conn.connect();
									
										is = conn.getInputStream();
										
										final int BUFFER_SIZE = 32768;
										int nReaded = 0;
										
										// The buffer is sized from the size column of the row, and
										// progress is measured against that same value.
										aBytes = new ArrayByte( MaxBufferLen );
										aBytes.setPosition( 0 );
										
										byte[] buffer = new byte[BUFFER_SIZE];
										int nOffset = 0;
										
										while( true )
										{
											// read waits for data still on its way; only -1 ends the download
											nReaded = is.read( buffer, 0, BUFFER_SIZE );
											if( nReaded == -1 )
											{
												is.close();
												conn.disconnect();
												break;
											}
											
											// Cancellation is checked after each read, so the
											// chunk just read is dropped and bRet becomes false,
											// which later sends null to the listener.
											if( ( MyRemoconActivity.m_bProgDialogExit ) )
											{
												is.close();
												conn.disconnect();
												bRet = false;
												break;
											}
											
											aBytes.write( buffer, 0, nReaded );
										
											nOffset += nReaded;
											// Progress is in tenths of a percent: for example,
											// 49152 bytes read out of 65536 expected gives 750.
											fPercent = (float)( (double)nOffset*(float)1000.0 / (double)MaxBufferLen );
											
											Message msg = new Message();
											Bundle bundle = new Bundle();
											bundle.putInt( "total", (int)fPercent);
											msg.setData( bundle );
											msg.what = 0;
											MyRemoconActivity.mMyRemoconActivity.mProgressHandler.sendMessage( msg );
										}
									}
									catch( IOException e )
									{
										e.printStackTrace();
										bRet = false;
									}
								}
							
								
								// A total of -1 tells the progress handler the transfer has ended,
								// whether it succeeded or not; both branches send it.
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt( "total", (int)-1.0 );
								msg.setData( bundle );
								msg.what = 0;
								MyRemoconActivity.mMyRemoconActivity.mProgressHandler.sendMessage( msg );
								
								// Both branches clear the busy flag and close the shared cursor,
								// so the dialog's cursor is no longer usable after a download.
								m_bDownLoading = false;
								mCursor.close();
							}
							else
							{
								//---------------------------------------------------------------------------------------------------------------------
								// Preset
								//---------------------------------------------------------------------------------------------------------------------
								AssetManager assetManager = MyRemoconActivity.mMyRemoconActivity.getAssets();
				        		// Bundled files are named by id under the myk asset folder.
				        		String files = "myk/remocon_" + mCurrentID + ".myk";
				        		
				        		try 
								{
									is = assetManager.open(files);
									// For assets, the expected size comes from the stream's
									// available() instead of the size column, and the progress
									// percentage is based on it.
									MaxBufferLen = is.available();
		
									aBytes = new ArrayByte( MaxBufferLen );
									aBytes.setPosition( 0 );

									final int BUFFER_SIZE = 32768;
									byte[] buffer = new byte[BUFFER_SIZE];
									int nReaded = -1;
									int nOffset = 0;
									
									while( true )
									{
										nReaded = is.read( buffer, 0, BUFFER_SIZE );
										if( nReaded == -1 )
										{
											is.close();
											break;
										}
										
										if( ( MyRemoconActivity.m_bProgDialogExit ) )
										{
											is.close();
											bRet = false;
											break;
										}
										
										aBytes.write( buffer, 0, nReaded );										
										nOffset += nReaded;
										fPercent = (float)( (double)nOffset*1000.0 / (double)MaxBufferLen );
	
										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putInt( "total", (int)fPercent );
										msg.setData( bundle );
										msg.what = 0;
										MyRemoconActivity.mMyRemoconActivity.mProgressHandler.sendMessage( msg );
									}
								} 
								catch (IOException e) 
								{
									e.printStackTrace();
									bRet = false;
								}
		
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt( "total", (int)-1.0 );
								msg.setData( bundle );
								msg.what = 0;
								MyRemoconActivity.mMyRemoconActivity.mProgressHandler.sendMessage( msg );
								
								m_bDownLoading = false;
								mCursor.close();
							}
							
							// On success, non-empty data goes to the listener; on any failure or
							// cancel, the listener receives null so it can tell the load did not
							// finish.
							if( bRet )
							{
								byte[] byteRemoconData = aBytes.getData();
								if( byteRemoconData != null && byteRemoconData.length > 0 )
								{
									mListener.selectChanged( byteRemoconData );
								}
							}
							else
							{
								mListener.selectChanged( null );
							}
							// The dialog closes after the listener call on every path.
							dismiss();
						}    
					});
					
					try
					{
						// Reads the size column now, while the cursor still sits on the selected
						// row and before the thread starts using mMaxBufferLen.
						mMaxBufferLen = mCursor.getInt( 11 );
						m_bThreadExit = false;
						downloadThread.start();
						// download progress dialog
						MyRemoconActivity.mMyRemoconActivity.showDialog( 1 );
					}
					catch( Exception e )
					{
						m_bDownLoading = false;
						e.printStackTrace();
					}
				}
			}
		});
                
        mTextView = (TextView)findViewById( R.id.text_remocon_info );
        
        mGv = (GridView)findViewById(R.id.remoconGridView);
        mGv.setAdapter(mIa);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) 
			{
				String sText = "";
				
				// getItemId returns the position, so the id here is the grid index, and Fill added
				// one entry per cursor row in the same order.
				mCursor.moveToPosition( (int)id );
				
				// Column indexes follow the map in Fill; the icon (2) and data (10) columns are
				// not shown.
				String list[] = new String[]{ "리모콘명: ", "\n제조사: ", "\n분류: ",
						"\n제품번호: ", "\n태그: ", " 가로: ",
						 "\n세로: ", " 높이: ", " 크기: "
						};
		

				sText = sText + list[0] + mCursor.getString( 1 );
				sText = sText + list[1] + mCursor.getString( 3 );
				sText = sText + list[2] + mCursor.getString( 4 );
				sText = sText + list[3] + mCursor.getString( 5 );
				sText = sText + list[4] + mCursor.getString( 6 );
				
				sText = sText + list[5] + mCursor.getString( 7 ) + " mm";
				sText = sText + list[6] + mCursor.getString( 8 ) + " mm";
				sText = sText + list[7] + mCursor.getString( 9 ) + " mm";
				// Column 11 is the data size, shown as a raw number with no unit.
				sText = sText + list[8] + mCursor.getString( 11 );
				
				
				sText = sText + "\n";
			
				// Remembers the selected row's _id so that a later download knows which file to
				// load.
				mCurrentID = mCursor.getInt( 0 );
				
				mTextView.setText(sText);
			}
		});
    }

    /**
     * Keeps one bitmap slot per cursor row in cursor order, so a grid position indexes both the
     * list and the cursor.
     */
    public class ImageListAdapter extends BaseAdapter 
	{
    	private ArrayList<Bitmap> mBitmapList;  
        ImageListAdapter(Context c) 
        {
        	// Sets the outer dialog's mContext, which getView then uses to create cells.
        	mContext = c;
        	mBitmapList = new ArrayList<Bitmap>();
        	
        	Fill();
        }
        
        public void Fill()
		{        	
			if( mCursor != null )
			{
				mCursor.getCount();

				//=======================================================================
				//
				//   0 : _id,	1 : name, 	2 : icon, 
				//   3 : manufacture, 4 : category,  5 : modelno,
				//	 6 : tags,	7 : width,	8 : depth,
				//	 9 : height, 10 : data, 11 : size
				//
				//=======================================================================
				
				mCursor.moveToFirst();
				
				Bitmap bmp = null;
				byte[] coverImage = null;
				String sName = "";
				
				do
				{
					// Column 2 holds the encoded cover image, and column 1 holds the name drawn
					// onto it.
					coverImage = mCursor.getBlob( 2 );
					sName = mCursor.getString( 1 );
					if( coverImage != null && coverImage.length > 0 )
					{
						bmp = null;
						try
						{
							Bitmap bitmap = MmLib.decode( coverImage );
							
							mLayoutWidth = MmLib.getRelativeX( 380 );
							mLayoutHeight = MmLib.getRelativeY( bitmap.getHeight() ) * MmLib.getRelativeX( 380 ) / MmLib.getRelativeX( bitmap.getWidth() );
							mLayoutWidth = 180;
							mLayoutHeight = 400;
							// The last two assignments decide the cell size: 120 by 240 in
							// screen-relative units, used for every ImageView in getView.
							mLayoutWidth = MmLib.getRelativeX( 120 );
							mLayoutHeight = MmLib.getRelativeY( 240 );
							
							int vgap = MmLib.getRelativeX( 10 );
							int hgap = MmLib.getRelativeY( 10 );
							
							// Builds a rounded cover with a 10-unit relative gap on each axis,
							// with the name drawn in white.
							bmp = MmLib.getRoundedCornerBitmapCover( bitmap, mLayoutWidth, mLayoutHeight, vgap, hgap, 18, sName, Color.WHITE, 0 );
							
							// The decoded source bitmap is freed once the cover copy exists; only
							// the cover is kept in the list.
							bitmap.recycle();
						}
						catch(OutOfMemoryError e)
						{
							e.printStackTrace();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						// If decoding or building the cover fails, bmp stays null, so the row
						// keeps its place as an empty cell.
						mBitmapList.add( bmp );		
					}
					else
						mBitmapList.add( null ); // a row without an icon keeps its place, as an empty cell
				}
				while( mCursor.moveToNext() );
			}
		}

		@Override
        public int getCount() 
		{
            // The count comes from the cursor; it matches the bitmap list only because Fill added
            // exactly one entry per row.
            return mCursor.getCount();
        }
        
        @Override
        public Object getItem(int position) 
        {
            return mBitmapList.get( position );
        }
        
        @Override
        public long getItemId(int position) 
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ImageView imageView;
            // New cells get the fixed size and are stretched to fit; recycled cells keep their
            // settings and only get a new bitmap.
            if (convertView == null) 
            {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams( new AbsListView.LayoutParams( mLayoutWidth, mLayoutHeight ) );
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding( 2, 2, 2, 2);
            } 
            else 
            {
                imageView = (ImageView)convertView;
            }
            imageView.setImageBitmap( mBitmapList.get( position ) );
            
            
            return imageView;
        }
    }

    /**
     * Written by the download button just before the worker starts; it holds the expected byte
     * count of the selected row.
     */
    private int mMaxBufferLen = 0;
    
}
