package lib.settings;

import org.xml.sax.Attributes;

/**
 * A factory to create sprite parameters
 */
public interface SpriteParameterFactory {

	/**
	 * Creates a sprite parameters
	 * @param atts the attributes to be read
	 * @param section the section being read
	 * @return a newly created SpriteParameter
	 */
	public SpriteParameter createSpriteParameter(Attributes atts, String section);
	
	/**
	 * A simple implementation of the SpriteParameterFactory
	 */
	public static class SimpleSpriteParameterFactory implements SpriteParameterFactory{

		/**
		 * Each call builds a new SimpleSpriteParameter from the attributes; the section is passed
		 * on unchanged.
		 */
		@Override
		public SpriteParameter createSpriteParameter(Attributes atts,
				String section) {
			return new SpriteParameter.SimpleSpriteParameter(atts, section);
		}
	}
}
