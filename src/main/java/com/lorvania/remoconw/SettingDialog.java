/*
 * Builds the user settings dialog: a blue absolute-layout panel with an explanatory text and two
 * pairs of radio buttons, one for the audio output method and one for the audio record method. The
 * buttons are not in a RadioGroup, so each click handler checks its own button and unchecks its
 * partner by hand. It then saves 0 (normal) or 1 (inverted) through MmLib.setPropertyInt, using
 * the method's label string as the key. When the view is built, the checked state comes from
 * MmLib's current device output and record types, and any value other than 0 or 1 is shown as
 * normal.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class SettingDialog extends Dialog
{
	/**
	 * The whole panel is built in code instead of from a layout resource, and is recreated each
	 * time the dialog is created.
	 */
	protected void onCreate( Bundle savedInstanceState ) 
	{
	    super.onCreate( savedInstanceState );
	    
	    mBtnUpdateView = new BtnUpdateView( getContext() );
	    setContentView( mBtnUpdateView );
	    setTitle( MmLib.getResourcesString( R.string.user_settings ) );
	}
	
	static SettingDialog mSettingDialog;
	
	public SettingDialog( Context context ) 
	{
	    super( context );
	}
	
	RemoconManager mRemoconMgr = new RemoconManager();
	
	BtnUpdateView mBtnUpdateView = null;
	
	//=======================================================================================
	//
	//   BtnUpdateView
	//
	//=======================================================================================
	private class BtnUpdateView extends AbsoluteLayout
	{
		private Context mContext;
		
		/**
		 * The entries in pt and size form parallel pairs indexed by ii, giving the top-left
		 * position and the width and height of each view. Index 0 is the comment area (380 by 140
		 * at 20,20). Indexes 1 to 3 are the output label and its two buttons on the row at y 150.
		 * Indexes 4 to 6 are the record label and its buttons at y 230.
		 */
		final Point[] pt = {
				new Point( 20, 20 ), new Point( 0, 150 ), new Point( 140, 150 ),
				new Point( 280, 150 ), 
				new Point( 0, 230 ), new Point( 140, 230 ), new Point( 280, 230 ),
				new Point( 70, 310 ), new Point( 210, 310 )
			};
		
		final Point[] size = {
				new Point( 380, 140 ), new Point( 140, 80 ), new Point( 140, 80 ),
				new Point( 140, 80 ), 
				new Point( 140, 80 ), new Point( 140, 80 ), new Point( 140, 80 ),
				new Point( 140, 80 ), new Point( 140, 80 )
			};
		
		TextView iconname = null;		
		/**
		 * Index 0 is normal and index 1 is inverted, for both arrays; the stored property value
		 * equals that index.
		 */
		RadioButton[] btn_output_radio = new RadioButton[2];
		RadioButton[] btn_record_radio = new RadioButton[2];
		
		Button btn_show = null;
		Button btn_close = null;

		BtnUpdateView( Context c ) 
		{
			super(c);
			mContext = c;
			
			setBackgroundColor( Color.rgb( 0, 143, 255 ) );
			
			int ii = 0;
			
			iconname = new TextView( mContext );
			iconname.setText( MmLib.getResourcesString( R.string.setting_comments ) );
			iconname.setTextColor( Color.YELLOW );
			iconname.setGravity( Gravity.LEFT );
			iconname.setTextSize( MmLib.getRelativeX( 10 ) );
			// Each addView takes the size, then the position, from the same ii entry, so ii must
			// be incremented exactly once per view added.
			addView( iconname, new CustomLayoutParams( size[ii].x, size[ii].y, pt[ii].x, pt[ii].y ) );
			
			ii++;							
			iconname = new TextView(mContext);
			iconname.setText( MmLib.getResourcesString( R.string.audio_output_method ) );
			iconname.setTextColor( Color.YELLOW );
			iconname.setGravity( Gravity.CENTER );
			iconname.setTextSize( MmLib.getRelativeX( 10 ) );
			addView( iconname, new CustomLayoutParams( size[ii].x, size[ii].y, pt[ii].x, pt[ii].y ) );
			
			ii++;														
			btn_output_radio[0] = new RadioButton( mContext );
			btn_output_radio[0].setTextSize( MmLib.getRelativeY( 10 ) );
			btn_output_radio[0].setText( MmLib.getResourcesString( R.string.audio_normal ) );
			addView( btn_output_radio[0], new CustomLayoutParams( size[ii].x, size[ii].y, pt[ii].x, pt[ii].y ) );
			
			ii++;							
			btn_output_radio[0].setChecked( true );
			iconname.setTextSize( MmLib.getRelativeX( 10 ) );
			btn_output_radio[0].setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					btn_output_radio[0].setChecked( true );
					btn_output_radio[1].setChecked( false );
					
					// The label string doubles as the property key, so changing that string
					// resource changes where the setting is stored.
					MmLib.setPropertyInt( MmLib.getResourcesString( R.string.audio_output_method ), 0 );
				}
			});	
			
			btn_output_radio[1] = new RadioButton( mContext );
			btn_output_radio[1].setTextSize( MmLib.getRelativeY( 10 ) );
			btn_output_radio[1].setText( MmLib.getResourcesString( R.string.audio_invert ) );
			addView( btn_output_radio[1], new CustomLayoutParams( size[ii].x, size[ii].y, pt[ii].x, pt[ii].y ) );
			
			ii++;				
			btn_output_radio[1].setChecked( false );
			iconname.setTextSize( MmLib.getRelativeX( 10 ) );
			btn_output_radio[1].setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					btn_output_radio[0].setChecked( false );
					btn_output_radio[1].setChecked( true );
					
					MmLib.setPropertyInt( MmLib.getResourcesString( R.string.audio_output_method ), 1 );
				}
			});	
			
			iconname = new TextView(mContext);
			iconname.setText( MmLib.getResourcesString( R.string.audio_record_method ) );
			iconname.setTextColor(Color.YELLOW);
			iconname.setGravity(Gravity.CENTER);
			iconname.setTextSize( MmLib.getRelativeX( 10 ) );
			// At this point ii is 4, the left cell of the second row, so the record label lines up
			// under the output label.
			addView( iconname, new CustomLayoutParams( size[ii].x, size[ii].y, pt[ii].x, pt[ii].y ) );
			
			ii++;														
			btn_record_radio[0] = new RadioButton( mContext );
			btn_record_radio[0].setTextSize( MmLib.getRelativeY( 10 ) );
			btn_record_radio[0].setText( MmLib.getResourcesString( R.string.audio_normal ) );
			addView( btn_record_radio[0], new CustomLayoutParams( size[ii].x, size[ii].y, pt[ii].x, pt[ii].y ) );
			
			ii++;														
			btn_record_radio[0].setChecked( true );
			
			btn_record_radio[0].setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					btn_record_radio[0].setChecked( true );
					btn_record_radio[1].setChecked( false );
					
					MmLib.setPropertyInt( MmLib.getResourcesString( R.string.audio_record_method ), 0 );
				}
			});	
			
			btn_record_radio[1] = new RadioButton( mContext );
			btn_record_radio[1].setTextSize( MmLib.getRelativeY( 10 ) );
			btn_record_radio[1].setText( MmLib.getResourcesString( R.string.audio_invert ) );
			
			addView( btn_record_radio[1], new CustomLayoutParams( size[ii].x, size[ii].y, pt[ii].x, pt[ii].y ) );
			ii++;		
			
			btn_record_radio[1].setChecked( false );
			
			btn_record_radio[1].setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					btn_record_radio[0].setChecked( false );
					btn_record_radio[1].setChecked( true );
					
					MmLib.setPropertyInt( MmLib.getResourcesString( R.string.audio_record_method ), 1 );
				}
			});	
			
			
			// 0 : normal, 1 : inverted
			int nDeviceType = MmLib.getDeviceOutputType();
			// Restores the saved output choice when the view is built, overriding the defaults set
			// above; an unknown type falls back to normal.
			if( nDeviceType == 0 )
			{
				btn_output_radio[0].setChecked( true );
				btn_output_radio[1].setChecked( false );
			}
			else if( nDeviceType == 1 )
			{
				btn_output_radio[0].setChecked( false );
				btn_output_radio[1].setChecked( true );
			}
			else
			{
				btn_output_radio[0].setChecked( true );
				btn_output_radio[1].setChecked( false );
			}
			
			// Same restore for the record method, using the device record type.
			nDeviceType = MmLib.getDeviceRecordType();
			if( nDeviceType == 0 )
			{
				btn_record_radio[0].setChecked( true );
				btn_record_radio[1].setChecked( false );
			}
			else if( nDeviceType == 1 )
			{
				btn_record_radio[0].setChecked( false );
				btn_record_radio[1].setChecked( true );
			}
			else
			{
				btn_record_radio[0].setChecked( true );
				btn_record_radio[1].setChecked( false );
			}
		}
	}

	boolean m_bColorPickerDialogActive = false;
	



}
