/*
 * Supplies the bound service interface to callers that need it.
 */
package guards;

import android.os.IInterface;

public interface ServiceClient {
    IInterface getService();
}
