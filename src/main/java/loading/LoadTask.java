/*
 * A unit of loading work whose load may fail with IOException.
 */
package loading;

import java.io.IOException;

public interface LoadTask {
    void load() throws IOException;
}
