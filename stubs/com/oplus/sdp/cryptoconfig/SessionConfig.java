// Stand-in for the crypto SDK's per-scene session settings: scene name, algorithms, whether the
// scene is on, and how long a session key lives.
package com.oplus.sdp.cryptoconfig;

import com.allawn.cryptography.entity.EncryptAlgorithmEnum;
import com.allawn.cryptography.entity.NegotiationAlgorithmEnum;

public class SessionConfig {
    private String scene;
    private NegotiationAlgorithmEnum negotiationAlgorithm = NegotiationAlgorithmEnum.EC;
    private EncryptAlgorithmEnum encryptAlgorithm = EncryptAlgorithmEnum.AES_CTR_NOPADDING_256;
    private boolean enabled;
    private long expireSeconds;

    public SessionConfig() {
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public void setNegotiationAlgorithm(NegotiationAlgorithmEnum algorithm) {
        this.negotiationAlgorithm = algorithm;
    }

    public void setEncryptAlgorithm(EncryptAlgorithmEnum algorithm) {
        this.encryptAlgorithm = algorithm;
    }

    public EncryptAlgorithmEnum getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setExpireSeconds(long expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    public long getExpireSeconds() {
        return expireSeconds;
    }
}
