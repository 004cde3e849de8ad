// Stand-in for Tink's shaded protobuf ByteString: only the type that signatures name.
package com.google.crypto.tink.shaded.protobuf;

public abstract class h_2 {
}
