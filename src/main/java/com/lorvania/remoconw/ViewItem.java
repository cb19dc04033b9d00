/*
 * Bundles a view with an integer kind code, such as the six button constants below, plus order and
 * result values in package-private fields.
 */
package com.lorvania.remoconw;

import android.view.View;

public class ViewItem {
    public static final int HOT_REMOCON_BTN = 1; 
    public static final int REMOCNMENU_BTN =    2;      
    public static final int TITLE_BTN =         3;
    public static final int REMOCON_BTN =       4;
    public static final int HOT_KEY_BTN=        5;
    public static final int DEL_BTN=            6;
    
    /**
     * Zero matches no constant, so the empty constructor leaves the kind unset.
     */
    int m_nType=0;
    int m_nOrder=0;
    int m_nRet=0;
    View mView=null;
    public ViewItem(){
        
    }
    public ViewItem(int nType,int nOrder,int nRet,View view)
    {
        m_nType=nType;
        m_nOrder=nOrder;
        m_nRet=nRet;
        mView=view;
    }
}
