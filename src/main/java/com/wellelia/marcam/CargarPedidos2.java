package com.wellelia.marcam;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import java.util.ArrayList;

public class CargarPedidos2 extends SherlockFragment {
    /**
     * Built once for each instance of this fragment.
     */
    Fragment buscarCliente = new BuscarCliente();
    private DBAdapter db;
    String m_strRazonSocial;
    String m_strClientesID;
    /**
     * Starts as an empty string, unlike the other String fields, which stay null until assigned.
     */
    String m_sCuitCliente = "";
    String m_strPrecio;
    String m_strValoresIvaID;
    String m_strValorIva;
    String m_strStockCond;
    Context m_ctxContext;
    int iVendedoresID;

    double m_dPrecioInicial;
    double m_dRecargo;
    double m_dImportePromo;

    /**
     * Starts at -1, which no zero-based position can equal, unlike the default 0.
     */
    int iPosition = -1;
    TableLayout m_tblItems;

    TextView m_txtRazonSocial;
    TextView m_txtTotalPedido;
    TextView m_txtTotalIva;
    TextView m_txtImpuestosInternos;
    TextView m_txtTotalGravado;
    TextView m_txtTotalNoGravado;
    TextView m_txtRecargoFlete;
    TextView m_txtItemCount;

    Spinner m_ddlComprobante;
    CheckBox m_chkFacturarComoFinal;
    EditText m_txtDescuento,
            m_txtObsMarCam,
            m_txtObsCpbte,
            m_txtRecargo;
    TextView m_txtDescuentoCte,
            m_txtTotalRecargoFlete,
            m_txtNetoGravado,
            m_txtListaCliente,
            m_txtFecha,
            m_txtPercepciones;

    Button m_btnInsertarItem;
    Button m_btnInsertar;
    Button m_btnCancelar;
    Button m_btnCancelarPedido;
    Button m_btnGuardarPedido;

    double m_dRecargoFlete;
    double m_dPjeRecargoLista;

    int m_iCantidadD;
    int m_iCantidadH;

    int m_iItemCount;
    int m_iPosOtrosCargos;

    double m_dDescuento;
    int m_iNroLista;

    int m_RowPos;

    Activity m_aActivity;

    /**
     * Static, so one dialog reference is shared across instances; it can outlive the fragment that
     * set it.
     */
    private static ProgressDialog pDialog;

    ArrayList<LlenarListaArticulos> m_lstArticulos;
    ArrayList<LlenarListaArticulosPromociones> m_lstArticulosPromociones;
    ArrayList<LlenarListaArticulosPromocionesItems> m_lstArticulosPromocionesItems;
    ArrayList<LlenarListaArticulosPromocionesRelacionados> m_lstArticulosPromocionesRelacionados;
    ArrayList<LlenarListaArticulosListaDirecta> m_lstArticulosListaDirecta;
    ArrayList<LlenarListaPercepciones> m_lstPercepciones;
    ArrayList<ListaPromocionesItemsPedido> m_lstPromocionesItemsPedido;
    ArrayList<PercepcionesComprobante> m_lstPercepcionesComprobante;
    private static GuardarPedido guardarPedido;
    private PedidoSinVenta pedidoSinVenta;
    private static CargarListadoArticulos cargarArticulos;
    String[] m_aArticulosID;
    String[] m_aArticulosCod;
    String[] m_aArticulosDesc;
    String[] m_aArticulosPres;
    String[] m_aArticulosPrec;
    String m_strArticulosID;
    String m_strArticulosCod;
    String m_strArticulosDesc;
    String m_strArticulosPresenta;

    double m_dPrecioOriginal;

    String m_strCondicion;
    int m_iItemTempID;
    int m_iEncaID;

    /**
     * Both promo positions start at -1, not at the default 0.
     */
    int m_iPosPromo = -1;
    int m_RowPromoPos = -1;
    /**
     * Static, so the flag is shared by every instance of this fragment and outlives a single
     * instance in the same process.
     */
    public static boolean m_bOrientacionCambiada = false;
    public static boolean m_bPantallaChica = false;

    int iPosLD = -1;
    int m_iArticulosPromocionesID = -1;

    double m_dPjeLD = 0; //porcentaje

    AutoCompleteTextView m_atvDescripcionArt;
    /**
     * Fixed at seven entries, so valid indexes are 0 to 6.
     */
    double[] m_aArticulosLista = new double[7];

    boolean m_bPrecioCambiado = false;
    boolean m_bPrecioLista = false;
    boolean m_bPedidoEdita = false;
    boolean m_bOferta = false;
    boolean m_bPromoListaDirecta = false;
    boolean m_bPromoOferta = false;
    boolean m_bPromoImporteUnico = false;
    boolean m_bSolicitarCantidadPromo = false;
    boolean m_bPercepciones = false;


    /**
     * Holds one perception's rate, amount and taxed base; the values are fixed at construction and
     * have no setters. As a non-static inner class, each instance needs an enclosing
     * CargarPedidos2.
     */
    public class PercepcionesComprobante {
        private double m_dAlicuota;
        private double m_dImporte;
        private double m_dGravado;

        public PercepcionesComprobante(double dAlicuota, double dImporte, double dGravado) {
            m_dAlicuota = dAlicuota;
            m_dImporte = dImporte;
            m_dGravado = dGravado;
        }

        public double Alicuota()
        {
            return m_dAlicuota;
        }

        public double Importe()
        {
            return m_dImporte;
        }

        public double Gravado()
        {
            return m_dGravado;
        }
    }
}
