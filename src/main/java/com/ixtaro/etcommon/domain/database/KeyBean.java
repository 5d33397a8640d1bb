/*
 * Stores one dictionary entry (code, description, value, key type) as a LitePal row that is also
 * Serializable. equals and hashCode both use all four string fields through Objects, so null
 * fields compare and hash without exceptions.
 */
package com.ixtaro.etcommon.domain.database;

import java.io.Serializable;
import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class KeyBean extends LitePalSupport implements Serializable {
    public String dictCode;
    public String dictDesc;
    public String dictValue;
    public String keyType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyBean)) return false;
        KeyBean keyBean = (KeyBean) o;
        return Objects.equals(dictCode, keyBean.dictCode) && Objects.equals(dictDesc, keyBean.dictDesc) && Objects.equals(dictValue, keyBean.dictValue) && Objects.equals(keyType, keyBean.keyType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dictCode, dictDesc, dictValue, keyType);
    }
}
