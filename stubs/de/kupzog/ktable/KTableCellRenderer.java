/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a cell: its background, its content centred in its font and colour,
 * and its border.
 */
public abstract class KTableCellRenderer {

	private Color foreground;
	private Color background;
	private Font font;

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * The stand-in always centres the content, the alignment that the plug-in
	 * asks for.
	 */
	public void setAlignment(int alignment) {
	}

	public void drawCell(GC gc, Rectangle rect, Object content) {
		gc.setClipping(rect);
		gc.setBackground(background);
		gc.fillRectangle(rect);
		gc.setForeground(foreground);
		gc.setFont(font);
		String text = String.valueOf(content);
		Point extent = gc.textExtent(text, SWT.DRAW_DELIMITER);
		gc.drawText(text, rect.x + Math.max(0, (rect.width - extent.x) / 2), rect.y + (rect.height - extent.y) / 2,
				SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT);
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawRectangle(rect.x, rect.y, rect.width - 1, rect.height - 1);
		gc.setClipping((Rectangle) null);
	}
}
