package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.FeedbackActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.ToastUtil;

public class AppMarketDialog extends Dialog {

    private Context context;
    private Button btn_dissatisfaction;
    private Button btn_talk_you_later;
    private Button btn_satisfaction;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()){
                case R.id.btn_dissatisfaction:
                    getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));

                    break;
                case R.id.btn_satisfaction:
                    //埋点
                    BuryingPoint buryingPoint = new BuryingPoint();
                    // The value "14" is the click type stored for this event and must stay as the
                    // receiving side expects it.
                    buryingPoint.setClick_type("14");
                    buryingPoint.setUserid(UserManage.getUserManage().getUserId());
                    Config.saveBuryingPoint(buryingPoint);
                    //跳转应用市场
                    Uri uri = Uri.parse("market://details?id=com.dalnetro.skradio");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Without this catch, ActivityNotFoundException would crash the tap
                        // handler on a device with no store app.
                        ToastUtil.showShort(getContext(),R.string.not_install_app_market);
                    }

                    break;
            }
            // Reached by every button, including btn_talk_you_later, which has no case and so only
            // hides the dialog. hide() keeps the dialog object, so a later show() reuses it.
            hide();
        }
    };
    public AppMarketDialog(@NonNull Context context) {
        this(context,R.style.RoundBgStyle2);
    }

    public AppMarketDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_market);
        btn_dissatisfaction = (Button) findViewById(R.id.btn_dissatisfaction);
        btn_talk_you_later = (Button) findViewById(R.id.btn_talk_you_later);
        btn_satisfaction = (Button) findViewById(R.id.btn_satisfaction);
        btn_dissatisfaction.setOnClickListener(noDoubleClickListener);
        btn_talk_you_later.setOnClickListener(noDoubleClickListener);
        btn_satisfaction.setOnClickListener(noDoubleClickListener);

    }
}
