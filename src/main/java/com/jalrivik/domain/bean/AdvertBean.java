/*
 * Holds the server's advertising switches: one account-wide startup flag and one door-opening
 * flag, plus banner and door flags for each community in statusArray. Every flag is an int that
 * counts as on whenever it is non-zero.
 */
package com.jalrivik.domain.bean;

import java.util.List;

/**
 * 广告开关
 */
public class AdvertBean {
    /**
     * 默认开关状态
     * 0:关闭 1:开启
     */
    public int startupStatus;
    /**
     * 无感开门默认开关状态
     * 0:关闭 1:开启
     */
    public int openDoorStatus;

    /**
     * Any non-zero value counts as on, not only 1.
     */
    public boolean isSplashOn() {
        return startupStatus != 0;
    }

    public List<AdvertCommunity> statusArray;

    public static class AdvertCommunity {
        /**
         * 社区id
         */
        public String communityId;
        /**
         * 首页轮播广告开关
         */
        public int bannerStatus;
        /**
         * 无感开门广告开关
         */
        public int closeDoorStatus;

        public boolean isBannerOn() {
            return bannerStatus != 0;
        }

        public boolean isCloseDoorOn() {
            return closeDoorStatus != 0;
        }
    }
}
