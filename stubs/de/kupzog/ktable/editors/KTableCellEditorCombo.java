/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable.editors;

import de.kupzog.ktable.KTableCellEditor;

/**
 * Editor that chooses a cell's value in a combo; the plug-in extends it but
 * opens none, so the stand-in holds the type only.
 */
public class KTableCellEditorCombo extends KTableCellEditor {

}
