/*
 * Pairs a ProveedoresID with its RazonSocial as two unchanging strings, stored without checks and
 * returned through getters.
 */
package com.wellelia.marcam;

public class LlenarListaProveedores {
	
	private String m_sProveedoresID, m_sRazonSocial;

	public LlenarListaProveedores(String ProveedoresID, String RazonSocial) {
		m_sProveedoresID = ProveedoresID;
		m_sRazonSocial = RazonSocial;
	}

	public String getProveedoresID() {
		return m_sProveedoresID;
	}

	public String getRazonSocial() {
		return m_sRazonSocial;
	}	
	
	
}
