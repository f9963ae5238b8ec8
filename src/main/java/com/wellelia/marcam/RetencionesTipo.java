/*
 * Immutable pairing of a withholding-type ID with its description. toString returns the
 * description, so lists that show objects through toString, such as an ArrayAdapter, display the
 * text.
 */
package com.wellelia.marcam;

public class RetencionesTipo {

    private int mRetencionesTipoID;
    private String mDescripcionRetencion;

    public RetencionesTipo(int iRetencionesTipoID, String sDescripcionRetencion) {
        mRetencionesTipoID = iRetencionesTipoID;
        mDescripcionRetencion = sDescripcionRetencion;
    }

    public int retencionesTipoID() {
        return mRetencionesTipoID;
    }

    public String retencionesTipoDesc() {
        return mDescripcionRetencion;
    }

    @Override
    public String toString() {
        return mDescripcionRetencion;
    }
}
