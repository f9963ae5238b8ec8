/*
 * Holds one customer record as eleven strings set by the constructor and exposed only through
 * getters, so an instance never changes after creation. Flags, percentages, the list number and
 * the PercepExDesde/PercepExHasta pair all stay as unparsed text, leaving conversion and null
 * handling to the caller.
 */
package com.wellelia.marcam;

public class LlenarListaClientes {
	private String mClientesID, mNombre, mCondicion, mActivo, mDescuento, mRecargo, mRecargoFlete, mNroLista, mNombreFantasia, mPercepExDesde, mPercepExHasta;
	
	/**
	 * PercepcionExDesde and PercepcionExHasta land in the shorter fields mPercepExDesde and
	 * mPercepExHasta; like every other value, they are assigned purely by argument position.
	 */
	public LlenarListaClientes(String ClientesID, String Nombre, String Condicion, String Activo, String Descuento, String Recargo, String RecargoFlete, String NroLista, String NombreFantasia, String PercepcionExDesde, String PercepcionExHasta) {
		mClientesID = ClientesID;
		mNombre = Nombre;
		mCondicion = Condicion;
		mActivo = Activo;
		mDescuento = Descuento;
		mRecargo = Recargo;
		mRecargoFlete = RecargoFlete;
		mNroLista = NroLista;
		mNombreFantasia = NombreFantasia;
		mPercepExDesde = PercepcionExDesde;
		mPercepExHasta = PercepcionExHasta;
	}
	
	public String getClientesID() {
		return mClientesID;
	}
	
	public String getNombre() {
		return mNombre;
	}
	
	public String getCondicion() {
		return mCondicion;
	}
	
	public String getActivo() {
		return mActivo;
	}
	
	public String getDescuento() {
		return mDescuento;
	}
	
	public String getRecargo() {
		return mRecargo;
	}
	
	public String getRecargoFlete() {
		return mRecargoFlete;
	}
	
	public String getNroLista() {
		return mNroLista;
	}
	
	public String getNombreFantasia() {
		return mNombreFantasia;
	}
	
	public String getPercepcionExDesde() {
		return mPercepExDesde;
	}
	
	public String getPercepcionExHasta() {
		return mPercepExHasta;
	}
}
