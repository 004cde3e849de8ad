/*
 * Maps an integer kind to a JCA getInstance call bound to an explicit provider, so each factory
 * instance produces one engine type. Lookup failures surface as GeneralSecurityException.
 */
package crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;

/** Makes one engine type (chosen by kind) for an algorithm from a given provider. */
public final class ProviderFactory {
    public final int kind;

    public ProviderFactory(int kind) {
        this.kind = kind;
    }

    public Object create(String algorithm, Provider provider) throws GeneralSecurityException {
        switch (kind) {
            case 0: return Cipher.getInstance(algorithm, provider);
            case 1: return Mac.getInstance(algorithm, provider);
            case 2: return Signature.getInstance(algorithm, provider);
            case 3: return KeyPairGenerator.getInstance(algorithm, provider);
            case 4: return KeyFactory.getInstance(algorithm, provider);
            case 5: return KeyAgreement.getInstance(algorithm, provider);
            // Any kind outside 0 to 5, negative values included, falls back to MessageDigest; for
            // example, kind 6 or -1 yields a digest.
            default: return MessageDigest.getInstance(algorithm, provider);
        }
    }
}
