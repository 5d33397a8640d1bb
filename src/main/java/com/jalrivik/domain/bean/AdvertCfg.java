/*
 * Keeps the advertising settings: ad position IDs, the fetched AdvertBean, and voice and vibration
 * flags. currentAdvertCommunity matches the logged-in user's community against info's status list,
 * and isSplashAdOn reads the splash switch. Both fall back to a default bean when data is missing.
 */
package com.jalrivik.domain.bean;

import android.content.Context;

import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.domain.bean.AdvertBean;
import com.ixtaro.etcommon.domain.database.LoginUser;

public class AdvertCfg {

  public static final String APP_ID = "YOUR_AD_APP_ID";

  public static final String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
  public static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";

  public static final String OPEN_DOOR_POS_ID = "YOUR_OPEN_DOOR_POS_ID";
  public static final String CLOSE_DOOR_POS_ID = "YOUR_CLOSE_DOOR_POS_ID";
  public static final int AD_COUNT = 3;

  public AdvertBean info;
  /**
   * Both flags start on until a setter changes them.
   */
  private boolean isVoice = true, isVibrator = true;

  public boolean isSilent() {
    return false;
  }

  /**
   * Returns the first status entry whose communityId equals the user's. A missing user, info,
   * status list or user community, or no match at all, yields a new default entry, so the result
   * is never null.
   */
  public AdvertBean.AdvertCommunity currentAdvertCommunity(Context context) {
    LoginUser user = UserModel.currentUser(context);
    if (user != null && info != null && info.statusArray != null) {
      for (AdvertBean.AdvertCommunity c : info.statusArray) {
        if (user.communityId != null && user.communityId.equals(c.communityId))
          return c;
      }
    }
    return new AdvertBean.AdvertCommunity();
  }

  public boolean isSplashAdOn() {
    // With no info yet, the answer is whatever a newly built AdvertBean reports.
    return info != null ? info.isSplashOn() : new AdvertBean().isSplashOn();
  }

  public boolean isVibrator() {
    return isVibrator;
  }

  public boolean isVoice() {
    return isVoice;
  }

  /**
   * These setters overload the getter names, and each call simply replaces the flag.
   */
  public void isVibrator(boolean vibrator) {
    isVibrator = vibrator;
  }

  public void isVoice(boolean voice) {
    isVoice = voice;
  }

  @Override public String toString() {
    return "AdvertCfg{" +
      "info=" + info +
      ", isVoice=" + isVoice +
      ", isVibrator=" + isVibrator +
      '}';
  }
}
