package com.ixtaro.transport.bean.json;

/**
 * JSON wrapper for a single string, the body of pullData/pushData requests: {"value":"..."}.
 */
public class StringValue {

    private String value;

    /**
     * The no-arg constructor lets a JSON reader build this. value stays null until set.
     */
    public StringValue() {
    }

    public StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
