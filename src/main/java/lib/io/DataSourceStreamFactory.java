/*
 * Makes the in-memory sink and file-backed source that DataSourceOutputStream switches between,
 * and temp files.
 */
package lib.io;

import java.io.File;
import java.io.IOException;

public interface DataSourceStreamFactory {
    public MemorySink makeMemoryDataSource(int maxInMemory);

    public DataSource makeFileDataSource(File file);

    public File makeTmpFile() throws IOException;
}
