/*
 * Holds one promotion row as nine strings, set once by the constructor and read back through
 * getters with no setters, so an instance never changes after creation. Nothing is parsed or
 * checked here: amounts, quantities and flags stay as text, and any null or malformed value passes
 * through unchanged to whoever reads it.
 */
package com.wellelia.marcam;

public class LlenarListaArticulosPromociones {
	
	private String m_sArticulosPromocionesID, m_sArticulosID, m_sListaDirecta, m_sOferta, m_sImporteUnico, m_sImportePromo, m_sSolicitarCantidad, m_sCantidadD, m_sCantidadH;
	
	/**
	 * Values are stored purely by position, and every parameter is a String, so swapping two
	 * arguments compiles silently and fills the wrong fields.
	 */
	public LlenarListaArticulosPromociones(String ArticulosPromocionesID, String ArticulosID, String ListaDirecta, String Oferta,String ImporteUnico, String ImportePromo, String SolicitarCantidad, String CantidadD,String CantidadH) {
		m_sArticulosPromocionesID = ArticulosPromocionesID;
		m_sArticulosID = ArticulosID;
		m_sListaDirecta = ListaDirecta;
		m_sOferta = Oferta;
		m_sImporteUnico = ImporteUnico;
		m_sImportePromo = ImportePromo;
		m_sSolicitarCantidad = SolicitarCantidad;
		m_sCantidadD = CantidadD;
		m_sCantidadH = CantidadH;
	}
	
	public String getArticulosPromocionesID() {
		return m_sArticulosPromocionesID;
	}

	public String getArticulosID() {
		return m_sArticulosID;
	}

	public String getListaDirecta() {
		return m_sListaDirecta;
	}

	public String getOferta() {
		return m_sOferta;
	}
	
	public String getImporteUnico() {
		return m_sImporteUnico;
	}
	
	public String getImportePromo() {
		return m_sImportePromo;
	}
	
	public String getSolicitarCantidad() {
		return m_sSolicitarCantidad;
	}
	
	public String getCantidadD() {
		return m_sCantidadD;
	}
	
	public String getCantidadH() {
		return m_sCantidadH;
	}
}
