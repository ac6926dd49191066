package brilato.decisionmatrix.gui.contentprovider;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.dialog.LinguisticDialog;
import brilato.decisionmatrix.gui.l10n.Messages;
import brilato.domain.Domain;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.integer.NumericIntegerDomain;
import brilato.domain.real.NumericRealDomain;
import brilato.hlpr.valuation.HesitantLinguisticValuation;
import brilato.twotuple.TwoTuple;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.editors.KTableCellEditorCombo;
import de.kupzog.ktable.editors.KTableCellEditorText;
import de.kupzog.ktable.editors.TableCellEditorDialog;
import de.kupzog.ktable.renderers.FixedCellRenderer;
import de.kupzog.ktable.renderers.TextCellRenderer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class DecisionMatrixContentProvider extends KTableDefaultModel {
	public final static String INITIAL_DM = "INITIAL_DM";
	public final static String FINAL_DM = "FINAL_DM";
	public final static String PROVIDER_DM = "PROVIDER_DM";
	public final static String ABBREVIATION_PREFIX_ALTERNATIVE = "x";
	public final static String ABBREVIATION_PREFIX_CRITERION = "c";
	public final static String ALTERNATIVES = "ALTERNATIVES";
	public final static String CRITERIA = "CRITERIA";
	public final static String FONT_SIZE_KEY = "fontSize";
	public final static String CELL_WIDTH_KEY = "cellWidth";
	public final static String CELL_HEIGHT_KEY = "cellHeight";
	public final static String EDITABLE = "editable";
	public final static String SELECTION_INDEX_ALTERNATIVE = "selectionIndexAlternative";
	public final static String SELECTION_INDEX_CRITERION = "selectionIndexCriterion";

	private TextCellRenderer textRenderer = new TextCellRenderer(1073741840);
	private FixedCellRenderer fixedRenderer = new FixedCellRenderer(5);
	private FixedCellRenderer fixedRenderersInTable = new FixedCellRenderer(4);
	
	private TextCellRenderer selectedTextRenderer = new TextCellRenderer(1073741840);
	private FixedCellRenderer selectedFixedRenderer = new FixedCellRenderer(5);
	private FixedCellRenderer selectedFixedRenderersInTable = new FixedCellRenderer(4);

	@Inject @Named(FONT_SIZE_KEY) private Integer fontSize;
	@Inject @Named(CELL_WIDTH_KEY) private Integer cellWidth;
	@Inject @Named(CELL_HEIGHT_KEY) private Integer cellHeight;
	@Inject @Named(ALTERNATIVES) private List<String> alternatives;
	@Inject @Named(CRITERIA) private List<String> criteria;
	@Inject @Optional @Named(PROVIDER_DM) private DecisionMatrix dm;
	@Inject @Optional @Named(INITIAL_DM) private DecisionMatrix initialDM;
	@Inject @Optional @Named(FINAL_DM) private DecisionMatrix finalDM;
	@Inject @Optional @Named(SELECTION_INDEX_ALTERNATIVE) private int selectionIndexAlternative;
	@Inject @Optional @Named(SELECTION_INDEX_CRITERION) private int selectionIndexCriterion;

	@Inject private KTable parent;
	@Inject @Translation	private Messages messages;
	@Inject private IEclipseContext context;
	private IEclipseContext contextProvider;
	private Boolean editable;

	protected MyOwnKTableCellEditorDialog kTableDialog;

	@Inject
	private void setEditable(@Optional @Named(EDITABLE) boolean editable) {
		this.editable = editable;
		parent.redraw();
	}

	@Inject
	private void setSelection(@Optional @Named(SELECTION_INDEX_CRITERION) int index) {
		selectionIndexCriterion = index;
		parent.redraw();
	}

	@PostConstruct
	public void configTheme() {
		// The base model is initialized before the renderers are styled.
		initialize();

		setDesign();
	}
	
	/**
	 * Set the look of the matrix and column and row headers.
	 */
	private void setDesign() {
		textRenderer.setForeground(ResourceManager.getColor(59, 89, 152));
		textRenderer.setBackground(ResourceManager.getColor(255, 255, 255));
		textRenderer.setAlignment(55);
		textRenderer.setFont(SWTResourceManager.getFont(messages.font_dm, fontSize, SWT.NORMAL));
		
		fixedRenderer.setForeground(ResourceManager.getColor(255, 255, 255));
		fixedRenderer.setBackground(ResourceManager.getColor(139, 157, 195));
		fixedRenderer.setAlignment(55);
		fixedRenderer.setFont(SWTResourceManager.getFont(messages.font_dm, fontSize, SWT.BOLD));
		
		fixedRenderersInTable.setForeground(ResourceManager.getColor(59, 89, 152));
		fixedRenderersInTable.setBackground(ResourceManager.getColor(223, 227, 238));
		fixedRenderersInTable.setAlignment(55);
		fixedRenderersInTable.setFont(SWTResourceManager.getFont(messages.font_dm, fontSize, SWT.NORMAL));
		
		// selected elements
		selectedTextRenderer.setForeground(ResourceManager.getColor(59, 89, 152));
		selectedTextRenderer.setBackground(ResourceManager.getColor(206, 217, 238));
		selectedTextRenderer.setAlignment(55);
		selectedTextRenderer.setFont(SWTResourceManager.getFont(messages.font_dm, fontSize, SWT.NORMAL));
	
		selectedFixedRenderer.setForeground(ResourceManager.getColor(247, 247, 247));
		selectedFixedRenderer.setBackground(ResourceManager.getColor(0, 94, 255));
		selectedFixedRenderer.setAlignment(55);
		selectedFixedRenderer.setFont(SWTResourceManager.getFont(messages.font_dm, fontSize, SWT.BOLD));

		selectedFixedRenderersInTable.setForeground(ResourceManager.getColor(59, 89, 152));
		selectedFixedRenderersInTable.setBackground(ResourceManager.getColor(164, 191, 238));
		selectedFixedRenderersInTable.setAlignment(55);
		selectedFixedRenderersInTable.setFont(SWTResourceManager.getFont(messages.font_dm, fontSize, SWT.NORMAL));
	}

	@Override
	public Object doGetContentAt(int col, int row) {
		Object content;
		if (col == 0 && row == 0) {
			content = "";
		} else {
			try {
				if (col == 0) {
					// In editable mode every criterion header shows the selected criterion,
					// numbered from one. When not editable, a criterion index of -1 numbers the
					// headers by their own row.
					if (editable)
						content = criterionAbbreviation(selectionIndexCriterion + 1);
					else
						if(selectionIndexCriterion == -1)
							content = criterionAbbreviation(row);
						else
							content = criterionAbbreviation(selectionIndexCriterion + 1);
						
				} else {
					if (row == 0) {
						content = alternativeAbbreviation(col);
					} else {
						// When both an initial and a final matrix are present, the cells show the
						// comparison between them instead of the values of dm.
						if(initialDM != null && finalDM != null)
							content = generateDifferenceValue((row-1),(col-1));
						else
							content = dm.getValue((row - 1), (col - 1));
						if (content == null) {
							content = "";
						} else if (content instanceof HesitantLinguisticValuation) {
							content = ((HesitantLinguisticValuation) content).changeFormatValuationToString();
						}
					}
				}
			} catch (Exception ex) {
				content = "";
			}
		}
		return content;
	}
	
	/**
	 * Generate the difference between two matrices and compare with their preferences for each cell.
	 * 
	 *@param row
	 *		the cell row
	 *
	 *@param col
	 *		the cell column
	 * 
	 * @return difference of the initial decision matrix from its final matrix.
	 * 
	 */
	private String generateDifferenceValue(int row,int col)
	{
		Object difference;
		
		if(initialDM.getDomain(row,col) instanceof NumericRealDomain)
			difference = truncateToTwoDecimals(computeDifference((Float)initialDM.getValue(row,col),(Float)finalDM.getValue(row,col)));
		else if(initialDM.getDomain(row,col) instanceof NumericIntegerDomain)					
			difference = Math.round(computeDifference(((Number)initialDM.getValue(row,col)).floatValue(),((Number)finalDM.getValue(row,col)).floatValue()));
		else
		{
			// For other domains the values are compared by their text. Equal values show only the
			// final preference. Otherwise the initial preference, a downward triangle and the
			// final preference are shown on three lines.
			if(initialDM.getValue(row,col).toString().equals(finalDM.getValue(row,col).toString()))
				difference = finalDM.getPreferences()[row][col].toString();
			else
				difference = initialDM.getPreferences()[row][col].toString() + "\n" + "\u25BC" + "\n" + finalDM.getPreferences()[row][col].toString();
		}
		
		return difference.toString();
	}
	
	/**
	 * Compute difference between two float numbers and truncate it's result
	 * 
	 * @param initialValue
	 * 			Float value of the initial value
	 * 
	 * @param finalValue
	 * 			Float value of the final value
	 * 
	 * @return truncate of the difference between the assessments.
	 */

	private static float computeDifference(Float initialValue, Float finalValue) {
		// The difference is final minus initial, cut toward zero to two decimals: initial 2.5 and
		// final 3.257 give 0.757, shown as 0.75.
		BigDecimal difference = truncateFloat((finalValue-initialValue),2);
		return difference.floatValue();
	}
	
	
	/**
	 * Round the float given to two decimal places
	 * 
	 * @param value
	 *    	Float value to be rounded
	 * @return
	 *    	the rounded value of the argument.
	 */
	private static Float truncateToTwoDecimals(Float value) {
		// Rounds half up to two decimals, which removes float noise left after converting back
		// from BigDecimal.
		return Math.round(value * 100.0f) / 100.0f;
	}
	
	/**
	 * Truncate the float given to the decimal places given by parameter
	 * 
	 * @param x
	 *    	The float to be truncted
	 * @param numberofDecimals
	 *    	The number of decimal places to truncate.
	 * 
	 * @return
	 *		the truncate float
	 * 
	 */

    private static BigDecimal truncateFloat(float x, int numberofDecimals) {
		
	    if ( x > 0) {
	        // FLOOR for positive values and CEILING otherwise both cut toward zero, so 1.239
	        // becomes 1.23 and -1.239 becomes -1.23. Building the BigDecimal from String.valueOf
	        // keeps the float's short decimal form (0.1f gives 0.1 rather than its full binary
	        // expansion).
	        return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, RoundingMode.FLOOR);
	    } else {
	        return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, RoundingMode.CEILING);
	    }
	}

	private static String alternativeAbbreviation(int pos) {
		return ABBREVIATION_PREFIX_ALTERNATIVE + pos;
	}

	private static String criterionAbbreviation(int pos) {
		return ABBREVIATION_PREFIX_CRITERION + pos;
	}

	@Override
	public KTableCellEditor doGetCellEditor(int col, int row) {
		// Fixed cells and cells without a domain get no editor. Fuzzy-set cells open the
		// linguistic dialog on double-click. Every other domain gets a plain text editor.
		if (isFixedCell(col, row)) {
			return null;
		} else if (editable && dm.getDomain((row - 1), (col - 1)) != null) {
			Domain domain = dm.getDomain((row - 1), (col - 1));
			if (domain instanceof FuzzySet) {
				if (col == 0 || row == 0) 
					return null;

				// The dialog receives the 0-based row first and the 0-based column second.
				kTableDialog = new MyOwnKTableCellEditorDialog((row - 1), (col - 1));
				return kTableDialog;
			} else {
				return new KTableCellEditorText();
			}
		} else {
			return null;
		}
	}

	/**
	 * Validate the value inserted in a cell and store it in the matrix
	 * 
	 * @param col 
	 *   		the column position
	 * 
	 * @param row 
	 *  		the row position
	 *  
	 * @param value 
	 * 			the cell value inserted
	 */
	@Override
	public void doSetContentAt(int col, int row, Object value) {
		String stringValue = ((String) value).trim();
		if (stringValue.isEmpty()) {
			// Clearing a cell turns the input into "NaN". A real-valued cell accepts this and
			// stores NaN. An integer cell fails to parse it and keeps its old value.
			stringValue = "NaN";
		}
		Domain domain = dm.getDomain((row - 1), (col - 1));
		if (domain instanceof NumericRealDomain) {
			try {
				Float cellValue = Float.parseFloat(stringValue);
				if (validFloatValue(cellValue, (NumericRealDomain) domain)) {
					dm.setValue((row - 1), (col - 1), cellValue);
					parent.redraw();
				}
			} catch (NumberFormatException nfex) {
			}
		} else if (domain instanceof NumericIntegerDomain) {
			try {
				Integer cellValue = Integer.parseInt(stringValue);
				if (validIntegerValue(cellValue, (NumericIntegerDomain) domain)) {
					dm.setValue((row - 1), (col - 1), cellValue);
					parent.redraw();
				}
			} catch (NumberFormatException nfex) {
			}
		}
		parent.redraw();
	}

	private boolean validFloatValue(Float value, NumericRealDomain domain) {
		// NaN always passes, so an empty real-valued cell is allowed whatever the domain bounds
		// are.
		if (Float.isNaN(value) || value >= domain.getMin() && value <= domain.getMax()) {
			return true;
		}
		return false;
	}

	private boolean validIntegerValue(Integer value, NumericIntegerDomain domain) {
		if (value >= domain.getMin() && value <= domain.getMax()) {
			return true;
		}
		return false;
	}
	
	/** 
	 * Define decisionMatrix number of rows
	 */
	@Override
	public int doGetRowCount() {
		// Without a provider matrix the row count comes from the initial matrix, as in the
		// comparison view.
		if (dm != null)
			return dm.getNumberOfCriteria() + getFixedRowCount();
		else
			return initialDM.getNumberOfCriteria() + getFixedRowCount();
	}
	
	/**
	 * One fixed header row
	 */
	@Override
	public int getFixedHeaderRowCount() {
		return 1;
	}
	/** 
	 * Define decisionMatrix number of columns
	 */
	@Override
	public int doGetColumnCount() {
		// One column for each alternative, plus the header column.
		return alternatives.size() + getFixedColumnCount();
	}
	/**
	 * One fixed header column
	 */
	@Override
	public int getFixedHeaderColumnCount() {
		return 1;
	}

	/**
	 * the fixed rows are not selectable
	 */
	@Override
	public int getFixedSelectableRowCount() {
		return 0;
	}

	/**
	 * the fixed columns are not selectable
	 */
	@Override
	public int getFixedSelectableColumnCount() {
		return 0;
	}

	/**
	 * the table columns are not resizable
	 */
	@Override
	public boolean isColumnResizable(int col) {
		return false;
	}

	/**
	 * the first row has a height equal to cellHeight
	 */
	public int getInitialFirstRowHeight() {
		return cellHeight;
	}

	/**
	 * the table rows are not resizable
	 */
	@Override
	public boolean isRowResizable(int row) {
		return false;
	}

	/**
	 * the minimum row height is cellHeight
	 */
	@Override
	public int getRowHeightMinimum() {
		return cellHeight;
	}

	/**
	 * the header row and the cells below the diagonal are fixed; if not editable, all cells are fixed
	 */
	@Override
	public boolean isFixedCell(int col, int row) {
		if (editable) {
			// In editable mode the header row, the header column (col 0 is below row for every row
			// >= 1) and all cells below the diagonal are fixed. When not editable, every cell is
			// fixed.
			if (col < row) {
				return true;
			} else if (row < getFixedRowCount()) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Checks if the cell is a column or row header 
	 * @param col column
	 * @param row row
	 * @return true if it is a column or row header otherwise false
	 */
	@Override
	public boolean isHeaderCell( int col,int row ){
		// Every fixed cell counts as a header, including the cells below the diagonal.
		return isFixedCell(col,row);
	 }

	/**
	 * choose the renderer depending on whether the cell is fixed and whether it is selected
	 */
	@Override
	public KTableCellRenderer doGetCellRenderer(int col, int row) {
		boolean selectedElementRenderer = selectedElement(col, row);
		if (isFixedCell(col, row)) {
			if (col < getFixedColumnCount() || row < getFixedRowCount()) {
				return selectedElementRenderer ? selectedFixedRenderer : fixedRenderer;
			} else {
				return selectedElementRenderer ? selectedFixedRenderersInTable : fixedRenderersInTable;
			}
		} else {
			return selectedElementRenderer ? selectedTextRenderer : textRenderer;
		}
	}
	
	/**
	 * Test if the element is currently selected by the user
	 * 
	 * @param col
	 * 			the cell column position
	 * @param row
	 * 			the cell row position
	 * 
	 * @return true the element is selected, otherwise false 
	 */
	private boolean selectedElement(int col, int row) {
		if (col == 0 && row == 0) {
			return false;
		}
		if (selectionIndexAlternative < 0 && selectionIndexCriterion < 0) {
			return false;
		}
		if (selectionIndexCriterion > 0) {
			// A positive criterion index matches row index, so index 2 highlights row 2. Zero or a
			// negative index matches row index+1, so with index -1 and an alternative selected the
			// header row is highlighted as well. The alternative index matches column index+1.
			if ((col - 1) == selectionIndexAlternative || (row - 1) == (selectionIndexCriterion - 1)) {
				return true;
			} else {
				return false;
			}
		} else {
			if ((col - 1) == selectionIndexAlternative || (row - 1) == selectionIndexCriterion) {
				return true;
			} else {
				return false;
			}
		}
	}

	
	@Override
	public Point doBelongsToCell(int col, int row) {
		return null;
	}
		
	/**
	 * initial width for each column always has the same width
	 */
	@Override
	public int getInitialColumnWidth(int column) {
		return cellWidth;
	}

	/**
	 * initial height for each row always has the same height
	 */
	@Override
	public int getInitialRowHeight(int row) {
		return cellHeight;
	}

	/**
	 * define the tooltip
	 */
	@Override
	public String doGetTooltipAt(int col, int row) {
		if (col == 0 && row == 0) {
			return "";
		}
		// Header tooltips give the full criterion or alternative name for the abbreviated label.
		if (col < getFixedColumnCount()) {
			return criteria.get(row - 1);
		}
		if (row < getFixedRowCount()) {
			return alternatives.get(col - 1);
		}
		Object content;
		if(initialDM != null && finalDM != null)
		{			
			// The comparison tooltip joins the two values with "->" when they differ, instead of
			// the three-line form used in the cell.
			if(initialDM.getValue((row-1),(col-1)).toString().equals(finalDM.getValue((row-1),(col-1)).toString()))
				content = finalDM.getValue((row - 1), (col - 1)).toString();
			else
				content = initialDM.getValue((row-1),(col-1)).toString() + "->" + finalDM.getValue((row - 1), (col - 1)).toString();
		}
		else
		{
			content = dm.getValue((row - 1), (col - 1));
			if (content == null) {
				content = "";
			} else if (content instanceof HesitantLinguisticValuation) {
				content = ((HesitantLinguisticValuation) content).changeFormatValuationToString();
			} else if (content instanceof TwoTuple) {
				content = content.toString();
			}
		}
		return content.toString();
	}

	/**
	 * Combo editor with a customized activation signal
	 */
	class MyOwnKTableCellEditorCombo extends KTableCellEditorCombo {
		public int getActivationSignals() {
			// Editing starts only on a double-click.
			return DOUBLECLICK;
		}
	}
	
	/**
	 * Update the matrix information for the new selected criterion 
	 */
	public void refreshTable() {
		// Only body cells are visited, since row 0 and column 0 are headers. The redraw is what
		// makes the table show current content.
		for (int col = 1; col<this.getColumnCount();col++)
			for (int row=1;row<this.getRowCount();row++)
				this.doGetContentAt(col, row);
		
		this.parent.redraw();
	}

	/**
	 * The dialog that opens to edit a cell.
	 */
	class MyOwnKTableCellEditorDialog extends TableCellEditorDialog {
		private int x;
		private int y;

		MyOwnKTableCellEditorDialog(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getActivationSignals() {
			return DOUBLECLICK;
		}

		public Dialog getDialog(Shell shell) {
			LinguisticDialog dialog = new LinguisticDialog(shell);
			dialog.setXY(x, y);
			// A child context is created on each open so that the dialog is injected with the same
			// matrix under PROVIDER_DM.
			contextProvider = context.createChild();
			contextProvider.set(PROVIDER_DM, dm);
			ContextInjectionFactory.inject(dialog, contextProvider);
			return dialog;
		}

		public void setupShellProperties(Shell dialogShell) {
		}

		@Override
		public void close(boolean save) {
			// The context is disposed only after the dialog has closed. The table is then
			// refreshed so the edited value shows.
			super.close(save);
			contextProvider.dispose();
			refreshTable();
			parent.requestLayout();
		}
	}
}
