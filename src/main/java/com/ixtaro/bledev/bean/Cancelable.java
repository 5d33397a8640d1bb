/*
 * Contract for operations that can be stopped and asked whether they were stopped.
 */
package com.ixtaro.bledev.bean;

/**
 * 可以取消时实现的接口
 */
public interface Cancelable {

     void cancel();

     boolean isCancelled();
}
