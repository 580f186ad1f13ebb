package lib.http.storage;

import common.util.SfdcSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STFS client configuration helpers.
 */
public class StorageClientConfig {

    public static final String CONFIG_STORE_SECTION_PREFIX= "FileForce-";
    public static final String CONFIG_FILEFORCE_SECTION= "FileForce";
    public static final String CONFIG_STORES_LIST= "Stores";


    /**
     * sanity check duplicate entries in config for when multiple stores dont exist on the same servers,
     * something too easy to miss.
     * @param config SfdcSettings object
     * @throws RuntimeException if any store url is already registered under another store's config
     */
    public static void validateStoreServerUrls(SfdcSettings config) {
        // Maps each URL to the first store that claimed it, so a repeat within or across stores is
        // caught.
        Map<String,String> urlsToStore= new HashMap<>();
        List<String> storeNames= config.getList(CONFIG_FILEFORCE_SECTION, CONFIG_STORES_LIST);
        for(String s:storeNames) {
            List<String> urls= config.getList(CONFIG_STORE_SECTION_PREFIX+s, "StorageServer");
            for(String url:urls) {
                String previousStore= urlsToStore.put(url, s);
                if (previousStore!=null)
                    throw new RuntimeException("FileForce configuration error: attempt to have fileforce server with URL '"+url+"' in store '"+s+"', but that URL is already registered for store '"+previousStore+"'");
            }
        }
    }
}
