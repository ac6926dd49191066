/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable;

/**
 * Listener of the clicks on the cells of a KTable; each method does nothing
 * until overridden.
 */
public class KTableCellSelectionAdapter {

	public void cellSelected(int col, int row, int statemask) {
	}

	public void fixedCellSelected(int col, int row, int statemask) {
	}
}
