// Stand-in for FlycoTabLayout's CustomTabEntity (not served for android.support callers): one tab of a
// CommonTabLayout, its title and the icons shown when it is selected or not (0 = no icon).
package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
