/*
 * Displays, read-only, a KTable built from an initial and a final decision matrix inside the
 * inherited domainComposite. setElements takes both matrices followed by the alternative and
 * criterion lists. The table is rebuilt only when both matrices are present, and a list triggers a
 * rebuild only when its size changes. Each rebuild disposes the old provider context and fills a
 * child of a freshly created root context with sizes, editable = false, selection indices, the
 * generated labels x1..xn and c1..cm, both matrices and the table. Header clicks update the
 * selection indices shared on domainComposite.
 */
package brilato.decisionmatrix.gui.composite;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.contentprovider.DecisionMatrixContentProvider;
import brilato.structure.gui.composite.StructureComposite;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellSelectionAdapter;
import de.kupzog.ktable.SWTX;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;

public class DecisionMatrixDifferenceComposite extends StructureComposite{
	
	public static final String ID = "brilato.decisionmatrix.gui.simulation.composite";
	
	private static final String EXCEL_CURSOR 	= "/icons/tableCursor.gif";
	
	private static final int CELL_HEIGHT 		= 40;
	private static final int CELL_WIDTH 		= 40;
	private static final int FONT_SIZE 			= 7;
	
	
	/***********************************/
	/*             VARIABLES           */
	/***********************************/

	@Inject
	@Optional
	private Display display;
	
	/**
	 * Both injections are optional; context is replaced by a new root context on every rebuild, so
	 * the injected value never reaches the provider.
	 */
	@Inject
	@Optional
	private IEclipseContext context;
	
	private IEclipseContext contentProviderContext;
	
	/***********************************/
	/*              TABLES             */
	/***********************************/
	private KTable consensusTable;
	
	
	/***********************************/
	/*             PROVIDERS           */
	/***********************************/
	private DecisionMatrixContentProvider consensusTableProvider;
	
	
	/***********************************/
	/*               DMs               */
	/***********************************/
	private DecisionMatrix initialDM;
	private DecisionMatrix finalDM;
	
	/***********************************/
	/*        ALTERNATIVES & CRITERIA  */
	/***********************************/
	private List<String> alternativesIndexes;
	/**
	 * Cached label lists, regenerated whenever their size no longer matches finalDM's counts.
	 */
	private List<String> criteriaIndexes;
	
	
	
	public DecisionMatrixDifferenceComposite() {
		super();
		
		initialDM = null;
		finalDM = null;
		
		// Because both lists start empty, the first setAlternatives or setCriteria with a
		// non-empty list counts as a size change and rebuilds.
		this.alternatives = new ArrayList<String>();
		this.criteria = new ArrayList<String>();
	}
	
	public void createContents(){
		createConsensusTable();
	}
	
	/***********************************/
	/*          CONSENSUS TABLE        */
	/***********************************/
	private void createConsensusTable() {
		this.consensusTable = new KTable(this.domainComposite, 1074003968);
		this.consensusTable.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,false,false,1,1));
		setConsensusTableCursor();
		disableConsensusTableTraverse();
		addConsensusTableSelectionListener();
	}
	
	private void disableConsensusTableTraverse() {
		this.consensusTable.addTraverseListener(e -> {
			if(e.detail == SWT.TRAVERSE_RETURN) {
				e.doit = false;
			}
		});
	}
	
	private void setConsensusTableCursor() {
		Image excelCursor = SWTX.loadImageResource(display, EXCEL_CURSOR);
		Rectangle cursorBounds = excelCursor.getBounds();
		Point cursorSize = new Point(cursorBounds.width/2, cursorBounds.height/2);
		this.consensusTable.setDefaultCursor(new Cursor(display, excelCursor.getImageData(), 0, 0),cursorSize);
	}
	
	private void addConsensusTableSelectionListener() {
		this.consensusTable.addCellSelectionListener(new KTableCellSelectionAdapter() {			
			public void fixedCellSelected(int col, int row, int statemask) {
				if ((col == 0) || (row == 0)) {
					// A generated criterion label in column 0 loses its "c" prefix and yields its
					// 1-based number, so "c3" becomes criterion index 2. Row 0 maps column 3 to
					// alternative index 2. Cell (0, 0) enters both branches.
					if (col == 0) {
						String content = (String) consensusTable.getModel().getContentAt(col,row);
						content = content.substring(1, content.length());
						int index = Integer.parseInt(content)-1;
						if (index != domainComposite.selectionIndexCriterion) {
							setSelectionIndexCriterion(index);
						}
					}
					if (row == 0) {
						int index = col-1;
						if (index != domainComposite.selectionIndexAlternative) {
							setSelectionIndexAlternative(index);
						}
					}
				}
				// The notification carries finalDM, not initialDM, with the clicked cell's
				// content.
				domainComposite.notifySelectionChange(finalDM, consensusTable.getModel().getContentAt(col, row));
			}
		});
	}
	
	public void setSelectionIndexAlternative(int selectionIndex) {
		domainComposite.selectionIndexAlternative = selectionIndex;
		// Requires a provider context from an earlier rebuild; before one exists this throws
		// NullPointerException.
		contentProviderContext.set("selectionIndexAlternative", domainComposite.selectionIndexAlternative);
		updateLayout();
	}
	
	public void setSelectionIndexCriterion(int selectionIndex) {
		domainComposite.selectionIndexCriterion = selectionIndex;
		contentProviderContext.set("selectionIndexCriterion", domainComposite.selectionIndexCriterion);
		updateLayout();
	}
	

	private void updateDM() {
		disposeContext();
		// Both matrices are required; if either is null, the old context is still disposed but the
		// table keeps its previous model. Sizes add one header row and one header column: 3
		// criteria and 4 alternatives give 4 rows by 5 columns.
		if ((initialDM != null) && (finalDM != null)) {
			this.consensusTable.setNumRowsVisibleInPreferredSize(finalDM.getNumberOfCriteria() + 1);
			this.consensusTable.setNumColsVisibleInPreferredSize(finalDM.getNumberOfAlternatives() + 1);
		
			generateContentProvider();
			this.consensusTable.setModel(consensusTableProvider);
		}
	}

	/**
	 * Called by injection on disposal to release the provider context; updateDM also calls it
	 * before each rebuild.
	 */
	@PreDestroy
	private void disposeContext() {
		if (contentProviderContext != null) {
			contentProviderContext.dispose();
		}
	}
	
	public void generateContentProvider() {
		// A fresh root context with no parent, so the provider can resolve only the values set
		// below.
		context =EclipseContextFactory.create();
		contentProviderContext = context.createChild();
		contentProviderContext.set("fontSize", FONT_SIZE);
		contentProviderContext.set("cellWidth", CELL_WIDTH);
		contentProviderContext.set("cellHeight", CELL_HEIGHT);
		// Always false here; setEditable has an empty body, so no caller can change it.
		contentProviderContext.set("editable", false);
		contentProviderContext.set("selectionIndexAlternative", domainComposite.selectionIndexAlternative);
		contentProviderContext.set("selectionIndexCriterion", domainComposite.selectionIndexCriterion);
		// Labels come from finalDM's counts, not from the names given to setAlternatives or
		// setCriteria.
		contentProviderContext.set("CRITERIA", getCriteriaIndexes());
		contentProviderContext.set("ALTERNATIVES", getAlternativesIndexes());
		contentProviderContext.set("INITIAL_DM", this.initialDM);
		contentProviderContext.set("FINAL_DM", this.finalDM);
		contentProviderContext.set(KTable.class, this.consensusTable);
		consensusTableProvider = ContextInjectionFactory.make(DecisionMatrixContentProvider.class, contentProviderContext);
	}
	
	private List<String> getAlternativesIndexes(){
		// A null finalDM counts as 0 alternatives and yields an empty list; 3 alternatives yield
		// [x1, x2, x3], which is reused until the count changes.
		int numberOfAlternatives = finalDM != null ? finalDM.getNumberOfAlternatives() : 0;
		
		if ((alternativesIndexes == null) || (alternativesIndexes.size() != numberOfAlternatives)) {
			alternativesIndexes = generateNAlternativesIndexes(numberOfAlternatives);
		}
		
		return alternativesIndexes;
	}
	
	private List<String> generateNAlternativesIndexes(int n){
		// range(1, n + 1) gives 1 through n, so n = 0 gives an empty list.
		return IntStream.range(1, n+1).mapToObj(index -> "x"+index).collect(Collectors.toList());
	}
	
	private List<String> getCriteriaIndexes(){
		int numberOfCriteria = finalDM != null ? finalDM.getNumberOfCriteria() : 0;
		
		if ((criteriaIndexes == null) || (criteriaIndexes.size() != numberOfCriteria)) {
			criteriaIndexes = generateNCriteriaIndexes(numberOfCriteria);
		}
		
		return criteriaIndexes;		
	}
	
	private List<String> generateNCriteriaIndexes(int n){
		return IntStream.range(1, n+1).mapToObj(index -> "c"+index).collect(Collectors.toList());
	}
	

	private void updateLayout() {
		this.consensusTable.requestLayout();
	}
	
	public void setDMs(DecisionMatrix initialDM, DecisionMatrix finalDM) {
		this.initialDM = initialDM;
		// Both fields are set before updateDM so the rebuild sees them together; a layout is
		// requested even when nothing was rebuilt.
		this.finalDM = finalDM;
		updateDM();
		updateLayout();
	}
	
	public void setAlternatives(List<String> alternatives) {
		// The size check must run before the field is overwritten, since it compares against the
		// stored list. Only a size change rebuilds; a list of the same size with new names is
		// stored without touching the table.
		boolean update = mustGenerateNewAlternativesIndexes(alternatives);
		this.alternatives = alternatives;
		if (update) {
			updateDM();
			updateLayout();
		}
	}
	
	private boolean mustGenerateNewAlternativesIndexes(List<String> newAlternatives) {
		// null counts as size 0, so replacing null with an empty list is not a change.
		int oldLength = alternatives == null ? 0 : alternatives.size();
		int newLength = newAlternatives == null ? 0 : newAlternatives.size();
		if (oldLength != newLength) {
			return true;
		}
		return false;
	}
	
	public void setCriteria(List<String> criteria) {
		boolean update = mustGenerateNewCriteriaIndexes(criteria);
		this.criteria = criteria;
		if (update) {
			updateDM();
			updateLayout();
		}
	}
	
	private boolean mustGenerateNewCriteriaIndexes(List<String> newCriteria) {
		int oldLength = criteria == null ? 0 : criteria.size();
		int newLength = newCriteria == null ? 0 : newCriteria.size();
		if (oldLength != newLength) {
			return true;
		}
		return false;
	}
	
	/***********************************/
	/*    EDITABLE = false AS CONST    */
	/***********************************/
	@Override
	public void setEditable(boolean editable) {
	}
	
	public void setElements(Object... elements) {
		// Order is initial matrix, final matrix, alternatives, criteria. setDMs rebuilds first,
		// then each list may rebuild again if its size differs from the stored one. Too few
		// elements throw ArrayIndexOutOfBoundsException and wrong types throw ClassCastException.
		setDMs((DecisionMatrix)elements[0], (DecisionMatrix)elements[1]);
		setAlternatives((List<String>)elements[2]);
		setCriteria((List<String>)elements[3]);
	}


	public List<String> getAlternatives() {
		return alternatives;
	}

	public List<String> getCriteria(){
		return criteria;
	}
	
}
