/*
 * Loading dialog showing a progress layout with a message line. The text and its visibility live
 * in fields, so setMessage and setMessageVisible may be called before the view exists:
 * onCreateView applies them through updateMessage, and once the view is destroyed the setters only
 * update the fields. show and dismiss take the host's resumed state and use state-loss-allowing
 * commits when it is false.
 */
package com.dalnetro.sk.lib.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zombie.core_lib.R;

/**
 * 加载对话框（转圈加一行可隐藏的文字）。isResume 为 false 的 show/dismiss 在界面已保存状态后也能提交。
 */
public class LoadingDialogFragment extends DialogFragment {

    private String mMessage = "加载中...";
    private boolean mMessageVisible = true;
    private TextView mMessageView;

    public void setMessage(String message) {
        mMessage = message;
        updateMessage();
    }

    public void setMessageVisible(boolean visible) {
        mMessageVisible = visible;
        updateMessage();
    }

    private void updateMessage() {
        // The view is null before onCreateView and after onDestroyView; then only the stored
        // values change.
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            mMessageView.setVisibility(mMessageVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before the dialog gets its content; the
        // transparent background leaves only the layout visible.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        mMessageView = (TextView) view.findViewById(R.id.tv_loading_message);
        updateMessage();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference keeps later setter calls from touching a view that is gone.
        mMessageView = null;
        super.onDestroyView();
    }

    /** Shows the dialog; when the host is not resumed (isResume false) the state loss is allowed. */
    public void show(FragmentManager manager, String tag, boolean isResume) {
        if (isResume) {
            show(manager, tag);
        } else {
            // Adding through an explicit transaction allows commitAllowingStateLoss after the host
            // has saved its state.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    /** Closes the dialog; when the host is not resumed (isResume false) the state loss is allowed. */
    public void dismiss(boolean isResume) {
        if (isResume) {
            dismiss();
        } else {
            dismissAllowingStateLoss();
        }
    }
}
