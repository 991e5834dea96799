/*
 * Holds five fixed ASN.1 object identifiers from Bouncy Castle as shared constants. Because the
 * fields are static and final, each identifier is built once when the interface initializes and is
 * reused by every caller.
 */
package com.oplus.sdp.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OidConstants {
    public static final ASN1ObjectIdentifier oid16_0_24 = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.0.24");
    public static final ASN1ObjectIdentifier oid1_4 = new ASN1ObjectIdentifier("1.2.410.200004.1.4");
    public static final ASN1ObjectIdentifier oid1_7 = new ASN1ObjectIdentifier("1.2.410.200004.1.7");
    public static final ASN1ObjectIdentifier oid1_15 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");
    public static final ASN1ObjectIdentifier oid7_1_1_1 = new ASN1ObjectIdentifier("1.2.410.200004.7.1.1.1");
}
