/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Helpers of the KTable library.
 */
public class SWTX {

	/**
	 * @return the image at the given path of the class path
	 */
	public static Image loadImageResource(Display display, String name) {
		return new Image(display, SWTX.class.getResourceAsStream(name));
	}
}
