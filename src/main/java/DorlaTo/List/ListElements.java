/*
 * A Vector-backed list used as a synerj Collection. Indexed reads and removals are range-checked
 * and return null or do nothing, while insert, replace and last pass straight to the Vector.
 */
package DorlaTo.List;

import com.motorola.synerj.ui.util.Collection;

import java.util.Vector;

public final class ListElements implements Collection {
	private Vector vElements = new Vector();
	
	public void append(Object object) {
		// Null objects are silently dropped here, though insert and replace can still store null.
		if(object != null)
			vElements.addElement(object);
	}

	public void insert(int index, Object object) {
		vElements.insertElementAt(object, index);
	}

	public void replace(int index, Object object) {
		vElements.setElementAt(object, index);
	}

	public void removeElement(int index) {
		if(size() > index && index >= 0)
			vElements.removeElementAt(index);
	}

	public void clear() {
		vElements.removeAllElements();
	}

	public int size() {
		return vElements.size();
	}

	public Object at(int index) {
		if(size() > index && index >= 0)
			return vElements.elementAt(index);
		else
			return null;
	}

	public Object first() {
		return at(0);
	}

	public Object last() {
		// No range check: on an empty list this calls elementAt(-1), which throws, whereas first
		// returns null.
		return vElements.elementAt(size() - 1);
	}


}
