/*
 * Stand-in for the Umeng share SDK (a sharing service, not served by the registry). There is no
 * share service here, so nothing is ever shared:
 * - open() shows the share board as a plain list of the display-list platforms; picking one calls
 *   the board callback, as the SDK's board does (the app builds and starts the real share there).
 * - share() tells the callback onStart, then onError with a Throwable saying the share service is
 *   not available (the app's listeners show their "分享失败" message for it).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMImage image;
    private UMWeb web;
    private Dialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
        ContextUtil.setContext(activity);
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shares the media on the platform; with no share service it ends in onError. */
    public void share() {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        callback.onError(platform, new Throwable("share service not available: nothing was shared to " + platform));
    }

    /** Shows the share board. */
    public void open() {
        if (activity.isFinishing() || displayList.length == 0) {
            return;
        }
        close();
        final SnsPlatform[] platforms = new SnsPlatform[displayList.length];
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            platforms[i] = new SnsPlatform(displayList[i]);
            names[i] = platforms[i].mShowWord;
        }
        board = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        board = null;
                        if (boardListener != null) {
                            boardListener.onclick(platforms[which], platforms[which].mPlatform);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        board.show();
    }

    /** Closes the share board if it is open. */
    public void close() {
        if (board != null) {
            if (board.isShowing()) {
                board.dismiss();
            }
            board = null;
        }
    }
}
