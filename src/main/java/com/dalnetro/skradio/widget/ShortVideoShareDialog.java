/*
 * Shows a full-width dialog at the bottom of the screen with five share buttons and a video cover
 * image. Each share button passes a SHARE_MEDIA constant to the caller's ShareClickListen, and
 * tapping the cover opens ShortVideoDetailActivity with the current fileId under "file_id". One
 * listener handles all six views and dismisses the dialog after any click.
 */
package com.dalnetro.skradio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.evnora.detail.ShortVideoDetailActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享的对话框.
 */

public class ShortVideoShareDialog extends Dialog {

    private ShareClickListen shareClickListen;
    private Context mContext;
    private String fileId;
    private String coverUrl;

    /**
     * The id is read only when the cover is clicked, so a value set after construction is the one
     * sent to the detail screen.
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    private Button btn_share_wx, btn_share_circle, btn_share_qzone, btn_share_wb, btn_share_qq;
    private ImageView img_video_preview;

    /**
     * Keeps the listener, file id and cover URL for onCreate and the click handler; touching
     * outside the dialog cancels it.
     */
    public ShortVideoShareDialog(@NonNull Context context, ShareClickListen shareClickListen, String fileId, String imgUrl) {
        super(context, R.style.BottomDialog);
        mContext = context;
        this.shareClickListen = shareClickListen;
        this.fileId = fileId;
        this.coverUrl = imgUrl;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_short_video_share);
        // The window layout is changed after setContentView so the dialog sits at the bottom edge
        // and spans the full width; it is skipped when there is no window.
        if (null != getWindow()) {
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams mParams = getWindow().getAttributes();
            mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(mParams);
        }
        btn_share_wx = (Button) findViewById(R.id.btn_share_wx);
        btn_share_circle = (Button) findViewById(R.id.btn_share_circle);
        btn_share_qzone = (Button) findViewById(R.id.btn_share_qzone);
        btn_share_wb = (Button) findViewById(R.id.btn_share_wb);
        btn_share_qq = (Button) findViewById(R.id.btn_share_qq);
        img_video_preview = (ImageView) findViewById(R.id.img_video_preview);
        // The cover is loaded with Glide and center-cropped into the preview.
        Glide.with(mContext).load(coverUrl).centerCrop().into(img_video_preview);

        btn_share_wx.setOnClickListener(noDoubleClickListener);
        btn_share_circle.setOnClickListener(noDoubleClickListener);
        btn_share_qzone.setOnClickListener(noDoubleClickListener);
        btn_share_wb.setOnClickListener(noDoubleClickListener);
        btn_share_qq.setOnClickListener(noDoubleClickListener);
        img_video_preview.setOnClickListener(noDoubleClickListener);
    }

    /**
     * One handler is shared by all six views and switches on the view id; shareClickListen is
     * called without a null check, so the caller must pass one for the share buttons to work.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.btn_share_wx:
                    shareClickListen.shareClick(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.btn_share_circle:
                    shareClickListen.shareClick(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.btn_share_qzone:
                    shareClickListen.shareClick(SHARE_MEDIA.QZONE);
                    break;
                case R.id.btn_share_wb:
                    shareClickListen.shareClick(SHARE_MEDIA.SINA);
                    break;
                case R.id.btn_share_qq:
                    shareClickListen.shareClick(SHARE_MEDIA.QQ);
                    break;
                case R.id.img_video_preview:
                    Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                    intent.putExtra("file_id", fileId);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
            // Runs after every branch, including an unknown id, so any handled click closes the
            // dialog.
            ShortVideoShareDialog.this.dismiss();
        }
    };

    /**
     * Receives the platform the user chose; the dialog only passes the SHARE_MEDIA value on.
     */
    public interface ShareClickListen {
        void shareClick(SHARE_MEDIA media);
    }
}
