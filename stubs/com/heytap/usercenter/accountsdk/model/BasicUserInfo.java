// Stand-in for the account SDK's basic user info (account SDK not rebuilt).
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {
    public String ssoid;
    public String userName;
    public String accountName;
    public String avatarUrl;
    public long validTime;
}
