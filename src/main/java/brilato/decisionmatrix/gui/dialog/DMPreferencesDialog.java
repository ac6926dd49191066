/*
 * Lets the user choose the aggregation function for decision matrices from the functions that the
 * ASE service reports in the "AggregateDM" category, and stores the choice in the
 * "brilato.decisionmatrix" preference node. Injection places the stored function in currentValues.
 * createDialogArea then collects the sorted names, builds the list, hooks the listener and selects
 * the stored value. Each selection records a pending entry in changes, which is dropped again when
 * it equals the current value. Apply is enabled only while entries remain. OK and Apply write and
 * flush them, and Restore clears the whole node.
 */
package brilato.decisionmatrix.gui.dialog;

import brilato.ase.service.IASEService;
import brilato.decisionmatrix.gui.icons.Icons;
import brilato.decisionmatrix.gui.l10n.Messages;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Allows the user to modify the preferences of the plugin.
 *
 */
public class DMPreferencesDialog extends TitleAreaDialog {

	/**
	 * Plugin id used by ResourceManager to resolve the title image path.
	 */
	private static final String PLUGIN_ID = "brilato.decisionmatrix.gui";
	/**
	 * CSS class name given to the shell so the styling engine can match rules to this dialog.
	 */
	private static final String DIALOG_CLASS_SHELL = "DialogClassShell";

	// Keys of dialog's buttons
	private static final int BUTTON_OK = 0;
	/**
	 * OK and Cancel use 0 and 1, the standard JFace ids; Restore and Apply take other distinct
	 * values that buttonPressed dispatches on.
	 */
	private static final int BUTTON_CANCEL = 1;
	private static final int BUTTON_RESTORE = 7;
	private static final int BUTTON_APPLY = 10;

	// Modules
	private static final String AGGREGATE_DM_MODULE = "AggregateDM";
	// Constraints
	private static final int DM_AGGREGATE_FUNCTION_LIST_MIN_Y = 100;

	// Details about the dialog
	private Composite container;

	// Main UI controls
	private ListViewer aggregateDMFunctionListViewer;

	/**
	 * Pending edits keyed by preference key; after analizeChanges only values that differ from
	 * currentValues remain.
	 */
	private Map<String, Object> changes;
	/**
	 * Stored preference values, used as the initial selection and as the baseline that edits are
	 * compared with.
	 */
	private Map<String, Object> currentValues;
	/**
	 * Function names per module, filled in createDialogArea and used as the list's input.
	 */
	private Map<String, List<String>> functionsByName;

	/// Injected data
	// Services
	@Inject
	private IASEService aseService;

	// Cross-cutting infrastructure
	@Inject
	@Translation
	private Messages messages;
	@Inject
	@Translation
	private Icons icons;
	@Inject
	private IStylingEngine engine;
	@Inject
	@Preference(nodePath = "brilato.decisionmatrix")
	private IEclipsePreferences dmPreferences;

	// Log
	private Logger logger;

	/**
	 * Method injection runs after construction; the logger is used only when flushing or clearing
	 * the preferences fails.
	 */
	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		logger = loggerProvider.getClassLogger(getClass());
	}

	@Inject
	private void setDefaultAggregateDMFunction(
			@Preference(value = "aggregation.decisionmatrix.function", nodePath = "brilato.decisionmatrix") String aggregateDMFunction) {
		getCurrentValues().put("aggregation.decisionmatrix.function", aggregateDMFunction);
	}

	/**
	 * Created on first use, so injection and the dialog code share one map.
	 */
	private Map<String, Object> getCurrentValues() {
		if (currentValues == null) {
			currentValues = new HashMap<>();
		}
		return currentValues;
	}

	private Map<String, Object> getChanges() {
		if (changes == null) {
			changes = new HashMap<>();
		}
		return changes;
	}

	/**
	 * Constructor.
	 *
	 * @param activeShell the active shell
	 */
	@Inject
	public DMPreferencesDialog(@Named("activeShell") Shell activeShell) {
		super(activeShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The base class builds the area composite, which is then given a default one-column
		// GridLayout.
		container = (Composite) super.createDialogArea(parent);
		GridLayoutFactory.swtDefaults().applyTo(container);

		styleDialog();

		// Data
		generateFunctionsByName();

		// UI controls
		createAggregateDMFunctionGroup();

		hookListeners();

		// Runs after hookListeners, so the initial selection goes through the listener. It records
		// the stored value, analizeChanges removes it as equal, and changes stays empty.
		setSelection();

		return container;
	}

	private void generateFunctionsByName() {
		functionsByName = new HashMap<>();
		functionsByName.put(AGGREGATE_DM_MODULE, generateCategoryFunctionList(AGGREGATE_DM_MODULE));
	}

	/**
	 * Keeps only functions in the given category and returns their names in natural order, e.g.
	 * "max" and "avg" give ["avg", "max"].
	 */
	private List<String> generateCategoryFunctionList(String category) {
		return aseService.getFunctions().values().stream().filter(f -> f.getCategory().equals(category))
				.map(f -> f.getName()).sorted((f1, f2) -> (f1.compareTo(f2))).collect(Collectors.toList());
	}

	private void styleDialog() {
		// Set CSS IDs
		engine.setClassname(getShell(), DIALOG_CLASS_SHELL);
		// Set title of dialog
		getShell().setText(messages.configure_dm);
		// Set icon of dialog
		setTitleImage(ResourceManager.getPluginImage(PLUGIN_ID, icons.modify_preferences));
		// Set title of dialog
		setTitle(messages.configure_dm);
		// Set message of dialog
		setMessage(messages.configure_dm_description, IMessageProvider.NONE);
	}

	private void createAggregateDMFunctionGroup() {
		Group aggregateDMFunctionGroup = new Group(container, SWT.NONE);
		aggregateDMFunctionGroup.setText(messages.aggregate_dm_function);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(aggregateDMFunctionGroup);
		GridLayoutFactory.swtDefaults().numColumns(1).applyTo(aggregateDMFunctionGroup);
		aggregateDMFunctionListViewer = new ListViewer(aggregateDMFunctionGroup);
		// The list fills the group and keeps a minimum height of DM_AGGREGATE_FUNCTION_LIST_MIN_Y
		// pixels.
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).minSize(0, DM_AGGREGATE_FUNCTION_LIST_MIN_Y)
				.grab(true, true).applyTo(aggregateDMFunctionListViewer.getList());
		aggregateDMFunctionListViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Elements are plain strings, which is why the listener casts the selected element to
		// String.
		aggregateDMFunctionListViewer.setInput(functionsByName.get(AGGREGATE_DM_MODULE));
	}

	/**
	 * Hooks the listeners to the dialog's controls.
	 */
	private void hookListeners() {
		hookAggregateDMFunctionSelectionListener();
	}

	/**
	 * Collects keys whose pending value equals the current one and removes them afterwards.
	 * Removing while the stream runs would modify the map during iteration. Example: current
	 * "avg", pending "avg" is removed; pending "max" stays.
	 */
	private void analizeChanges() {
		Stream<Entry<String, Object>> stream = getChanges().entrySet().stream();
		stream = stream.filter(entry -> getCurrentValues().containsKey(entry.getKey()));
		stream = stream.filter(entry -> areEquals(entry.getValue(), getCurrentValues().get(entry.getKey())));
		List<String> toRemove = stream.map(entry -> entry.getKey()).collect(Collectors.toList());
		toRemove.forEach(getChanges()::remove);
	}

	/**
	 * Two nulls count as equal and one null as unequal; otherwise equals decides.
	 */
	private boolean areEquals(Object current, Object change) {
		if (current == null && change == null) {
			return true;
		}
		if (current == null || change == null) {
			return false;
		}
		return current.equals(change);
	}

	/**
	 * Refresh the state of the buttons.
	 */
	private void configureButtons() {
		// Enable/disable "Apply" button
		Button applyButton = getButton(BUTTON_APPLY);
		// The button is null until createButtonsForButtonBar runs, as when the initial selection
		// fires the listener during createDialogArea.
		if (applyButton != null) {
			applyButton.setEnabled(thereAreChanges());
		}
	}

	private boolean thereAreChanges() {
		return !getChanges().isEmpty();
	}

	private void hookAggregateDMFunctionSelectionListener() {
		aggregateDMFunctionListViewer.addSelectionChangedListener(event -> {
			StructuredSelection selection = (StructuredSelection) event.getSelection();
			// An empty selection is recorded as "", which stays pending unless the current value
			// is also "".
			String aggregateDMFunctionSelected = !selection.isEmpty() ? (String) selection.getFirstElement() : "";
			getChanges().put("aggregation.decisionmatrix.function", aggregateDMFunctionSelected);
			analizeChanges();
			configureButtons();
		});
	}

	/**
	 * Selects the value held in currentValues and fires the selection listener.
	 */
	private void setSelection() {
		aggregateDMFunctionListViewer.setSelection(
				new StructuredSelection(getCurrentValues().get("aggregation.decisionmatrix.function")));
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, BUTTON_OK, messages.button_ok, true);
		createButton(parent, BUTTON_CANCEL, messages.button_cancel, false);
		createButton(parent, BUTTON_RESTORE, messages.button_restore, false);
		createButton(parent, BUTTON_APPLY, messages.button_apply, false);
		// Sets Apply's initial state; with no pending changes it starts disabled.
		configureButtons();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (BUTTON_OK == buttonId) {
			okPressed();
		} else if (BUTTON_CANCEL == buttonId) {
			cancelPressed();
		} else if (BUTTON_RESTORE == buttonId) {
			restorePressed();
		} else if (BUTTON_APPLY == buttonId) {
			applyPressed();
		}
	}

	@Override
	protected void okPressed() {
		// Pending changes are written before the dialog closes.
		applyChanges();
		setReturnCode(OK);
		close();
	}

	private void applyChanges() {
		// Each pending entry is written, then the map is emptied and Apply is disabled again.
		getChanges().forEach(this::performChange);
		getChanges().clear();
		configureButtons();
	}

	private void performChange(String key, Object change) {
		// Only the aggregation function key is handled; any other key is skipped.
		if ("aggregation.decisionmatrix.function".equals(key)) {
			changeStringPreference(key, (String) change);
			return;
		}
	}

	private void changeStringPreference(String key, String value) {
		// put alone changes the node in memory; flush persists it, and a failure is only logged.
		dmPreferences.put(key, value);
		try {
			dmPreferences.flush();
		} catch (BackingStoreException e) {
			logger.error(MessageFormat.format(messages.preferences_x_flush_fail, "brilato.decisionmatrix"));
		}
	}

	@Override
	protected void cancelPressed() {
		setReturnCode(CANCEL);
		close();
	}

	private void restorePressed() {
		restoreDefaults();
	}

	/**
	 * Removes every key in the node and persists that, then reselects the value held in
	 * currentValues.
	 */
	private void restoreDefaults() {
		try {
			dmPreferences.clear();
			dmPreferences.flush();
		} catch (BackingStoreException e) {
			logger.error(MessageFormat.format(messages.preferences_x_clear_fail, "brilato.decisionmatrix"));
		}
		setSelection();
	}

	private void applyPressed() {
		applyChanges();
	}
}
