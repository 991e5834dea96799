// Stand-in for the account SDK's account entity as handed between processes (account SDK not
// rebuilt).
package com.heytap.usercenter.accountsdk.model;

public class IpcAccountEntity {
    public String accountName;
    public String authToken;
    public String ssoid;
    public String showUserName;
    public String avatar;
}
