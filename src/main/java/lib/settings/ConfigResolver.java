package lib.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import shared.logging.SFDCLog;

/**
 * A filesystem based resolver for schema files, looking them up by file name
 * in the "config" directory.
 *
 * ConfigResolver implements LSResourceResolver and EntityResolver.
 * {@link IniFileParser} uses it as the resource resolver of its validator.
 *
 */
public class ConfigResolver implements LSResourceResolver, EntityResolver {

    /**
     * Only used to log, at FINE, files that exist but fail to open.
     */
    private static final Logger logger = SFDCLog.open(ConfigResolver.class);

    /**
     * Eagerly built single instance; the class holds no per-call state, so one can be shared by
     * all validators.
     */
    private final static ConfigResolver cr = new ConfigResolver();

    private ConfigResolver() {
        // singleton
    }

    public static ConfigResolver getInstance() {
        return cr;
    }

    /**
     * This class is for the LS API when you need to resolve xsds.
     *
     */
    private static class PBInput implements LSInput {

        /**
         * Never null: the constructor substitutes an empty InputSource.
         */
        InputSource is;

        PBInput(InputSource is) {
            this.is = (is != null) ? is : new InputSource();
        }

        @Override
        public Reader getCharacterStream() {
            return is.getCharacterStream();
        }

        @Override
        public void setCharacterStream(Reader characterStream) {
            is.setCharacterStream(characterStream);
        }

        @Override
        public InputStream getByteStream() {
            return is.getByteStream();
        }

        @Override
        public void setByteStream(InputStream byteStream) {
            is.setByteStream(byteStream);
        }

        /**
         * String data, base URI and certified text are not backed by the InputSource, so getters
         * return null or false and setters ignore their input.
         */
        @Override
        public String getStringData() {
            return null;
        }

        @Override
        public void setStringData(String stringData) {
            // do nothing
        }

        @Override
        public String getSystemId() {
            return is.getSystemId();
        }

        @Override
        public void setSystemId(String systemId) {
            is.setSystemId(systemId);
        }

        @Override
        public String getPublicId() {
            return is.getPublicId();
        }

        @Override
        public void setPublicId(String publicId) {
            is.setPublicId(publicId);
        }

        @Override
        public String getBaseURI() {
            return null;
        }

        @Override
        public void setBaseURI(String baseURI) {
            // do nothing
        }

        @Override
        public String getEncoding() {
            return is.getEncoding();
        }

        @Override
        public void setEncoding(String encoding) {
            is.setEncoding(encoding);
        }

        @Override
        public boolean getCertifiedText() {
            return false;
        }

        @Override
        public void setCertifiedText(boolean certifiedText) {
            // do nothing
        }
    }

    /**
     * Only systemId is used for the lookup; type, namespace, publicId and baseURI are ignored.
     * Returning null leaves resolution to the caller's default.
     */
    @Override
    public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
        InputSource is = resolveEntity(systemId);
        return (is != null) ? new PBInput(is) : null;
    }


    /**
     * Used by the EntityResolver interface.
     *
     * The publicId is unused.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        return resolveEntity(systemId);
    }

    /**
     * Shared between the LS and EntityResolver apis. Returns null if the
     * file does not exist in the config directory or cannot be opened.
     */
    public static InputSource resolveEntity(String systemId) {
        if (systemId != null) {
            // Only checked when assertions are enabled; otherwise a set.dtd reference is looked up
            // like any other file.
            assert !systemId.contains("set.dtd") : "Reference to set.dtd found, try regenerating xml config files";

            try {
                File file = new File(System.getProperty("config"), new File(systemId).getName());
                if (!file.exists()) {
                    return null;
                }
                // The stream is left open; closing it is up to whoever consumes the InputSource.
                InputSource is = new InputSource(new FileInputStream(file));
                // The absolute file path becomes the system id so relative references inside the
                // loaded file resolve against it.
                is.setSystemId(file.getPath());
                return is;
            } catch (Exception e) {
                logger.log(Level.FINE, "Error opening entity", e);
            }
        }
        return null;
    }
}
