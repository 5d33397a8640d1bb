/*
 * Declares an empty presenter class that has no fields or methods.
 */
package com.ixtaro.etcommon.activity.presenter;

public class AuthPresenter {
}
