/*
 * Stand-in for WindowBuilder's resource manager (org.eclipse.wb.swt), which no
 * package registry serves: only the members that the plug-in calls, written
 * from its callers.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colours and fonts, made once and cached.
 */
public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<>();
	private static final Map<String, Font> fonts = new HashMap<>();

	public static Color getColor(int r, int g, int b) {
		// Unlike WindowBuilder, this stub makes colours without a display.
		return colors.computeIfAbsent(new RGB(r, g, b), Color::new);
	}

	public static Font getFont(String name, int size, int style) {
		return fonts.computeIfAbsent(name + '|' + size + '|' + style, key -> new Font(Display.getCurrent(), name, size, style));
	}
}
