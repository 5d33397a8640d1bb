/*
 * Same paging fields as ServerListResult, declared again rather than inherited, plus a list of
 * DateGroup entries. Each entry pairs a moveIntoDate string with its noRealCount.
 */
package com.ixtaro.etcommon.domain.bean;

import java.util.List;

public class ServerListResult2<T> {
    public int pageSize;
    public long current;
    public long totalSize;
    public long totalPage;
    public List<T> records;

    public List<DateGroup> noRealDateCountDtoList;

    public static class DateGroup {

        /**
         * moveIntoDate
         */
        public String moveIntoDate;

        /**
         * noRealCount
         */
        public int noRealCount;
    }
}
