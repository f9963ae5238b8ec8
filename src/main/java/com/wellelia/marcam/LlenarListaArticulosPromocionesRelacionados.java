/*
 * Holds one row as three unchanging strings: its own ID, the ArticulosPromocionesID it shares with
 * LlenarListaArticulosPromociones and LlenarListaArticulosPromocionesItems, and an ArticulosID,
 * all stored without checks.
 */
package com.wellelia.marcam;

public class LlenarListaArticulosPromocionesRelacionados {
	
	private String m_sArticulosPromocionesRelacionadosID, m_sArticulosPromocionesID, m_sArticulosID;
	
	public LlenarListaArticulosPromocionesRelacionados(String ArticulosPromocionesRelacionadosID, String ArticulosPromocionesID, String ArticulosID) {
		m_sArticulosPromocionesRelacionadosID = ArticulosPromocionesRelacionadosID;
		m_sArticulosPromocionesID = ArticulosPromocionesID;
		m_sArticulosID = ArticulosID;
	}
	
	public String getArticulosPromocionesRelacionadosID() {
		return m_sArticulosPromocionesRelacionadosID;
	}

	public String getArticulosPromocionesID() {
		return m_sArticulosPromocionesID;
	}

	public String getArticulosID() {
		return m_sArticulosID;
	}
}
