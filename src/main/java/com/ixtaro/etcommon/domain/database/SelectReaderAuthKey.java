/*
 * LitePal row identifying a card reader by id and MAC, with its community, building and device
 * names.
 */
package com.ixtaro.etcommon.domain.database;

import org.litepal.crud.LitePalSupport;

public class SelectReaderAuthKey extends LitePalSupport {
    public String  readerId;
    public String  communityId;
    public String  buildingId;
    public String  buildingName;
    public String  deviceName;
    public String  mac;
}
