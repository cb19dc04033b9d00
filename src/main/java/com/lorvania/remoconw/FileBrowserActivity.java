package com.lorvania.remoconw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserActivity extends Activity implements AdapterView.OnItemLongClickListener,
AdapterView.OnItemClickListener
{
	ListView lv;/*뷰*/
	Context mContext;/*컨텍스트*/	
	int m_nWorkSelectedID;
	
	private enum DISPLAYMODE
	{
		/*경로표시방식*/
		ABSOLUTE, RELATIVE;
	};
	static final int ENDING_ALL_TYPE = 0;//모든파일 로딩
	static final int ENDING_IMAGE_TYPE = 1;//이미지파일
	static final int ENDING_REMOCONGROUP_TYPE = 2;//불러오기옵션파일
	static final int ENDING_REMOCONLIST_TYPE = 3;//리모컨묶음
	static final int ENDING_ICON_TYPE = 4;//아이콘이미지
	static final int ENDING_REMOCONELEMNT_TYPE = 5;//리모콘
	static final int ENDING_BTN_IMAGE_PATH_TYPE = 6;//버튼불러오기
	/*변수선언및 초기화*/	
	private final DISPLAYMODE displayMode = DISPLAYMODE.RELATIVE;/*뷰방식설정*/

	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();/*폴더,파일리스트선언*/
	private final String RootFolder = "/mnt/sdcard";
	private File currentDirectory = null;/*현재디렉토리*/
	private File rootDirectory = new File(RootFolder);/*루트디렉토리*/
	protected static final int SUB_ACTIVITY_REQUEST_CODE = 1337;
	private int m_nEndingType = ENDING_ALL_TYPE;		/*읽을 파일 유형*/
	/*함수 선언및 구현생성*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);		
		mContext = this;				
		Intent i = getIntent();
		String path = i.getStringExtra("path");
		// Selects which file suffix list filters the entries. Directories are listed whatever the
		// type.
		m_nEndingType = i.getIntExtra("EndingType",
				ENDING_ALL_TYPE);
		// The caller must pass a "path" extra. Without it getStringExtra returns null and the File
		// constructor throws a NullPointerException.
		currentDirectory = new File(path);
		setContentView(R.layout.folderlist);/*레이아웃 설정*/
		lv = (ListView) findViewById(R.id.listview);
		// Divider height is in pixels.
		lv.setDividerHeight(2);
		lv.setOnItemClickListener(this);/*이벤트 콜백*/
		lv.setOnItemLongClickListener(this);
		//레이아웃내 리스트 뷰 관련
		browseTo(currentDirectory);
	}
	// browse to root directory
	private void browseToRoot()
	{
		browseTo(rootDirectory);
	}/*루트로 이동*/

	// go up, means: one level.
	private void upOneLevel()
	{
		browseTo(currentDirectory.getParentFile());		
	}/*부모로 이동*/

	private void browseTo(final File aDirectory)
	{
		/*해당디렉토리 보여주기*/
		/*상대모드*/

		if (displayMode == DISPLAYMODE.RELATIVE)
		{
			/*타이틀 설정함*/
			setTitle(aDirectory.getAbsolutePath());
		}
		/*디렉토리*/
		if (aDirectory.isDirectory())
		{
			/*내부파일 선언*/
			File[] files = aDirectory.listFiles();
			// listFiles() returns null when the directory cannot be read. In that case
			// currentDirectory and the shown list stay as they were, and so does the title.
			if (files != null)
				/*파일설정*/		
			{
				// currentDirectory is updated only after the listing succeeds, so the relative
				// names built in fill are cut against this directory.
				currentDirectory = aDirectory;
				fill(files);				
			}
			else
				setTitle(currentDirectory.getAbsolutePath());
		}
		else
		{				
			AlertDialog alertDialog = new AlertDialog.Builder(FileBrowserActivity.this).create();
			alertDialog.setTitle(MmLib.getResourcesString(R.string.menu_each_remocon_load));
			alertDialog.setMessage(MmLib.getResourcesString(R.string.file_name)+ "\n" + aDirectory.getName());
			alertDialog.setButton( MmLib.getResourcesString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();						
					
					if (m_nEndingType == ENDING_BTN_IMAGE_PATH_TYPE)
					{
						// For button images the caller receives the folder that holds the chosen
						// file, not the file itself.
						intent.putExtra("filepath", aDirectory.getParent());	
					} else {
						intent.putExtra("filepath", aDirectory.getAbsolutePath());
					}
					setResult(RESULT_OK, intent);
					finish();	
				}
			});
			alertDialog.setButton2( MmLib.getResourcesString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();						
					// On cancel the caller still gets a "filepath" extra, an empty string, along
					// with RESULT_CANCELED.
					intent.putExtra("filepath", "");
					setResult(RESULT_CANCELED, intent);
					finish();						
				}
			});
			alertDialog.show();
		}
	}

	private void openFile(File aFile)
	{
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(aFile);
		// The MIME type is fixed as image/jpeg whatever the file's extension.
		myIntent.setDataAndType(uri, "image/jpeg");
		startActivity(myIntent);
	}

	// fill the listView
	private void fill(File[] files)
	{
		/*파일 채우기*/	

		// clear the ArrayList
		directoryEntries.clear();

		// add the "." and the ".." == 'Up one level'
		if (files != null)
		{
			// current directory
			directoryEntries
			.add(new IconifiedText(getString(R.string.current_dir),
					getResources().getDrawable(R.drawable.folder)));

			// up one level
			if (currentDirectory.getParent() != null)
				directoryEntries
				.add(new IconifiedText(getString(R.string.up_one_level),
						getResources().getDrawable(R.drawable.uponelevel)));		
			/*로컬변수정의*/
			Drawable currentIcon = null;
			/*해당파일 숫자만큼 for문 돌림*/
			for (File currentFile : files)
			{
				if (currentFile.isDirectory())
				{
					/*어댑터 담아줌*/
					currentIcon = getResources().getDrawable(
							R.drawable.folder);
					switch (displayMode)
					{
					case ABSOLUTE:
						// On absolute Mode, we show the full path
						// to the sdcard.
						directoryEntries.add(new IconifiedText(currentFile.getPath(),
								currentIcon));
						break;
					case RELATIVE:
						/*현재디렉토리 넘버보다 한칸 위로 뛰어있는값*/
						// On relative Mode, we have to cut the
						// current-path at the beginning.
						int currentPathStringLenght = currentFile.getAbsolutePath().length() - currentFile.getName().length();
						// Strips the current directory path and the following separator. For
						// example, with current "/mnt/sdcard" (length 11) the cut is at 12, so
						// "/mnt/sdcard/Pictures" becomes "Pictures"; at the root "/etc" becomes
						// "etc". onItemClick and the rename and delete dialogs rebuild the full path
						// by joining this text back onto the current directory.
						directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght),
								currentIcon));
						break;			
					}
				}
				else
				{
					String fileName = currentFile.getName();		
					// A type value that matches no case adds no files, so only directories and the
					// navigation rows are shown.
					switch (m_nEndingType)
					{
					// ENDING_ALL_TYPE and ENDING_BTN_IMAGE_PATH_TYPE list every file. The other
					// types keep only names ending in one of their resource suffixes.
					case ENDING_ALL_TYPE :
						currentIcon = getResources().getDrawable(R.drawable.image);
						switch (displayMode)
						{
						case ABSOLUTE:
							// On absolute Mode, we show the full path
							// to the sdcard.
							directoryEntries.add(new IconifiedText(currentFile.getPath(),
									currentIcon));
							break;
						case RELATIVE:
							/*현재디렉토리 넘버보다 한칸 위로 뛰어있는값*/
							// On relative Mode, we have to cut the
							// current-path at the beginning.
							int currentPathStringLenght = currentFile.getAbsolutePath().length() - currentFile.getName().length();
							directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght),
									currentIcon));
							break;					
						}					
						break;
					case ENDING_IMAGE_TYPE :
						// 이미지 파일이면 목록에 추가한다.
						boolean fileIsImage = checkEndsWithInStringArray(fileName,getResources().getStringArray(R.array.fileEndingImage));
						if (fileIsImage)
						{
							currentIcon = getResources().getDrawable(R.drawable.image);
							switch (displayMode)
							{
							case ABSOLUTE:
								// On absolute Mode, we show the full path
								// to the sdcard.
								directoryEntries.add(new IconifiedText(currentFile.getPath(),
										currentIcon));
								break;
							case RELATIVE:
								/*현재디렉토리 넘버보다 한칸 위로 뛰어있는값*/
								// On relative Mode, we have to cut the
								// current-path at the beginning.
								int currentPathStringLenght = currentFile.getAbsolutePath().length() - currentFile.getName().length();
								directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght),
										currentIcon));
								break;					
							}
						}						
						break;
					case ENDING_REMOCONGROUP_TYPE:
						// 해당 유형 파일이면 목록에 추가한다.
						boolean fileRemoconGroup = checkEndsWithInStringArray(fileName,getResources().getStringArray(R.array.fileEndingRemoconGroup));
						if (fileRemoconGroup)
						{
							currentIcon = getResources().getDrawable(R.drawable.image);
							switch (displayMode)
							{
							case ABSOLUTE:
								// On absolute Mode, we show the full path
								// to the sdcard.
								directoryEntries.add(new IconifiedText(currentFile.getPath(),
										currentIcon));
								break;
							case RELATIVE:
								/*현재디렉토리 넘버보다 한칸 위로 뛰어있는값*/
								// On relative Mode, we have to cut the
								// current-path at the beginning.
								int currentPathStringLenght = currentFile.getAbsolutePath().length() - currentFile.getName().length();
								directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght),
										currentIcon));
								break;					
							}
						}						
						break;
					case ENDING_REMOCONLIST_TYPE:
						// 해당 유형 파일이면 목록에 추가한다.
						boolean fileRemoconList = checkEndsWithInStringArray(fileName,getResources().getStringArray(R.array.fileEndingRemoconList));
						if (fileRemoconList)
						{
							currentIcon = getResources().getDrawable(R.drawable.image);
							switch (displayMode)
							{
							case ABSOLUTE:
								// On absolute Mode, we show the full path
								// to the sdcard.
								directoryEntries.add(new IconifiedText(currentFile.getPath(),
										currentIcon));
								break;
							case RELATIVE:
								/*현재디렉토리 넘버보다 한칸 위로 뛰어있는값*/
								// On relative Mode, we have to cut the
								// current-path at the beginning.
								int currentPathStringLenght = currentFile.getAbsolutePath().length() - currentFile.getName().length();
								directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght),
										currentIcon));
								break;					
							}
						}						
						break;
					case ENDING_ICON_TYPE:
						// 해당 유형 파일이면 목록에 추가한다.
						boolean fileIcon = checkEndsWithInStringArray(fileName,getResources().getStringArray(R.array.fileEndingIcon));
						if (fileIcon)
						{
							currentIcon = getResources().getDrawable(R.drawable.image);
							switch (displayMode)
							{
							case ABSOLUTE:
								// On absolute Mode, we show the full path
								// to the sdcard.
								directoryEntries.add(new IconifiedText(currentFile.getPath(),
										currentIcon));
								break;
							case RELATIVE:
								/*현재디렉토리 넘버보다 한칸 위로 뛰어있는값*/
								// On relative Mode, we have to cut the
								// current-path at the beginning.
								int currentPathStringLenght = currentFile.getAbsolutePath().length() - currentFile.getName().length();
								directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght),
										currentIcon));
								break;					
							}
						}						
						break;
					case ENDING_REMOCONELEMNT_TYPE:
						// 해당 유형 파일이면 목록에 추가한다.
						boolean fileRemoconElement = checkEndsWithInStringArray(fileName,getResources().getStringArray(R.array.fileEndingRemoconElement));
						if (fileRemoconElement)
						{
							currentIcon = getResources().getDrawable(R.drawable.image);
							switch (displayMode)
							{
							case ABSOLUTE:
								// On absolute Mode, we show the full path
								// to the sdcard.
								directoryEntries.add(new IconifiedText(currentFile.getPath(),
										currentIcon));
								break;
							case RELATIVE:
								/*현재디렉토리 넘버보다 한칸 위로 뛰어있는값*/
								// On relative Mode, we have to cut the
								// current-path at the beginning.
								int currentPathStringLenght = currentFile.getAbsolutePath().length() - currentFile.getName().length();
								directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght),
										currentIcon));
								break;					
							}
						}						
						break;
					case ENDING_BTN_IMAGE_PATH_TYPE:
						currentIcon = getResources().getDrawable(R.drawable.image);
						switch (displayMode)
						{
						case ABSOLUTE:
							// On absolute Mode, we show the full path
							// to the sdcard.
							directoryEntries.add(new IconifiedText(currentFile.getPath(),
									currentIcon));
							break;
						case RELATIVE:
							/*현재디렉토리 넘버보다 한칸 위로 뛰어있는값*/
							// On relative Mode, we have to cut the
							// current-path at the beginning.
							int currentPathStringLenght = currentFile.getAbsolutePath().length() - currentFile.getName().length();
							directoryEntries.add(new IconifiedText(currentFile.getAbsolutePath().substring(currentPathStringLenght),
									currentIcon));
							break;					
						}					
						break;
					}
				}		
			}
			/*정렬과 리스트 목록 보여주기*/
			Collections.sort(directoryEntries);
			IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
			itla.setListItems(directoryEntries);
			lv.setAdapter(itla);
		}

	}
	
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every touch event on any view this listener is attached to.
			return true;
		}
	};	
	
	void ProjectItemedit(int bgid)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);			

		String[] projectitmes = { 		
				MmLib.getResourcesString(R.string.folder_create)
				,MmLib.getResourcesString(R.string.file_rename)
				,MmLib.getResourcesString(R.string.file_delete)		
		};		
		// Kept in a field so the nested dialog listeners can read the long-clicked row after this
		// method returns.
		m_nWorkSelectedID = bgid;		
		alert.setSingleChoiceItems(projectitmes, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {	
				final LinearLayout linear;
				switch (id) {
				case 0:
					linear = (LinearLayout)View.inflate(mContext, R.layout.popup_layout, null);;
					new AlertDialog.Builder(mContext)
					.setTitle(MmLib.getResourcesString(R.string.input_folder_name)) 
					.setIcon(R.drawable.icon)          
					.setView(linear)               
					.setPositiveButton(MmLib.getResourcesString(R.string.btn_ok), new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int whichButton) {

							/* User clicked OK so do some stuff */ 
							EditText edittext = (EditText) linear.findViewById(R.id.dirname);
							String mdir = edittext.getText().toString();

							// An empty name does nothing and leaves the list as it is.
							if ( mdir.length() > 0 ) {					
								String Path = ((FileBrowserActivity)mContext).currentDirectory.getAbsolutePath() + "/" + mdir;
								File fDir = new File(Path);
								// mdir이 없으면 생성
								if ( !fDir.exists() && !fDir.mkdir() ) {
									Toast.makeText(mContext, MmLib.getResourcesString(R.string.create_folder_fail), Toast.LENGTH_LONG).show();
									// A failed folder creation closes the whole browser, not only
									// the dialog.
									finish();
								}
								else
									((FileBrowserActivity)mContext).browseTo( ((FileBrowserActivity)mContext).currentDirectory );

							}
						}
					})
					.setNegativeButton(MmLib.getResourcesString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
						}
					})
					.show();
					break;
				case 1:	
					linear = (LinearLayout)View.inflate(mContext, R.layout.popup_layout, null);;		
					final EditText edittext = (EditText) linear.findViewById(R.id.dirname);

					// In RELATIVE mode this is a name relative to currentDirectory, and it becomes
					// the rename source.
					final String selectedFileString = ((FileBrowserActivity)mContext).directoryEntries.get(m_nWorkSelectedID).getText();

					edittext.setText(selectedFileString);

					new AlertDialog.Builder(mContext)
					.setTitle(MmLib.getResourcesString(R.string.input_folder_rename_folder)) 
					.setIcon(R.drawable.icon)          
					.setView(linear)               
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int whichButton) {

							/* User clicked OK so do some stuff */ 

							String mdir = edittext.getText().toString();

							if ( mdir.length() > 0 ) {

								// The source comes from the list entry as it was when the dialog
								// opened, and the target comes from the edited text.
								String Path = ((FileBrowserActivity)mContext).currentDirectory.getAbsolutePath() + "/" + selectedFileString;
								String newPath = ((FileBrowserActivity)mContext).currentDirectory.getAbsolutePath() + "/" + mdir;
								File fDir = new File(Path);
								File fNewDir = new File(newPath);

								// 선택한 항목의 이름 변경
								if ( !fDir.renameTo(fNewDir) ) {
									Toast.makeText(mContext, MmLib.getResourcesString(R.string.rename_folder_fail) , Toast.LENGTH_LONG).show();
								}
								else
									((FileBrowserActivity)mContext).browseTo( ((FileBrowserActivity)mContext).currentDirectory );

							}
						}
					})
					.setNegativeButton(MmLib.getResourcesString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
						}
					})
					.show();					
					break;
				case 2:
					linear = (LinearLayout)View.inflate(mContext, R.layout.popup_layout, null);;		
					final EditText edittext2 = (EditText) linear.findViewById(R.id.dirname);

					final String selectedFileString2 = ((FileBrowserActivity)mContext).directoryEntries.get(m_nWorkSelectedID).getText();

					edittext2.setText(selectedFileString2);

					new AlertDialog.Builder(mContext)
					.setTitle(MmLib.getResourcesString(R.string.is_delete_folder)) 
					.setIcon(R.drawable.icon)          
					.setView(linear)               
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int whichButton) {

							/* User clicked OK so do some stuff */ 

							String mdir = edittext2.getText().toString();

							if ( mdir.length() > 0 ) {

								// The target is whatever is in the text box when OK is pressed,
								// not necessarily the long-clicked entry. File.delete fails on a
								// non-empty directory, and that shows the failure toast.
								String Path = ((FileBrowserActivity)mContext).currentDirectory.getAbsolutePath() + "/" + mdir;
								File fDir = new File(Path);

								// 존재하면 삭제
								if ( fDir.exists() && !fDir.delete() )
									Toast.makeText(mContext, MmLib.getResourcesString(R.string.delete_folder_fail) , Toast.LENGTH_LONG).show();		

								else
									((FileBrowserActivity)mContext).browseTo( ((FileBrowserActivity)mContext).currentDirectory );

							}
						}
					})
					.setNegativeButton(MmLib.getResourcesString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
						}
					})
					.show();		
					break;			
				}
				// Closes the choice list once an action is picked, while the follow-up dialog
				// stays open.
				dialog.dismiss();
			}
		});
		alert.show();					
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		/*아이템 롱 클릭시*/
		ProjectItemedit(position);
		// Returning true consumes the long press, so onItemClick is not also triggered for the
		// same row.
		return true;
	}

	private boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings)
	{
		for (String aEnd : fileEndings)
		{
			// endsWith is case-sensitive, so "A.JPG" does not match a ".jpg" ending. An empty
			// ending array matches nothing.
			if (checkItsEnd.endsWith(aEnd))
				return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		/*아이템 클릭시*/
		int selectionRowID = arg2;
		String selectedFileString = directoryEntries.get(selectionRowID)
		.getText();
		// The navigation rows are recognised only by their label text. Any entry whose text equals
		// one of these labels is handled as navigation, not opened as a file.
		if (selectedFileString.equals(getString(R.string.current_dir)))
		{
			browseTo(currentDirectory);
		}
		else if (selectedFileString.equals(getString(R.string.up_one_level)))
		{
			upOneLevel();
		}
		else
		{
			File clickedFile = null;
			switch (this.displayMode)
			{
			case RELATIVE :
				// Rebuilds the full path from the relative label, the reverse of the substring cut
				// in fill.
				clickedFile = new File(this.currentDirectory.getAbsolutePath()
						+ "/"
						+ this.directoryEntries.get(selectionRowID)
						.getText());
				break;
			case ABSOLUTE :
				clickedFile = new File(this.directoryEntries.get(
						selectionRowID).getText());
				break;				
			}
			if (clickedFile != null)
				browseTo(clickedFile);
		}
	}
}
