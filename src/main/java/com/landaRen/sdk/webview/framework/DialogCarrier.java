/*
 * Wraps a WebDialog and passes each carrier call on to it, so callers drive the dialog only
 * through the carrier methods. The dialog is built in the constructor. close, hide and show call
 * it directly, while setFrame and setWebView first check the field for null.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;

import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;

public class DialogCarrier implements BaseCarrier {
    public WebDialog webDialog;

    /**
     * backEnabled goes straight to WebDialog, where a false value makes back presses do nothing.
     */
    public DialogCarrier(Activity activity, boolean backEnabled) {
        
        this.webDialog = new WebDialog(activity, backEnabled);
    }

    @Override
    public void close() {
        
        this.webDialog.close();
    }

    @Override
    public void hide() {
        
        this.webDialog.hide();
    }

    @Override
    public void setFrame(GameFrame gameFrame) {
        
        if (this.webDialog != null) {
            
            this.webDialog.setFrame(gameFrame);
        } 
    
    
    }

    @Override
    public void setWebView(ContentWebView contentWebView) {
        
        if (this.webDialog != null) {
            
            this.webDialog.setContentView(contentWebView);
        }

    
    
    }

    @Override
    public void show() { 
        this.webDialog.show();

    }

    




}
