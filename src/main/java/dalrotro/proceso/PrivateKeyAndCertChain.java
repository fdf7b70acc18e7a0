package dalrotro.proceso;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Holds a private key and its certification chain.
 */
public class PrivateKeyAndCertChain {

    /**
     * These are static, so one key and chain are shared; each assignment replaces the previous
     * one.
     */
    public static PrivateKey mPrivateKey;
    public static Certificate[] mCertificationChain;
}
