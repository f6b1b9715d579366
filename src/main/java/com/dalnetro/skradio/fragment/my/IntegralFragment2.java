/*
 * Static page that inflates one layout and adds no behaviour; everything it shows comes from that
 * layout.
 */
package com.dalnetro.skradio.fragment.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.fragment.BaseFragment;

/**
 * 兑换说明 page of MyIntegralActivity: how points are exchanged.
 */
public class IntegralFragment2 extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_screens_exchange_explain, container, false);
    }
}
