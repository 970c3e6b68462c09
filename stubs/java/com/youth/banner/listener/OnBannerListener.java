// Stand-in for youth Banner 1.x (com.youth.banner, not served on Maven Central): the page-click listener.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
