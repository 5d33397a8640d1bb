/*
 * Pairs a building with its community and door, plus a numeric distance that a shared helper
 * formats for display.
 */
package com.jalrivik.domain.bean;

import com.ixtaro.etcommon.Utils;

import java.util.List;

public class CommunityBuilding {
  public String communityId;
  public String communityName;
  public String buildingId;
  public String buildingName;
  public String doorId;
  public String macCode;
  public List<String> buildingImageUrl;
  public double distance;

  public String getDistanceStr() {
    return Utils.distanceToMOrKm(distance);
  }
}
