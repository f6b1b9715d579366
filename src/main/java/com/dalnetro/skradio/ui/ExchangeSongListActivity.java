/*
 * Lets the signed-in user redeem a typed code for a song list. A text watcher marks the input and
 * the confirm button as selected whenever the field holds any text. The confirm click trims the
 * text and, if anything is left, queryExchangeCode sends it with the user id read in prepare. The
 * request runs on an io thread and its result is handled on the main thread. Each subscription is
 * kept in mSubscriptions so onDestroy can drop it.
 */
package com.dalnetro.skradio.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.extend.dialog.ExchangeSuccessDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.NetworkUtils;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ExchangeSongListActivity extends BaseActivity {

    private EditText et_input_code;
    private TextView tv_confirm_exchange;
    /**
     * Holds every pending exchange request so onDestroy can dispose them together; clear() leaves
     * the container usable afterwards.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * Read once in prepare; if it is null, queryExchangeCode sends nothing and shows no message.
     */
    private MyUserInfo myUserInfo;

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String contents = s.toString();
            int length = contents.length();
            // The selected state depends only on whether the raw text is empty. A field holding
            // only spaces still shows as selected, but the click handler trims it to empty and
            // shows the empty-code toast.
            if (length == 0) {
                et_input_code.setSelected(false);
                tv_confirm_exchange.setSelected(false);
            } else {
                et_input_code.setSelected(true);
                tv_confirm_exchange.setSelected(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_exchange_songlist;
    }

    @Override
    protected void prepare() {
        myUserInfo = UserManage.getUserManage().getUser();
    }

    @Override
    protected void find() {
        initToolbar(getString(R.string.exchange_songlist), null);
        et_input_code = (EditText) findViewById(R.id.et_input_code);
        tv_confirm_exchange = (TextView) findViewById(R.id.tv_confirm_exchange);
    }

    @Override
    protected void init() {
        et_input_code.addTextChangedListener(inputWatcher);
        tv_confirm_exchange.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // Trimming means " AB12 " is sent as "AB12", and input made only of spaces counts
                // as empty.
                String code = et_input_code.getText().toString().trim();
                if (code.length() != 0) {
                    queryExchangeCode(code);
                } else {
                    ToastUtil.showShort("兑换码不能为空！");
                }
            }
        });
    }

    private void queryExchangeCode(String code) {
        // Connectivity is checked first; when offline, the unknown-host message is shown and no
        // request is built.
        if (NetworkUtils.isConnected()) {
            if (myUserInfo != null) {
                Disposable subscribe = APIService.getInstance().apis.exchangeSongList(myUserInfo.getUserid(), code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            if (data != null) {
                                ToastUtil.showCenter(this, data.getMessage());
                                // The server message is toasted for every non-null reply. The
                                // success dialog is built only when ack equals 1, using the cover
                                // image and title inside data.
                                if (data.getAck() == 1) {
                                    //兑换成功
                                    ExchangeSuccessDialog dialog = new ExchangeSuccessDialog.Builder(this)
                                            .icon(data.getData().getFrontcover())
                                            .name(data.getData().getPlay_title())
                                            .confirm()
                                            .build();
                                    dialog.show();
                                }
                            }
                        }, RxSchedulers::processRequestException);
                mSubscriptions.add(subscribe);
            }
        } else {
            ToastUtil.showShort(getString(R.string.network_unknown_host));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes every request still in flight, so no toast or dialog is attempted for
        // a destroyed activity.
        mSubscriptions.clear();
    }
}
