// Stand-in for the crypto SDK's key-negotiation algorithms.
package com.allawn.cryptography.entity;

public enum NegotiationAlgorithmEnum {
    EC
}
