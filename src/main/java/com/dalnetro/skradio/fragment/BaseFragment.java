package com.dalnetro.skradio.fragment;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 旧版页面的 Fragment 基类：RxFragment 提供 bindToLifecycle()，请求随 Fragment 的生命周期结束。
 */
public class BaseFragment extends RxFragment {
}
