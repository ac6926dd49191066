package brilato.decisionmatrix;

import brilato.domain.Domain;
import brilato.structure.Structure;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Decision matrix: the valuations of the alternatives (columns) for each
 * criterion (rows), each cell in its own domain.
 *
 */
public class DecisionMatrix implements Structure {

	private final Domain[][] domains;
	private final Object[][] values;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * @param domains the domain of each cell, by criterion and alternative
	 */
	public DecisionMatrix(Domain[][] domains) {
		this.domains = domains;
		this.values = new Object[domains.length][domains[0].length];
	}

	@Override
	public String getStructure() {
		return "brilato.decisionmatrix";
	}

	public int getNumberOfCriteria() {
		return values.length;
	}

	public int getNumberOfAlternatives() {
		return values[0].length;
	}

	/**
	 * @param indexes the criterion and the alternative of the cell
	 * @return the domain of the cell
	 */
	public Domain getDomain(Object... indexes) {
		return domains[(Integer) indexes[0]][(Integer) indexes[1]];
	}

	public Object getValue(int criterion, int alternative) {
		return values[criterion][alternative];
	}

	/**
	 * Stores the value of a cell and tells the listeners.
	 */
	public void setValue(int criterion, int alternative, Object value) {
		Object oldValue = values[criterion][alternative];
		values[criterion][alternative] = value;
		changeSupport.firePropertyChange("value", oldValue, value);
	}

	/**
	 * @return the values, by criterion and alternative
	 */
	public Object[][] getPreferences() {
		return values;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
}
