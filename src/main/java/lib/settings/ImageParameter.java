package lib.settings;

import org.xml.sax.Attributes;

/**
 * An image named in a settings section; the image text is the body of the image element.
 */
public interface ImageParameter {
    public String getName();
    public String getImage();
    public void setImage(String str);

    /**
     * Takes its name from the element's name attribute; the image is set once the element's text
     * has been read.
     */
    class SimpleImageParameter implements ImageParameter {
        private final String name;
        /**
         * Null until setImage is called with the element text.
         */
        private String image;

        public SimpleImageParameter(Attributes atts, String sectionName) {
            // SAX returns null when the name attribute is absent, so the name may be null.
            this.name = atts.getValue(IniFileParser.NAME);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getImage() {
            return image;
        }

        @Override
        public void setImage(String str) {
            this.image = str;
        }
    }
}
