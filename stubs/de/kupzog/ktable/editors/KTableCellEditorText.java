/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable.editors;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a cell in a text field over it: Enter or leaving the field stores the
 * text in the model, Esc cancels.
 */
public class KTableCellEditorText extends KTableCellEditor {

	private Text text;

	@Override
	public void open(KTable table, int col, int row, Rectangle rect) {
		super.open(table, col, row, rect);
		text = new Text(table, SWT.NONE);
		text.setBounds(rect);
		text.setText(String.valueOf(table.getModel().getContentAt(col, row)));
		text.selectAll();
		text.addListener(SWT.KeyDown, e -> {
			if (e.character == SWT.CR || e.character == SWT.ESC) {
				close(e.character == SWT.CR);
			}
		});
		text.addListener(SWT.FocusOut, e -> close(true));
		text.setFocus();
	}

	@Override
	public void close(boolean save) {
		if (text == null) {
			return;
		}
		Text closing = text;
		text = null;
		if (save) {
			table.getModel().setContentAt(col, row, closing.getText());
		}
		closing.dispose();
		super.close(save);
	}
}
