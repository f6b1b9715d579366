/*
 * Panel of two seek bars, inflated from a layout into this frame, that turns each progress change
 * into a BeautyParams message for a single registered listener. The constructor inflates the
 * layout and wires both bars to this object. onProgressChanged picks the bar by its view id, fills
 * only the matching level, and tags the message with BEAUTY_PARAMS_BEAUTY or BEAUTY_PARAMS_WHITE
 * so the receiver knows which field is set.
 */
package com.evnora.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dalnetro.skradio.R;
import com.evnora.bean.BeautyParams;

public class BeautySettingPanel extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private SeekBar                     mBeautyBar;
    private SeekBar                     mWhitingBar;
    private IOnBeautyParamsChangeListener mBeautyChangeListener;

    /**
     * These keys go with each change. The receiver should read only the field that matches the
     * key, because the other field of the message is left at its default.
     */
    public static final int BEAUTY_PARAMS_BEAUTY = 1;
    public static final int BEAUTY_PARAMS_WHITE = 2;


    public interface IOnBeautyParamsChangeListener{
        void onBeautyParamsChange(BeautyParams beautyParams, int key);
    }



    public BeautySettingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_beauty_pannel,this);
        initView(rootView);
    }

    private void initView(View view){
        mBeautyBar = view.findViewById(R.id.sbar_beauty);
        mWhitingBar = view.findViewById(R.id.sbar_whiting);
        mBeautyBar.setOnSeekBarChangeListener(this);
        mWhitingBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for user drags and for setProgress calls alike, since fromUser is not checked.
        // With no listener set, the change is dropped. Example: dragging the whitening bar to 4
        // sends a BeautyParams whose white level is 4, with key 2.
        switch (seekBar.getId()) {
            case R.id.sbar_beauty:
                if (null != mBeautyChangeListener){
                    BeautyParams beautyParams = new BeautyParams();
                    beautyParams.setmBeautyLevel(progress);
                    mBeautyChangeListener.onBeautyParamsChange(beautyParams,BEAUTY_PARAMS_BEAUTY);
                }
                break;
            case R.id.sbar_whiting:
                if (null != mBeautyChangeListener){
                    BeautyParams beautyParams = new BeautyParams();
                    beautyParams.setmWhiteLevel(progress);
                    mBeautyChangeListener.onBeautyParamsChange(beautyParams,BEAUTY_PARAMS_WHITE);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and passing null stops all
     * notifications.
     */
    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener beautyParamsChangeListener){
        mBeautyChangeListener = beautyParamsChangeListener;
    }
}
