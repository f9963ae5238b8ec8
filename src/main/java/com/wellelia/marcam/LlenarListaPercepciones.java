/*
 * Holds three unchanging doubles, Iva, Alicuota and ImporteMinimo, set once by the constructor;
 * unlike the string-based holders, these values are already numeric, so callers need not parse
 * them.
 */
package com.wellelia.marcam;

public class LlenarListaPercepciones {
	
	private double m_dIva, m_dAlicuota, m_dImporteMinimo;
	
	public LlenarListaPercepciones(double Iva, double Alicuota, double ImporteMinimo) {
		m_dIva = Iva;
		m_dAlicuota = Alicuota;
		m_dImporteMinimo = ImporteMinimo;
	}
	
	public double getIva() {
		return m_dIva;
	}

	public double getAlicuota() {
		return m_dAlicuota;
	}

	public double getImporteMinimo() {
		return m_dImporteMinimo;
	}
}
