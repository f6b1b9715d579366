/*
 * Callbacks for each tappable entry on the page; MyFragment implements them, and MyPresenter is
 * typed on this interface.
 */
package com.dalnetro.skradio.ui.my;

import com.dalnetro.sk.lib.base.BaseView;

public interface MyView extends BaseView {
    void onConfigClick();

    void onHeadIconClick();

    void onMyPurchaseClick();

    void onCouponClick();

    void onMyWordsClick();

    void onMyMusicClick();

    void onMyAttentionClick();

    void onMyQibiClick();

    void onInviteFriendClick();

    void onBindPhoneNumberClick();
}
