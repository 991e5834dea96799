// Stand-in for the account SDK's sign-in result (account SDK not rebuilt): whether someone is
// signed in, the token, the device id and the user's info (null when signed out).
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {
    public boolean isLogin;
    public String token = "";
    public String deviceId = "";
    public BasicUserInfo userInfo;
}
