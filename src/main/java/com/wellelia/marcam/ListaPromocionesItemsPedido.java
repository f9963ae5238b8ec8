/*
 * Holds one item line of a promotion inside an order as ten strings. The constructor sets them
 * once, and they are read back through accessors named after each field, with no get prefix and no
 * setters.
 */
package com.wellelia.marcam;

public class ListaPromocionesItemsPedido {

	private String m_sArticulosPromocionesID;
	private String m_sArticulosPromcionesItemsID;
	private String m_sPosPromo;
	private String m_sArticulosID;
	private String m_sCantidad;
	private String m_sUnidades;
	private String m_sBultos;
	private String m_sDescuentoPje;
	private String m_sImporteVenta;
	private String m_sTotalItem;
	
	
	/**
	 * Arguments are positional and all strings, so two swapped values compile without error. No
	 * value is parsed or checked here: numbers stay in the form the caller gave, and nulls are
	 * kept.
	 */
	public ListaPromocionesItemsPedido(String articulosPromocionesID, String sArticulosPromcionesItemsID,
			String posPromo, String articulosID, String cantidad, String sUnidades,
			String sBultos, String sDescuentoPje, String sImporteVenta, String sTotalItem) {

		m_sArticulosPromocionesID = articulosPromocionesID;
		m_sArticulosPromcionesItemsID = sArticulosPromcionesItemsID;
		m_sPosPromo = posPromo;
		m_sArticulosID = articulosID;
		m_sCantidad = cantidad;
		m_sUnidades = sUnidades;
		m_sBultos = sBultos;
		m_sDescuentoPje = sDescuentoPje;
		m_sImporteVenta = sImporteVenta;
		m_sTotalItem = sTotalItem;
		
	}

	/**
	 * @return the m_sArticulosPromocionesID
	 */
	public String ArticulosPromocionesID() {
		return m_sArticulosPromocionesID;
	}

	/**
	 * @return the m_sArticulosPromcionesItemsID
	 */
	public String ArticulosPromcionesItemsID() {
		return m_sArticulosPromcionesItemsID;
	}

	/**
	 * @return the m_sPosPromo
	 */
	public String PosPromo() {
		return m_sPosPromo;
	}

	/**
	 * @return the m_sArticulosID
	 */
	public String ArticulosID() {
		return m_sArticulosID;
	}

	/**
	 * @return the m_sCantidad
	 */
	public String Cantidad() {
		return m_sCantidad;
	}

	/**
	 * @return the m_sUnidades
	 */
	public String Unidades() {
		return m_sUnidades;
	}

	/**
	 * @return the m_sBultos
	 */
	public String Bultos() {
		return m_sBultos;
	}

	/**
	 * @return the m_sDescuentoPje
	 */
	public String DescuentoPje() {
		return m_sDescuentoPje;
	}

	/**
	 * @return the m_sImporteVenta
	 */
	public String ImporteVenta() {
		return m_sImporteVenta;
	}

	/**
	 * @return the m_sTotalItem
	 */
	public String TotalItem() {
		return m_sTotalItem;
	}
}
