// Declares the Java Parcelable com.ixtaro.transport.bean.ResponseBean for use in AIDL.
package com.ixtaro.transport.bean;

parcelable ResponseBean;
