/*
 * Carries one article row as thirty string fields, filled by a single positional constructor and
 * exposed through getters. One setter rewrites a stock value. No field is parsed or validated
 * here, so every value stays in the caller's text form and nulls pass through.
 */
package com.wellelia.marcam;

public class LlenarListaArticulos {
	
	private String m_sArticulosID;
	private String m_sArticulosCod;
	private String m_sArticulosDesc;
	private String m_sArticulosPrecio;
	private String m_sArticulosPresenta;
	private String m_sValorIva;
	private String m_sStockCond;
	private String m_sValoresIvaID;
	/**
	 * m_sStockArticulo and m_sStock are separate values. getStockArticulo reads this one, which
	 * setArticulosStock can overwrite, while getArticuloStock reads m_sStock, which only the
	 * constructor sets.
	 */
	private String m_sStockArticulo;
	private String m_sActivo;
	private String m_sListaDirecta;
	private String m_sLineasID;
	private String m_sSublineasID;
	private String m_sEnListaPrecio;
	private String m_sPrecioOferta;
	
	/**
	 * Lista1 to Lista6 are six independent values, each with its own getter; nothing in this class
	 * chooses among them.
	 */
	private String m_sLista1;
	private String m_sLista2;
	private String m_sLista3;
	private String m_sLista4;
	private String m_sLista5;
	private String m_sLista6;
	private String m_sAptoCeliaco;
	private String m_sAptoKosher;
	private String m_sAptoVegano;
	
	private String m_sStock;
	
	private String m_sImpuesto2;
	private String m_sFlete;
	private String m_sCosto;
	private String m_sDescripcionListaPrecios;
	private String m_sPresentacionDescrip;

	/**
	 * Parameter order must match the field order exactly; with thirty string parameters, a shifted
	 * argument compiles without error and lands in the wrong field.
	 */
	public LlenarListaArticulos(	
								String articulosID,
								String articulosCod, 
								String articulosDesc,
								String articulosPrecio,
								String articulosPresenta,
								String valorIva, 
								String stockCond,
								String valoresIvaID,
								String stockArticulo,
								String Activo,
								String ListaDirecta,
								String LineasID,
								String SublineasID,
								String EnListaPrecio,
								String PrecioOferta,
								String Lista1,
								String Lista2,
								String Lista3,
								String Lista4,
								String Lista5,
								String Lista6,
								String AptoCeliaco,
								String AptoKosher,
								String AptoVegano,
								String Stock,
								String Impuesto2,
								String Flete,
								String Costo,
								String DescripcionListaPrecios,
								String PresentacionDescrip) {
		
		super();
		m_sArticulosID = articulosID;
		m_sArticulosCod = articulosCod;
		m_sArticulosDesc = articulosDesc;
		m_sArticulosPrecio = articulosPrecio;
		m_sArticulosPresenta = articulosPresenta;
		this.m_sValorIva = valorIva;
		this.m_sStockCond = stockCond;
		this.m_sValoresIvaID = valoresIvaID;
		this.m_sStockArticulo = stockArticulo;
		m_sActivo = Activo;
		m_sListaDirecta = ListaDirecta;
		m_sLineasID = LineasID;
		m_sSublineasID = SublineasID;
		m_sEnListaPrecio = EnListaPrecio;
		m_sPrecioOferta = PrecioOferta;
		
		m_sLista1 = Lista1;
		m_sLista2 = Lista2;
		m_sLista3 = Lista3;
		m_sLista4 = Lista4;
		m_sLista5 = Lista5;
		m_sLista6 = Lista6;
		m_sAptoCeliaco = AptoCeliaco;
		m_sAptoKosher = AptoKosher;
		m_sAptoVegano = AptoVegano;
		m_sStock = Stock;
		
		m_sImpuesto2 = Impuesto2;
		m_sFlete = Flete;
		m_sCosto = Costo;
		m_sDescripcionListaPrecios = DescripcionListaPrecios;
		m_sPresentacionDescrip = PresentacionDescrip;
			
	}

	public String getArticulosID() {
		
		return this.m_sArticulosID;
		
	}
	
	public String getArticulosCod() {
		return this.m_sArticulosCod;
	}
	
	public String getArticulosDesc() {
		return this.m_sArticulosDesc;
	}
	
	public String getArticulosPrecio() {
		return this.m_sArticulosPrecio;
	}
	
	public String getArticulosPresenta() {
		return this.m_sArticulosPresenta;
	}
	
	public String getValorIva() {
		return this.m_sValorIva;
	}
	
	public String getStockCond() {
		return this.m_sStockCond;
	}
	
	public String getValoresIvaID() {
		return this.m_sValoresIvaID;
	}
	
	public String getStockArticulo() {
		return this.m_sStockArticulo;
	}
	
	public String getArticulosActivo() {
		return this.m_sActivo;
	}
	
	public String getListaDirecta() {
		return this.m_sListaDirecta;
	}
	
	public String getLineasID() {
		return this.m_sLineasID;
	}
	
	public String getSublineasID() {
		return this.m_sSublineasID;
	}

	public String getEnListaPrecio() {
		return this.m_sEnListaPrecio;
	}
	
	public String getPrecioOferta() {
		return this.m_sPrecioOferta;
	}

	/**
	 * Stores the double through string concatenation, so 5 becomes "5.0" and 2.5 becomes "2.5",
	 * whatever format the constructor's stockArticulo used. It changes only what getStockArticulo
	 * returns, not getArticuloStock.
	 */
	public void setArticulosStock(double artStock) {
		
		this.m_sStockArticulo = "" + artStock;
		
	}
	
	public String getLista1() {
		return this.m_sLista1;
	}

	public String getLista2() {
		return this.m_sLista2;
	}
	
	public String getLista3() {
		return this.m_sLista3;
	}
	
	public String getLista4() {
		return this.m_sLista4;
	}
	
	public String getLista5() {
		return this.m_sLista5;
	}

	public String getLista6() {
		return this.m_sLista6;
	}

	public String getAptoCeliaco() {
		return this.m_sAptoCeliaco;
	}

	public String getAptoKosher() {
		return this.m_sAptoKosher;
	}

	public String getAptoVegano() {
		return this.m_sAptoVegano;
	}

	/**
	 * Reads m_sStock, the constructor's Stock argument, not the value that setArticulosStock
	 * changes.
	 */
	public String getArticuloStock() {
		return this.m_sStock;
	}

	public String getImpuesto2(){

		return this.m_sImpuesto2;
	}

	public String getFlete() {
		return this.m_sFlete;
	}

	public String getCosto() {
		return this.m_sCosto;
	}

	public String getDescripcionListaPrecios(){
		return this.m_sDescripcionListaPrecios;
	}

	public String getPresentacionDescrip() {
		return this.m_sPresentacionDescrip;
	}
}
