/*
 * An empty type whose instances carry no fields or behaviour.
 */
package com.jalrivik.domain.bean;

public class VersionBean {
}
