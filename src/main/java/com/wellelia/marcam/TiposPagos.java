/*
 * Immutable pairing of a payment-type ID with its description, which toString returns for display.
 */
package com.wellelia.marcam;

public class TiposPagos {
	
	private int mTiposPagosID;
	private String mDescripcion;
	
	public TiposPagos(int iTiposPagosID, String sDescripcion)
	{
		mTiposPagosID = iTiposPagosID;
		mDescripcion = sDescripcion;
	}
	
	public int tiposPagosID()
	{
		return mTiposPagosID;
	}
	
	public String tiposPagosDesc()
	{
		return mDescripcion;
	}
	
	@Override
	public String toString()
	{
		return mDescripcion;
	}

}
