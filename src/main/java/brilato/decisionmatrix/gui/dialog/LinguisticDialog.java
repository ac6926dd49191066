/*
 * Builds a dialog that lets the user choose a hesitant linguistic valuation for one cell of a
 * decision matrix and store it there. setXY must run before the dialog area is created, because
 * the chart and every combo fill look up the cell's fuzzy-set domain through selectIndexes.
 * createControls nests the composites, adds two independent radio pairs (primary/composite and
 * unary/binary), the chart and the save/remove buttons. It then lets modifySelection rebuild the
 * combo row for the chosen mode. Each radio or combo change repeats that rebuild, or refills a
 * combo, and then calls modifyChart, which passes the label index range from getSelection to the
 * chart. Save turns the combo texts into a HesitantLinguisticValuation through
 * createHesitantValuationData and writes it to the cell; Remove writes null.
 */
package brilato.decisionmatrix.gui.dialog;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.icons.Icons;
import brilato.decisionmatrix.gui.l10n.Messages;
import brilato.domain.fuzzyset.FuzzySet;
import brilato.domain.gui.fuzzyset.chart.FuzzyChart;
import brilato.hlpr.valuation.EUnaryRelationType;
import brilato.hlpr.valuation.HesitantLinguisticValuation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Dialog used to create Linguistic preferences
 * 
 */
public class LinguisticDialog extends TitleAreaDialog {

	/**
	 * CSS class name given to the shell through the injected styling engine.
	 */
	private static final String DIALOG_CLASS_SHELL = "DialogClassShell";
	/**
	 * Plugin id used by ResourceManager to load the title image named in icons.
	 */
	private static final String PLUGIN_ID = "brilato.decisionmatrix.gui";     //$NON-NLS-1$

	/**
	 * Pixel size handed to FuzzyChart.initialize for the chart area.
	 */
	private static final int CHART_WIDTH = 375;
	private static final int CHART_HEIGHT = 200;

	/**
	 * Dialog area returned by the superclass; all widgets of this dialog hang below it.
	 */
	private Composite container;

	/**
	 * Matrix whose cell at selectIndexes supplies the label domain for every combo fill and
	 * lookup, and receives the saved or removed value.
	 */
	@Inject
	@Named("PROVIDER_DM")
	private DecisionMatrix dm;

	@Inject
	private IStylingEngine engine;
	@Inject
	@Translation
	private Messages messages;
	@Inject
	@Translation
	private Icons icons;

	/**
	 * The two pairs sit in different parent composites, so SWT keeps them as separate radio groups
	 * and one choice in each pair can be selected.
	 */
	private Button primaryButton;
	private Button compositeButton;
	private Button unaryRelationshipButton;
	private Button binaryRelationshipButton;

	private Button saveButton;
	private Button removeButton;

	/**
	 * Combo1 always holds the label term; combo2 holds the unary relation type or, in binary mode,
	 * the lower label. Both are disposed and recreated on each mode change.
	 */
	private Combo hesitantEvaluationCombo1;
	private Combo hesitantEvaluationCombo2;

	/**
	 * Only created in binary mode, to frame the two combos as a range.
	 */
	private Label betweenLabel;
	private Label andLabel;

	private Composite generalCompositeOneColumns;
	private Composite compositeRight;
	private Composite compositeRightUp;
	private Composite cRightUpRight;
	private Composite compositeRightUpRelationsLeft;
	private Composite compositeRightUpRelationsTwoColumns;
	/**
	 * Row that holds the combos; the compute methods dispose it and build a new one with the
	 * column count the mode needs.
	 */
	private Composite cRightUpBottomRelationCombos;
	private Composite compositeRightMiddle;

	private Composite compositeRightBottom;

	private FuzzyChart chart;

	/**
	 * Two elements, row then column, of the edited cell, filled by setXY.
	 */
	private List<Integer> selectIndexes;

	/**
	 * 
	 * Constructor of LinguisticDialog class
	 * 
	 * @param parent
	 *            composite whose shell is used as the parent of the dialog
	 */
	public LinguisticDialog(@Named(IServiceConstants.ACTIVE_SHELL) Composite parent) {
		// Only the shell of the given composite is used as the dialog parent.
		super(parent.getShell());
	}

	/**
	 * Method to draw the contents of the dialog before any interaction with the
	 * user
	 */
	@Override
	public Control createDialogArea(@Named(IServiceConstants.ACTIVE_SHELL) Composite parent) {

		container = (Composite) super.createDialogArea(parent);
		// Zero margins so the nested composites set all the spacing.
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(container);
		styleDialog();

		createControls();

		return container;
	}

	/**
	 * Method to set the style of the dialog
	 */
	private void styleDialog() {
		engine.setClassname(this.getShell(), DIALOG_CLASS_SHELL);
		this.getShell().setText(messages.set_preferences);
		this.setTitleImage(ResourceManager.getPluginImage(PLUGIN_ID, icons.linguistic));
		this.setTitle(messages.set_preferences);
		this.setMessage(messages.set_linguistic_preferences, IMessageProvider.NONE);
	}

	/**
	 * Create the components of the dialog
	 */
	private void createControls() {

		// Single-column root that fills the dialog area and holds the right-hand composite tree.
		generalCompositeOneColumns = new Composite(container, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		generalCompositeOneColumns.setLayout(gridLayout);
		GridData gridDataParent = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		generalCompositeOneColumns.setLayoutData(gridDataParent);

		// Order matters: createCompositeRight creates compositeRightMiddle and
		// compositeRightBottom, which createChart and createButtons use as parents.
		this.createCompositeRight();
		this.createChart();
		this.createButtons();

		// Combos are still null here, so only the four buttons are enabled; the null checks in
		// enabledButtons allow this call.
		this.enabledButtons(true);
		// Primary is selected by default, so this first call builds the single label combo.
		this.modifySelection(primaryButton.getSelection(), compositeButton.getSelection(), unaryRelationshipButton.getSelection(), binaryRelationshipButton.getSelection());

		// Runs last because it needs both the chart and combo1.
		this.modifyChart();
	}

	/**
	 * Creates a composite with equal-width columns that grabs extra space both ways, aligned by
	 * the given SWT horizontal and vertical styles.
	 */
	private Composite createComposite(final Composite parent, int numColum, int swtH, int swtV) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(numColum, true));
		c.setLayoutData(new GridData(swtH, swtV, true, true, 1, 1));

		return c;
	}

	/**
	 * Create the right composite of Linguistic dialog
	 */
	private void createCompositeRight() {

		// Vertical stack: relation choices on top, chart in the middle, and save/remove
		// right-aligned at the bottom in two columns.
		compositeRight = this.createComposite(generalCompositeOneColumns, 1, SWT.FILL, SWT.FILL);
		compositeRightUp = this.createComposite(compositeRight, 1, SWT.FILL, SWT.FILL);
		compositeRightMiddle = this.createComposite(compositeRight, 1, SWT.FILL, SWT.FILL);
		compositeRightBottom = this.createComposite(compositeRight, 2, SWT.RIGHT, SWT.CENTER);

		// Two columns: primary/composite radios on the left and unary/binary radios on the right.
		compositeRightUpRelationsTwoColumns = this.createComposite(compositeRightUp, 2, SWT.FILL, SWT.FILL);

		this.createCompositeRightUpRelationLeft();

		this.createCompositeRightUpRelationRight();

		// Placeholder row; the first modifySelection call disposes it and builds the real one.
		cRightUpBottomRelationCombos = this.createComposite(compositeRightUp, 1, SWT.FILL, SWT.FILL);
	}

	/**
	 * Create the in-left composite of the right composite in the linquistic
	 * dialog
	 */
	private void createCompositeRightUpRelationLeft() {

		compositeRightUpRelationsLeft = this.createComposite(compositeRightUpRelationsTwoColumns, 1, SWT.RIGHT, SWT.CENTER);

		this.primaryButton = new Button(compositeRightUpRelationsLeft, SWT.RADIO);
		this.primaryButton.setText(messages.LinguisticDialog_Primary);
		// Primary is the starting mode; createControls relies on this default.
		this.primaryButton.setSelection(true);
		this.primaryButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// SWT sends a selection event to the radio being deselected as well as the one
				// being selected, so a switch runs this rebuild twice. Each run reads the current
				// states of all four radios.
				modifySelection(primaryButton.getSelection(), compositeButton.getSelection(), unaryRelationshipButton.getSelection(), binaryRelationshipButton.getSelection());

				modifyChart();
			}
		});

		this.compositeButton = new Button(compositeRightUpRelationsLeft, SWT.RADIO);
		this.compositeButton.setText(messages.LinguisticDialog_Composite);
		this.compositeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				modifySelection(primaryButton.getSelection(), compositeButton.getSelection(), unaryRelationshipButton.getSelection(), binaryRelationshipButton.getSelection());

				modifyChart();
			}

		});
	}

	/**
	 * Create the in-right composite of the right composite in the linguistic
	 * dialog
	 */
	private void createCompositeRightUpRelationRight() {

		cRightUpRight = this.createComposite(compositeRightUpRelationsTwoColumns, 1, SWT.LEFT, SWT.CENTER);

		this.unaryRelationshipButton = new Button(cRightUpRight, SWT.RADIO);
		this.unaryRelationshipButton.setText(messages.LinguisticDialog_Unary);
		// Unary is preselected but disabled until composite mode enables the pair.
		this.unaryRelationshipButton.setSelection(true);
		this.unaryRelationshipButton.setEnabled(false);
		this.unaryRelationshipButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				modifySelection(primaryButton.getSelection(), compositeButton.getSelection(), unaryRelationshipButton.getSelection(), binaryRelationshipButton.getSelection());

				modifyChart();
			}
		});

		this.binaryRelationshipButton = new Button(cRightUpRight, SWT.RADIO);
		this.binaryRelationshipButton.setText(messages.LinguisticDialog_Binary);
		this.binaryRelationshipButton.setEnabled(false);
		this.binaryRelationshipButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				modifySelection(primaryButton.getSelection(), compositeButton.getSelection(), unaryRelationshipButton.getSelection(), binaryRelationshipButton.getSelection());

				modifyChart();
			}
		});

	}

	/**
	 * Creates the chart that represent the set value
	 */
	private void createChart() {

		Composite composite = new Composite(compositeRightMiddle, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));

		this.chart = new FuzzyChart();
		// Reads selectIndexes, so setXY must have been called before the dialog area is created.
		this.chart.initialize(this.dm.getDomain(this.selectIndexes.get(0), this.selectIndexes.get(1)), composite, CHART_WIDTH, CHART_HEIGHT, SWT.NONE);
	}

	/**
	 * Create buttons to save or remove the set value
	 */
	private void createButtons() {

		this.saveButton = new Button(compositeRightBottom, SWT.NONE);
		GridData gdSaveButton = new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1);
		// Fixed 75-pixel width keeps Save and Remove the same size.
		gdSaveButton.widthHint = 75;
		saveButton.setLayoutData(gdSaveButton);
		this.saveButton.setText(messages.LinguisticDialog_Save);
		this.saveButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Builds a valuation from the current combo texts and stores it in the cell; the
				// dialog stays open.
				dm.setValue(selectIndexes.get(0), selectIndexes.get(1), createHesitantValuationData());
			}
		});

		this.removeButton = new Button(compositeRightBottom, SWT.NONE);
		GridData gdRemoveButton = new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1);
		gdRemoveButton.widthHint = 75;
		removeButton.setLayoutData(gdRemoveButton);
		this.removeButton.setText(messages.LinguisticDialog_Remove);
		this.removeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears the cell by storing null.
				dm.setValue(selectIndexes.get(0), selectIndexes.get(1), null);
			}
		});
	}

	/**
	 * Activates or deactivates the interface elements according to the types of
	 * preferences
	 * 
	 * @param primary
	 *            indicates if is selected the primary evaluation type
	 * @param composite
	 *            indicates if is selected the composite evaluation type
	 * @param unary
	 *            indicates if is selected the Unary relationship type
	 * @param binary
	 *            indicates if is selected the Binary relationship type
	 */
	private void modifySelection(boolean primary, boolean composite, boolean unary, boolean binary) {

		// Disposes the widgets left by the previous mode before the compute methods build new ones
		// into a fresh row.
		if (this.betweenLabel != null) {
			this.betweenLabel.dispose();
		}
		if (this.hesitantEvaluationCombo2 != null) {
			this.hesitantEvaluationCombo2.dispose();
		}
		if (this.andLabel != null) {
			this.andLabel.dispose();
		}
		if (this.hesitantEvaluationCombo1 != null) {
			this.hesitantEvaluationCombo1.dispose();
		}

		// Only one of primary and composite can be selected, so only one branch builds widgets.
		if (primary) {

			this.computePrimaryRelation();
		}
		if (composite) {

			this.computeCompositeRelation();
		}
	}

	/**
	 * Basic method to create the interface elements according to the primary
	 * relation
	 */
	private void computePrimaryRelation() {

		// The relation kind only applies to composite valuations, so the pair is disabled here
		// while keeping its last selection.
		this.unaryRelationshipButton.setEnabled(false);
		this.binaryRelationshipButton.setEnabled(false);

		if (this.cRightUpBottomRelationCombos != null) {
			this.cRightUpBottomRelationCombos.dispose();
		}
		// One-column, centered row holding just the label combo.
		this.cRightUpBottomRelationCombos = new Composite(compositeRightUp, SWT.NONE);
		this.cRightUpBottomRelationCombos.setLayout(new GridLayout(1, true));
		this.cRightUpBottomRelationCombos.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));

		this.hesitantEvaluationCombo1 = new Combo(cRightUpBottomRelationCombos, SWT.CENTER);
		this.hesitantEvaluationCombo1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		FuzzySet domain = (FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1));
		// Combo items follow the label set order, so the selected index equals the label index.
		// For labels {a, b, c}, choosing b gives index 1, which getSelection returns unchanged.
		String[] domainLabels = new String[domain.getLabelSet().getCardinality()];
		for (int i = 0; i < domainLabels.length; i++) {
			domainLabels[i] = domain.getLabelSet().getLabel(i).toString();
		}
		this.hesitantEvaluationCombo1.setItems(domainLabels);
		this.hesitantEvaluationCombo1.select(0);
		this.hesitantEvaluationCombo1.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				modifyChart();
			}
		});

		// Relayout is needed because widgets were added after the parent was laid out.
		this.compositeRightUp.layout();
		this.cRightUpRight.layout();
	}

	/**
	 * Passes getSelection's index list to the chart: one index in primary mode, two in composite
	 * mode.
	 */
	private void modifyChart() {
		chart.setSelection(getSelection());
	}

	/**
	 * Basic method to create the interface elements according to the composite
	 * relation
	 */
	private void computeCompositeRelation() {

		this.unaryRelationshipButton.setEnabled(true);
		this.binaryRelationshipButton.setEnabled(true);

		// The unary/binary selection survives while disabled, so returning to composite restores
		// the last relation kind.
		if (this.unaryRelationshipButton.getSelection()) {

			this.computeUnaryRelation();
		}
		if (this.binaryRelationshipButton.getSelection()) {

			this.computeBinaryRelation();
		}

		// Relayout after the row was replaced by computeUnaryRelation or computeBinaryRelation.
		this.compositeRightUp.layout();
		this.cRightUpBottomRelationCombos.layout();
	}

	/**
	 * Basic method to create the interface elements according to the unary
	 * relation
	 */
	private void computeUnaryRelation() {

		if (this.cRightUpBottomRelationCombos != null) {
			this.cRightUpBottomRelationCombos.dispose();
		}
		this.cRightUpBottomRelationCombos = new Composite(compositeRightUp, SWT.NONE);
		// Two equal columns: relation type on the left, label on the right.
		this.cRightUpBottomRelationCombos.setLayout(new GridLayout(2, true));
		this.cRightUpBottomRelationCombos.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));

		this.hesitantEvaluationCombo2 = new Combo(cRightUpBottomRelationCombos, SWT.NONE);
		this.hesitantEvaluationCombo2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		// Filling the unary types left combo
		String[] unaryTypes = new String[EUnaryRelationType.values().length];
		// Items follow the enum constant order, and the first constant is preselected.
		for (int i = 0; i < EUnaryRelationType.values().length; i++) {
			unaryTypes[i] = EUnaryRelationType.values()[i].toString();
		}
		this.hesitantEvaluationCombo2.setItems(unaryTypes);
		this.hesitantEvaluationCombo2.select(0);
		this.hesitantEvaluationCombo2.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Refills combo1 to match the new relation and resets it to its first item before
				// redrawing.
				String value = hesitantEvaluationCombo2.getText();
				// LowerThan leaves out the first label. getSelection then returns [0, index − 1],
				// whose upper end never falls below 0. With 5 labels, combo1 lists labels 1 to 4.
				if (EUnaryRelationType.LowerThan.toString().equals(value)) {
					String[] domainLabels = new String[((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().size() - 1];
					for (int i = 1; i <= domainLabels.length; i++) {
						domainLabels[i - 1] = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().get(i).toString();
					}
					hesitantEvaluationCombo1.setItems(domainLabels);
					hesitantEvaluationCombo1.select(0);
				} else if (EUnaryRelationType.GreaterThan.toString().equals(value)) {
					String[] domainLabels = new String[((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().size() - 1];
					for (int i = 0; i < domainLabels.length; i++) {
						domainLabels[i] = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().get(i).toString();
					}
					hesitantEvaluationCombo1.setItems(domainLabels);
					hesitantEvaluationCombo1.select(0);
				} else {
					// AtLeast or AtMost
					String[] domainLabels = new String[((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().size()];
					for (int i = 0; i < domainLabels.length; i++) {
						domainLabels[i] = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().get(i).toString();
					}
					hesitantEvaluationCombo1.setItems(domainLabels);
					hesitantEvaluationCombo1.select(0);
				}
				modifyChart();
			}
		});

		this.hesitantEvaluationCombo1 = new Combo(cRightUpBottomRelationCombos, SWT.CENTER);
		this.hesitantEvaluationCombo1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Starts with labels from the second onward, the same list the LowerThan branch builds.
		String[] domainLabels = new String[((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().size() - 1];
		for (int i = 1; i <= domainLabels.length; i++) {
			domainLabels[i - 1] = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().get(i).toString();
		}
		this.hesitantEvaluationCombo1.setItems(domainLabels);
		this.hesitantEvaluationCombo1.select(0);
		this.hesitantEvaluationCombo1.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				modifyChart();
			}
		});
	}

	/**
	 * Basic method to create the interface elements according to the binary
	 * relation
	 */
	private void computeBinaryRelation() {

		if (this.cRightUpBottomRelationCombos != null) {
			this.cRightUpBottomRelationCombos.dispose();
		}
		this.cRightUpBottomRelationCombos = new Composite(compositeRightUp, SWT.NONE);
		// Four columns in order: "between" label, lower combo, "and" label, upper combo.
		this.cRightUpBottomRelationCombos.setLayout(new GridLayout(4, false));
		this.cRightUpBottomRelationCombos.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));

		this.betweenLabel = new Label(cRightUpBottomRelationCombos, SWT.NONE);
		this.betweenLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		this.betweenLabel.setText(messages.LinguisticDialog_Between);

		this.hesitantEvaluationCombo2 = new Combo(cRightUpBottomRelationCombos, SWT.NONE);
		this.hesitantEvaluationCombo2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		// The lower bound lists every label but the last, so at least one label remains above it
		// for combo1.
		String[] domainLabels = new String[((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().size() - 1];
		for (int i = 0; i < domainLabels.length; i++) {
			domainLabels[i] = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().get(i).toString();
		}
		this.hesitantEvaluationCombo2.setItems(domainLabels);
		this.hesitantEvaluationCombo2.select(0);
		this.hesitantEvaluationCombo2.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Refills combo 1 with the labels after the one chosen here and
				// keeps its previous selection when still present

				String selected = hesitantEvaluationCombo1.getText();

				// Combo1 gets only the labels strictly above the lower bound. With cardinality 5
				// and combo2 at index 1, the array holds 5 − 2 = 3 labels: indices 2, 3 and 4.
				String[] domainLabels = new String[((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getCardinality() - (hesitantEvaluationCombo2.getSelectionIndex() + 1)];

				int i, j = 0;
				for (i = hesitantEvaluationCombo2.getSelectionIndex() + 1; i < ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet()
						.getCardinality(); i++) {

					domainLabels[j++] = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabel(i).getName();
				}
				hesitantEvaluationCombo1.setItems(domainLabels);

				// Keeps the previous upper label if it is still listed, otherwise falls back to
				// the first item. Example: upper was label 3 and the lower bound moves to 2, so
				// the list is [3, 4] and label 3 stays selected.
				int select = 0;
				for (i = 0; i < domainLabels.length; i++) {
					if (selected.equals(domainLabels[i])) {
						select = i;
					}
				}
				hesitantEvaluationCombo1.select(select);

				modifyChart();
			}

		});

		this.andLabel = new Label(cRightUpBottomRelationCombos, SWT.NONE);
		this.andLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		this.andLabel.setText(messages.LinguisticDialog_and);

		this.hesitantEvaluationCombo1 = new Combo(cRightUpBottomRelationCombos, SWT.CENTER);
		this.hesitantEvaluationCombo1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Initial upper list is labels 1 to n − 1, so it lies above combo2's initial lower label
		// 0.
		String[] domainLabels2 = new String[((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().size() - 1];
		for (int i = 1; i <= domainLabels2.length; i++) {
			domainLabels2[i - 1] = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().get(i).toString();
		}
		this.hesitantEvaluationCombo1.setItems(domainLabels2);
		this.hesitantEvaluationCombo1.select(0);
		this.hesitantEvaluationCombo1.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				String selected = hesitantEvaluationCombo2.getText();

				// Combo2 gets the labels strictly below the chosen upper label: searchLabel gives
				// that label's index, which is also the count of labels before it. An upper label
				// at index 3 gives labels 0, 1 and 2.
				String[] domainLabels = new String[searchLabel(hesitantEvaluationCombo1.getText())];
				for (int i = 0; i < domainLabels.length; i++) {
					domainLabels[i] = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().get(i).toString();
				}
				hesitantEvaluationCombo2.setItems(domainLabels);

				// Keeps the previous lower label if it is still listed, otherwise selects the
				// first label.
				int i, select = 0;
				for (i = 0; i < domainLabels.length; i++) {
					if (selected.equals(domainLabels[i])) {
						select = i;
					}
				}
				hesitantEvaluationCombo2.select(select);

				modifyChart();
			}

		});
	}

	/**
	 * Method to enabled or disabled the main components of this dialog
	 * 
	 * @param b
	 *            true enables the components the rest disable the components
	 */
	private void enabledButtons(boolean b) {

		// Combos may not exist yet, but the buttons must, so this can only run after
		// createButtons.
		if (this.hesitantEvaluationCombo1 != null) {
			this.hesitantEvaluationCombo1.setEnabled(b);
		}
		if (this.hesitantEvaluationCombo2 != null) {
			this.hesitantEvaluationCombo2.setEnabled(b);
		}

		this.saveButton.setEnabled(b);
		this.removeButton.setEnabled(b);
		this.primaryButton.setEnabled(b);
		this.compositeButton.setEnabled(b);
	}

	/**
	 * Set the selected cell of the Decision Matrix
	 * 
	 * @param x
	 *            indicates the row of the matrix
	 * @param y
	 *            indicates the column of the matrix
	 */
	public void setXY(int x, int y) {

		// Reuses the list when present; either way it ends holding exactly [x, y].
		if (this.selectIndexes != null) {
			this.selectIndexes.clear();
		} else {
			this.selectIndexes = new ArrayList<Integer>();
		}
		this.selectIndexes.add(x);
		this.selectIndexes.add(y);
	}

	/**
	 * 
	 * @return Selection on list
	 */
	public List<Integer> getSelection() {
		// Returns label indices: one element in primary mode, or an inclusive [from, to] range in
		// composite mode. The list is empty when no case matches.
		List<Integer> aux = new LinkedList<Integer>();
		if (primaryButton.getSelection()) {
			aux.add(hesitantEvaluationCombo1.getSelectionIndex());
			return aux;
		}
		if (compositeButton.getSelection()) {
			if (unaryRelationshipButton.getSelection()) {
				String value = hesitantEvaluationCombo2.getText();
				if (EUnaryRelationType.LowerThan.toString().equals(value)) {
					// LowerThan gives labels strictly below the chosen one. With the chosen label
					// at index 3 this is [0, 2].
					aux.clear();
					aux.add(0);
					aux.add(searchLabel(hesitantEvaluationCombo1.getText()) - 1);
					return aux;
				} else if (EUnaryRelationType.GreaterThan.toString().equals(value)) {
					aux.clear();
					// GreaterThan gives labels strictly above. With 5 labels and the chosen label
					// at index 1 this is [2, 4].
					aux.add(searchLabel(hesitantEvaluationCombo1.getText()) + 1);
					aux.add(((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getCardinality() - 1);
					return aux;
				} else if (EUnaryRelationType.AtLeast.toString().equals(value)) {
					aux.clear();
					// AtLeast includes the chosen label. Index 2 of 5 gives [2, 4].
					aux.add(searchLabel(hesitantEvaluationCombo1.getText()));
					aux.add(((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getCardinality() - 1);
					return aux;
				} else if (EUnaryRelationType.AtMost.toString().equals(value)) {
					aux.clear();
					// AtMost includes the chosen label. Index 2 gives [0, 2].
					aux.add(0);
					aux.add(searchLabel(hesitantEvaluationCombo1.getText()));
					return aux;
				}
			}
			if (binaryRelationshipButton.getSelection()) {
				aux.clear();
				// Lower bound from combo2 and upper bound from combo1, both as label indices.
				aux.add(searchLabel(hesitantEvaluationCombo2.getText()));
				aux.add(searchLabel(hesitantEvaluationCombo1.getText()));
				return aux;
			}
		}
		return aux;
	}

	/**
	 * Method that searches the label.
	 * 
	 * @param label
	 *            to search.
	 * @return position in list.
	 */
	private int searchLabel(String label) {

		// Linear scan comparing the label's toString text; it returns the first matching index, or
		// −1 when no label matches.
		for (int i = 0; i < ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getCardinality(); i++) {
			if (label.equals(((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabels().get(i).toString())) {

				return i;
			}
		}
		return -1;
	}

	/**
	 * 
	 * @return Hesitant valuation information
	 */
	private HesitantLinguisticValuation createHesitantValuationData() {

		HesitantLinguisticValuation value;

		// The valuation is built on the cell's own domain, so its labels match the combo items.
		value = new HesitantLinguisticValuation((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1)));

		if (this.primaryButton.getSelection()) {
			// Primary mode stores the single chosen label by its text.
			value.setLabel(this.hesitantEvaluationCombo1.getText());
		} else if (this.compositeButton.getSelection()) {
			if (this.unaryRelationshipButton.getSelection()) {

				EUnaryRelationType unaryRelation = null;
				// Maps the combo text back to the enum constant with the same toString.
				// unaryRelation stays null if nothing matches.
				for (int i = 0; i < EUnaryRelationType.values().length; i++) {
					if (this.hesitantEvaluationCombo2.getText().equals(EUnaryRelationType.values()[i].toString())) {
						unaryRelation = EUnaryRelationType.values()[i];
					}
				}

				brilato.domain.fuzzyset.labelset.Label term = null;
				// Finds the Label object whose name equals combo1's text; term stays null if none
				// does.
				for (int i = 0; i < ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getCardinality(); i++) {
					if (this.hesitantEvaluationCombo1.getText().equals(((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabel(i).getName())) {
						term = ((FuzzySet) dm.getDomain(selectIndexes.get(0), selectIndexes.get(1))).getLabelSet().getLabel(i);
					}
				}
				value.setUnaryRelation(unaryRelation, term);
				return value;
			} else if (this.binaryRelationshipButton.getSelection()) {
				// Passes the lower label text (combo2) first and the upper (combo1) second, as the
				// two bounds of the range.
				value.setBinaryRelation(this.hesitantEvaluationCombo2.getText(), this.hesitantEvaluationCombo1.getText());
			}
		}
		return value;
	}
}
