/*
 * Issues a TLS server certificate for a P-256 key pair made once per instance, signs it with a
 * caller-supplied CA key and certificate, and wraps it in a TLSv1.2 server socket factory.
 * buildServerSocketFactory passes the hostnames, CA material and validity window through
 * createSSLContext into createCertificate. createCertificate parses the CA, rejects a start time
 * earlier than the CA's, adds serverAuth, end-entity, key-identifier and subject-alternative-name
 * extensions and signs with SHA512withECDSA. The two-element chain, leaf then CA, goes with the
 * generated private key and the current listener into a CertKeyManager.
 */
package com.oplus.sdp.cert;

import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import java.io.IOException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class CertificateGenerator {
    /**
     * Generated once per instance. Its public half goes into every certificate built here and its
     * private half into every key manager, so all factories from one instance share one key.
     */
    private final KeyPair keyPair;
    /**
     * Serves both as the subject common name and as the single DNS entry appended after the IP
     * entries in the subject alternative names.
     */
    private final String serverName = "local-service.example";
    /**
     * Passed as is to the key manager at build time, so it is null unless setListener was called
     * before building.
     */
    private LogListener listener;

    /**
     * Generates an EC key pair on the named curve secp256r1 and throws if the provider lacks EC or
     * that curve.
     */
    public CertificateGenerator() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), new SecureRandom());
        keyPair = generator.generateKeyPair();
    }

    /**
     * Goes through a Calendar and returns its Date, which holds the same instant as the epoch
     * milliseconds passed in.
     */
    private Date toBeijingDate(long millis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("China/Beijing"));
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    /**
     * Same steps as toBeijingDate; here it is used for the notAfter bound.
     */
    private Date toBeijingDateAlt(long millis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("China/Beijing"));
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    /**
     * caPrivateKey is Base64 PKCS#8 text of an EC key, caCert is certificate text, and notBefore
     * and notAfter are epoch milliseconds. Returns the leaf and then the CA certificate, the order
     * in which a TLS chain is sent.
     */
    private X509Certificate[] createCertificate(String[] hostnames, String caPrivateKey, String caCert,
            long notBefore, long notAfter) throws Exception {

        X509Certificate certificate;
        // Throws if the text is not Base64 or not a PKCS#8 EC key.
        PrivateKey privateKey = KeyFactory.getInstance("EC")
                .generatePrivate(new PKCS8EncodedKeySpec(org.bouncycastle.util.encoders.Base64.decode(caPrivateKey)));
        X509Certificate caCertificate = parseCertificate(caCert);

        // Only the lower bound is compared. A notBefore one millisecond before the CA's start
        // throws; an equal value passes.
        if (notBefore < caCertificate.getNotBefore().getTime()) {
            throw new IOException("cert should not before ca nbt!!!");
        } else {
            X500Name subjectName = createSubjectName();
            X500Name issuerName = getIssuerName(caCert);
            // 128 random bits give a non-negative serial below 2^128.
            BigInteger serialNumber = new BigInteger(128, new SecureRandom());
            Date notBeforeDate = toBeijingDate(notBefore);
            Date notAfterDate = toBeijingDateAlt(notAfter);
            // The certificate carries the generated public key, not the CA key.
            SubjectPublicKeyInfo publicKeyInfo = encodePublicKey(keyPair.getPublic());

            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(
                    issuerName, serialNumber, notBeforeDate, notAfterDate, subjectName, publicKeyInfo);

            // Entries keep the order of hostnames, followed by the server name, so n hostnames
            // give n+1 names; an empty array leaves only the DNS name.
            List<GeneralName> sanList = new ArrayList<>();
            for (String hostname : hostnames) {
                // tag 7: IP address entry
                sanList.add(new GeneralName(7, hostname));
            }
            // tag 2: DNS name entry
            sanList.add(new GeneralName(2, serverName));

            GeneralNames subjectAltNames = new GeneralNames(
                    sanList.toArray(new GeneralName[0]));

            // Limits the key to server authentication and marks it as an end entity.
            // BasicConstraints is the only critical extension. Key identifiers come from the
            // generated public key and the CA's public key.
            builder.addExtension(Extension.extendedKeyUsage, false,
                            new ExtendedKeyUsage(new KeyPurposeId[] { KeyPurposeId.id_kp_serverAuth }))
                    .addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
                    .addExtension(Extension.subjectKeyIdentifier, false,
                            new JcaX509ExtensionUtils().createSubjectKeyIdentifier(keyPair.getPublic()))
                    .addExtension(Extension.authorityKeyIdentifier, false,
                            new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(caCertificate.getPublicKey()))
                    .addExtension(Extension.subjectAlternativeName, false, subjectAltNames);

            // Signs with the CA private key, which SHA512withECDSA requires to be an EC key.
            X509CertificateHolder certHolder = builder.build(
                    new JcaContentSignerBuilder("SHA512withECDSA").build(privateKey));
            certificate = new JcaX509CertificateConverter().getCertificate(certHolder);

            // The second element is parsed again from caCert, so clients receive the leaf first
            // and then the CA.
            return new X509Certificate[] {
                    certificate,
                    parseCertificate(caCert)
            };
        }
    }

    private X500Name createSubjectName() {
        return new X500Name("CN=" + serverName);
    }

    /**
     * Example: a subject rendered as CN=Root, O=Org starts with CN, so it is rebuilt as O=Org,
     * CN=Root; a name rendered as O=Org, CN=Root is returned unchanged.
     */
    private X500Name getIssuerName(String caCert) throws Exception {
        X509Certificate caCertObj = parseCertificate(caCert);
        X500Name issuer = new X500Name(caCertObj.getSubjectDN().toString());

        // A DN string starting with CN is in reverse order; rebuild it with the RDNs reversed
        if (issuer.toString().startsWith("CN=")) {
            RDN[] rdns = issuer.getRDNs();
            X500NameBuilder reversedBuilder = new X500NameBuilder();

            for (int i = rdns.length - 1; i >= 0; i--) {
                // getFirst keeps only the first attribute of each RDN, so a multi-valued RDN loses
                // its other values.
                reversedBuilder.addRDN(rdns[i].getFirst());
            }
            return reversedBuilder.build();
        }
        return issuer;
    }

    /**
     * Signs a new leaf on each call and puts it in a fresh context whose only key manager serves
     * it. Passing null trust managers makes init use the default ones.
     */
    private SSLServerSocketFactory createSSLContext(String[] hostnames, String caPrivateKey,
            String caCertPem, long notBefore, long notAfter) throws Exception {

        CertKeyManager keyManager = new CertKeyManager(
                listener,
                keyPair.getPrivate(),
                createCertificate(hostnames, caPrivateKey, caCertPem, notBefore, notAfter));

        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(new KeyManager[] { keyManager }, null, new SecureRandom());

        return sslContext.getServerSocketFactory();
    }

    /**
     * Reads one certificate from the UTF-8 bytes of the text; the X.509 factory accepts PEM or DER
     * and throws on anything else.
     */
    private X509Certificate parseCertificate(String pemCert) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(
                        pemCert.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Parses the key's X.509 encoding into the structure the certificate builder takes.
     */
    private SubjectPublicKeyInfo encodePublicKey(PublicKey publicKey) {
        return SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
    }

    /**
     * The only public way to build; each call signs a new certificate over the same key pair.
     */
    public SSLServerSocketFactory buildServerSocketFactory(String[] hostnames, String caPrivateKey,
            String caCertPem, long notBefore, long notAfter) throws Exception {
        return createSSLContext(hostnames, caPrivateKey, caCertPem, notBefore, notAfter);
    }

    /**
     * Affects only factories built after this call.
     */
    public void setListener(LogListener listener) {
        this.listener = listener;
    }
}
