// Stand-in for Tink's shaded protobuf InvalidProtocolBufferException: only the type that signatures name.
package com.google.crypto.tink.shaded.protobuf;

public class f0_2 extends java.io.IOException {
}
