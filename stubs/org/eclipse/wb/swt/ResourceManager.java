/*
 * Stand-in for WindowBuilder's resource manager (org.eclipse.wb.swt), which no
 * package registry serves: only the members that the plug-in calls, written
 * from its callers.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Colours, fonts and the images of a plug-in, made once and cached.
 */
public class ResourceManager extends SWTResourceManager {

	private static final Map<String, Image> images = new HashMap<>();

	/**
	 * @return the image at the given path of the plug-in; the stand-in is
	 *         compiled into the plug-in, whose resources are its own
	 */
	public static Image getPluginImage(String plugin, String path) {
		return images.computeIfAbsent(path, key -> new Image(Display.getCurrent(), ResourceManager.class.getResourceAsStream("/" + path)));
	}
}
