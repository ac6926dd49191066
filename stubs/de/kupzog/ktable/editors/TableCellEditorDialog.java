/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable.editors;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Edits a cell in a dialog: opens the dialog of the subclass and closes when
 * it closes.
 */
public abstract class TableCellEditorDialog extends KTableCellEditor {

	public abstract Dialog getDialog(Shell shell);

	@Override
	public void open(KTable table, int col, int row, Rectangle rect) {
		super.open(table, col, row, rect);
		close(getDialog(table.getShell()).open() == Window.OK);
	}
}
