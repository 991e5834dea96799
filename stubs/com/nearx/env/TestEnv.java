// Stand-in for the cloud-config SDK's test environment: the test server's URL and signature key
// come from the system properties testenv.cloudconfig.url and testenv.cloudconfig.signature_key
// ("" when unset), never from a fixed address.
package com.nearx.env;

public final class TestEnv {
    private TestEnv() {
    }

    public static String cloudConfigUrl() {
        return System.getProperty("testenv.cloudconfig.url", "");
    }

    public static String cloudConfigSignatureKey() {
        return System.getProperty("testenv.cloudconfig.signature_key", "");
    }
}
