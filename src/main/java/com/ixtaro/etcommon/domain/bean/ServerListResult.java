/*
 * One page of a paged list: page size, current page, total size, total page count and the records
 * of type T.
 */
package com.ixtaro.etcommon.domain.bean;

import java.util.List;

public class ServerListResult<T> {
    public int pageSize;
    public long current;
    public long totalSize;
    public long totalPage;
    public List<T> records;
}
