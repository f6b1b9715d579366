// Stand-in for Banner 1.4's listener.OnBannerClickListener (not served by Maven Central): a tap on a
// page; position counts from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
