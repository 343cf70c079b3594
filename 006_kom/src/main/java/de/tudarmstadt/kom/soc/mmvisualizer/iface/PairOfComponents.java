/*
 * Value object that holds a requested and an offered component name, used as the map key for the
 * matching results of each pair. Equality and the hash both compare the two names, and either name
 * may be null.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.iface;

import javax.xml.namespace.QName;

public class PairOfComponents {
	private QName reqComponent;
	private QName offComponent;
	
	public PairOfComponents(QName reqComp, QName offComp) {
		this.reqComponent = reqComp;
		this.offComponent = offComp;
	}
	
	public QName getReqComponent() {
		return reqComponent;
	}
	
	public QName getOffComponent() {
		return offComponent;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "PairOfComponents [offComponent=" + offComponent
				+ ", reqComponent=" + reqComponent + "]";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines the offered name first, then the requested one; a null name contributes 0, so
		// pairs that are equal always hash alike, as equals requires.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((offComponent == null) ? 0 : offComponent.hashCode());
		result = prime * result
				+ ((reqComponent == null) ? 0 : reqComponent.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PairOfComponents other = (PairOfComponents) obj;
		// A null name matches only a null name; otherwise QName.equals decides, for the offered
		// name and then the requested one.
		if (offComponent == null) {
			if (other.offComponent != null)
				return false;
		} else if (!offComponent.equals(other.offComponent))
			return false;
		if (reqComponent == null) {
			if (other.reqComponent != null)
				return false;
		} else if (!reqComponent.equals(other.reqComponent))
			return false;
		return true;
	}
	
}
