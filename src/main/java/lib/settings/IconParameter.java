/*
 * Icon setting with a name and an image string, whose simple form reuses SimpleImageParameter's
 * construction from SAX attributes and section name.
 */
package lib.settings;

import org.xml.sax.Attributes;

public interface IconParameter {
    public String getName();
    public String getImage();
    public void setImage(String str);
    
    class SimpleIconParameter extends ImageParameter.SimpleImageParameter implements IconParameter {
        public SimpleIconParameter(Attributes atts, String sectionName) {
            super(atts, sectionName);
        }
    }
}
