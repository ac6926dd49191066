/*
 * Drives a DecisionMatrixComposite showing the host's sample matrix through its table: typing into
 * a cell, setting contents straight through the model and clicking a header. Each test gets a new
 * shell, matrix and table from showMatrix, which collects the composite's modify and selection
 * events in the events list. Row 0 and column 0 of the table are headers, so matrix cell
 * (criterion, alternative) sits at table (column alternative + 1, row criterion + 1); for example,
 * model cell (2, 1) is dm.getValue(0, 1).
 */
package brilato.decisionmatrix.gui.composite;

import static brilato.decisionmatrix.gui.TestContext.find;
import static brilato.decisionmatrix.gui.TestContext.mouse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.decisionmatrix.DecisionMatrix;
import brilato.decisionmatrix.gui.TestContext;
import brilato.decisionmatrix.gui.example.Host;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableDefaultModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DecisionMatrixCompositeTest {

	private Shell shell;
	private DecisionMatrix dm;
	private KTable table;
	private KTableDefaultModel model;
	private final List<Event> events = new ArrayList<>();

	@BeforeEach
	void showSampleMatrix() {
		shell = new Shell(Display.getDefault());
		dm = Host.createSampleMatrix();
		table = TestContext.showMatrix(shell, dm, events);
		model = table.getModel();
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void typedNumberIsStoredShownAndSentToTheHost() {
		// mouse assumes 40-pixel cells, so this double click lands in table cell (1, 1) and opens
		// its editor, whose Text is then found under the table.
		mouse(table, SWT.MouseDoubleClick, 1, 1);
		Text text = find(table, Text.class).get(0);
		text.setText("3.25");
		Event enter = new Event();
		enter.character = SWT.CR;
		// Enter commits the text: the real cell must then hold 3.25f, show "3.25", and one
		// SWT.Modify event must carry the matrix itself.
		text.notifyListeners(SWT.KeyDown, enter);

		assertEquals(3.25f, dm.getValue(0, 0));
		assertEquals("3.25", model.getContentAt(1, 1).toString());
		assertEquals(SWT.Modify, events.get(0).type);
		assertSame(dm, events.get(0).data);
		assertEquals("Car", model.doGetTooltipAt(1, 0));
		assertEquals("Cost", model.doGetTooltipAt(0, 1));
		assertEquals("3.25", model.doGetTooltipAt(1, 1));
	}

	@Test
	void onlyParsableNumbersWithinTheDomainAreStored() {
		// Row 1 holds real cells and row 2 integer cells: "10.5" and "101" lie outside their
		// domains, "abc" and "7.5" do not parse for their cells and "" is no integer, so all five
		// keep their sample values and none sends an event.
		model.setContentAt(2, 1, "10.5");
		model.setContentAt(3, 1, "abc");
		model.setContentAt(2, 2, "101");
		model.setContentAt(3, 2, "7.5");
		model.setContentAt(4, 2, "");
		assertEquals(List.of(2.5f, 5f, 30, 50, 70), List.of(dm.getValue(0, 1), dm.getValue(0, 2), dm.getValue(1, 1), dm.getValue(1, 2), dm.getValue(1, 3)));
		assertTrue(events.isEmpty());

		// The bounds themselves are accepted, and spaces around an integer are ignored.
		model.setContentAt(2, 1, "10");
		model.setContentAt(2, 2, " 0 ");
		assertEquals(List.of(10f, 0), List.of(dm.getValue(0, 1), dm.getValue(1, 1)));
	}

	@Test
	void emptyRealCellIsNaN() {
		// A blank real cell is stored as NaN, not as null or the old value.
		model.setContentAt(1, 1, " ");
		assertTrue(Float.isNaN((Float) dm.getValue(0, 0)));
	}

	@Test
	void clickOnAlternativeHeaderSelectsItsColumn() {
		// Before any click columns 2 and 3 share one renderer; a MouseDown on the header of column
		// 2 must give that column another one and send an SWT.Selection event whose text is "x2".
		assertSame(model.doGetCellRenderer(2, 1), model.doGetCellRenderer(3, 1));
		mouse(table, SWT.MouseDown, 2, 0);
		assertNotSame(model.doGetCellRenderer(2, 1), model.doGetCellRenderer(3, 1));
		assertEquals(SWT.Selection, events.get(0).type);
		assertEquals("x2", events.get(0).text);
	}
}
