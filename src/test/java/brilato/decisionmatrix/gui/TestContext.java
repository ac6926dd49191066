package brilato.decisionmatrix.gui;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.composite.DecisionMatrixComposite;
import brilato.decisionmatrix.gui.example.Host;
import brilato.decisionmatrix.gui.icons.Icons;
import brilato.decisionmatrix.gui.l10n.Messages;
import brilato.structure.Structure;

import de.kupzog.ktable.KTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.internal.services.MessageFactoryServiceImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * The plug-in's context in a plain JVM: the host's services, plus the values that e4's suppliers
 * serve under OSGi (translations, preferences) set by type.
 */
public class TestContext {

	/**
	 * Each call builds a new context, so tests never share preferences; a value set below replaces
	 * any the host set under the same key.
	 */
	public static IEclipseContext create(Shell shell, Structure selection) {
		IEclipseContext context = EclipseContextFactory.create();
		Host.provideServices(context, shell, selection);
		MessageFactoryServiceImpl factory = new MessageFactoryServiceImpl();
		// Texts load for the JVM's default locale, so tests that compare shown texts such as
		// "Apply" depend on it.
		context.set(Messages.class, factory.getMessageInstance(Locale.getDefault(), Messages.class, null));
		context.set(Icons.class, factory.getMessageInstance(Locale.getDefault(), Icons.class, null));
		context.set(IEclipsePreferences.class, new EclipsePreferences());
		// the stored aggregation function, read by @Preference
		context.set(String.class, "Arithmetic mean");
		return context;
	}

	/**
	 * Shows a matrix in a DecisionMatrixComposite made as the host makes it.
	 *
	 * @return its table; the composite's selection and modify events go to the list given
	 */
	public static KTable showMatrix(Shell shell, DecisionMatrix dm, List<Event> events) {
		DecisionMatrixComposite composite = Host.make(DecisionMatrixComposite.class, create(shell, dm), shell);
		composite.setElements(dm, Host.ALTERNATIVES, Host.CRITERIA);
		// Added after setElements, so events raised while the composite is filled are not
		// recorded.
		composite.addListener(SWT.Modify, events::add);
		composite.addListener(SWT.Selection, events::add);
		// Takes the first KTable under the shell, so the shell must hold no other table yet.
		return find(shell, KTable.class).get(0);
	}

	/**
	 * @return the controls of a type under a parent, in the order of the widget tree
	 */
	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	public static Button button(Composite parent, String text) {
		return find(parent, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** Selects a widget as a user would (a radio button alone in its group), and tells its listeners. */
	public static void select(Widget widget) {
		if (widget instanceof Button) {
			// Clears every Button under the parent, push and check buttons as well as radio ones.
			for (Button sibling : find(((Button) widget).getParent(), Button.class)) {
				sibling.setSelection(false);
			}
			((Button) widget).setSelection(true);
		}
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** Sends a mouse event of the given type to the centre of a cell of a table of 40 x 40 cells. */
	public static void mouse(KTable table, int type, int col, int row) {
		Event event = new Event();
		// For col 2, row 1 this gives (100, 60); cells of another size are hit wrongly.
		event.x = col * 40 + 20;
		event.y = row * 40 + 20;
		event.button = 1;
		table.notifyListeners(type, event);
	}

	/**
	 * Runs the opening of a modal dialog, runs the action on the dialog once it shows, closes it, and
	 * fails with what the action threw.
	 */
	public static void onDialog(Shell owner, Runnable opening, Consumer<Shell> action) {
		Throwable[] failure = new Throwable[1];
		Display display = owner.getDisplay();
		// Queued before opening so it runs in the dialog's event loop; if opening never dispatches
		// events, the action stays queued and its failure is missed.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (shell != owner && shell.isVisible()) {
					try {
						action.accept(shell);
					} catch (Throwable t) {
						// Kept instead of thrown so the shell still closes and opening returns; a
						// later failure replaces an earlier one.
						failure[0] = t;
					}
					shell.close();
				}
			}
		});
		opening.run();
		if (failure[0] != null) {
			// Wrapped so JUnit reports a failure, with the action's error as the cause.
			throw new AssertionError(failure[0]);
		}
	}
}
