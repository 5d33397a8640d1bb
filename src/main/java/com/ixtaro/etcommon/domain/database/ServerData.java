/*
 * LitePal row pairing a lock's data string with its MD5 digest.
 */
package com.ixtaro.etcommon.domain.database;

import org.litepal.crud.LitePalSupport;
import org.xutils.common.util.MD5;

public class ServerData extends LitePalSupport {
    public String data;
    public String lockId;
    public String md5;
    public int    isVpn;

    public ServerData(String data, String lockId) {
        this.data = data;
        this.lockId = lockId;
        // md5 is computed only here, so later edits to data do not update it.
        this.md5 = MD5.md5(data);
    }

    public ServerData() {
    }

    public ServerData copy() {
        // isVpn is not copied and stays 0 in the copy.
        ServerData copy = new ServerData();
        copy.data = this.data;
        copy.md5 = this.md5;
        copy.lockId = this.lockId;
        return copy;
    }
}
