/*
 * A node of a region tree, with child regions in nextDtoList; toString shows the district.
 */
package com.jalrivik.domain.bean;

import java.util.List;

public class CityBean {
  public int level;
  public String districtCode;
  public String shortName;
  public String district;
  public List<CityBean> nextDtoList;

  public String toString() {
    return district;
  }
}
