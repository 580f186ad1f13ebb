package lib.settings;

import java.io.File;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A DefaultHandler that remembers the file being parsed and its document
 * locator, and resolves entities through ConfigResolver.
 */
public abstract class ResolvingHandler extends DefaultHandler {

    private File fileName = null;
    private Locator locator;

    /**
     * Constructs a ResolvingHandler for the specified file.
     */
    public ResolvingHandler(File file) {
        this.fileName = file;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // All entities go through ConfigResolver by system id; the public id is ignored.
        return ConfigResolver.resolveEntity(systemId);
    }

    /**
     * Returns the file path, followed by the current line in parentheses once the parser has
     * supplied a locator.
     */
    public String getLineNumberString() {
        // Throws NullPointerException if the handler was built with a null file.
        StringBuilder msg = new StringBuilder(fileName.getPath());
        if (locator != null) {
            msg.append("(").append(locator.getLineNumber()).append(")");
        }
        return msg.toString();
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    protected Locator getLocator() {
        return locator;
    }

    protected File getFilename() {
        return fileName;
    }

}
