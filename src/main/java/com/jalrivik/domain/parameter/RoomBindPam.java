/*
 * Groups a community id, a member id and that member's bound room ids into one object.
 */
package com.jalrivik.domain.parameter;

import java.util.Set;

import lombok.AllArgsConstructor;

/**
 * Lombok generates a constructor taking communityId, memberId, roomIds in declaration order.
 */
@AllArgsConstructor
public class RoomBindPam {
    //社区id
    public String communityId;

    //用户id
    public long memberId;

    //用户绑定的房间ID
    public Set<String> roomIds;
}
