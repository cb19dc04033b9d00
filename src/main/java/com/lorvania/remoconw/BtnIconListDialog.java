/*
 * Shows a fixed list of drawable button icons in a grid; when one is tapped, it decodes that
 * drawable into a bitmap, passes it to the caller's listener and closes. The adapter holds only
 * resource ids and lets ImageView load each drawable for display, so a full bitmap is decoded only
 * for the icon picked. onCreate sets up the grid: it attaches the adapter made in the constructor,
 * sizes columns through MmLib, and installs a click handler. That handler goes through a wrapper
 * listener, which calls the caller's listener and then dismisses.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Icon list dialog that is selectable instead of btn string.
 */
public class BtnIconListDialog extends Dialog {

	/*
	 * interface
	 */
	public interface OnBitmapChangedListener {
		/**
		 * Called with a new bitmap decoded from the tapped icon's drawable resource.
		 */
		public void bitmapChanged(Bitmap bm); // Bitmap Changed
	}

	private Context mContext = null;
	private OnBitmapChangedListener mListener = null;
	private GridView mGv = null;
	/**
	 * Built in the constructor; the adapter's constructor also sets mContext, which getView uses
	 * to create cells.
	 */
	private BtnIconListAdapter mIa = null;

	// Constructor
	public BtnIconListDialog(Context context, OnBitmapChangedListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		mIa = new BtnIconListAdapter(context);
	}

	/**
	 * OnCreate() - Called when the dialog is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Wrapper so that delivering a bitmap also closes the dialog; the click handler calls this
		// instead of mListener directly.
		final OnBitmapChangedListener listener = new OnBitmapChangedListener() {

			@Override
			public void bitmapChanged(Bitmap bm) {
				mListener.bitmapChanged(bm);
				BtnIconListDialog.this.dismiss();
			}
		};
		setContentView(R.layout.icon_image_list);
		setTitle(R.string.select_btn_image);
		mGv = (GridView) findViewById(R.id.imgGridView);
		mGv.setAdapter(mIa);
		// Column width is 80 passed through MmLib.getRelativeX, while the cells from getView are a
		// fixed 95 by 95 pixels.
		mGv.setColumnWidth(MmLib.getRelativeX(80));
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// getItem yields a boxed resource id, so it is unboxed here and decoded into a
				// full bitmap; each tap decodes a fresh one.
				Bitmap bmp = BitmapFactory.decodeResource(
						mContext.getResources(),
						((Integer) mIa.getItem(position)).intValue());
				listener.bitmapChanged(bmp);
				BtnIconListDialog.this.dismiss();
			}
		});
	}

	/**
	 * Adapter
	 */
	public class BtnIconListAdapter extends BaseAdapter {

		// Constructor
		BtnIconListAdapter(Context context) {
			// Assigns the dialog's mContext field, which getView reads when it creates a new cell.
			mContext = context;
		}

		public int getCount() {
			// The count is the length of mImageIds, btn_01 through btn_146, giving 146 cells;
			// adding an id there is enough to show it in the grid.
			return mImageIds.length;
		}

		public Object getItem(int position) {
			// Returns the boxed drawable id, not a bitmap; the click handler casts it back to
			// Integer before decoding.
			return mImageIds[position];
		}

		public long getItemId(int position) {
			// The position serves as the id because entries have no other key.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(mContext);
				// Same fixed 95 by 95 pixel cell, fit-inside scaling and 2 pixel padding as the
				// background-image grid.
				imageView.setLayoutParams(new GridView.LayoutParams(95, 95));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setPadding(2, 2, 2, 2);
			} else {
				// A recycled cell keeps its layout settings, so only the drawable is swapped.
				imageView = (ImageView) convertView;
			}
			// Loads the drawable by id for display; this is separate from the bitmap decode done
			// on click.
			imageView.setImageResource(mImageIds[position]);
			return imageView;
		}

		/**
		 * Drawable ids in grid order; the tapped position indexes this array both for the
		 * displayed image and for the bitmap passed to the listener.
		 */
		private Integer[] mImageIds = { R.drawable.btn_01, R.drawable.btn_02,
				R.drawable.btn_03, R.drawable.btn_04, R.drawable.btn_05,
				R.drawable.btn_06, R.drawable.btn_07, R.drawable.btn_08,
				R.drawable.btn_09, R.drawable.btn_10, R.drawable.btn_11,
				R.drawable.btn_12, R.drawable.btn_13, R.drawable.btn_14,
				R.drawable.btn_15, R.drawable.btn_16, R.drawable.btn_17,
				R.drawable.btn_18, R.drawable.btn_19, R.drawable.btn_20,
				R.drawable.btn_21, R.drawable.btn_22, R.drawable.btn_23,
				R.drawable.btn_24, R.drawable.btn_25, R.drawable.btn_26,
				R.drawable.btn_27, R.drawable.btn_28, R.drawable.btn_29,

				R.drawable.btn_30, R.drawable.btn_31, R.drawable.btn_32,
				R.drawable.btn_33, R.drawable.btn_34, R.drawable.btn_35,
				R.drawable.btn_36, R.drawable.btn_37, R.drawable.btn_38,
				R.drawable.btn_39, R.drawable.btn_40,
				R.drawable.btn_41, R.drawable.btn_42, R.drawable.btn_43,
				R.drawable.btn_44, R.drawable.btn_45, R.drawable.btn_46,
				R.drawable.btn_47, R.drawable.btn_48, R.drawable.btn_49,
				R.drawable.btn_50, R.drawable.btn_51, R.drawable.btn_52,
				R.drawable.btn_53, R.drawable.btn_54, R.drawable.btn_55,
				R.drawable.btn_56, R.drawable.btn_57, R.drawable.btn_58,
				R.drawable.btn_59, R.drawable.btn_60, R.drawable.btn_61,
				R.drawable.btn_62, R.drawable.btn_63, R.drawable.btn_64,
				R.drawable.btn_65, R.drawable.btn_66, R.drawable.btn_67,
				R.drawable.btn_68, R.drawable.btn_69, R.drawable.btn_70,
				R.drawable.btn_71, R.drawable.btn_72, R.drawable.btn_73,
				R.drawable.btn_74, R.drawable.btn_75, R.drawable.btn_76,
				R.drawable.btn_77, R.drawable.btn_78, R.drawable.btn_79,
				R.drawable.btn_80, R.drawable.btn_81, R.drawable.btn_82,
				R.drawable.btn_83, R.drawable.btn_84, R.drawable.btn_85,
				R.drawable.btn_86, R.drawable.btn_87, R.drawable.btn_88,
				R.drawable.btn_89, R.drawable.btn_90, R.drawable.btn_91,
				R.drawable.btn_92, R.drawable.btn_93, R.drawable.btn_94,
				R.drawable.btn_95, R.drawable.btn_96, R.drawable.btn_97,
				R.drawable.btn_98, R.drawable.btn_99, R.drawable.btn_100,
				R.drawable.btn_101, R.drawable.btn_102, R.drawable.btn_103,
				R.drawable.btn_104, R.drawable.btn_105, R.drawable.btn_106,
				R.drawable.btn_107, R.drawable.btn_108, R.drawable.btn_109,
				R.drawable.btn_110, R.drawable.btn_111, R.drawable.btn_112,
				R.drawable.btn_113, R.drawable.btn_114, R.drawable.btn_115,
				R.drawable.btn_116, R.drawable.btn_117, R.drawable.btn_118,
				R.drawable.btn_119, R.drawable.btn_120, R.drawable.btn_121,
				R.drawable.btn_122, R.drawable.btn_123, R.drawable.btn_124,
				R.drawable.btn_125, R.drawable.btn_126, R.drawable.btn_127,
				R.drawable.btn_128, R.drawable.btn_129, R.drawable.btn_130,
				R.drawable.btn_131, R.drawable.btn_132, R.drawable.btn_133,

				R.drawable.btn_134, R.drawable.btn_135, R.drawable.btn_136,
				R.drawable.btn_137, R.drawable.btn_138, R.drawable.btn_139,
				R.drawable.btn_140, R.drawable.btn_141, R.drawable.btn_142,
				R.drawable.btn_143, R.drawable.btn_144, R.drawable.btn_145,
				R.drawable.btn_146, };
	}
}
