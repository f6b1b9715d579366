/*
 * Bottom input bar for sending text. The window sits at the bottom and spans the display width.
 * Text reaches SendListener from the keyboard's done or enter action or from the send view; then
 * the keyboard is hidden, the field cleared and the dialog dismissed. A layout listener on the
 * decor view compares the visible frame with the root height to track the keyboard height in
 * mLastDiff, and dismisses the dialog when that height falls back to zero. dismiss resets
 * mLastDiff so the next showing starts from a closed-keyboard state.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

/**
 * 底部输入框dialog
 */
public class VideoInputDialog extends Dialog {
    private ImageView iv_back;//退出
    private TextView tv_send;//发送
    private EditText et_entry_content;//文本框

    private Context context;
    private InputMethodManager inputMethodManager;

    private SendListener sendListener;

    /**
     * Pixel height hidden below the visible frame at the last layout pass. 0 means no keyboard was
     * seen.
     */
    private int mLastDiff;

    public VideoInputDialog(@NonNull Context context, SendListener sendListener) {
        this(context, R.style.VideoInputDialog,sendListener);
    }

    public VideoInputDialog(@NonNull Context context, @StyleRes int themeResId, SendListener sendListener) {
        super(context, themeResId);

        this.context = context;
        this.sendListener = sendListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_video_input);

        //设置底部显示
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager wm = getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses the default display's width in pixels, so the bar spans the full screen instead of
        // the theme's dialog width.
        params.width = display.getWidth();//设置dialog的宽度
        getWindow().setAttributes(params);

        et_entry_content = (EditText) findViewById(R.id.et_entry_content);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_send = (TextView) findViewById(R.id.tv_send);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        //监听
        et_entry_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // IME_ACTION_SEND only dismisses, without sending, and returns false. DONE and
                // IME_NULL, which is what a hardware enter arrives as, share the same send path.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        dismiss();
                        handled = false;
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        //回车
                    case EditorInfo.IME_NULL:
                        //enter键
                        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) { handled = true; break; }
                        // Reached only with a null event or an ACTION_DOWN event, so a hardware
                        // enter sends once rather than on both down and up. Empty text shows a
                        // toast and leaves the dialog open.
                        if (et_entry_content.getText().length() > 0) {
                            //触发发送
                            inputMethodManager.hideSoftInputFromWindow(et_entry_content.getWindowToken(), 0);
                            // Only zero length is rejected, so text made only of spaces is still
                            // sent.
                            sendListener.send(et_entry_content.getText().toString());
                            //清空
                            et_entry_content.setText("");
                            //关闭dialog
                            dismiss();
                        } else {
                            Toast.makeText(context, R.string.input_can_not_be_empty, Toast.LENGTH_LONG).show();
                        }
                        handled = true;
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });


        //键盘与输入布局同时弹出/隐藏
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                //Android 检索用户当前能够的窗口每个部分的工具。注意，该区域可能不是实际的可见性的用户根据屏幕滚动的位置。
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //Android 检测输入法界面是否开启的方法
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // For example, a root height of 1920 and a visible bottom of 1100 give 820,
                // meaning a keyboard is open; 0 or less means none. Dismissal needs a previous
                // positive value, so a first layout pass with the keyboard still closed does not
                // close the dialog.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference <= 0 && mLastDiff > 0){
                    //由于某种原因（软件盘关闭）输入布局恢复到最初的位置
                    dismiss();
                }
                // Stored after the comparison, so each pass is checked against the one before it.
                mLastDiff = heightDifference;

            }
        });


        //发送
        tv_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // Unlike the editor-action path, this sends empty text too, and it hides the
                // keyboard after calling the listener instead of before.
                sendListener.send(et_entry_content.getText().toString());

                //清空
                et_entry_content.setText("");
                //关闭软键盘
                inputMethodManager.hideSoftInputFromWindow(et_entry_content.getWindowToken(),0);
                //关闭dialog
                dismiss();
            }
        });

        //关闭
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        mLastDiff = 0;
    }

    /**
     * Receives the entered text; it is called before the dialog dismisses.
     */
    public interface SendListener{
        void send(String content);
    }

}
