/*
 * Loading indicator callbacks that every presenter's view type must implement.
 */
package com.dalnetro.sk.lib.base;

/**
 * MVP的 View基类
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}
