package lib.settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The interface to hold the parameters for sprite
 */
public interface SpriteParameter {

	/**
	 * Name of the sprite
	 */
	public static final String NAME = "name";
	
	/**
	 * Unit size on the Y axis
	 */
	public static final String UNIT_Y = "unitY";
	
	/**
	 * Unit size on the X axis
	 */
	public static final String UNIT_X = "unitX";
	
	/**
	 * Padding between tiles along the Y axis
	 */
	public static final String PADDING_Y = "paddingY";
	
	/**
	 * Padding around the edge of icons
	 */
	public static final String ICON_PADDING = "iconPadding";
	
	/**
	 * Boolean of whether the sprite is an icon
	 */
	public static final String IS_ICON = "isIcon";
	
	/**
	 * Boolean of whether the sprite is a super sprite
	 */
	public static final String IS_SUPER_SPRITE = "isSuperSprite";
	
	/**
	 * @return the name of the sprite
	 */
	public String getName();
	
	/**
	 * @return the path of the sprite
	 */
	public String getSpritePath();
	
	/**
	 * @return the unit size on the X axis
	 */
	public int getUnitX();
	
	/**
	 * @return the unit size on the Y axis
	 */
	public int getUnitY();
	
	/**
	 * Gets the icon padding.
	 * @return padding around icons
	 */
	public int getIconPadding();
	
	/**
	 * @return the padding between tiles along the Y axis
	 */
	public int getPaddingY();
	
	/**
	 * @return the width of the sprite
	 */
	public int getWidth();

	/**
	 * @return the height of the sprite, 0 if the height is not set yet
	 */
	public int getHeight();
	
	/**
	 * Sets the height
	 * @param height the height of the sprite
	 */
	public void setHeight(int height);

	/**
	 * @return True if it is a super sprite. 
	 * A super sprite can contain multiple image files, each with its own
	 * offset on the Y axis.
	 */
	public boolean isSuperSprite();
	
	/**
	 * @param spriteName the path containing the sprite
	 * @return the offset in Y axis for that sprite
	 */
	public int getYOffset(String spriteName);
	
	/**
	 * Sets an offset for a specific sprite
	 * @param spriteName the path containing the sprite
	 * @param yOffset the Y axis offset
	 */
	public void setYOffset(String spriteName, int yOffset);
	
	/**
	 * @return true if it is a icon sprite. Two sprites drawn one after the other.
	 */
	public boolean isIcon();
	
	/**
	 * @return the amount of pixels marked for the left
	 */
	public int getLeft();
	
	/**
	 * @return the amount of pixels marked for the right
	 */
	public int getRight();
	
	/**
	 * Sets the sprite path
	 * @param spritePath the new sprite path
	 */
	public void setSpritePath(String spritePath);
	
	/**
	 * A basic implementation of SpriteParameter that stores various properties
	 */
	public static class SimpleSpriteParameter implements SpriteParameter{

		private final String name;
		private final int unitY;
		private final int unitX;
		private final int iconPadding;
		private final int paddingY;
		private final boolean isIcon;
		private final boolean isSuperSprite;
		private String spritePath;
		private int height;
		private final Map<String, Integer> yOffsetMap;
		
		/**
		 * Creates a SpriteParameter using Attributes.
		 * @param atts the attributes containing the various parameters
		 * @param section the section being read
		 */
		public SimpleSpriteParameter(Attributes atts, String section){
			// Attributes absent from the element default to 0 or false; a present but non-numeric
			// value makes Integer.parseInt throw NumberFormatException out of the constructor.
			name = atts.getValue(SpriteParameter.NAME);
			unitX = atts.getValue(SpriteParameter.UNIT_X) == null ? 
					0 : Integer.parseInt(atts.getValue(SpriteParameter.UNIT_X)); 
			unitY = atts.getValue(SpriteParameter.UNIT_Y) == null ? 
					0 : Integer.parseInt(atts.getValue(SpriteParameter.UNIT_Y));
			iconPadding = atts.getValue(SpriteParameter.ICON_PADDING) == null ? 
					0 : Integer.parseInt(atts.getValue(SpriteParameter.ICON_PADDING));
			paddingY = atts.getValue(SpriteParameter.PADDING_Y) == null ? 
					0 : Integer.parseInt(atts.getValue(SpriteParameter.PADDING_Y));
			// Boolean.parseBoolean yields true only for "true" in any case; any other present
			// value reads as false.
			isIcon = atts.getValue(SpriteParameter.IS_ICON) == null ? 
					false : Boolean.parseBoolean(atts.getValue(SpriteParameter.IS_ICON));
			isSuperSprite = atts.getValue(SpriteParameter.IS_SUPER_SPRITE) == null ? 
					false : Boolean.parseBoolean(atts.getValue(SpriteParameter.IS_SUPER_SPRITE));
			// The height starts at 0, meaning not yet set, and the path stays null until
			// setSpritePath is called.
			yOffsetMap = new HashMap<String, Integer>();
			height = 0;
		}
		
		/**
		 * Creates a SpriteParameter from the given values.
		 * @param name the name of the sprite
		 * @param unitX the unit on the X axis
		 * @param unitY the unit on the Y axis 
		 * @param iconPadding the padding of icons
		 * @param paddingY the padding  between tiles along the Y axis
		 * @param isIcon true if is an icon sprite
		 * @param isSuperSprite if the sprite is a "super sprite"
		 * @param spritePath the path of the sprite image
		 * @param yOffsetMap the map of the individual offset of the super sprite
		 */
		protected SimpleSpriteParameter(String name, int unitX, int unitY, 
				int iconPadding, int paddingY, boolean isIcon, 
				boolean isSuperSprite, String spritePath,
				Map<String, Integer> yOffsetMap){
			
			this.name = name;
			this.unitX = unitX;
			this.unitY = unitY;
			this.iconPadding = iconPadding;
			this.paddingY = paddingY;
			this.isIcon = isIcon;
			this.isSuperSprite = isSuperSprite;
			this.spritePath = spritePath;
			// The map is copied so later changes to the caller's map do not reach this parameter;
			// a null map throws NullPointerException here.
			this.yOffsetMap = new HashMap<String, Integer>(yOffsetMap);
		}
		
		@Override
		public String getName(){
			return name;
		}
		
		@Override
		public String getSpritePath() {
			return spritePath;
		}
		
		@Override
		public int getUnitX() {
			return unitX;
		}

		@Override
		public int getUnitY() {
			return unitY;
		}

		@Override
		public int getIconPadding(){
			return iconPadding;
		}
		
		@Override
		public int getPaddingY() {
			return paddingY;
		}

		@Override
		public boolean isIcon() {
			return isIcon;
		}

		@Override
		public boolean isSuperSprite() {
			return isSuperSprite;
		}
		
		@Override
		public int getLeft(){
			return 0;
		}
		
		@Override
		public int getRight(){
			// Negative offset by one unit plus the icon padding, for example unitX 16 and
			// iconPadding 2 give -18.
			return -1 * (unitX + iconPadding); 
		}

		@Override
		public void setSpritePath(String spritePath) {
			this.spritePath = spritePath;
		}

		@Override
		public int getYOffset(String spriteName) {
			// Sprites that are not super sprites always sit at offset 0, whatever name is asked
			// for.
			if(!isSuperSprite){
				return 0;
			}
			Integer yOffset = yOffsetMap.get(spriteName);
			// A super sprite must have each name registered through setYOffset before it is read,
			// or this throws IllegalArgumentException.
			if(yOffset == null){
				throw new IllegalArgumentException("The offset for the sprite not regisitered!");
			}
			return yOffset;
		}
		
		@Override
		public void setYOffset(String spriteName, int yOffset) {
			// Offsets given for a sprite that is not a super sprite are silently dropped, matching
			// the fixed 0 from getYOffset.
			if(isSuperSprite){
				yOffsetMap.put(spriteName, yOffset);
			}
		}
		
		@Override
		public int getWidth() {
			// An icon holds two units side by side with the padding between them, for example
			// unitX 16 and iconPadding 2 give a width of 34.
			if(isIcon){
				return unitX * 2 + iconPadding;
			}
			return unitX;
		}
		
		@Override
		public int getHeight() {
			return height;
		}
		
		@Override
		public void setHeight(int height) {
			this.height = height;
		}
		
		/**
		 * Subclasses get a read-only view, so offsets can change only through setYOffset.
		 */
		protected Map<String, Integer> getYOffsetMap(){
			return Collections.unmodifiableMap(yOffsetMap);
		}
	}
}
