// Stand-in for the Bilibili dynamic-share SDK (com.bilibili.bplus.followingshare), which no registry serves: only the members the app calls.
package com.bilibili.bplus.followingshare;

import android.app.Activity;
import android.os.Bundle;

/** The SDK's hand-off screen; the Bilibili app can't be reached here, so the share ends as cancelled. */
public class ShareTransFormActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FollowingShareManager.getInstance().notifyCancel();
        finish();
    }
}
