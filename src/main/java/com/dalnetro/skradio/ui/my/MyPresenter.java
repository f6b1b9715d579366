/*
 * Adds nothing to BasePresenter; it only hands the MyView to the base constructor.
 */
package com.dalnetro.skradio.ui.my;

import com.dalnetro.sk.lib.base.BasePresenter;

public class MyPresenter extends BasePresenter<MyView> {

    protected MyPresenter(MyView view) {
        super(view);
    }

}
