/*
 * Immutable pair of an int article ID and a double, set by the constructor and read through two
 * getters.
 */
package com.wellelia.marcam;

public class LlenarListaArticulosListaDirecta {
	
	private int m_sArticulosID;
	private double m_sPjeL;

	public LlenarListaArticulosListaDirecta(int articulosID, double pjeL) {
		
		super();
		m_sArticulosID = articulosID;
		m_sPjeL = pjeL;
		
	}

	public int getArticulosID() {
		
		return this.m_sArticulosID;
		
	}

	public double getPjeL() {
		
		return this.m_sPjeL;
		
	}
}
