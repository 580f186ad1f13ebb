/*
 * Creates ImageParameter objects from an element's SAX attributes and its section name; the nested
 * default factory returns a new SimpleImageParameter on each call.
 */
package lib.settings;

import org.xml.sax.Attributes;

public interface ImageParameterFactory {
    public ImageParameter createImageParameter(Attributes atts, String sectionName);

    class SimpleImageParameterFactory implements ImageParameterFactory {
        @Override
        public ImageParameter createImageParameter(Attributes atts, String sectionName) {
            return new ImageParameter.SimpleImageParameter(atts, sectionName);
        }
    }
}
