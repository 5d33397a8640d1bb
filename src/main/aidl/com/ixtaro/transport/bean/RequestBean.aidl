// Declares the Java Parcelable com.ixtaro.transport.bean.RequestBean for use in AIDL.
package com.ixtaro.transport.bean;

parcelable RequestBean;
