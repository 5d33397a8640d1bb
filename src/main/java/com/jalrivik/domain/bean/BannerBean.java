/*
 * Wraps one native ad data object so it can be shown as a banner item.
 */
package com.jalrivik.domain.bean;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public class BannerBean {
  public NativeUnifiedADData advertData;
}
