// Stand-in for Tink's shaded protobuf AbstractMessageLite: only the type that signatures name.
package com.google.crypto.tink.shaded.protobuf;

public abstract class a_2 {
}
