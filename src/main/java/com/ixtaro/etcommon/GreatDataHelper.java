/*
 * Process-wide key-value store held by an eagerly created singleton; saveData replaces any earlier
 * value stored under the same key, and getData returns null for a key never saved.
 */
package com.ixtaro.etcommon;

import java.util.HashMap;
import java.util.Map;

public class GreatDataHelper {
    private static final GreatDataHelper helper = new GreatDataHelper();
    public static GreatDataHelper getInstance(){
        return helper;
    }
    private final Map<String,Object> data = new HashMap<>();
    public void saveData(String key,Object object){
        data.put(key,object);
    }
    public Object getData(String key){
        return data.get(key);
    }
}
