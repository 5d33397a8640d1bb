/*
 * Carries two position id strings and playback flags; voice and vibration default to true, while
 * canPlay defaults to false.
 */
package com.ixtaro.etcommon.domain.bean;

public class AdvertInfo {
    public String CLOSE_DOOR_POS_ID;
    public String OPEN_DOOR_POS_ID;
    public boolean canPlay;

    public boolean isVoice = true;
    public boolean isVibrator = true;
}
