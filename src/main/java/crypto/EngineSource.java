/*
 * Returns an engine object for an algorithm name and may throw GeneralSecurityException.
 */
package crypto;

import java.security.GeneralSecurityException;

public interface EngineSource {
    Object obtain(String algorithm) throws GeneralSecurityException;
}
