/*
 * Holds one promotion item row as thirteen string values. They are set once in the constructor and
 * read back through getters named like the constructor parameters, with no parsing or computation.
 */
package com.wellelia.marcam;

public class ArticulosPromocionesItems {

	// VARIABLES DE INSTANCIA //
	private String m_sArticulosID;
	private String m_sArticulosCod;
	private String m_sArticulosDesc;
	/**
	 * Prices, tax values, quantity, discount and totals are all kept as text, so callers must
	 * parse them before doing arithmetic.
	 */
	private String m_sArticulosPrecio;
	private String m_sArticulosPresenta;
	private String m_sValorIva;
	private String m_sListaDirecta;
	private String m_sImpuesto2;
	private String m_sCosto;
	private String m_sCantidad;
	private String m_sDescuentoPje;
	private String m_sImporteVenta;
	private String m_sTotalItem;
	
	// CONSTRUCTOR //
	public ArticulosPromocionesItems( String ArticulosID, String ArticulosCodigo,
									  String DescripcionCompleta, String PrecioVenta,
									  String ArticulosPresenta, String ValorIva,
									  String ListaDirecta, String Impuesto2,
									  String Costo, String Cantidad,
									  String DescuentoPje, String ImporteVenta,
									  String TotalItem )
	{
		
		// Arguments are stored positionally, so callers must keep the exact parameter order;
		// swapping two string arguments still compiles.
		m_sArticulosID = ArticulosID;
		m_sArticulosCod = ArticulosCodigo;
		m_sArticulosDesc = DescripcionCompleta;
		m_sArticulosPrecio = PrecioVenta;
		m_sArticulosPresenta = ArticulosPresenta;
		m_sValorIva = ValorIva;
		m_sListaDirecta = ListaDirecta;
		m_sImpuesto2 = Impuesto2;
		m_sCosto = Costo;
		m_sCantidad = Cantidad;
		m_sDescuentoPje = DescuentoPje;
		m_sImporteVenta = ImporteVenta;
		m_sTotalItem = TotalItem;
		
	}

	/**
	 * Getters return the stored strings unchanged, including null when null was passed in.
	 */
	public String ArticulosID()
	{
		return m_sArticulosID;
	}

	public String ArticulosCodigo()
	{
		return m_sArticulosCod;
	}

	public String DescripcionCompleta()
	{
		return m_sArticulosDesc;
	}

	public String PrecioVenta()
	{
		return m_sArticulosPrecio;
	}

	public String ArticulosPresenta()
	{
		return m_sArticulosPresenta;
	}

	public String ValorIva()
	{
		return m_sValorIva;
	}

	public String ListaDirecta()
	{
		return m_sListaDirecta;
	}

	public String Impuesto2()
	{
		return m_sImpuesto2;
	}

	public String Costo()
	{
		return m_sCosto;
	}

	public String Cantidad()
	{
		return m_sCantidad;
	}

	public String DescuentoPje()
	{
		return m_sDescuentoPje;
	}

	public String ImporteVenta()
	{
		return m_sImporteVenta;
	}

	public String TotalItem()
	{
		return m_sTotalItem;
	}
	
}
