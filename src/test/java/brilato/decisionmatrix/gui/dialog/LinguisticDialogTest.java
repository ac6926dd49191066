/*
 * Opens the linguistic dialog by double-clicking the sample matrix's linguistic cell and works its
 * radio buttons and combos, checking the range of labels it marks and the expression it saves. The
 * dialog is modal, so every action runs through onDialog; table cell (3, 3) is matrix cell (2, 2).
 * The dialog shell's data is the LinguisticDialog, whose getSelection gives the first and last
 * marked label index. The labels run from "Very poor" (0) through "Poor", "Fair", "Good" to "Very
 * good" (4).
 */
package brilato.decisionmatrix.gui.dialog;

import static brilato.decisionmatrix.gui.TestContext.button;
import static brilato.decisionmatrix.gui.TestContext.find;
import static brilato.decisionmatrix.gui.TestContext.mouse;
import static brilato.decisionmatrix.gui.TestContext.onDialog;
import static brilato.decisionmatrix.gui.TestContext.select;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.TestContext;
import brilato.decisionmatrix.gui.composite.DecisionMatrixComposite;
import brilato.decisionmatrix.gui.example.Host;

import de.kupzog.ktable.KTable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.internal.contexts.EclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinguisticDialogTest {

	private Shell shell;
	private DecisionMatrix dm;
	private KTable table;
	private final List<Event> events = new ArrayList<>();

	@BeforeEach
	void showSampleMatrix() {
		shell = new Shell(Display.getDefault());
		dm = Host.createSampleMatrix();
		table = TestContext.showMatrix(shell, dm, events);
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	/** Double clicks the linguistic cell of the third alternative and runs the action on the dialog. */
	private void onLinguisticCell(Consumer<Shell> action) {
		onDialog(shell, () -> mouse(table, SWT.MouseDoubleClick, 3, 3), action);
	}

	private static void choose(Combo combo, String item) {
		// Choosing by index sends no event, so select() tells the combo's listeners as a user's
		// choice would.
		combo.select(combo.indexOf(item));
		select(combo);
	}

	private static List<Integer> selection(Shell dialog) {
		return ((LinguisticDialog) dialog.getData()).getSelection();
	}

	/** @return the context and all its descendants */
	private static int countContexts(IEclipseContext context) {
		int count = 1;
		// EclipseContext is the internal class behind the factory's contexts; the cast assumes
		// that class, since only it exposes the children.
		for (EclipseContext child : ((EclipseContext) context).getChildren()) {
			count += countContexts(child);
		}
		return count;
	}

	@Test
	void closedDialogLeavesNoContextBehind() {
		IEclipseContext context = TestContext.create(shell, dm);
		Host.make(DecisionMatrixComposite.class, context, shell).setElements(dm, Host.ALTERNATIVES, Host.CRITERIA);
		// showMatrix already made one table in the shell, so index 1 is the table of the composite
		// made here, whose context is the one counted.
		KTable editedTable = find(shell, KTable.class).get(1);
		int contexts = countContexts(context);
		onDialog(shell, () -> mouse(editedTable, SWT.MouseDoubleClick, 3, 3), dialog -> {});
		// Opening and closing the dialog must leave as many contexts as before, none created for
		// the dialog left behind.
		assertEquals(contexts, countContexts(context));
	}

	@Test
	void savedExpressionIsStoredAndShownInTheTable() {
		onLinguisticCell(dialog -> {
			assertEquals("Set preferences", dialog.getText());
			// "Composite" switches from a single label to a relation, after which the first combo
			// holds the relation and the second its label.
			select(button(dialog, "Composite"));
			List<Combo> combos = find(dialog, Combo.class);
			choose(combos.get(0), "at least");
			choose(combos.get(1), "Good");
			select(button(dialog, "Save"));
		});
		// The stored valuation prints as "at least Good", the table shows the same text, and the
		// save sends an SWT.Modify event.
		assertEquals("at least Good", dm.getValue(2, 2).toString());
		assertEquals("at least Good", table.getModel().getContentAt(3, 3));
		assertEquals(SWT.Modify, events.get(0).type);
	}

	@Test
	void removeClearsTheCell() {
		// Remove stores null, and the cell then shows empty text.
		onLinguisticCell(dialog -> select(button(dialog, "Remove")));
		assertNull(dm.getValue(2, 2));
		assertEquals("", table.getModel().getContentAt(3, 3));
	}

	@Test
	void primaryLabelIsOneLabel() {
		onLinguisticCell(dialog -> {
			Combo labels = find(dialog, Combo.class).get(0);
			// The primary label starts at index 0 and marks only that one label; choosing "Good"
			// marks just index 3.
			assertEquals(List.of(0), selection(dialog));
			choose(labels, "Good");
			assertEquals(List.of(3), selection(dialog));
			select(button(dialog, "Save"));
		});
		assertEquals("Good", dm.getValue(2, 2).toString());
	}

	@Test
	void unaryRelationsListTheirLabelsAndSelectTheirRanges() {
		onLinguisticCell(dialog -> {
			select(button(dialog, "Composite"));
			List<Combo> combos = find(dialog, Combo.class);
			Combo relation = combos.get(0);
			Combo labels = combos.get(1);
			// The label list depends on the relation: "lower than" leaves out "Very poor", so
			// "Fair" (2) marks 0 to 1.
			assertArrayEquals(new String[] { "lower than", "greater than", "at least", "at most" }, relation.getItems());
			assertArrayEquals(new String[] { "Poor", "Fair", "Good", "Very good" }, labels.getItems());
			choose(labels, "Fair");
			assertEquals(List.of(0, 1), selection(dialog));

			// "greater than" leaves out "Very good" instead; "Fair" then marks 3 to 4, the labels
			// above it.
			choose(relation, "greater than");
			assertArrayEquals(new String[] { "Very poor", "Poor", "Fair", "Good" }, labels.getItems());
			choose(labels, "Fair");
			assertEquals(List.of(3, 4), selection(dialog));

			// "at least" lists all five labels, and "Fair" marks 2 to 4.
			choose(relation, "at least");
			assertEquals(5, labels.getItemCount());
			choose(labels, "Fair");
			assertEquals(List.of(2, 4), selection(dialog));

			// "at most Fair" marks 0 to 2, and saving stores that relation as text.
			choose(relation, "at most");
			choose(labels, "Fair");
			assertEquals(List.of(0, 2), selection(dialog));
			select(button(dialog, "Save"));
		});
		assertEquals("at most Fair", dm.getValue(2, 2).toString());
	}

	@Test
	void betweenKeepsTheUpperLabelAboveTheLowerOne() {
		onLinguisticCell(dialog -> {
			select(button(dialog, "Composite"));
			// "Binary" replaces the relation with a lower and an upper label; the lower list
			// leaves out the highest label.
			select(button(dialog, "Binary"));
			List<Combo> combos = find(dialog, Combo.class);
			Combo lower = combos.get(0);
			Combo upper = combos.get(1);
			assertArrayEquals(new String[] { "Very poor", "Poor", "Fair", "Good" }, lower.getItems());
			choose(upper, "Good");
			// Choosing "Poor" (1) as lower leaves only "Fair", "Good" and "Very good" in the upper
			// list, keeps the upper "Good", and marks 1 to 3.
			choose(lower, "Poor");
			assertArrayEquals(new String[] { "Fair", "Good", "Very good" }, upper.getItems());
			assertEquals("Good", upper.getText());
			assertEquals(List.of(1, 3), selection(dialog));
			select(button(dialog, "Save"));
		});
		assertEquals("between Poor and Good", dm.getValue(2, 2).toString());
	}
}
