package gui.tools;

import java.awt.Color;
import java.io.Serializable;

/**
 * A little class for handling different colors.
 */
public class ColorScheme implements Serializable {
	
	/**
	 * The percent rate of change of the last color
	 */
	private double decayFactor; 
	
	/**
	 * The ID of the color. Codes above 6 wrap around to 1.
	 */
	public int colorCode; 
	
	/**
	 * The actual color in a sequence of colors
	 */
	public Color actualColor; 
	
	/**
	 * The first color of the sequence
	 */
	public Color baseColor; 
	
	/**
	 * Creates a ColorScheme with actualColor Blue and a change rate of 0.95
	 */
	public ColorScheme() {
		this(1, 0.95);
	}
	
	/**
	 * Creates a ColorScheme starting with the given color code and a
	 * change rate of 0.95.
	 * 
	 * The color codes are:
	 *  <ul>
	 *   <li>1: Blue</li>
	 *   <li>2: Green</li>
	 *   <li>3: Yellow</li>
	 *   <li>4: Orange</li>
	 *   <li>5: Red</li>
	 *   <li>6: Cyan</li>
	 *   <li>7: Magenta</li>
	 *   <li>default: Pink</li>
	 *  </ul>
	 */
	public ColorScheme(int code) {
		this(code, 0.95);
	}
	
	/**
	 * Creates a ColorScheme starting with Blue and a change rate of 
	 * decay.
	 */
	public ColorScheme(double decay) {
		this(1, decay);
	}
	
	/**
	 * Creates a ColorScheme starting with the given color code and a
	 * change rate of decay.
	 * 
	 * The color codes are:
	 *  <ul>
	 *   <li>1: Blue</li>
	 *   <li>2: Green</li>
	 *   <li>3: Yellow</li>
	 *   <li>4: Orange</li>
	 *   <li>5: Red</li>
	 *   <li>6: Cyan</li>
	 *   <li>7: Magenta</li>
	 *   <li>default: Pink</li>
	 *  </ul>
	 */
	public ColorScheme(int code, double decay) {
		decayFactor = decay;
		colorCode = code;
		// Codes of 7 and above become 1. Codes below 1 keep their value and get the default Pink.
		if(colorCode>6)
			colorCode = 1;
		
		switch(colorCode) {
		case 1:
			baseColor = Color.BLUE;
			break;
		case 2:
			baseColor = Color.GREEN;
			break;
		case 3:
			baseColor = Color.YELLOW;
			break;
		case 4:
			baseColor = Color.ORANGE;
			break;
		case 5:
			baseColor = Color.RED;
			break;
		case 6:
			baseColor = Color.CYAN;
			break;
		case 7:
			baseColor = Color.MAGENTA;
			break;
		default:
			baseColor = Color.PINK;
		}
		
		actualColor = baseColor;
	}
	
	/**
	 * Returns the actual color
	 */
	public Color actualColor() {
		return actualColor;
	}
	
	/**
	 * Get the next color, depending on decayFactor, by setting all
	 * color values = color_value * decayFactor (Blue default changes rate
	 * is 5%)
	 */
	public Color nextColor() {			
		// Each channel is scaled and truncated toward zero, e.g. blue 255 * 0.95 = 242.25 gives
		// 242. Repeated calls move toward black. A decay above 1 can push a channel past 255 (255
		// * 1.05 = 267), and Color rejects that.
		int r = new Double(actualColor.getRed()*decayFactor).intValue();
		int g = new Double(actualColor.getGreen()*decayFactor).intValue();
		int b = new Double(actualColor.getBlue()*decayFactor).intValue();
		
		// Storing the result makes the next call decay from this color.
		return actualColor = new Color(r,g,b);
	}

	/**
	 * Returns following color scheme
	 */
	public ColorScheme nextScheme() {
		// The next scheme always uses the default decay of 0.95, not this scheme's decay. Code 6
		// followed by 7 wraps back to 1.
		return new ColorScheme(colorCode+1);
	}
	
	/**
	 * Resets color to baseColor
	 */
	public void resetColor() {
		actualColor = baseColor;
	}
}
