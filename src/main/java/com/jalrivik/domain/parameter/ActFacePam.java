/*
 * Plain public-field holder grouping an operation type with a community, a device id list and a
 * member.
 */
package com.jalrivik.domain.parameter;

import java.util.List;

public class ActFacePam {

    public int operateType;

    public String communityId;

    public List<String> deviceIdList;

    public String memberId;
}
