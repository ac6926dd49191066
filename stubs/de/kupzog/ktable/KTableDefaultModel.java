/*
 * Stand-in for the KTable library (de.kupzog.ktable), which no package registry
 * serves: only the members that the plug-in calls, written from its callers.
 */
package de.kupzog.ktable;

import org.eclipse.swt.graphics.Point;

/**
 * Base of the models of a KTable: the table asks it for the cells' contents,
 * renderers, editors, tooltips and sizes.
 */
public abstract class KTableDefaultModel {

	/**
	 * Called once the model is set up; the stand-in reads every size from the
	 * model when it paints, so there is nothing to prepare.
	 */
	public void initialize() {
	}

	public Object getContentAt(int col, int row) {
		return doGetContentAt(col, row);
	}

	public void setContentAt(int col, int row, Object value) {
		doSetContentAt(col, row, value);
	}

	public int getRowCount() {
		return doGetRowCount();
	}

	public int getColumnCount() {
		return doGetColumnCount();
	}

	public int getFixedRowCount() {
		return getFixedHeaderRowCount() + getFixedSelectableRowCount();
	}

	public int getFixedColumnCount() {
		return getFixedHeaderColumnCount() + getFixedSelectableColumnCount();
	}

	public abstract Object doGetContentAt(int col, int row);

	public abstract void doSetContentAt(int col, int row, Object value);

	public abstract KTableCellEditor doGetCellEditor(int col, int row);

	public abstract KTableCellRenderer doGetCellRenderer(int col, int row);

	public abstract String doGetTooltipAt(int col, int row);

	public abstract Point doBelongsToCell(int col, int row);

	public abstract int doGetRowCount();

	public abstract int doGetColumnCount();

	public abstract int getFixedHeaderRowCount();

	public abstract int getFixedHeaderColumnCount();

	public abstract int getFixedSelectableRowCount();

	public abstract int getFixedSelectableColumnCount();

	public abstract boolean isColumnResizable(int col);

	public abstract boolean isRowResizable(int row);

	public abstract int getRowHeightMinimum();

	public abstract boolean isFixedCell(int col, int row);

	public abstract boolean isHeaderCell(int col, int row);

	public abstract int getInitialColumnWidth(int column);

	public abstract int getInitialRowHeight(int row);
}
