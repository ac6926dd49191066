/*
 * Displays one decision matrix as a KTable inside the inherited domainComposite. setElements
 * passes the matrix, the alternative names and the criterion names. setDM moves the
 * property-change listener to the new matrix and builds a child context holding sizes, the
 * editable flag, selection indices, labels, the matrix and the table. It then creates a
 * DecisionMatrixContentProvider from that context and installs it as the table model. The
 * remaining setters write their value into that same context and request a layout, so
 * generateContentProvider must have run first. Header clicks update the selection indices shared
 * on domainComposite, and matrix property changes are re-sent as SWT.Modify events.
 */
package brilato.decisionmatrix.gui.composite;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.contentprovider.DecisionMatrixContentProvider;
import brilato.structure.gui.composite.StructureComposite;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableCellSelectionAdapter;
import de.kupzog.ktable.SWTX;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DecisionMatrixComposite extends StructureComposite{
	
	public static final String ID = "brilato.decisionmatrix.gui.gdmp.composite";
	
	private static final String EXCEL_CURSOR 	= "/icons/tableCursor.gif";
	
	
	private static final int CELL_HEIGHT 		= 40;
	private static final int CELL_WIDTH 		= 40;
	private static final int FONT_SIZE 			= 8;
	
	private DecisionMatrix dm;
	
	/***********************************/
	/*              TABLES             */
	/***********************************/
	private KTable consensusTable;
	
	
	/***********************************/
	/*             PROVIDERS           */
	/***********************************/
	private DecisionMatrixContentProvider consensusTableProvider;
	
	
	/***********************************/
	/*            LISTENERS            */
	/***********************************/
	private PropertyChangeListener dmPropertyChangeListener;
	
	
	/***********************************/
	/*             VARIABLES           */
	/***********************************/
	
	private boolean editable = true;

	@Inject
	private Display display;
	
	@Inject
	private IEclipseContext context;
	
	private IEclipseContext contentProviderContext;
	
	
	public DecisionMatrixComposite() {
		super();
		this.dm = null;
	}
	
	/**
	 * Must run before any setter, since every later method dereferences consensusTable.
	 */
	public void createContents() {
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
		// Cancelling the Return traversal (doit = false) stops SWT from treating Return as a
		// traversal, so the key is delivered to the table itself.
		this.consensusTable.addTraverseListener(e -> {
			if(e.detail == SWT.TRAVERSE_RETURN) {
				e.doit = false;
			}
		});
	}
	
	private void setConsensusTableCursor() {
		Image excelCursor = SWTX.loadImageResource(display, EXCEL_CURSOR);
		Rectangle cursorBounds = excelCursor.getBounds();
		// The size passed with the cursor is half the image's width and height, so a 32x32 image
		// gives (16, 16); the cursor itself has its hotspot at (0, 0).
		Point cursorSize = new Point(cursorBounds.width/2, cursorBounds.height/2);
		this.consensusTable.setDefaultCursor(new Cursor(display, excelCursor.getImageData(), 0, 0),cursorSize);
	}
	
	private void addConsensusTableSelectionListener() {
		this.consensusTable.addCellSelectionListener(new KTableCellSelectionAdapter() {			
			public void fixedCellSelected(int col, int row, int statemask) {
				// Only header cells change the selection. In column 0 the label's first character
				// is dropped and the rest is parsed as a 1-based number, so a label like "c3"
				// gives criterion index 2. In row 0 the column gives the alternative, so column 3
				// gives index 2. Cell (0, 0) enters both branches. An unchanged index is not set
				// again, which avoids a context write and a layout.
				if ((col == 0) || (row == 0)) {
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
				// Every fixed-cell click, header or not, reports the current matrix and the
				// clicked cell's content to domainComposite.
				domainComposite.notifySelectionChange(dm, consensusTable.getModel().getContentAt(col, row));
			}
		});
	}
	
	/**
	 * Stores the index on domainComposite, where the next rebuild reads it, and in the current
	 * provider context. contentProviderContext must already have been created by
	 * generateContentProvider, or this throws NullPointerException.
	 */
	public void setSelectionIndexAlternative(int selectionIndex) {
		domainComposite.selectionIndexAlternative = selectionIndex;
		contentProviderContext.set("selectionIndexAlternative", domainComposite.selectionIndexAlternative);
		updateLayout();
	}
	
	public void setSelectionIndexCriterion(int selectionIndex) {
		domainComposite.selectionIndexCriterion = selectionIndex;
		contentProviderContext.set("selectionIndexCriterion", domainComposite.selectionIndexCriterion);
		updateLayout();
	}
	

	private void updateLayout() {
		this.consensusTable.requestLayout();
	}

	/**
	 * Expects the matrix, the alternative list and the criterion list, in that order. Fewer
	 * elements throw ArrayIndexOutOfBoundsException and wrong types throw ClassCastException.
	 * setDM runs first so that a context exists when the two lists are written into it; the
	 * provider is therefore built with the lists held before this call.
	 */
	public void setElements(Object ... elements) {
		setDM((DecisionMatrix) elements[0]);
		setAlternatives((List<String>) elements[1]);
		setCriteria((List<String>) elements[2]);
	}
	
	public void setDM(DecisionMatrix dm) {
		setDMWithPropertyChangeListeners(dm);
		updateDM();
		updateLayout();
	}
	
	private void updateDM() {
		disposeContext();
		// With a null matrix the old context is disposed, but the table keeps its previous model
		// and sizes.
		if (dm != null) {
			// One extra row and column hold the headers: 3 criteria and 4 alternatives give a
			// preferred size of 4 rows by 5 columns.
			this.consensusTable.setNumRowsVisibleInPreferredSize(dm.getNumberOfCriteria() + 1);
			this.consensusTable.setNumColsVisibleInPreferredSize(dm.getNumberOfAlternatives() + 1);
		
			generateContentProvider();
			this.consensusTable.setModel(consensusTableProvider);
			
		}
	}
	
	public void setAlternatives(List<String> alternatives) {
		this.alternatives = alternatives;
		contentProviderContext.set("ALTERNATIVES", this.alternatives);
		updateLayout();
	}
	
	public void setCriteria(List<String> criteria) {
		this.criteria = criteria;
		contentProviderContext.set("CRITERIA", this.criteria);
		updateLayout();
	}

	
	
	/***********************************/
	/*            LISTENERS            */
	/***********************************/
	private void setDMWithPropertyChangeListeners(DecisionMatrix dm) {
		removeDMPropertyChangeSupport();
		this.dm = dm;
		setDMPropertyChangeSupport();
	}
	
	private void removeDMPropertyChangeSupport() {
		if (this.dm != null) {
			// Removal matches because getDMPropertyChangeListener returns the same cached instance
			// that was added.
			this.dm.removePropertyChangeListener(getDMPropertyChangeListener());
		}
	}
	
	private PropertyChangeListener getDMPropertyChangeListener() {
		// Created once and reused for every matrix. It reads the dm field when fired, and it does
		// nothing once domainComposite is disposed, so no event is sent to a disposed widget.
		if (this.dmPropertyChangeListener == null) {
			this.dmPropertyChangeListener = e -> {
				if (!this.domainComposite.isDisposed()) {
					final Event event = domainComposite.generateModifyEvent(dm);
					
					for (final Listener listener : domainComposite.getListeners(SWT.Modify)) {
						listener.handleEvent(event);
					}
				}
			};
		}
		return this.dmPropertyChangeListener;
	}
	
	private void setDMPropertyChangeSupport() {
		if (this.dm != null) {
			this.dm.addPropertyChangeListener(getDMPropertyChangeListener());
		}
	}
	
	public void disposeContext() {
		if (contentProviderContext != null) {
			contentProviderContext.dispose();
		}
	}


	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		contentProviderContext.set("editable", editable);
		updateLayout();
	}
	
	
	public void generateContentProvider() {
		// A child of the injected context, so the provider made below resolves its injections from
		// these values first and from the parent otherwise; the KTable.class entry hands it the
		// table.
		contentProviderContext = context.createChild();
		contentProviderContext.set("fontSize", FONT_SIZE);
		contentProviderContext.set("cellWidth", CELL_WIDTH);
		contentProviderContext.set("cellHeight", CELL_HEIGHT);
		contentProviderContext.set("editable", editable);
		contentProviderContext.set("selectionIndexAlternative", domainComposite.selectionIndexAlternative);
		contentProviderContext.set("selectionIndexCriterion", domainComposite.selectionIndexCriterion);
		contentProviderContext.set("CRITERIA", getCriteria());
		contentProviderContext.set("ALTERNATIVES", getAlternatives());
		contentProviderContext.set("PROVIDER_DM", this.dm);
		contentProviderContext.set(KTable.class, this.consensusTable);
		consensusTableProvider = ContextInjectionFactory.make(DecisionMatrixContentProvider.class, contentProviderContext);
	}

	public List<String> getAlternatives() {
		return alternatives;
	}

	public List<String> getCriteria() {
		return criteria;
	}
	
	
}
