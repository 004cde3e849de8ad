/*
 * Starts an ObjectPrinter labelled with the runtime simple class name of the given object.
 */
package support;

import printing.ObjectPrinter;

public final class HelperBuilder {
    private HelperBuilder() {
    }

    public static ObjectPrinter create(Object self) {
        return new ObjectPrinter(self.getClass().getSimpleName());
    }
}
