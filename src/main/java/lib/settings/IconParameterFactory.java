/*
 * Creates IconParameter objects from an element's SAX attributes and its section name; the nested
 * default factory returns a new SimpleIconParameter each call.
 */
package lib.settings;

import org.xml.sax.Attributes;

public interface IconParameterFactory {
    public IconParameter createIconParameter(Attributes atts, String sectionName);

    class SimpleIconParameterFactory implements IconParameterFactory {
        @Override
        public IconParameter createIconParameter(Attributes atts, String sectionName) {
            return new IconParameter.SimpleIconParameter(atts, sectionName);
        }
    }
}
