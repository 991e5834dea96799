// Stand-in for the account SDK's account entity (account SDK not rebuilt): the signed-in
// account's id and auth token.
package com.heytap.usercenter.accountsdk.model;

public class AccountEntity {
    public String ssoid;
    public String authToken;
}
