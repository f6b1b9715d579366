package com.dalnetro.skradio.activity.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.fragment.live.TCMainFragment;

import java.util.ArrayList;

/**
 * 直播课: hosts the live list (TCMainFragment) and hands every touch to the listeners the
 * fragment registers, before normal dispatch.
 */
public class LiveActivity extends BaseActivity {

    private final ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>(1);

    @Override
    public int returnContentId() {
        return R.layout.activity_screens_live;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.screens_live_title), false, null);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_screens_live_content, new TCMainFragment())
                    .commit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A copy, so a listener may unregister itself while being called.
        for (MyOnTouchListener listener : new ArrayList<>(onTouchListeners)) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener onTouchListener) {
        onTouchListeners.add(onTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener onTouchListener) {
        onTouchListeners.remove(onTouchListener);
    }
}
