package dalrotro.proceso;

import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * A PKCS#11 token reached through the JDK's SunPKCS11 provider.
 */
public class Token {

    /**
     * Certification chain of the key found by getPrivateKeyAndCertChain.
     */
    public Certificate[] cert;
    private KeyStore keyStore;

    /**
     * Configures SunPKCS11 on the library, registers it so that signatures can use the token's
     * key, and opens the token with the PIN. Throws when the library, the token or the PIN fails.
     */
    public void load(String library, String pin) throws Exception {
        Provider provider = Security.getProvider("SunPKCS11").configure("--name=Token\nlibrary=" + library);
        // A provider of an earlier load would be picked first for this load's key, and its
        // login would let any PIN through.
        Security.removeProvider(provider.getName());
        Security.addProvider(provider);
        ((AuthProvider) provider).logout();
        keyStore = KeyStore.getInstance("PKCS11", provider);
        keyStore.load(null, pin.toCharArray());
    }

    /**
     * Puts the first key entry of the token and its chain into PrivateKeyAndCertChain.
     */
    public PrivateKeyAndCertChain getPrivateKeyAndCertChain() throws Exception {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                PrivateKeyAndCertChain.mPrivateKey = (PrivateKey) keyStore.getKey(alias, null);
                PrivateKeyAndCertChain.mCertificationChain = keyStore.getCertificateChain(alias);
                cert = PrivateKeyAndCertChain.mCertificationChain;
                return new PrivateKeyAndCertChain();
            }
        }
        throw new KeyStoreException("No se encontro una clave privada en el token.");
    }

    public PrivateKey getPrivate() {
        return PrivateKeyAndCertChain.mPrivateKey;
    }
}
