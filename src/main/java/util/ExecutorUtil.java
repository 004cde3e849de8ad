/*
 * Holds one shared InlineExecutor; the private constructor prevents instances.
 */
package util;

import exec.InlineExecutor;

public final class ExecutorUtil {
    public static final InlineExecutor directExecutor = new InlineExecutor();

    private ExecutorUtil() {
    }
}
