package com.ixtaro.transport.bean.json;

/**
 * JSON wrapper for a single boolean, the body of a pushData answer: {"value":true}.
 */
public class BooleanValue {

    private boolean value;

    /**
     * The no-arg constructor and setter let a JSON reader build this. value starts false.
     */
    public BooleanValue() {
    }

    public BooleanValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

}
