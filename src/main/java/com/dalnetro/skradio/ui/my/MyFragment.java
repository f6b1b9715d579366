/*
 * Shows the current user's name and avatar and routes taps on its entries to other screens. The
 * user is re-read from UserManage in onResume and whenever the fragment is shown again, and
 * updateUserUI draws either the logged-in state or a login prompt. All clickable views share one
 * listener that dispatches by view id to the MyView callbacks. Most callbacks open their target
 * only when logged in and open MsgLoginActivity otherwise. showLoading and hideLoading pass
 * through to the base fragment's dialog helpers.
 */
package com.dalnetro.skradio.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.sk.lib.base.BaseMVPFragment;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.BindPhoneNumActivity;
import com.dalnetro.skradio.activity.my.InviteFriendActivity;
import com.dalnetro.skradio.activity.my.MyAttentionActivity;
import com.dalnetro.skradio.activity.my.MyMusicActivity;
import com.dalnetro.skradio.activity.my.MyQibiActivity;
import com.dalnetro.skradio.activity.my.MySetUpActivity;
import com.dalnetro.skradio.activity.my.SettingActivity;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.purchase.CouponListActivity;
import com.dalnetro.skradio.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

public class MyFragment extends BaseMVPFragment<MyPresenter> implements MyView {
    /**
     * Cleared in onDestroy; clear() disposes whatever it holds while leaving the container usable.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * Root view set by inflateLayoutView; initView looks up every child through it, so it needs
     * inflation to have happened first.
     */
    private View mView;

    private TextView tv_user_name;
    private TextView tv_my_purchase;
    private TextView tv_coupon;

    private ImageView img_head_icon;
    private ImageView iv_user_name;

    private RelativeLayout rly_my_music;
    private RelativeLayout rly_my_attention;
    private RelativeLayout rly_my_qibi;
    private RelativeLayout rly_invite_friends;
    private RelativeLayout rly_bind_phone;
    private RelativeLayout rly_my_works;
    private ImageView img_config;

    /**
     * Snapshot of the current user, reloaded on each resume and each time the fragment is shown;
     * it is read only on branches where isLogin() is true.
     */
    private MyUserInfo mMyUserInfo;

    @Override
    protected MyPresenter bindPresenter() {
        return new MyPresenter(this);
    }

    @Override
    protected View inflateLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        return mView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        img_head_icon = (ImageView) mView.findViewById(R.id.img_head_icon);
        tv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
        iv_user_name = (ImageView) mView.findViewById(R.id.iv_user_name);

        tv_my_purchase = (TextView) mView.findViewById(R.id.tv_my_purchase);
        tv_coupon = (TextView) mView.findViewById(R.id.tv_coupon);

        rly_my_music = (RelativeLayout) mView.findViewById(R.id.rly_my_music);
        rly_my_attention = (RelativeLayout) mView.findViewById(R.id.rly_my_attention);
        rly_my_qibi = (RelativeLayout) mView.findViewById(R.id.rly_my_qibi);
        rly_invite_friends = (RelativeLayout) mView.findViewById(R.id.rly_invite_friends);
        rly_bind_phone = (RelativeLayout) mView.findViewById(R.id.rly_bind_phone);
        img_config = (ImageView) mView.findViewById(R.id.img_config);
        rly_my_works = (RelativeLayout) mView.findViewById(R.id.rly_my_works);

        // All eleven clickable views share one listener; mClickListener is a field initializer, so
        // it already exists when initView runs even though it is declared further down.
        iv_user_name.setOnClickListener(mClickListener);
        img_config.setOnClickListener(mClickListener);
        img_head_icon.setOnClickListener(mClickListener);
        tv_coupon.setOnClickListener(mClickListener);
        rly_my_works.setOnClickListener(mClickListener);
        tv_my_purchase.setOnClickListener(mClickListener);
        rly_my_music.setOnClickListener(mClickListener);
        rly_my_attention.setOnClickListener(mClickListener);
        rly_my_qibi.setOnClickListener(mClickListener);
        rly_invite_friends.setOnClickListener(mClickListener);
        rly_bind_phone.setOnClickListener(mClickListener);

    }

    /**
     * Maps each view id to its MyView callback; an id not listed falls through the switch and does
     * nothing.
     */
    private NoDoubleClickListener mClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.img_config:
                    onConfigClick();
                    break;
                // The avatar and the icon beside the name share one handler.
                case R.id.img_head_icon:
                case R.id.iv_user_name:
                    onHeadIconClick();
                    break;
                case R.id.tv_my_purchase:
                    onMyPurchaseClick();
                    break;
                case R.id.tv_coupon:
                    onCouponClick();
                    break;
                case R.id.rly_my_works:
                    onMyWordsClick();
                    break;
                case R.id.rly_my_music:
                    onMyMusicClick();
                    break;
                case R.id.rly_my_attention:
                    onMyAttentionClick();
                    break;
                case R.id.rly_my_qibi:
                    onMyQibiClick();
                    break;
                case R.id.rly_invite_friends:
                    onInviteFriendClick();
                    break;
                case R.id.rly_bind_phone:
                    onBindPhoneNumberClick();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reload before drawing so that a login or logout done in another screen shows on return.
        mMyUserInfo = UserManage.getUserManage().getUser();
        updateUserUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mMyUserInfo = UserManage.getUserManage().getUser();
            updateUserUI();
        }
    }

    private void updateUserUI() {
        // Logged in: set the name, and load the image URL cropped to a circle only if it is
        // non-blank; a blank URL leaves whatever image the view already shows.
        if (UserManage.getUserManage().isLogin()) {
            tv_user_name.setText(mMyUserInfo.getName());
            if (StringUtils.isNotBlank(mMyUserInfo.getImage())) {
                Glide.with(getActivity())
                        .load(mMyUserInfo.getImage())
                        .transform(new GlideCircleTransform(getActivity()))
                        .into(img_head_icon);
            }
        } else {

            // Logged out: a placeholder drawable with the same circle crop, plus the
            // click-to-login text.
            Glide.with(getActivity())
                    .load(R.drawable.ic_not_login_head)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(img_head_icon);
            tv_user_name.setText(R.string.click_login);
        }
    }


    @Override
    public void showLoading() {
        showDialogFragment(true);
    }

    @Override
    public void hideLoading() {
        dismissDialogFragment();
    }

    @Override
    public void onConfigClick() {
        // Started for a result with request code 100.
        Intent it = new Intent(getActivity(),
                SettingActivity.class);
        startActivityForResult(it, 100);
    }

    @Override
    public void onHeadIconClick() {
        // Logged in opens the profile setup screen, otherwise the login screen; the handlers below
        // follow the same gate except onInviteFriendClick.
        if (UserManage.getUserManage().isLogin()) {
            startActivity(new Intent(getActivity(),MySetUpActivity.class));
        } else {
            Intent it = new Intent(getActivity(),
                    MsgLoginActivity.class);
            startActivity(it);
        }
    }

    @Override
    public void onMyPurchaseClick() {
        if (UserManage.getUserManage().isLogin()) {
            startActivity(new Intent(getActivity(), MyPurchaseActivity.class));
        }else {
            startActivity(new Intent(getActivity(), MsgLoginActivity.class));
        }
    }

    @Override
    public void onCouponClick() {
        if (UserManage.getUserManage().isLogin()) {
            startActivity(new Intent(getActivity(), CouponListActivity.class));
        }else {
            startActivity(new Intent(getActivity(), MsgLoginActivity.class));
        }
    }

    @Override
    public void onMyMusicClick() {
        if (UserManage.getUserManage().isLogin()) {
            startActivity(new Intent(getActivity(), MyMusicActivity.class));
        }else {
            startActivity(new Intent(getActivity(), MsgLoginActivity.class));
        }
    }

    @Override
    public void onMyWordsClick() {
        if (UserManage.getUserManage().isLogin()) {
            startActivity(new Intent(getActivity(), MyWordsActivity.class));
        }else {
            startActivity(new Intent(getActivity(), MsgLoginActivity.class));
        }
    }

    @Override
    public void onMyAttentionClick() {
        if (UserManage.getUserManage().isLogin()) {
            Intent intent = new Intent(getActivity(), MyAttentionActivity.class);
            // The target receives the int extra "type" with the value 1.
            intent.putExtra("type", 1);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), MsgLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onMyQibiClick() {
        if (UserManage.getUserManage().isLogin()) {
            startActivity(new Intent(getActivity(), MyQibiActivity.class));
        }else {
            startActivity(new Intent(getActivity(), MsgLoginActivity.class));
        }

    }

    @Override
    public void onInviteFriendClick() {
        // Like onConfigClick, this opens without any login check.
        startActivity(new Intent(getActivity(),InviteFriendActivity.class));
    }

    @Override
    public void onBindPhoneNumberClick() {
        if(UserManage.getUserManage().isLogin()){
            // An isBind of 0 opens the binding screen with no extras; any other value also passes
            // the stored phone under "phone", so an isBind of 1 sends the current number along.
            if(mMyUserInfo.getIsBind() == 0){
                Intent intent = new Intent(getActivity(), BindPhoneNumActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), BindPhoneNumActivity.class);
                intent.putExtra("phone", mMyUserInfo.getPhone());
                startActivity(intent);
            }
        }else{
            startActivity(new Intent(getActivity(), MsgLoginActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSubscriptions.clear();
    }
}
