/*
 * A storey name with its list of rooms, compared by value on both; toString returns just the name.
 */
package com.ixtaro.etcommon.domain.bean;

import java.util.List;
import java.util.Objects;

public class StoreyRoom {
    public String storeyName;
    public List<StoreyRoomItem> roomList;

    @Override
    public String toString() {
        return storeyName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StoreyRoom)) return false;
        StoreyRoom that = (StoreyRoom) o;
        return Objects.equals(storeyName, that.storeyName) && isEquals(that.roomList);
    }

    /**
     * Lists that are already equal return at once. Otherwise sizes are compared with null counted
     * as 0, so a null list and an empty list are equal because l is 0 on both sides. Lists of the
     * same nonzero size fall back to element-wise List equality, which uses StoreyRoomItem.equals.
     */
    boolean isEquals(List<StoreyRoomItem> that) {
        if (Objects.equals(this.roomList, that)) return true;
        int l = 0;
        if (this.roomList != null)
            l = this.roomList.size();
        if ((that != null ? that.size() : 0) != l)
            return false;
        if (l == 0)
            return true;
        else {
            return Objects.equals(this.roomList, that);
        }
    }

    @Override
    public int hashCode() {
        // Combines storeyName with roomList's own hash, which comes from each item's hashCode.
        return Objects.hash(storeyName, roomList);
    }
}
