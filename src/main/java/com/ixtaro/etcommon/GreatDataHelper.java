package com.ixtaro.etcommon;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GreatDataHelper {
    private static final GreatDataHelper helper = new GreatDataHelper();
    public static GreatDataHelper getInstance(){
        return helper;
    }
    private final Map<String,Object> dataHolder = new HashMap<>();
    private WeakReference<Map<String,Object>> data = new WeakReference<>(dataHolder);
    public void saveData(String key,Object object){
        if(data==null||data.get()==null){
            data = new WeakReference<>(new HashMap<>());
        }
        data.get().put(key,object);
    }
    public Object getData(String key){
        if(data==null||data.get()==null){
            return null;
        }
        return data.get().get(key);
    }
}
