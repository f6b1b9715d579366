/*
 * Shows a new version's name and release notes with a single download button. When isForce is true
 * the dialog cannot be cancelled and stays open after a download starts. Pressing the button
 * checks the write-storage permission. update then either starts the download through UpdateUtil
 * or, when UpdateUtil.canDownloadState is false, shows a toast and calls
 * UpdateUtil.showDownloadSetting. The one-argument constructor leaves the version fields null and
 * isForce false.
 */
package com.dalnetro.skradio.extend.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.utils.UpdateUtil;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {
    private TextView versionTextView,version_code_tv;
    private Button apkDownload;
    private String versionText,versionName,versionUrl;
    private boolean isForce;
    public VersionUpdateDialog(Context context) {
        super(context);
    }

    /**
     * isForce is read in initView, so it takes effect when the dialog is first created.
     */
    public VersionUpdateDialog(Context context, boolean isForce, int themeResId, String versionName,String versionText,String versionUrl) {
        super(context, themeResId);
        this.versionText = versionText;
        this.versionName = versionName;
        this.versionUrl = versionUrl;
        this.isForce = isForce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_update_dialog);
        initView();
    }

    private void initView(){
        setCancelable(!isForce);
        versionTextView = (TextView) findViewById(R.id.version_text);
        version_code_tv = (TextView) findViewById(R.id.version_code_tv);
        // Lets long release notes scroll inside the TextView.
        versionTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        apkDownload = (Button) findViewById(R.id.apk_download);
        // The cast requires the button's layout background to be a GradientDrawable. Setting its
        // color tints the shape with main_color.
        GradientDrawable drawable = (GradientDrawable) apkDownload.getBackground();
        drawable.setColor(ContextCompat.getColor(getContext(), R.color.main_color));
        versionTextView.setText(versionText);
        // Prefixes the name with V. A null versionName shows as Vnull.
        version_code_tv.setText("V"+versionName);
        apkDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apk_download:
                // Without the storage grant nothing is downloaded, and only a hint toast is shown.
                if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(App.getAppContext(), R.string.lack_write_external_permission_hint_);
                } else {
                    ToastUtil.showShort(App.getAppContext(), R.string.updating);
                    // canDownload is read before update runs, and update repeats the same check to
                    // choose between downloading and the settings path.
                    boolean canDownload = UpdateUtil.canDownloadState(getContext());
                    update(versionUrl);
                    if(!isForce){
                        dismiss();
                    }
                    // Disabled only once a download has started, so a missing permission or an
                    // unavailable download service can be retried.
                    apkDownload.setEnabled(!canDownload);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public, so callers can start a download directly. It does not check the storage permission
     * itself.
     */
    public void update(String url) {
        if (!UpdateUtil.canDownloadState(getContext())) {
            ToastUtil.showShort(getContext(), getContext().getString(R.string.download_server_unavailable));
            UpdateUtil.showDownloadSetting(getContext());
        } else {
            UpdateUtil.getInstance(getContext()).download(getContext(), url);
        }
    }
}
