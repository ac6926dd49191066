/*
 * Checks the command that opens the decision matrix preferences: which selections its @CanExecute
 * accepts, and that its @Execute opens a dialog titled "Decision matrix preferences". Each check
 * builds a fresh context from TestContext with the shell and the selection given, so the command
 * reads that selection through the host's services.
 */
package brilato.decisionmatrix.gui.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.decisionmatrix.gui.TestContext;
import brilato.decisionmatrix.gui.example.Host;
import brilato.structure.Structure;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModifyDMPreferencesTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	private boolean canExecute(Structure selection) {
		IEclipseContext context = TestContext.create(shell, selection);
		// Makes the command in that context and invokes its @CanExecute method there; the cast
		// assumes the method answers with a Boolean.
		return (Boolean) ContextInjectionFactory.invoke(ContextInjectionFactory.make(ModifyDMPreferences.class, context), CanExecute.class, context);
	}

	@Test
	void enabledOnlyWhenADecisionMatrixIsSelected() {
		assertTrue(canExecute(Host.createSampleMatrix()));
		assertFalse(canExecute(null));
		// The lambda is a Structure whose identifier is not "brilato.decisionmatrix", so a
		// selection of another kind must disable the command just as no selection does.
		assertFalse(canExecute(() -> "brilato.other"));
	}

	@Test
	void executeOpensThePreferencesDialog() {
		IEclipseContext context = TestContext.create(shell, Host.createSampleMatrix());
		ModifyDMPreferences command = ContextInjectionFactory.make(ModifyDMPreferences.class, context);
		String[] title = new String[1];
		// onDialog queues the search for the dialog before the command runs, because the modal
		// dialog holds the call until it closes; the title is copied out through the one-element
		// array.
		TestContext.onDialog(shell, () -> ContextInjectionFactory.invoke(command, Execute.class, context), dialog -> title[0] = dialog.getText());
		assertEquals("Decision matrix preferences", title[0]);
	}
}
