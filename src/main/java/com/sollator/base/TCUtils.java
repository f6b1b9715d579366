package com.sollator.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;

/**
 * Helpers of the live screens.
 */
public class TCUtils {

    /**
     * Told when the account has been logged in on another device: the user is logged out here
     * and, on confirming, taken to the login screen.
     */
    public static void showKickOutDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UserManage.getUserManage().exitLogin();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.screens_kick_out_title)
                .setMessage(R.string.screens_kick_out_message)
                .setCancelable(false)
                .setPositiveButton(R.string.screens_login_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(activity, MsgLoginActivity.class));
                    }
                })
                .show();
    }
}
