// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;
import java.util.Map;

/**
 * One loaded native ad. The stand-in never loads an ad, so nothing implements this; it only
 * gives the app's code the type it declares.
 */
public interface NativeUnifiedADData {
    int getAdPatternType();

    String getTitle();

    String getImgUrl();

    boolean isValid();

    Map<String, Object> getExtraInfo();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                      List<View> clickViews, List<View> customClickViews);

    void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener);

    void resume();

    void destroy();
}
