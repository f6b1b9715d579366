/*
 * Bottom sheet with five share buttons. Each click is mapped from the button's id to a SHARE_MEDIA
 * target and handed to the caller's ShareClickListen, and then the dialog dismisses itself. In
 * onCreate the window is pinned to the bottom edge at full width, and tapping outside closes it
 * without any callback.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog {
    private Button btn_share_wx;//微信
    private Button btn_share_circle;//朋友圈
    private Button btn_share_qzone;//qq空间
    private Button btn_share_wb;//微博
    private Button btn_share_qq;//qq好友

    //转发到第三方
    private ShareClickListen shareClickListen;

    /**
     * One listener serves all five buttons. An id not listed skips the callback but still
     * dismisses. The callback always runs before dismiss.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()){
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
            }

            dismiss();
        }
    };

    /**
     * The BottomDialog style supplies the sheet's look. shareClickListen is called for every
     * mapped button click.
     */
    public ShareDialog(@NonNull Context context,ShareClickListen shareClickListen) {
        super(context,R.style.BottomDialog);

        this.shareClickListen = shareClickListen;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);

        // MATCH_PARENT width with WRAP_CONTENT height lets the layout decide how tall the sheet
        // is. The attributes are written back with setAttributes so the new gravity and size take
        // effect.
        if(getWindow() != null){
            //设置窗口比例
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams mParams = getWindow().getAttributes();
            mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽度充满父窗口
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(mParams);
        }

        btn_share_wx = (Button) findViewById(R.id.btn_share_wx);
        btn_share_circle = (Button) findViewById(R.id.btn_share_circle);
        btn_share_qzone = (Button) findViewById(R.id.btn_share_qzone);
        btn_share_wb = (Button) findViewById(R.id.btn_share_wb);
        btn_share_qq = (Button) findViewById(R.id.btn_share_qq);

        btn_share_wx.setOnClickListener(noDoubleClickListener);
        btn_share_circle.setOnClickListener(noDoubleClickListener);
        btn_share_qzone.setOnClickListener(noDoubleClickListener);
        btn_share_wb.setOnClickListener(noDoubleClickListener);
        btn_share_qq.setOnClickListener(noDoubleClickListener);
    }

    //分享到第三方
    public interface ShareClickListen{
        //回调分享
        void shareClick(SHARE_MEDIA share_media);
    }
}
