// Stand-in for the account SDK's request states (account SDK not rebuilt).
package com.platform.usercenter.basic.core.mvvm;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING,
    CANCELED
}
