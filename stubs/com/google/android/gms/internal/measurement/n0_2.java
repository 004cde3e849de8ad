// Stand-in for Play services' bundle receiver interface: the answer of a measurement call.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface n0_2 {
    void v(Bundle result) throws RemoteException;
}
