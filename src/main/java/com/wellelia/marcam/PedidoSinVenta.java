/*
 * Holds the reasons an order ended without a sale: no answer, the customer still has stock, or
 * another reason with free text.
 */
package com.wellelia.marcam;

public class PedidoSinVenta
{
    private Boolean m_bNoResponde;
    private Boolean m_bTieneMercaderia;
    private Boolean m_bOtros;
    private String m_sOtro;


    public PedidoSinVenta(Boolean bNoResponde,Boolean bTieneMercaderia,Boolean bOtros,String sOtro) {
        m_bNoResponde = bNoResponde;
        m_bTieneMercaderia = bTieneMercaderia;
        m_bOtros = bOtros;
        m_sOtro = sOtro;
    }

    public Boolean NoResponde() {
        return m_bNoResponde;
    }

    public Boolean TieneMercaderia() {
        return m_bTieneMercaderia;
    }

    public Boolean Otros() {
        return m_bOtros;
    }

    /**
     * Returns the constructor's text as given; nothing here ties it to Otros() being true.
     */
    public String OtrosMotivo() {
        return m_sOtro;
    }
}
