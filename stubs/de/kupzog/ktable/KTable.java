/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A table drawn on a canvas: each cell is painted by the renderer of its model,
 * clicks are reported to the cell selection listeners and a double click opens
 * the cell editor of the model.
 */
public class KTable extends Canvas {

	private KTableDefaultModel model;
	private final List<KTableCellSelectionAdapter> cellSelectionListeners = new ArrayList<>();
	private int numRowsVisible;
	private int numColsVisible;

	public KTable(Composite parent, int style) {
		super(parent, style);
		addPaintListener(e -> paint(e.gc));
		addListener(SWT.MouseMove, e -> showTooltip(getCellAt(e.x, e.y)));
		addListener(SWT.MouseDown, e -> select(getCellAt(e.x, e.y), e.stateMask));
		addListener(SWT.MouseDoubleClick, e -> edit(getCellAt(e.x, e.y)));
	}

	public KTableDefaultModel getModel() {
		return model;
	}

	public void setModel(KTableDefaultModel model) {
		this.model = model;
		redraw();
	}

	public void addCellSelectionListener(KTableCellSelectionAdapter listener) {
		cellSelectionListeners.add(listener);
	}

	public void setDefaultCursor(Cursor cursor, Point size) {
		setCursor(cursor);
	}

	public void setNumRowsVisibleInPreferredSize(int numRows) {
		numRowsVisible = numRows;
	}

	public void setNumColsVisibleInPreferredSize(int numCols) {
		numColsVisible = numCols;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if (model == null) {
			return super.computeSize(wHint, hHint, changed);
		}
		Rectangle last = getCellRect(numColsVisible - 1, numRowsVisible - 1);
		return new Point(last.x + last.width, last.y + last.height);
	}

	private Rectangle getCellRect(int col, int row) {
		int x = 0;
		int y = 0;
		for (int c = 0; c < col; c++) {
			x += model.getInitialColumnWidth(c);
		}
		for (int r = 0; r < row; r++) {
			y += model.getInitialRowHeight(r);
		}
		return new Rectangle(x, y, model.getInitialColumnWidth(col), model.getInitialRowHeight(row));
	}

	private Point getCellAt(int x, int y) {
		for (int col = 0; model != null && col < model.getColumnCount(); col++) {
			for (int row = 0; row < model.getRowCount(); row++) {
				if (getCellRect(col, row).contains(x, y)) {
					return new Point(col, row);
				}
			}
		}
		return null;
	}

	private void paint(GC gc) {
		// Every cell is painted at its initial size with no scrolling, and doBelongsToCell is
		// never asked, so spanned cells are not joined as KTable joins them.
		for (int col = 0; model != null && col < model.getColumnCount(); col++) {
			for (int row = 0; row < model.getRowCount(); row++) {
				model.doGetCellRenderer(col, row).drawCell(gc, getCellRect(col, row), model.getContentAt(col, row));
			}
		}
	}

	private void showTooltip(Point cell) {
		String tooltip = cell == null ? null : model.doGetTooltipAt(cell.x, cell.y);
		if (!Objects.equals(tooltip, getToolTipText())) {
			setToolTipText(tooltip);
		}
	}

	/**
	 * Reports a click: on a fixed cell other than the corner as fixedCellSelected,
	 * on any other cell as cellSelected; then paints the table anew.
	 */
	private void select(Point cell, int stateMask) {
		if (cell == null) {
			return;
		}
		boolean fixed = model.isFixedCell(cell.x, cell.y) && (cell.x > 0 || cell.y > 0);
		for (KTableCellSelectionAdapter listener : new ArrayList<>(cellSelectionListeners)) {
			if (fixed) {
				listener.fixedCellSelected(cell.x, cell.y, stateMask);
			} else {
				listener.cellSelected(cell.x, cell.y, stateMask);
			}
		}
		redraw();
	}

	private void edit(Point cell) {
		KTableCellEditor editor = cell == null ? null : model.doGetCellEditor(cell.x, cell.y);
		if (editor != null && (editor.getActivationSignals() & KTableCellEditor.DOUBLECLICK) != 0) {
			editor.open(this, cell.x, cell.y, getCellRect(cell.x, cell.y));
		}
	}
}
