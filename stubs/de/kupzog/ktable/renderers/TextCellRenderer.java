/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable.renderers;

import de.kupzog.ktable.KTableCellRenderer;

/**
 * Renderer of the cells of the table's body.
 */
public class TextCellRenderer extends KTableCellRenderer {

	/**
	 * @param style the style flags; the stand-in paints every cell alike
	 */
	public TextCellRenderer(int style) {
	}
}
