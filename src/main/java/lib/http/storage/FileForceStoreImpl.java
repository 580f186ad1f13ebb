/*
 * Concrete local store that gives FileForceStore one StoragePathBuilder per instance for building
 * content paths and reports itself as not foreign, so the fetching, caching and traffic-light
 * logic it inherits runs unchanged.
 */
package lib.http.storage;

import shared.resource.IniFile;

public class FileForceStoreImpl extends FileForceStore {
    private final StoragePathBuilder storagePathBuilder = new StoragePathBuilder();

    public FileForceStoreImpl(String storeIdentifier, String configSection, String localAppServerUrl, boolean readOnlyForHammer, IniFile config, HttpServerInfo.ThreadPoolConstructor tpConstructor, FileForceClientCache cache, String ffxUsername, String ffxPassword, boolean registerServerStats) {
        super(storeIdentifier, configSection, localAppServerUrl, readOnlyForHammer, config, tpConstructor, cache, ffxUsername, ffxPassword, registerServerStats);
    }

    @Override
    public StoragePathBuilder getStoragePathBuilder() {
        return storagePathBuilder;
    }

    @Override
    public boolean isForeign(){
        // Returning false marks this store as local rather than foreign.
        return false;
    }
}
