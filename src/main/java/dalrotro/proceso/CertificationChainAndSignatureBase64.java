/*
 * Two process-wide static string slots, each starting as null.
 */
package dalrotro.proceso;

public class CertificationChainAndSignatureBase64 {

    public static String mCertificationChain = null;
    public static String mSignature = null;

}
