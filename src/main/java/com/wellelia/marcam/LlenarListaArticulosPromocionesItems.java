/*
 * Holds one promotion item as eight unchanging strings, tied to its promotion through the
 * ArticulosPromocionesID value that LlenarListaArticulosPromociones also carries. Values are
 * stored as given and exposed only through getters, so quantities, percentages and amounts remain
 * text for the caller to convert.
 */
package com.wellelia.marcam;

public class LlenarListaArticulosPromocionesItems {
	
	private String m_sArticulosPromocionesItemsID, m_sArticulosPromocionesID, m_sArticulosID, m_sCantidad, m_sDescuentoPje, m_sImporteVenta, m_sTotalItem, m_sPermiteRelacionados;
	
	/**
	 * All eight parameters are Strings, so argument order alone decides which field gets which
	 * value, and a swapped pair compiles without warning.
	 */
	public LlenarListaArticulosPromocionesItems(String ArticulosPromocionesItemsID, String ArticulosPromocionesID, String ArticulosID, String Cantidad, String DescuentoPje, String ImporteVenta, String TotalItem,String PermiteRelacionados) {
		m_sArticulosPromocionesItemsID = ArticulosPromocionesItemsID;
		m_sArticulosPromocionesID = ArticulosPromocionesID;
		m_sArticulosID = ArticulosID;
		m_sCantidad = Cantidad;
		m_sDescuentoPje = DescuentoPje;
		m_sImporteVenta = ImporteVenta;
		m_sTotalItem = TotalItem;
		m_sPermiteRelacionados = PermiteRelacionados;
	}
	
	public String getArticulosPromocionesItemsID() {
		return m_sArticulosPromocionesItemsID;
	}

	public String getArticulosPromocionesID() {
		return m_sArticulosPromocionesID;
	}

	public String getArticulosID() {
		return m_sArticulosID;
	}

	public String getCantidad() {
		return m_sCantidad;
	}

	public String getDescuentoPje() {
		return m_sDescuentoPje;
	}
	
	public String getImporteVenta() {
		return m_sImporteVenta;
	}
	
	public String getTotalItem() {
		return m_sTotalItem;
	}
	
	public String getPermiteRelacionados() {
		return m_sPermiteRelacionados;
	}
}
