/*
 * Shows a dialog holding a web view that loads a given path, with a close button placed below it.
 * The constructor stores path and title in static fields, and onCreate reads them to build a
 * BtnUpdateView and set the title. Pressing the button calls the listener, which clears the self
 * reference and dismisses the dialog.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;

public class WebViewDialog extends Dialog{
	public interface OnBtnOKListener {
		public void btnOk();
	}
	private OnBtnOKListener mListener;
	WebViewDialog mWebViewDialog=this;
	/**
	 * Static fields are shared by every instance, so constructing another dialog before this one's
	 * onCreate runs changes what it loads and shows.
	 */
	static String mPath="";
	static String mTitle="";
	// 웹뷰 디이얼로그
	public WebViewDialog(Context context, String path, String title) {
		super(context);
		mPath=path;
		mTitle=title;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnBtnOKListener btnListener = new OnBtnOKListener(){
            @Override
            public void btnOk() {
                mWebViewDialog=null;
                dismiss();
            }};
        setContentView(new BtnUpdateView(getContext(),btnListener));
        setTitle(mTitle);
        
    }
    
    /**
     * Index 0 places the web view at the origin; index 1 places the close button at (180, 600),
     * right under the 600-pixel-tall web view.
     */
    static final Point pt[] = {
        new Point(0,0),
        new Point(180, 600),
    };
    
    static final Point size[] = {
        new Point(460,600),
        new Point(120, 80),
    };
    
    static class BtnUpdateView extends AbsoluteLayout {
        private Context mContext;
        OnBtnOKListener mListener;
        Button btn_close=null;
        WebView webView=null;
        BtnUpdateView(Context c, OnBtnOKListener btnListener) {
            super(c);
            mContext = c;
            mListener=btnListener;
            setBackgroundColor(0xff008fff);
            int nOrder=0;
            webView = new WebView(mContext);
            webView.setScrollbarFadingEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(true);
            // 웹뷰만 가능한 셋팅 
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUserAgentString("AndroidWebView");
            webView.clearCache(true);
            
            // The post-increment reads size[0] for both dimensions, then leaves nOrder at 1 so the
            // button uses entry 1.
            addView(webView,new CustomLayoutParams(size[nOrder].x,size[nOrder++].y,pt[0].x,pt[0].y));
            btn_close = new Button(mContext);
            btn_close.setText(MmLib.getResourcesString(R.string.close));
            addView(btn_close,new CustomLayoutParams(size[nOrder].x,size[nOrder].y,pt[nOrder].x, pt[nOrder++].y));
            
            // 닫기 
            btn_close.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mListener.btnOk();
                }
            });
            webView.loadUrl(mPath);

        }
    }
}
