/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Base of the editors of a KTable cell.
 */
public abstract class KTableCellEditor {

	/** Activation signal: the editor opens on a double click. */
	public static final int DOUBLECLICK = 2;

	protected KTable table;
	protected int col;
	protected int row;

	public int getActivationSignals() {
		return DOUBLECLICK;
	}

	/**
	 * Opens the editor on the cell, whose bounds are given.
	 */
	public void open(KTable table, int col, int row, Rectangle rect) {
		this.table = table;
		this.col = col;
		this.row = row;
	}

	/**
	 * Closes the editor; subclasses store the value first when save is true.
	 */
	public void close(boolean save) {
		table.redraw();
	}
}
