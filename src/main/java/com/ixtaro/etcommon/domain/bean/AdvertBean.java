/*
 * Holds advert switches as integers, with checks that treat any nonzero value as on. It carries
 * two app-wide flags at the top level and per-community banner and close-door flags in the nested
 * AdvertCommunity list.
 */
package com.ixtaro.etcommon.domain.bean;

import java.util.List;

public class AdvertBean {
    /**
     * 开门广告
     */
    public int openDoorStatus;
    /**
     * 开屏广告
     */
    public int startupStatus;

    public List<AdvertCommunity> statusArray;

    public boolean isSplashOn() {
        // Any nonzero startupStatus, including a negative one, counts as enabled.
        return startupStatus != 0;
    }

    public boolean isOpenADOn() {
        return openDoorStatus != 0;
    }

    @Override
    public String toString() {
        return "AdvertBean{" +
                "openDoorStatus=" + openDoorStatus +
                ", startupStatus=" + startupStatus +
                ", statusArray=" + statusArray +
                '}';
    }

    public static class AdvertCommunity {
        /**
         * The defaults of 0 mean both switches read as off until a value is set.
         */
        public int bannerStatus = 0;
        public int closeDoorStatus = 0;
        public String communityId;

        public boolean isBannerOn() {
            return bannerStatus != 0;
        }

        public boolean isCloseDoorOn() {
            return closeDoorStatus != 0;
        }

        @Override
        public String toString() {
            return "AdvertCommunity{" +
                    "bannerStatus=" + bannerStatus +
                    ", closeDoorStatus=" + closeDoorStatus +
                    ", communityId='" + communityId + '\'' +
                    '}';
        }
    }
}
