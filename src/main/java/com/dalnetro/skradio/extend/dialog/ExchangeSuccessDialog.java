package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;

/**
 * Success popup that can only be built through Builder, since the constructor is private. The
 * constructor inflates the views at once, so the Builder's setters work before show(). Builder
 * makes one dialog per instance, and build() returns that same object each time.
 */
public class ExchangeSuccessDialog extends Dialog {

    private ImageView img_song_icon;
    private TextView tv_songlist_name;
    private TextView tv_confirm;

    private ExchangeSuccessDialog(Context context) {
        super(context, R.style.ExchangeSuccessDialogStyle);
        init();
    }

    private void setIcon(String imgUrl) {
        // Glide loads the image asynchronously, crops it to a circle and sets it into the icon
        // view; the dialog need not be showing yet.
        Glide.with(getContext()).load(imgUrl).transform(new GlideCircleTransform(getContext())).into(img_song_icon);
    }

    private void setSongListName(String name) {
        tv_songlist_name.setText(name);
    }

    private void setConfirmClick(View.OnClickListener listener) {
        tv_confirm.setOnClickListener(listener);
    }

    private void init() {
        // The inflated root is kept and set as content here, in the constructor, not in onCreate.
        // That is why the views are ready as soon as the object exists.
        View root = View.inflate(getContext(), R.layout.dialog_exchange_success, null);
        img_song_icon = root.findViewById(R.id.img_song_icon);
        tv_songlist_name = root.findViewById(R.id.tv_songlist_name);
        tv_confirm = root.findViewById(R.id.tv_confirm);
        setContentView(root);
    }

    public static class Builder {
        private ExchangeSuccessDialog dialog;

        public Builder(Context context) {
            dialog = new ExchangeSuccessDialog(context);
            // A tap outside the dialog cancels it, even if confirm() is never called.
            dialog.setCanceledOnTouchOutside(true);
        }

        public Builder icon(String imgUrl) {
            dialog.setIcon(imgUrl);
            return this;
        }

        public Builder name(String name) {
            dialog.setSongListName(name);
            return this;
        }

        /**
         * Without this call tv_confirm has no listener, and the only way to close is a touch
         * outside or back. The isShowing check makes a repeat tap do nothing.
         */
        public Builder confirm() {
            dialog.setConfirmClick(view -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            return this;
        }

        public ExchangeSuccessDialog build() {
            return dialog;
        }
    }
}
