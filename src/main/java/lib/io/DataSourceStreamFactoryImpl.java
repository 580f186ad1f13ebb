/*
 * Default factory, with no state, so one shared INSTANCE is enough. It returns a MemorySink with
 * the given limit, a DiskSource over the given file, and a new temp file prefixed
 * "dataSourceStreamFactory".
 */
package lib.io;

import java.io.File;
import java.io.IOException;

public class DataSourceStreamFactoryImpl implements DataSourceStreamFactory {

    public static final DataSourceStreamFactory INSTANCE = new DataSourceStreamFactoryImpl();

    public MemorySink makeMemoryDataSource(int maxMemorySize) {
        return new MemorySink(maxMemorySize);
    }

    public DataSource makeFileDataSource(File file) {
        return new DiskSource(file);
    }

    public File makeTmpFile() throws IOException {
        return File.createTempFile("dataSourceStreamFactory", ".tmp");
    }
}
