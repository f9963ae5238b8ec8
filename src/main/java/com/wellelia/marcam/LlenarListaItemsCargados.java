/*
 * Holds one loaded line item as fifteen strings, and unlike the other holders it is partly
 * mutable. Six setters replace Precio, TotalItem, DtoItemImp, IvaImp, TotalItemGravado and
 * TotalItemNoGravado after creation, while the remaining nine values stay fixed once the
 * constructor runs. Getters drop the get prefix and reuse the field names. Each setter updates
 * only its own value, so nothing here keeps the totals consistent with the price; a caller that
 * changes Precio must set the dependent amounts itself.
 */
package com.wellelia.marcam;

public class LlenarListaItemsCargados {
	private String m_strArticulosID, m_strPrecioCambiado, m_strArticulosCod, m_strArticulosDesc, m_strPrecio, m_strBultos, m_strUnidades, m_strDctoItem, m_strTotalItem, m_strValorIva,m_strPos,m_strIvaImp,m_strTotalItemGravado,m_strTotalItemNoGravado,m_strDtoItemImp;
	
	public LlenarListaItemsCargados(String ArticulosID, String PrecioCambiado, String ArticulosCod, String ArticulosDesc, String Precio, String Bultos, String Unidades, String DctoItem, String TotalItem, String ValorIva,String Pos,String IvaImp,String TotalItemGravado,String TotalItemNoGravado,String DtoItemImp) {
		m_strArticulosID = ArticulosID;
		m_strPrecioCambiado = PrecioCambiado;
		m_strArticulosCod = ArticulosCod;
		m_strArticulosDesc = ArticulosDesc;
		m_strPrecio = Precio;
		m_strBultos = Bultos;
		m_strUnidades = Unidades;
		m_strDctoItem = DctoItem;
		m_strTotalItem = TotalItem;
		m_strValorIva = ValorIva;
		m_strPos = Pos;
		m_strIvaImp = IvaImp;
		m_strTotalItemGravado = TotalItemGravado;
		m_strTotalItemNoGravado = TotalItemNoGravado;
		m_strDtoItemImp = DtoItemImp;
	}
	
	public String ArticulosID() {
		return m_strArticulosID;
	}
	
	public String PrecioCambiado() {
		return m_strPrecioCambiado;
	}

	public String ArticulosCod() {
		return m_strArticulosCod;
	}
	
	public String ArticulosDesc() {
		return m_strArticulosDesc;
	}
	
	public String Precio() {
		return m_strPrecio;
	}
	
	public String Bultos() {
		return m_strBultos;
	}
	
	public String Unidades() {
		return m_strUnidades;
	}
	
	public String DctoItem() {
		return m_strDctoItem;
	}
	
	public String TotalItem() {
		return m_strTotalItem;
	}
	
	public String ValorIva() {
		return m_strValorIva;
	}
	
	public String Pos() {
		return m_strPos;
	}
	
	public String IvaImp() {
		return m_strIvaImp;
	}
	
	public String TotalItemGravado() {
		return m_strTotalItemGravado;
	}
	
	public String TotalItemNoGravado() {
		return m_strTotalItemNoGravado;
	}
	
	public String DtoItemImp() {
		return m_strDtoItemImp;
	}
	
	/**
	 * Setters store the new text exactly as given, with no parsing or check, so a null or
	 * non-numeric value is kept and only fails later when a caller converts it.
	 */
	public void setPrecio(String m_strPrecio) {
		this.m_strPrecio = m_strPrecio;
	}
	
	public void setTotalItem(String m_strTotalItem) {
		this.m_strTotalItem = m_strTotalItem;
	}
	
	public void setDtoItemImp(String m_strDtoItemImp) {
		this.m_strDtoItemImp = m_strDtoItemImp;
	}
	
	public void setTotalItemNoGravado(String m_strTotalItemNoGravado) {
		this.m_strTotalItemNoGravado = m_strTotalItemNoGravado;
	}
	
	public void setIvaImp(String m_strIvaImp) {
		this.m_strIvaImp = m_strIvaImp;
	}
	
	public void setTotalItemGravado(String m_strTotalItemGravado) {
		this.m_strTotalItemGravado = m_strTotalItemGravado;
	}
}
