/*
 * Opens the preferences dialog without blocking and works its list of aggregation functions, its
 * Apply button and Restore defaults, checking what reaches the preferences node that TestContext
 * put in the context. The function "Arithmetic mean", which TestContext stores under String.class,
 * must be the first selection.
 */
package brilato.decisionmatrix.gui.dialog;

import static brilato.decisionmatrix.gui.TestContext.button;
import static brilato.decisionmatrix.gui.TestContext.select;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.decisionmatrix.gui.TestContext;
import brilato.decisionmatrix.gui.example.Host;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class DMPreferencesDialogTest {

	@Test
	void listsAggregationFunctionsStoresTheChoiceAndRestoresTheDefault() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		IEclipseContext context = TestContext.create(shell, Host.createSampleMatrix());
		IEclipsePreferences preferences = context.get(IEclipsePreferences.class);
		DMPreferencesDialog dialog = ContextInjectionFactory.make(DMPreferencesDialog.class, context);
		// Without this, open() would wait until the dialog closes and the test could not reach its
		// widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		List functions = TestContext.find(dialog.getShell(), List.class).get(0);
		Button apply = button(dialog.getShell(), "Apply");

		assertArrayEquals(new String[] { "Arithmetic mean", "OWA", "Weighted mean" }, functions.getItems());
		assertEquals(0, functions.getSelectionIndex());
		assertFalse(apply.isEnabled());

		// setSelection alone sends no event, so select() tells the list's listeners as a click
		// would; only that enables Apply.
		functions.setSelection(1);
		select(functions);
		assertTrue(apply.isEnabled());
		select(apply);
		// Apply stores the choice under "aggregation.decisionmatrix.function" and disables itself
		// until the next change.
		assertEquals("OWA", preferences.get("aggregation.decisionmatrix.function", null));
		assertFalse(apply.isEnabled());

		// Restore defaults must empty the node and select the first function again.
		select(button(dialog.getShell(), "Restore defaults"));
		assertEquals(0, preferences.keys().length);
		assertEquals(0, functions.getSelectionIndex());
		shell.dispose();
	}
}
