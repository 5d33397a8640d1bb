/*
 * Describes a building with its community, door and images. Equality and hashing rest on
 * buildingId alone, so two copies with different names still count as equal.
 */
package com.jalrivik.domain.bean;

import java.util.List;
import java.util.Objects;

public class BuildingBean {
  public String buildingId;
  public String buildingName;
  public String communityId;
  public String communityName;
  public String doorId;
  public String macCode;
  public List<String> buildingImageUrl;

  @Override public String toString() {
    // A null name shows as an empty string rather than "null".
    return buildingName == null ? "" : buildingName;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    BuildingBean that = (BuildingBean) o;
    return Objects.equals(buildingId, that.buildingId);
  }

  @Override public int hashCode() {
    return Objects.hash(buildingId);
  }
}
