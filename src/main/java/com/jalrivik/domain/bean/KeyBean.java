/*
 * LitePal-stored key entry made of description, code, value and type strings.
 */
package com.jalrivik.domain.bean;

import java.io.Serializable;
import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class KeyBean extends LitePalSupport implements Serializable {
    public String dictDesc;
    /**
     * 秘钥名称
     */
    public String dictCode;
    public String dictValue;
    /**
     * 秘钥类型
     */
    public String keyType;

    /**
     * Equality covers all four string fields, with nulls handled by Objects.equals, and hashCode
     * hashes the same four, so equal entries hash alike in sets and maps. Fields inherited from
     * LitePalSupport play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof KeyBean)) return false;

        KeyBean keyBean = (KeyBean) o;

        if (!Objects.equals(dictCode, keyBean.dictCode)) return false;
        if (!Objects.equals(dictDesc, keyBean.dictDesc)) return false;
        if (!Objects.equals(dictValue, keyBean.dictValue))
            return false;
        return Objects.equals(keyType, keyBean.keyType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dictCode, dictDesc, dictValue, keyType);
    }
}
