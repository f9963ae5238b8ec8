/*
 * Builds one sales order on screen and saves it. onCreateView reads the client arguments, wires
 * the header controls and starts CargarListadoArticulos, which loads catalog, promotion,
 * perception and direct-list data in the background, then rebuilds rows from a saved order or from
 * the client's temporary items. The insert dialog resolves an article, prices it, writes it to the
 * temporary table and appends a row through InsertarArticulo. CalcularTotalPedido then re-reads
 * every row's hidden TextViews to reprice items and fill the header totals. GuardarPedido writes
 * header, perceptions and items from that state.
 */
package com.wellelia.marcam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fragment that builds one order for a client. It shows header totals and an item table, and opens
 * a dialog that looks up articles and prices them by client list, tax condition and comprobante
 * type. The dialog expands promotions into sub-items and writes every line to the temporary item
 * table before adding it on screen.
 * <p>
 * Screen that saves an order from its on-screen state: a header with totals, its perceptions, and
 * one item per row of the item table.
 * <p>
 * Fragment that builds the order's item list. Each item is one row in m_tblItems, and its data is
 * kept in hidden TextViews inside that row, so the child order of every row is part of the data
 * format.
 * <p>
 * Screen for loading an order, either an existing one being edited or the items stored temporarily
 * for a client. Most fields are filled in by other methods of this class.
 */
public class CargarPedidos2 extends SherlockFragment {
	//region VAR'S
    Fragment buscarCliente = new BuscarCliente();
	//Database
	private DBAdapter db; //controlador de base de datos
    String m_strRazonSocial;
    String m_strClientesID;
    /**
     * Filled from the client's NroCuit by CargarCuitCliente. When it is blank after trimming,
     * onCreateView locks the comprobante spinner on index 1 and disables it. A failed database
     * lookup returns "1", which does not trigger that lock, while a non-numeric client ID leaves
     * it empty and does.
     */
    String m_sCuitCliente = "";
    String m_strPrecio;
    String m_strValoresIvaID;
    String m_strValorIva;
    String m_strStockCond;
	/***** Variables globales *****/
	//Variable Contexto
    Context m_ctxContext;
    /**
     * Set in InsertarEncabezado from the client's vendor and written into the header map as
     * VendedoresID; nothing else here reads it.
     */
    int iVendedoresID;

    /**
     * Price shown in the insert dialog right after an article is resolved. It is read back from
     * the two-decimal text of the price field, so it equals what the seller sees rather than the
     * unrounded computation.
     */
    double m_dPrecioInicial;
    /**
     * Loaded from the "recargo" argument or from a saved header, and only used to seed
     * m_txtRecargo. CalcularTotalPedido and InsertarEncabezado read the text field instead, so
     * edits made on screen win over this value.
     */
    double m_dRecargo;
    /**
     * Per-unit amount of a single-amount promotion, read from the promotion's ImportePromo when
     * Insert is pressed. The promotion total becomes this amount times the promoted quantity,
     * replacing the sum of its items.
     */
    double m_dImportePromo;

	//Vars
    int iPosition = -1;
	//Array de Rows 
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
    //Views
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

    /**
     * Freight surcharge percentage applied to each item's discounted total in CalcularTotalPedido.
     * It starts at 0 for a new order and is loaded from RecargoFletePje when an order is edited,
     * then shown with two decimals.
     */
    double m_dRecargoFlete;
	//Porcentaje de Recargo de lista
    double m_dPjeRecargoLista;

    /**
     * Lower quantity bound of a quantity-requested promotion, read each time a promotion article
     * is selected. Before the promotion dialog opens it is multiplied by the promoted units, so
     * after that it holds the scaled bound until the next selection reloads it.
     */
    int m_iCantidadD;
    /**
     * Upper bound matching m_iCantidadD, loaded and scaled the same way; the related-articles
     * confirm rejects any entered total above it.
     */
    int m_iCantidadH;

    /**
     * Number of rows in the item table, refreshed by CalcularTotalPedido and by the delete handler
     * and shown in the header.
     */
    int m_iItemCount;
    /**
     * Index in m_lstArticulos of the article whose ID equals the fixed value checked by the load
     * task. CalcularTotalPedido taxes freight at that article's IVA rate, so until the load finds
     * it, freight uses the article at index 0.
     */
    int m_iPosOtrosCargos;

    /**
     * Header discount percentage from the arguments or a saved header. It only seeds
     * m_txtDescuento; the totals and the saved header use the text field.
     */
    double m_dDescuento;
    /**
     * Client price list number, used as an index into m_aArticulosLista. Slot 0 is forced to 0, so
     * list 0 adds no surcharge; numbers above 6 fall outside the seven-slot array.
     */
    int m_iNroLista;

	//Index de el Row a eliminar
    int m_RowPos;

    /**
     * Activity captured in onCreateView; onCreateOptionsMenu inflates the menu through its
     * inflater.
     */
    Activity m_aActivity;

	// PROPIEDADES
    private static ProgressDialog pDialog;

    /**
     * Catalog rows. Item rows store an index into this list (the hidden position cell and the
     * Position temporary column), and CalcularTotalPedido, InsertarItems and the delete handler
     * look articles up by that index, so the list must keep its order while rows exist.
     */
    ArrayList<LlenarListaArticulos> m_lstArticulos;
    ArrayList<LlenarListaArticulosPromociones> m_lstArticulosPromociones;
    ArrayList<LlenarListaArticulosPromocionesItems> m_lstArticulosPromocionesItems;
    ArrayList<LlenarListaArticulosPromocionesRelacionados> m_lstArticulosPromocionesRelacionados;
    ArrayList<LlenarListaArticulosListaDirecta> m_lstArticulosListaDirecta;
    ArrayList<LlenarListaPercepciones> m_lstPercepciones;
    /**
     * Sub-items of every promotion row in the order. Each entry's PosPromo is the index of its
     * parent row in m_tblItems; InsertarEnTemporal, the delete handler and GrabarItems match
     * entries to rows by that index, so it has to follow row removals.
     */
    ArrayList<ListaPromocionesItemsPedido> m_lstPromocionesItemsPedido;
    /**
     * Rebuilt on every CalcularTotalPedido call with at most one entry per perception bucket, and
     * written by InsertarEncabezado when the perceptions total shown on screen is positive.
     */
    ArrayList<PercepcionesComprobante> m_lstPercepcionesComprobante;
    /**
     * Static so onResume can find a save that is still running after the view was recreated and
     * show the shared progress dialog again.
     */
    private static GuardarPedido guardarPedido;
    /**
     * Set only after the "no sale" dialog is confirmed; GuardarPedido then records the chosen
     * reason against the saved header ID.
     */
    private PedidoSinVenta pedidoSinVenta;
    /**
     * Static for the same reason as guardarPedido: onResume checks whether the catalog load is
     * still running to show its progress dialog again.
     */
    private static CargarListadoArticulos cargarArticulos;
    String[] m_aArticulosID;
    String[] m_aArticulosCod;
	/**
	 * Source for the description autocomplete in the insert dialog. The item click handler parses
	 * entries back as "description-code;...", so the code must sit between the last '-' before the
	 * last ';' and that ';'.
	 */
    String[] m_aArticulosDesc;
    String[] m_aArticulosPres;
    String[] m_aArticulosPrec;
    String m_strArticulosID;
    String m_strArticulosCod;
    String m_strArticulosDesc;
    String m_strArticulosPresenta;

    /**
     * Gross unit price computed when an article is resolved in the dialog. A Presupuesto IVA
     * change divides it down, and promotion inserts replace it with the promotion total over its
     * quantity. It is stored as the row's original price and its temporary PrecioOriginal.
     */
    double m_dPrecioOriginal;

    /**
     * Client tax condition from the arguments, compared with spaces removed. Any value other than
     * RESPONSABLEINSCRIPTO or MONOTRIBUTISTA, as well as a Presupuesto or a checked "facturar como
     * final", sends prices through the branch that includes IVA and internal tax.
     */
    String m_strCondicion;
		//Contador de Items para indicarle un ID a cada item agregado
    int m_iItemTempID;
    /**
     * Header ID of the order being edited, or -1 for a new order. It decides which branch the load
     * task takes and is passed to GrabarEncabezado and GrabarItems when saving.
     */
    int m_iEncaID;

    /**
     * Row index the next promotion parent will take in m_tblItems. It is set to the table's child
     * count while sub-items are built, copied into the parent row by InsertarArticulo, and reset
     * to -1 after insert or cancel.
     */
    int m_iPosPromo = -1;
    /**
     * Index of the tapped row in the promotion dialog's table, kept so the related-articles
     * confirm can remove exactly that row.
     */
    int m_RowPromoPos = -1;
    public static boolean m_bOrientacionCambiada = false;
    public static boolean m_bPantallaChica = false;

    int iPosLD = -1;
	//Datos de la promocion en curso
    int m_iArticulosPromocionesID = -1;

    /**
     * Direct-list percentage of the selected article, from m_lstArticulosListaDirecta. It resets
     * to 0 when a dialog opens and is written into the temporary item and the row's hidden cell.
     */
    double m_dPjeLD = 0; //porcentaje

    /**
     * Description field of the current insert dialog. Each press of the insert button replaces it
     * with the new dialog's field, and that dialog's listeners read and write it.
     */
    AutoCompleteTextView m_atvDescripcionArt;
    /**
     * Seven list surcharge percentages of the last article loaded: slot 0 is forced to 0 and slots
     * 1 to 6 come from Lista1 to Lista6, empty meaning 0. Several methods reload it for the
     * article they handle, and m_iNroLista picks the slot.
     */
    double[] m_aArticulosLista = new double[7];

	// Flag responsable de saber si se modifico el precio al insertar el item
    boolean m_bPrecioCambiado = false;
    /**
     * True once the direct-list button replaced the price. It is stored in each row and makes
     * CalcularItem skip the changed-price check and CalcularTotalPedido take the direct-list price
     * as base.
     */
    boolean m_bPrecioLista = false;
    /**
     * Set while a saved order is being loaded and cleared at the end of every CalcularTotalPedido
     * call.
     */
    boolean m_bPedidoEdita = false;
    /**
     * True while the offer price is in use. The offer button sets it, and CalcularItem clears it
     * when the typed price differs from the offer price by more than 0.05.
     */
    boolean m_bOferta = false;
    /**
     * Promotion pricing mode: when set, promotion items are priced from their positive direct-list
     * price. The two price buttons toggle it and m_bPromoOferta so that at most one of them is on.
     */
    boolean m_bPromoListaDirecta = false;
    /**
     * Promotion pricing mode that prices promotion items from their positive offer price; switched
     * off by the direct-list button.
     */
    boolean m_bPromoOferta = false;
    /**
     * True when the selected promotion has a single amount. Its items are still listed and
     * recorded, but the promotion total is replaced by the amount times the quantity.
     */
    boolean m_bPromoImporteUnico = false;
    /**
     * True when the promotion asks the seller for quantities. The related-articles dialog then
     * accepts any total between the scaled bounds instead of an exact match, and item discounts
     * show 0.
     */
    boolean m_bSolicitarCantidadPromo = false;
    /**
     * From the "Percepciones" argument; only when true does CalcularTotalPedido accumulate
     * perceptions for items in the net-priced branch.
     */
    boolean m_bPercepciones = false;
	//endregion


	public class PercepcionesComprobante {
		/**
		 * Alicuota is the perception rate in percent (3 or 1.5 as built in CalcularTotalPedido),
		 * Importe the perception amount and Gravado the net base it was computed on;
		 * InsertarEncabezado writes all three.
		 */
		private double m_dAlicuota;
		private double m_dImporte;
		private double m_dGravado;

		public PercepcionesComprobante(double dAlicuota, double dImporte, double dGravado) {
			super();
			m_dAlicuota = dAlicuota;
			m_dImporte = dImporte;
			m_dGravado = dGravado;
		}

		public double Alicuota() {
			return m_dAlicuota;
		}

		public double Importe() {
			return m_dImporte;
		}

		public double Gravado() {
			return m_dGravado;
		}
	}

	/**
	 * Inflates the layout, reads the client and order arguments, wires every header control and
	 * starts the catalog load. The view is returned before the load finishes, but the insert
	 * dialog depends on the lists that load fills.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_cargar_pedidos,
				container, false);

		// The screen starts in portrait; the options menu can rotate it afterwards.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// ASIGNACION DE CONTROLES
		m_aActivity = getActivity();

		// One adapter serves the whole fragment; every method opens and closes it around its own
		// work, except the save task and the load task's UI step, which keep it open across
		// several calls.
		db = new DBAdapter(rootView.getContext());

		m_ctxContext = rootView.getContext();

		m_iEncaID = -1;

		// Every argument is read as a string. Empty descuento, recargo or NroLista values become
		// 0, and an empty EncaID keeps m_iEncaID at -1 so the load task restores temporary items
		// instead of a saved order.
		Bundle b = getArguments();
		m_strCondicion = b.getString("condicion");
		m_strClientesID = b.getString("clientesID");
		m_strRazonSocial = b.getString("nombre");
		String strEncaID = b.getString("EncaID");

		if (!strEncaID.equals(""))
			m_iEncaID = Integer.parseInt(strEncaID);

		Log.i("ENCA ID", "" + m_iEncaID);

		Log.i("CONDICION", m_strCondicion);

		String sDescuento = b.getString("descuento");
		String sRecargo = b.getString("recargo");
		String sRecargoFlete = b.getString("RecargoFlete");
		String sNroLista = b.getString("NroLista");
		String sPercep = b.getString("Percepciones");

		// Boolean.valueOf yields true only for "true" in any letter case, so a missing or other
		// value turns perceptions off.
		m_bPercepciones = Boolean.valueOf(sPercep);
		Log.i("CALCULAR PERCEPCIONES", "" + m_bPercepciones);

		Log.i("Descuento", sDescuento);
		Log.i("Recargo", sRecargo);
		Log.i("Recargo Flete", sRecargoFlete);
		if (sDescuento.equals(""))
			m_dDescuento = 0.0;
		else
			m_dDescuento = Double.parseDouble(b.getString("descuento"));

		if (sRecargo.equals(""))
			m_dRecargo = 0.0;
		else
			m_dRecargo = Double.parseDouble(b.getString("recargo"));

		// Freight starts at 0 here; the RecargoFlete argument is only logged, and editing an order
		// loads the saved percentage later in the load task.
		m_dRecargoFlete = 0.0;

		// A non-numeric NroLista makes Integer.parseInt throw, aborting view creation.
		if (sNroLista.equals(""))
			m_iNroLista = 0;
		else
			m_iNroLista = Integer.parseInt(sNroLista);

		m_dPrecioInicial = 0.0;
		m_dPrecioOriginal = 0.0;
		// Empty lists let listeners that fire before the background load finishes iterate safely;
		// the load replaces each list with a new one.
		m_lstArticulos = new ArrayList<LlenarListaArticulos>();
		m_lstArticulosPromociones = new ArrayList<LlenarListaArticulosPromociones>();
		m_lstArticulosPromocionesItems = new ArrayList<LlenarListaArticulosPromocionesItems>();
		m_lstArticulosPromocionesRelacionados = new ArrayList<LlenarListaArticulosPromocionesRelacionados>();
		m_lstPromocionesItemsPedido = new ArrayList<ListaPromocionesItemsPedido>();
		m_lstPercepciones = new ArrayList<LlenarListaPercepciones>();
		m_lstArticulosListaDirecta = new ArrayList<LlenarListaArticulosListaDirecta>();
		
		Log.i("LLENAR LISTAS", "OK!");

		m_tblItems = (TableLayout) rootView.findViewById(R.id.tblItems);

		m_txtFecha = (TextView) rootView.findViewById(R.id.m_txtFecha);

		// The header date is today in dd-MM-yyyy; an edited order overwrites it with its saved
		// date.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
				Locale.getDefault());
		String fecha = sdf.format(c.getTime());

		m_txtFecha.setText(fecha);

		m_txtRazonSocial = (TextView) rootView
				.findViewById(R.id.m_txtRazonSocial);
		// The client name is cut to 15 characters for display only.
		if (m_strRazonSocial.length() > 15)
			m_txtRazonSocial.setText(m_strRazonSocial.substring(0, 15));
		else
			m_txtRazonSocial.setText(m_strRazonSocial);

		m_txtTotalPedido = (TextView) rootView.findViewById(R.id.m_txtTotalPedido);
		m_txtDescuento = (EditText) rootView.findViewById(R.id.m_txtDescuento);
		// Locale.US keeps the decimal point as '.', which Double.parseDouble needs when discounts,
		// surcharges and totals are read back from these fields.
		m_txtDescuento.setText(String.format(Locale.US, "%.2f", m_dDescuento));
		m_txtRecargo = (EditText) rootView.findViewById(R.id.m_txtRecargo);
		m_txtRecargo.setText(String.format(Locale.US, "%.2f", m_dRecargo));
		m_txtRecargoFlete = (TextView) rootView
				.findViewById(R.id.m_txtRecargoFlete);
		m_txtRecargoFlete.setText(String.format(Locale.US, "%.2f",
				m_dRecargoFlete));
		m_txtListaCliente = (TextView) rootView
				.findViewById(R.id.m_txtListaCliente);
		m_txtListaCliente.setText("" + m_iNroLista);

		m_txtObsMarCam = (EditText) rootView.findViewById(R.id.m_txtObsMarCam);
		m_txtObsCpbte = (EditText) rootView.findViewById(R.id.m_txtObsCpbte);

		m_txtTotalGravado = (TextView) rootView
				.findViewById(R.id.m_txtTotalGravado);
		m_txtNetoGravado = (TextView) rootView
				.findViewById(R.id.m_txtNetoGravado);
		m_txtTotalIva = (TextView) rootView.findViewById(R.id.m_txtTotalIva);
		m_txtDescuentoCte = (TextView) rootView
				.findViewById(R.id.m_txtDescuentoCte);
		m_txtTotalNoGravado = (TextView) rootView
				.findViewById(R.id.m_txtTotalNoGravado);
		m_txtTotalRecargoFlete = (TextView) rootView
				.findViewById(R.id.m_txtTotalRecargoFlete);
		m_txtItemCount = (TextView) rootView
				.findViewById(R.id.m_txtItemCount);

		m_ddlComprobante = (Spinner) rootView
				.findViewById(R.id.m_ddlComprobante);

		m_txtPercepciones = (TextView) rootView
				.findViewById(R.id.m_txtPercepciones);

		m_txtImpuestosInternos = (TextView) rootView
				.findViewById(R.id.m_txtImpuestosInternos);

		m_chkFacturarComoFinal = (CheckBox) rootView
				.findViewById(R.id.chkFacturarComoFinal);

		// The checkbox changes which pricing branch applies, so totals are recomputed on every
		// toggle.
		m_chkFacturarComoFinal
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CalcularTotalPedido();
					}
				});

		// Code elsewhere compares the selected text with "Presupuesto" and "Factura", and restores
		// a saved selection by index: 0 for comprobante type 2 and 1 otherwise.
		ArrayAdapter<CharSequence> adap = ArrayAdapter.createFromResource(
				m_ctxContext, R.array.comprobantes, R.layout.layout_spinner);
		adap.setDropDownViewResource(R.layout.layout_spinner);

		m_ddlComprobante.setAdapter(adap);

		m_btnInsertarItem = (Button) rootView.findViewById(R.id.btnInsertarItem);

		m_btnGuardarPedido = (Button) rootView.findViewById(R.id.m_btnCargarPedido);

		m_btnCancelarPedido = (Button) rootView.findViewById(R.id.m_btnCancelarPedido);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();

		// The display size is only logged.
		GetDisplaySize(size, display);

		int width = size.x;
		int height = size.y;

		Log.i("WIDTH", width + "");
		Log.i("HEIGHT", height + "");

		Log.i("CARGANDO CUIT CLIENTE", "START");
		// A non-numeric client ID lands in this catch and leaves the CUIT empty, which then
		// restricts the order to index 1.
		try {
			m_sCuitCliente = CargarCuitCliente(Integer.parseInt(m_strClientesID));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i("CARGANDO CUIT CLIENTE", "END");

		Log.i("CUIT", "" + m_sCuitCliente);

		// A final-consumer condition or a blank CUIT forces index 1 and disables the spinner, so
		// the comprobante cannot be changed for this order.
		if (m_strCondicion.replace(" ", "").equals("COSUMIDORFINAL") || m_sCuitCliente.trim().equals("")) {

			if (m_sCuitCliente.trim().equals(""))
				Toast.makeText(m_ctxContext, "El cliente no posee CUIT cargado. Solo PRESUPUESTO.", Toast.LENGTH_LONG)
						.show();

			m_ddlComprobante.setSelection(1);
			m_ddlComprobante.setEnabled(false);
		}

		// Both Done and Next move focus to the Mar Cam observation field, which opens its edit
		// dialog.
		m_txtObsCpbte.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent arg2) {
				boolean bRet = false;

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					m_txtObsMarCam.requestFocus();
					bRet = true;
				} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
					m_txtObsMarCam.requestFocus();
					bRet = true;
				}

				return bRet;
			}
		});

		// When focus leaves, a single letter is expanded case-insensitively: "a" to "Abona", "e"
		// to "Entrega a cuenta y firma", "f" to "Firma". Any other text stays as typed.
		m_txtObsCpbte.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (!m_txtObsCpbte.hasFocus()) {
					String obs = m_txtObsCpbte.getText().toString();

					int iValue = 0;
					if (obs.toLowerCase(Locale.getDefault()).equals("a"))
						iValue = 1;
					if (obs.toLowerCase(Locale.getDefault()).equals("e"))
						iValue = 2;
					if (obs.toLowerCase(Locale.getDefault()).equals("f"))
						iValue = 3;

					switch (iValue) {
					case 1:
						m_txtObsCpbte.setText("Abona");
						break;
					case 2:
						m_txtObsCpbte.setText("Entrega a cuenta y firma");
						break;
					case 3:
						m_txtObsCpbte.setText("Firma");
						break;

					default:
						break;
					}
				}
			}
		});

		// Gaining focus opens a dialog prefilled with the current text. OK copies the edit back
		// and moves focus on to the discount field, so this field does not keep focus after
		// editing.
		m_txtObsMarCam.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					AlertDialog.Builder obs = new AlertDialog.Builder(
							m_ctxContext);
					obs.setTitle("Obs. Mar Cam");

					String sObsPrev = m_txtObsMarCam.getText().toString();

					final EditText txtObs = new EditText(m_ctxContext);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					txtObs.setLayoutParams(lp);
					txtObs.setText(sObsPrev);
					obs.setView(txtObs);

					obs.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String sObs = txtObs.getText().toString();

							m_txtObsMarCam.setText(sObs);
							m_txtDescuento.requestFocus();

						}
					});

					obs.show();
				}
			}
		});

		// Each press builds a new dialog with its own controls and listeners. They share state
		// through fields such as iPosition, m_aArticulosLista and the price and promotion flags,
		// and the nested promotion and related-article dialogs read the same fields.
		m_btnInsertarItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("INSERTAR ITEM DIALOG", "START");

				// DIALOG INSERTAR ITEM
				final Dialog dialog = new Dialog(m_ctxContext, R.style.MyDialog);
				// Touching outside does not close the dialog; Insert, Cancel and the promotion
				// dialog's buttons dismiss it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(R.layout.layout_insertar_item_dlg);
				dialog.setTitle("Insertar Item");

				// Header discount at the moment the dialog opens, empty counting as 0. A positive
				// value disables the direct-list and offer buttons for every article picked in
				// this dialog, and also blocks promotions through the check in the code listener.
				final double d = m_txtDescuento.getText().toString().length() == 0 ? 0
						: Double.parseDouble(m_txtDescuento.getText()
								.toString());

				// CONTROL ASIGNATION
				final EditText txtCodigo = (EditText) dialog
						.findViewById(R.id.m_txtCodigo);
				// Stored in a field so every listener of this dialog reaches the same description
				// control.
				m_atvDescripcionArt = (AutoCompleteTextView) dialog
						.findViewById(R.id.m_txtDescripcionArt);
				final EditText txtPrecio = (EditText) dialog
						.findViewById(R.id.m_txtPrecio);
				final EditText txtBultos = (EditText) dialog
						.findViewById(R.id.m_txtBultos);
				final EditText txtUnidades = (EditText) dialog
						.findViewById(R.id.m_txtUnidades);
				final EditText txtDctoItem = (EditText) dialog
						.findViewById(R.id.m_txtDesctoItem);
				final EditText txtDto2 = (EditText) dialog
						.findViewById(R.id.m_txtDto2);
				final EditText txtDto3 = (EditText) dialog
						.findViewById(R.id.m_txtDto3);
				final EditText txtImpInt = (EditText) dialog
						.findViewById(R.id.m_txtImpuestosInternosItem);
				final Spinner ddlIVA = (Spinner) dialog
						.findViewById(R.id.m_ddlIVA);

				Button btnInsertar = (Button) dialog
						.findViewById(R.id.m_btnInsertar);
				Button btnCancelar = (Button) dialog
						.findViewById(R.id.m_btnCancelar);

				Button btnListaDirecta = (Button) dialog
						.findViewById(R.id.btnPrecioLista);
				final Button btnPrecioOferta = (Button) dialog
						.findViewById(R.id.btnPrecioOferta);

				final Button btnPromociones = (Button) dialog
						.findViewById(R.id.btnPromociones);

				final CheckBox chkDescuentoAcciones = (CheckBox) dialog
						.findViewById(R.id.m_chkDescuentoAcciones);

				final TextView txtTotalItem = (TextView) dialog
						.findViewById(R.id.m_txtTotalItem);
				TextView txtStock = (TextView) dialog
						.findViewById(R.id.m_txtStockArticulo);

				ImageView imgArticulosCeliacos = (ImageView) dialog
						.findViewById(R.id.img_IconoArticulosCeliaco);
				ImageView imgArticulosKosher = (ImageView) dialog
						.findViewById(R.id.img_IconoArticulosKosher);
				ImageView imgArticulosVeganos = (ImageView) dialog
						.findViewById(R.id.img_IconoArticulosVeganos);

				// Captured once per dialog: the code and description listeners price with this
				// value, while CalcularItem reads the checkbox each time it runs.
				final Boolean facturarComoFinal = m_chkFacturarComoFinal
						.isChecked();

				Log.i("INSERTAR ITEM DIALOG", "CONTROLS SET OK");
				// VALUES ASIGNATION
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						dialog.getContext(),
						android.R.layout.simple_list_item_1, m_aArticulosDesc);
				// Suggestions come from m_aArticulosDesc, built by the load task in the
				// "description - code; STK: stock" form that the description listener parses.
				adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

				// Each dialog starts with no price override, no offer and no direct-list
				// percentage.
				m_bPrecioCambiado = false;
				m_bPrecioLista = false;
				m_bOferta = false;
				m_dPjeLD = 0;

				m_atvDescripcionArt.setAdapter(adapter);

				// PROMOCIONES BUTTON LISTENER
				btnPromociones.setOnClickListener(new OnClickListener() {

					// Shows the promotion article list in its own dialog. Picking one writes its
					// code into txtCodigo, whose TextWatcher then prices it exactly as if it had
					// been typed.
					@Override
					public void onClick(View arg0) {

						// DIALOG ARTICULOS PROMOCIONES
						final Dialog dialogPromos = new Dialog(dialog.getContext(), R.style.MyDialog);
						dialogPromos.setCanceledOnTouchOutside(false);
						dialogPromos.setContentView(R.layout.layout_articulos_promociones);
						dialogPromos.setTitle("PROMOCIONES");

						// The query runs in the background, and the list is bound through
						// runOnUiThread because views may only be touched on the UI thread.
						AsyncTask<Void, Void, Void> cargarPromociones = new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {

								final ArrayList<LlenarListaArticulos> arrayList;

								try {
									db.open();

									arrayList = db.obtenerListaArticulosPromociones();

									db.close();

									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ArticulosListAdapter listaPromos = new ArticulosListAdapter(
													dialogPromos.getContext(),
													arrayList);

											ListView listPromos = (ListView) dialogPromos
													.findViewById(R.id.m_lstArticulosPromociones);
											listPromos.setAdapter(listaPromos);

											listPromos
													.setOnItemClickListener(new OnItemClickListener() {
														@Override
														public void onItemClick(
																AdapterView<?> arg0,
																View arg1,
																int pos,
																long arg3) {
															Log.i("CODIGO ARTICULO = ",
																	arrayList
																			.get(pos)
																			.getArticulosCod());
															txtCodigo
																	.setText(arrayList
																			.get(pos)
																			.getArticulosCod()
																			+ "");
															dialogPromos
																	.dismiss();
														}
													});
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);

								// The progress dialog is the static pDialog shared with the load
								// and save tasks; nulling it lets the next task create its own.
								if (pDialog != null) {
									pDialog.dismiss();
									pDialog = null;
								}
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();

								if (pDialog == null) {
									pDialog = new ProgressDialog(m_ctxContext);
									pDialog.setMessage("Cargando listado PROMOCIONES...espere un momento");
									pDialog.setIndeterminate(false);
									pDialog.setCancelable(false);
									pDialog.show();
								}
							}
						};

						cargarPromociones.execute();

						dialogPromos.show();
					}
				});

				// A final copy of the header discount so the anonymous listeners below can read
				// it.
				final double dDescuentoGral = d;

				// Main pricing path: any change to the code field resolves the article, applies
				// promotion rules, list surcharge and taxes, and fills price, stock, IVA choices
				// and button states.
				txtCodigo.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {

					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {

					}

					@Override
					public void afterTextChanged(Editable arg0) {
						// A new code discards any price override, offer and promotion left from
						// the previous article, and unlocks the item discount.
						try {
							m_bPrecioCambiado = false;
							m_bPrecioLista = false;
							m_bOferta = false;
							m_iArticulosPromocionesID = -1;
							txtDctoItem.setEnabled(true);

							// EN CASO DE SER INGRESADO MANUALMENTE EL CODIGO
							String codigo = (IsEmpty(txtCodigo) ? ""
									: txtCodigo.getText().toString());

							Log.i("BUSCAR CODIGO", "START");

							// Only digit strings are looked up. Codes compare as integers, so
							// "0012" matches code 12. Anything else clears the dialog and disables
							// Insert and the price buttons.
							if (codigo.matches("[0-9]+")) { // VALIDAR QUE SEAN
															// NUMEROS
								String sActivo = "";
								String codArt = "";

								boolean bFound = false;

								for (int iArt = 0; iArt < m_lstArticulos.size(); iArt++) {
									codArt = m_lstArticulos.get(iArt).getArticulosCod();

									if (Integer.parseInt(codigo) == Integer.parseInt(codArt)) {
										Log.i("CODIGO ENCONTRADO", "OK");

										Log.i("ACTIVO", m_lstArticulos.get(iArt).getArticulosActivo());
										// An article is active when its flag is the string "1"; an
										// inactive one shows a message and ends the search as not
										// found.
										sActivo = m_lstArticulos.get(iArt).getArticulosActivo().matches("1") ? "TRUE"
												: "FALSE";

										Log.i("S ACTIVO", sActivo);

										if (Boolean.valueOf(sActivo)) {
											Log.i("POS ARTICULO AQUI", iArt
													+ "");

											double precio = Double
													.parseDouble(m_lstArticulos
															.get(iArt)
															.getArticulosPrecio());

											int iArticulosID = Integer
													.parseInt(m_lstArticulos
															.get(iArt)
															.getArticulosID());

											boolean bPromoFound = false;

											// VERIFICACION DE PROMOCIONES
											for (int p = 0; p < m_lstArticulosPromociones
													.size(); p++) {
												if (iArticulosID == Integer
														.parseInt(m_lstArticulosPromociones
																.get(p)
																.getArticulosID())) {
													Log.i("ES PROMOCION", "SI");

													Log.i("Descuento COmpropbante Verifica Promo", m_txtDescuento.getText().toString());
													// A positive header discount blocks promotions:
													// iArticulosID becomes -1 and the check after this
													// loop treats the article as not found, clearing the
													// dialog.
													if (Double.parseDouble(m_txtDescuento.getText().toString()) > 0) {
														Toast.makeText(
																m_ctxContext,
																"El cliente posee descuento NO se puede ingresar PROMOCION!",
																Toast.LENGTH_SHORT)
																.show();

														bPromoFound = true;
														iArticulosID = -1;
													} else {

														// The promotion's ID, price flags and quantity
														// bounds go into fields for the insert step. The
														// item discount is locked because promotions set
														// discounts per sub-item.
														m_iArticulosPromocionesID = Integer
																.parseInt(m_lstArticulosPromociones
																		.get(p)
																		.getArticulosPromocionesID());

														if (Boolean
																.valueOf(m_lstArticulosPromociones
																		.get(p)
																		.getListaDirecta()))
															btnListaDirecta
																	.setEnabled(true);

														if (Boolean
																.valueOf(m_lstArticulosPromociones
																		.get(p)
																		.getOferta()))
															btnPrecioOferta
																	.setEnabled(true);

														m_bPromoImporteUnico = Boolean
																.valueOf(m_lstArticulosPromociones
																		.get(p)
																		.getImporteUnico());

														m_bSolicitarCantidadPromo = Boolean
																.valueOf(m_lstArticulosPromociones
																		.get(p)
																		.getSolicitarCantidad());
														m_iCantidadD = Integer
																.parseInt(m_lstArticulosPromociones
																		.get(p)
																		.getCantidadD());

														m_iCantidadH = Integer
																.parseInt(m_lstArticulosPromociones
																		.get(p)
																		.getCantidadH());

														Log.i("Promo Por Cantidad",
																m_bSolicitarCantidadPromo
																		+ "");
														Log.i("CantidadD",
																m_iCantidadD
																		+ "");
														Log.i("CantidadH",
																m_iCantidadH
																		+ "");

														txtDctoItem
																.setEnabled(false);

														// A single-amount promotion replaces the catalog
														// price as the starting price for the surcharge and
														// tax steps below.
														if (m_bPromoImporteUnico) {
															precio = Double
																	.parseDouble(m_lstArticulosPromociones
																			.get(p)
																			.getImportePromo());
														}

														bPromoFound = true;

													}
													break;

												}
											}

											// Leaving with bFound false sends control to the block
											// that clears every field.
											if (bPromoFound) {
												if (iArticulosID < 0) {
													bFound = false;
													break;
												}
											}

											// Loads this article's six list percentages into slots
											// 1 to 6; empty values count as 0.
											m_aArticulosLista[0] = 0;
											m_aArticulosLista[1] = (m_lstArticulos
													.get(iArt).getLista1()
													.isEmpty() ? 0
													: Double.parseDouble(m_lstArticulos
															.get(iArt)
															.getLista1()));
											m_aArticulosLista[2] = (m_lstArticulos
													.get(iArt).getLista2()
													.isEmpty() ? 0
													: Double.parseDouble(m_lstArticulos
															.get(iArt)
															.getLista2()));
											m_aArticulosLista[3] = (m_lstArticulos
													.get(iArt).getLista3()
													.isEmpty() ? 0
													: Double.parseDouble(m_lstArticulos
															.get(iArt)
															.getLista3()));
											m_aArticulosLista[4] = (m_lstArticulos
													.get(iArt).getLista4()
													.isEmpty() ? 0
													: Double.parseDouble(m_lstArticulos
															.get(iArt)
															.getLista4()));
											m_aArticulosLista[5] = (m_lstArticulos
													.get(iArt).getLista5()
													.isEmpty() ? 0
													: Double.parseDouble(m_lstArticulos
															.get(iArt)
															.getLista5()));
											m_aArticulosLista[6] = (m_lstArticulos
													.get(iArt).getLista6()
													.isEmpty() ? 0
													: Double.parseDouble(m_lstArticulos
															.get(iArt)
															.getLista6()));

											Log.i("PRECIO SIN LISTA = ",
													precio + "");

											// List surcharge applied as a percentage, for example
											// price 100 with list 2 at 10 gives 110. List 0 reads
											// slot 0 and leaves the price unchanged.
											precio *= 1 + m_aArticulosLista[m_iNroLista] / 100;
											
											m_dPjeRecargoLista = m_aArticulosLista[m_iNroLista];

											Log.i("PRECIO CON LISTA = ",
													precio + "");

											double precioOferta = (m_lstArticulos
													.get(iArt)
													.getPrecioOferta()
													.isEmpty() ? 0
													: Double.parseDouble(m_lstArticulos
															.get(iArt)
															.getPrecioOferta()));

											double dImpuestoInterno = (m_lstArticulos
													.get(iArt).getImpuesto2()
													.isEmpty() ? 0
													: Double.parseDouble(m_lstArticulos
															.get(iArt)
															.getImpuesto2()));

											double dValorIva = Double
													.parseDouble(m_lstArticulos
															.get(iArt)
															.getValorIva());

											// IVA choices are the article's own rate and 0.
											// Picking 0 later stores the item under ValoresIvaID 4
											// and counts it as untaxed in the totals.
											String[] valoresIva = { dValorIva
													+ "", "0" };

											ArrayAdapter<String> ivaAdap = new ArrayAdapter<String>(
													dialog.getContext(),
													android.R.layout.simple_list_item_1,
													valoresIva);
											ivaAdap.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
											ddlIVA.setAdapter(ivaAdap);

											// The IVA rate can be changed only for a Presupuesto;
											// any other comprobante keeps the article's rate.
											if (!m_ddlComprobante
													.getSelectedItem()
													.toString()
													.equals("Presupuesto"))
												ddlIVA.setEnabled(false);
											else
												ddlIVA.setEnabled(true);

											// Below, prices become gross for clients outside the
											// two conditions, for a Presupuesto or when invoicing
											// as final: internal tax from cost is taken out, IVA
											// is added on the rest, and the tax is added back.
											// Example: 110, cost 50 at 8% gives 4; 106 plus 21% is
											// 128.26, plus 4 is 132.26.
											double dImpIntImp = 0;

											Log.i("PRECIO OFERTA:", precioOferta
													+ "");

											// PRIMERO CALCULAR IMPUESTO INTERNO
											if (!m_strCondicion
													.replace(" ", "")
													.equals("RESPONSABLEINSCRIPTO")
													&& !m_strCondicion
															.replace(" ", "")
															.equals("MONOTRIBUTISTA")
													|| m_ddlComprobante
															.getSelectedItem()
															.toString()
															.equals(
																	"Presupuesto")
													|| facturarComoFinal) {
												// Uses the rate selected in the IVA spinner, which
												// was just reset to the article's own rate.
												dValorIva = Double
														.parseDouble(ddlIVA
																.getSelectedItem()
																.toString());

												Log.i("Impuesto Interno Pje",
														"" + dImpuestoInterno);
												if (dImpuestoInterno > 0) {
													double dCosto = (m_lstArticulos
															.get(iArt)
															.getCosto()
															.isEmpty() ? 0
															: Double.parseDouble(m_lstArticulos
																	.get(iArt)
																	.getCosto()));

													Log.i("COSTO",
															"" + dImpuestoInterno);

													if (dCosto > 0) {
														dImpIntImp = dCosto
																* (dImpuestoInterno / 100);
														precio -= dImpIntImp;
														Log.i("GRAVADO", ""
																+ dImpuestoInterno);
													}
												}

												precio += (dValorIva / 100)
														* precio + dImpIntImp;

												Log.i("PRECIO GRAVADO", ""
														+ precio);

											}

											// Kept as the reference price stored with the row and
											// the temporary item.
											m_dPrecioOriginal = precio;

											Log.i("PRECIO ORIGINAL 1", ""
													+ precio);

											// This overrides any enable set in the promotion
											// branch: offer is available only with a positive
											// offer price and no header discount.
											btnPrecioOferta
													.setEnabled(precioOferta > 0
															&& dDescuentoGral <= 0);

											txtPrecio
													.setText(String
															.format(Locale.US,
																	"%.2f",
																	precio));

											// Stock shown is the current database value for the
											// article, read with its own open and close.
											Double dStock = obtenerStock(Integer
													.parseInt(m_lstArticulos
															.get(iArt)
															.getArticulosID()));
											txtStock.setText(String.format(
													Locale.US, "%.2f", dStock));

											// Read back from the two-decimal text, so it matches
											// what the seller sees.
											m_dPrecioInicial = IsEmpty(txtPrecio) ? 0
													: Double.parseDouble(txtPrecio
															.getText()
															.toString());

											double dPrecioLista = 0;
											if (m_lstArticulos.get(iArt).getListaDirecta() != null)
												if (!m_lstArticulos.get(iArt).getListaDirecta().isEmpty())
													dPrecioLista = Double.parseDouble(m_lstArticulos.get(iArt).getListaDirecta());

											// Direct-list availability is decided here only
											// outside promotions; promotions set it from their own
											// flag.
											if (m_iArticulosPromocionesID <= 0) {
												if (dPrecioLista > 0 && dDescuentoGral <= 0) {
													Log.i("ListaDirecta > 0:", m_lstArticulos.get(iArt).getListaDirecta());

													btnListaDirecta.setEnabled(true);
												} else
													btnListaDirecta.setEnabled(false);
											}

											// LIMPIAR CONTROLES
											m_atvDescripcionArt
													.setText(m_lstArticulos
															.get(iArt)
															.getArticulosDesc());
											// Quantities and discount restart at 0 for the new
											// article; the three diet icons below switch between
											// colored and gray drawables by the article's flags.
											txtBultos.setText("0");
											txtUnidades.setText("0");
											txtDctoItem.setText("0");

											/* APTO CELIACO */
											if (m_lstArticulos.get(iArt).getAptoCeliaco() != "" && Boolean
													.valueOf(m_lstArticulos
															.get(iArt)
															.getAptoCeliaco())) {
												Log.i("APTO CELIACO", "TRUE");
												imgArticulosCeliacos
														.setImageResource(R.drawable.aptoceliaco_128x128);
											} else
												imgArticulosCeliacos
														.setImageResource(R.drawable.aptoceliacogray_128x128);

											/* APTO KOSHER */
											if (m_lstArticulos.get(iArt).getAptoKosher() != "" && Boolean
													.valueOf(m_lstArticulos
															.get(iArt)
															.getAptoKosher())) {
												Log.i("APTO KOSHER", "TRUE");
												imgArticulosKosher
														.setImageResource(R.drawable.aptokosher_128x128);
											} else
												imgArticulosKosher
														.setImageResource(R.drawable.aptokoshergray_128x128);

											/* APTO VEGANO */
											if (m_lstArticulos.get(iArt).getAptoVegano() != "" && Boolean
													.valueOf(m_lstArticulos
															.get(iArt)
															.getAptoVegano())) {
												Log.i("APTO VEGANO", "TRUE");
												imgArticulosVeganos
														.setImageResource(R.drawable.aptovegano_128x128);
											} else
												imgArticulosVeganos
														.setImageResource(R.drawable.aptoveganogray_128x128);

											// Takes the direct-list percentage from the first
											// entry matching the article ID.
											for (int l = 0; l < m_lstArticulosListaDirecta
													.size(); l++) {
												if (iArticulosID == m_lstArticulosListaDirecta
														.get(l)
														.getArticulosID()) {
													m_dPjeLD = m_lstArticulosListaDirecta
															.get(l).getPjeL();

													Log.i("Porcentaje Lista Directa",
															m_dPjeLD + "");

													break;
												}
											}

											btnInsertar.setEnabled(true);

											// iPosition is the index every later calculation in
											// this dialog uses; -1 means no article is selected.
											iPosition = iArt;
											Log.i("IPOSITON", "" + iPosition);

											bFound = true;
											break;

										}

										else {
											Toast.makeText(
													m_ctxContext,
													"El Artículo está bloqueado!",
													Toast.LENGTH_SHORT).show();
											bFound = false;
											break;
										}
									}
								}

								// Not found, inactive or promotion blocked: all fields clear and
								// Insert and both price buttons are disabled.
								if (!bFound) {
									Log.i("CODIGO ENCONTRADO", "NO");
									iPosition = -1;
									m_atvDescripcionArt.setText("");
									txtPrecio.setText("");
									txtBultos.setText("");
									txtUnidades.setText("");
									txtDctoItem.setText("");
									txtStock.setText("");

									btnInsertar.setEnabled(false);
									btnListaDirecta.setEnabled(false);
									btnPrecioOferta.setEnabled(false);
								}
							}

							else {
								m_atvDescripcionArt.setText("");
								txtPrecio.setText("");
								txtBultos.setText("");
								txtUnidades.setText("");
								txtDctoItem.setText("");
								txtStock.setText("");

								iPosition = -1;
								btnInsertar.setEnabled(false);
								btnListaDirecta.setEnabled(false);
								btnPrecioOferta.setEnabled(false);
							}
						} catch (Exception e) {
							// Any parse failure, for example a malformed numeric catalog field,
							// disables Insert and direct list and shows the exception message.
							btnInsertar.setEnabled(false);
							btnListaDirecta.setEnabled(false);
							e.printStackTrace();
							Toast.makeText(m_ctxContext,
									"ERROR: " + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				// Recomputes the item total when the IVA rate changes. For a Presupuesto, picking
				// a rate different from the article's removes the article's IVA from the displayed
				// price, e.g. 121 at 21% becomes 100, and that becomes m_dPrecioOriginal.
				ddlIVA.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int pos, long id) {

						try {
							String sValorIva = ddlIVA.getSelectedItem()
									.toString();

							Log.i("VALOR IVA", sValorIva);

							double dPrecio = (IsEmpty(txtPrecio) ? 0
									: Double.parseDouble(txtPrecio.getText()
											.toString()));
							int iBultos = (IsEmpty(txtBultos) ? 0
									: Integer.parseInt(txtBultos.getText()
											.toString()));
							int iUnidades = (IsEmpty(txtUnidades) ? 0
									: Integer.parseInt(txtUnidades.getText()
											.toString()));
							double dDto1 = (IsEmpty(txtDctoItem) ? 0
									: Double.parseDouble(txtDctoItem.getText()
											.toString()));
							double dDto2 = (IsEmpty(txtDto2) ? 0
									: Double.parseDouble(txtDto2.getText()
											.toString()));
							double dDto3 = (IsEmpty(txtDto3) ? 0
									: Double.parseDouble(txtDto3.getText()
											.toString()));

							if (m_ddlComprobante.getSelectedItem().toString()
									.equals("Presupuesto")) {
								if (Double.parseDouble(sValorIva) != Double
										.parseDouble(m_lstArticulos
												.get(iPosition).getValorIva())) {
									double dIvaOriginal = Double
											.parseDouble(m_lstArticulos.get(
													iPosition).getValorIva());

									dPrecio /= (dIvaOriginal / 100) + 1;
									m_dPrecioOriginal = dPrecio;

									Log.i("PRECIO SIN IVA", "" + dPrecio);
								}
							}

							// Same recompute as the focus and text listeners below: per-unit
							// internal tax after discounts first, then the item total that depends
							// on it.
							double dImpIntImp = CalcularImpuestosInternos(
									iPosition, dDto1, dDto2, dDto3);

							double dTotal = CalcularItem(dPrecio, iBultos,
									iUnidades, dDto1, dDto2, dDto3, iPosition,
									Double.parseDouble(sValorIva), dImpIntImp);

							txtTotalItem.setText(String.format(Locale.US,
									"%.2f", dTotal));

							// The internal tax field shows the per-unit tax times the quantity,
							// e.g. 4 per unit with 2 bultos of 12 plus 3 units gives 27 units and
							// 108.
							if (iPosition > -1) {
								int iPresenta = Integer
										.parseInt(m_lstArticulos
												.get(iPosition)
												.getArticulosPresenta());
								dImpIntImp *= (iBultos * iPresenta + iUnidades);

								Log.i("IMPUESTO INTERNO TEXT", dImpIntImp + "");
								txtImpInt.setText(String.format(Locale.US,
										"%.2f", dImpIntImp));
								Log.i("IMPUESTO INTERNO TEXT", txtImpInt
										.getText().toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				// Done and Next move on to the price field.
				txtCodigo
						.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean bRet = false;
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									txtPrecio.requestFocus();
									bRet = true;
								} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
									txtPrecio.requestFocus();
									bRet = true;
								}

								return bRet;
							}
						});

				m_atvDescripcionArt
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// Parses an autocomplete entry of the form "description-code;...",
								// where the code is the text between the last '-' before the last
								// ';' and that ';', so a negative stock after it keeps its '-'.
								// Example: "GALLETAS-1234;X" gives description "GALLETAS" and
								// code "1234". Text without a '-' before a ';' throws and is
								// handled by the catch.
								try {
									// VARIABLES
									String sCod = ""; // CODIGO
									String desc = ""; // DESCRIPCION
									boolean bFound = false; // ARTICULO
															// ENCONTRADO?
									String sActivo = ""; // ARTICULO ACTIVO?
									m_bPrecioCambiado = false; // PRECIO
																// CAMBIADO?
									m_bPrecioLista = false; // PRECIO LISTA?
									m_bOferta = false; // PRECIO OFERTA?
									txtDctoItem.setEnabled(true);

									if (m_atvDescripcionArt.getText().length() == 0)
										desc = "";
									else
										desc = m_atvDescripcionArt.getText()
												.toString();

									desc = desc.substring(0, desc
											.lastIndexOf("-", desc.lastIndexOf(";")));

									int iIndex = m_atvDescripcionArt.getText()
											.toString().lastIndexOf("-", m_atvDescripcionArt.getText().toString().lastIndexOf(";")) + 1;
									int iIndex2 = m_atvDescripcionArt.getText()
											.toString().lastIndexOf(";");

									Log.i("INDEX 1, INDEX 2: ", iIndex + "-"
											+ iIndex2);

									sCod = m_atvDescripcionArt
											.getText()
											.toString()
											.substring(iIndex, iIndex2);

									sCod = sCod.trim();

									Log.i("CODIGO DESDE DESCRIPCION: ", sCod);

									Log.i("DESC SUBS", desc);

									String codArt = "";

									// Same activity, promotion, surcharge and tax steps as the
									// code listener, started from the code parsed out of the
									// chosen suggestion.
									for (int iArt = 0; iArt < m_lstArticulos
											.size(); iArt++) { // VERIFICAR
																// CODIGO DE
																// ARTICULO
										codArt = m_lstArticulos.get(iArt)
												.getArticulosCod();

										if (Integer.parseInt(sCod) == Integer
												.parseInt(codArt)) {
											sActivo = m_lstArticulos.get(iArt)
													.getArticulosActivo()
													.matches("1") ? "TRUE"
													: "FALSE";

											if (Boolean.valueOf(sActivo)) { // VERIFICAR
																			// SI
																			// ESTA
																			// ACTIVO
												double precio = Double
														.parseDouble(m_lstArticulos
																.get(iArt)
																.getArticulosPrecio()); // GUARDAR
																						// PRECIO
																						// ARTICULO

												int iArticulosID = Integer
														.parseInt(m_lstArticulos
																.get(iArt)
																.getArticulosID());

												boolean bPromoFound = false;

												for (int p = 0; p < m_lstArticulosPromociones
														.size(); p++) {
													if (iArticulosID == Integer
															.parseInt(m_lstArticulosPromociones
																	.get(p)
																	.getArticulosID())) {
														Log.i("ES PROMOCION",
																"SI");

														m_iArticulosPromocionesID = Integer
																.parseInt(m_lstArticulosPromociones
																		.get(p)
																		.getArticulosPromocionesID());

														Log.i("Descuento COmpropbante Verifica Promo",
																m_txtDescuento
																		.getText()
																		.toString());
														if (Double
																.parseDouble(m_txtDescuento
																		.getText()
																		.toString()) > 0) {
															Toast.makeText(
																	m_ctxContext,
																	"El cliente posee descuento NO se puede ingresar PROMOCION!",
																	Toast.LENGTH_SHORT)
																	.show();

															bPromoFound = true;
															iArticulosID = -1;
														} else {

															if (Boolean
																	.valueOf(m_lstArticulosPromociones
																			.get(p)
																			.getListaDirecta()))
																btnListaDirecta
																		.setEnabled(true);

															if (Boolean
																	.valueOf(m_lstArticulosPromociones
																			.get(p)
																			.getOferta()))
																btnPrecioOferta
																		.setEnabled(true);

															m_bPromoImporteUnico = Boolean
																	.valueOf(m_lstArticulosPromociones
																			.get(p)
																			.getImporteUnico());

															m_bSolicitarCantidadPromo = Boolean
																	.valueOf(m_lstArticulosPromociones
																			.get(p)
																			.getSolicitarCantidad());
															m_iCantidadD = Integer
																	.parseInt(m_lstArticulosPromociones
																			.get(p)
																			.getCantidadD());

															m_iCantidadH = Integer
																	.parseInt(m_lstArticulosPromociones
																			.get(p)
																			.getCantidadH());

															Log.i("Promo Por Cantidad",
																	m_bSolicitarCantidadPromo
																			+ "");
															Log.i("CantidadD",
																	m_iCantidadD
																			+ "");
															Log.i("CantidadH",
																	m_iCantidadH
																			+ "");

															txtDctoItem
																	.setEnabled(false);

															if (m_bPromoImporteUnico) {
																precio = Double
																		.parseDouble(m_lstArticulosPromociones
																				.get(p)
																				.getImportePromo());
															}

															bPromoFound = true;

														}
														break;
													}
												}

												if (bPromoFound) {
													if (iArticulosID < 0) {
														bFound = false;
														break;
													}
												}

												m_aArticulosLista[0] = 0;
												m_aArticulosLista[1] = (m_lstArticulos
														.get(iArt).getLista1()
														.isEmpty() ? 0
														: Double.parseDouble(m_lstArticulos
																.get(iArt)
																.getLista1()));
												m_aArticulosLista[2] = (m_lstArticulos
														.get(iArt).getLista2()
														.isEmpty() ? 0
														: Double.parseDouble(m_lstArticulos
																.get(iArt)
																.getLista2()));
												m_aArticulosLista[3] = (m_lstArticulos
														.get(iArt).getLista3()
														.isEmpty() ? 0
														: Double.parseDouble(m_lstArticulos
																.get(iArt)
																.getLista3()));
												m_aArticulosLista[4] = (m_lstArticulos
														.get(iArt).getLista4()
														.isEmpty() ? 0
														: Double.parseDouble(m_lstArticulos
																.get(iArt)
																.getLista4()));
												m_aArticulosLista[5] = (m_lstArticulos
														.get(iArt).getLista5()
														.isEmpty() ? 0
														: Double.parseDouble(m_lstArticulos
																.get(iArt)
																.getLista5()));
												m_aArticulosLista[6] = (m_lstArticulos
														.get(iArt).getLista6()
														.isEmpty() ? 0
														: Double.parseDouble(m_lstArticulos
																.get(iArt)
																.getLista6()));

												Log.i("PRECIO SIN LISTA = ",
														precio + "");

												precio *= 1 + m_aArticulosLista[m_iNroLista] / 100;
												m_dPjeRecargoLista = m_aArticulosLista[m_iNroLista];

												Log.i("PRECIO CON LISTA = ",
														precio + "");

												double precioOferta = (m_lstArticulos
														.get(iArt)
														.getPrecioOferta()
														.isEmpty() ? 0
														: Double.parseDouble(m_lstArticulos
																.get(iArt)
																.getPrecioOferta()));

												double dImpuestoInterno = (m_lstArticulos
														.get(iArt)
														.getImpuesto2()
														.isEmpty() ? 0
														: Double.parseDouble(m_lstArticulos
																.get(iArt)
																.getImpuesto2()));

												double dValorIva = Double
														.parseDouble(m_lstArticulos
																.get(iArt)
																.getValorIva());

												String[] valoresIva = {
														dValorIva + "", "0" };

												ArrayAdapter<String> ivaAdap = new ArrayAdapter<String>(
														dialog.getContext(),
														android.R.layout.simple_list_item_1,
														valoresIva);
												ivaAdap.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
												ddlIVA.setAdapter(ivaAdap);

												if (!m_ddlComprobante
														.getSelectedItem()
														.toString()
														.equals("Presupuesto"))
													ddlIVA.setEnabled(false);
												else
													ddlIVA.setEnabled(true);

												double dImpIntImp = 0;

												// PRIMERO CALCULAR IMPUESTO
												// INTERNO
												if (!m_strCondicion
														.replace(" ", "")
														.equals("RESPONSABLEINSCRIPTO")
														&& !m_strCondicion
																.replace(" ",
																		"")
																.equals("MONOTRIBUTISTA")
														|| m_ddlComprobante
																.getSelectedItem()
																.toString()
																.equals(
																		"Presupuesto")
														|| facturarComoFinal) {
													dValorIva = Double
															.parseDouble(ddlIVA
																	.getSelectedItem()
																	.toString());

													Log.i("Impuesto Interno Pje",
															"" + dImpuestoInterno);
													if (dImpuestoInterno > 0) {
														double dCosto = (m_lstArticulos
																.get(iArt)
																.getCosto()
																.isEmpty() ? 0
																: Double.parseDouble(m_lstArticulos
																		.get(
																				iArt)
																		.getCosto()));

														Log.i("COSTO",
																""
																		+ dImpuestoInterno);

														if (dCosto > 0) {
															dImpIntImp = dCosto
																	* (dImpuestoInterno / 100);
															precio -= dImpIntImp;
															Log.i(
																	"GRAVADO",
																	""
																			+ dImpuestoInterno);
														}
													}

													precio += (dValorIva / 100)
															* precio
															+ dImpIntImp;

													Log.i("PRECIO GRAVADO", ""
															+ precio);
												}

												// Kept as the reference price stored with the row,
												// as in the code path.
												m_dPrecioOriginal = precio;

												Log.i("PRECIO ORIGINAL 1", ""
														+ precio);

												btnPrecioOferta
														.setEnabled(precioOferta > 0
																&& dDescuentoGral <= 0);

												txtPrecio
														.setText(String
																.format(Locale.US,
																		"%.2f",
																		precio));

												Double dStock = obtenerStock(Integer
														.parseInt(m_lstArticulos
																.get(iArt)
																.getArticulosID()));
												txtStock.setText(String
														.format(Locale.US,
																"%.2f", dStock));

												m_dPrecioInicial = Double
														.parseDouble(txtPrecio
																.getText()
																.toString());

												double dPrecioLista = 0;
												if (m_lstArticulos.get(iArt).getListaDirecta() != null)
													if (!m_lstArticulos.get(iArt).getListaDirecta().isEmpty())
														dPrecioLista = Double.parseDouble(m_lstArticulos.get(iArt).getListaDirecta());

												if (m_iArticulosPromocionesID <= 0) {
													if (dPrecioLista > 0 && dDescuentoGral <= 0)
														btnListaDirecta.setEnabled(true);
													else
														btnListaDirecta.setEnabled(false);
												}

												for (int l = 0; l < m_lstArticulosListaDirecta
														.size(); l++) {
													if (iArticulosID == m_lstArticulosListaDirecta
															.get(l)
															.getArticulosID()) {
														m_dPjeLD = m_lstArticulosListaDirecta
																.get(l)
																.getPjeL();

														Log.i("Porcentaje Lista Directa",
																m_dPjeLD + "");

														break;
													}
												}

												// LIMPIAR CONTROLES
												txtCodigo
														.setText(m_lstArticulos
																.get(iArt)
																.getArticulosCod());
												// Writing the code into txtCodigo fires its
												// TextWatcher, which repeats the lookup from the
												// code and rewrites the description field with the
												// bare description.
												txtBultos.setText("0");
												txtUnidades.setText("0");
												txtDctoItem.setText("0");

												btnInsertar.setEnabled(true);

												iPosition = iArt;
												Log.i("IPOSITON", "" + iPosition);

												bFound = true;
												break;
											}

											else {
												Toast.makeText(
														m_ctxContext,
														"El artículo está BLOQUEADO!",
														Toast.LENGTH_SHORT)
														.show();
												bFound = false;
												break;
											}
										}
									}

									// A failed match clears the fields and disables Insert and
									// direct list.
									if (!bFound) {
										txtCodigo.setText("");
										txtPrecio.setText("");
										txtBultos.setText("");
										txtUnidades.setText("");
										txtDctoItem.setText("");
										txtStock.setText("");

										iPosition = -1;
										btnInsertar.setEnabled(false);
										btnInsertar.setEnabled(false);
										btnListaDirecta.setEnabled(false);
									}
								} catch (Exception e) {
									btnInsertar.setEnabled(false);
									btnListaDirecta.setEnabled(false);
									e.printStackTrace();
									Toast.makeText(m_ctxContext,
											"ERROR: " + e.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							}

						});

				m_atvDescripcionArt
						.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean bRet = false;
								if (actionId == EditorInfo.IME_ACTION_NEXT) {
									txtPrecio.requestFocus();
									bRet = true;
								} else if (actionId == EditorInfo.IME_ACTION_DONE) {
									txtPrecio.requestFocus();
									bRet = true;
								}
								return bRet;
							}
						});

				// Outside a promotion this replaces the price with the article's direct-list
				// price, with list surcharge and taxes as for the catalog price, and marks the
				// item as direct-list. Inside a promotion it toggles direct-list pricing for the
				// promotion's items and switches offer pricing off.
				btnListaDirecta.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (m_iArticulosPromocionesID <= 0) {
							double dPrecioListaDirecta = 0;

							if (m_lstArticulos.get(iPosition)
									.getListaDirecta() != null)
								if (!m_lstArticulos.get(iPosition)
										.getListaDirecta().isEmpty())
									dPrecioListaDirecta = Double
											.parseDouble(m_lstArticulos.get(
													iPosition)
													.getListaDirecta());

							Log.i("PRECIO LISTA DIRECTA SIN LISTA = ",
									dPrecioListaDirecta + "");
							// Same list surcharge as the catalog price, so the direct-list price
							// follows the client's list too.
							dPrecioListaDirecta *= 1 + m_aArticulosLista[m_iNroLista] / 100;
							m_dPjeRecargoLista = m_aArticulosLista[m_iNroLista];

							Log.i("PRECIO LISTA DIRECTA CON LISTA = ",
									dPrecioListaDirecta + "");

							double dImpuestoInterno = (m_lstArticulos.get(
									iPosition).getImpuesto2().isEmpty() ? 0
									: Double.parseDouble(m_lstArticulos.get(
											iPosition).getImpuesto2()));

							if (!m_strCondicion.replace(" ", "").equals(
									"RESPONSABLEINSCRIPTO") && !m_strCondicion
									.replace(" ", "").equals("MONOTRIBUTISTA")
									|| m_ddlComprobante.getSelectedItem()
											.toString().equals("Presupuesto")
									|| facturarComoFinal) {
								// Uses the article's own IVA rate here, not the spinner's
								// selection.
								double dValorIva = Double
										.parseDouble(m_lstArticulos.get(
												iPosition).getValorIva());

								double dImpIntImp = 0;

								// PRIMERO CALCULAR IMPUESTO INTERNO
								Log.i("Impuesto Interno Pje", dImpuestoInterno
										+ "");
								if (dImpuestoInterno > 0) {
									double dCosto = (m_lstArticulos.get(
											iPosition).getCosto().isEmpty() ? 0
											: Double.parseDouble(m_lstArticulos
													.get(iPosition).getCosto()));

									Log.i("COSTO", dCosto + "");

									if (dCosto > 0) {
										dImpIntImp = dCosto
												* (dImpuestoInterno / 100);
										dPrecioListaDirecta -= dImpIntImp;
										Log.i("GRAVADO", dImpuestoInterno + "");
									}
								}

								dPrecioListaDirecta += (dValorIva / 100)
										* dPrecioListaDirecta + dImpIntImp;
							}

							txtPrecio.setText(String.format(Locale.US, "%.2f",
									dPrecioListaDirecta));

							// The gray text marks a price taken from a list rather than typed.
							m_bPrecioLista = true;
							m_bOferta = false;

							txtPrecio.setTextColor(Color.LTGRAY);
						} else {
							// A second press turns promotion direct-list pricing off; the first
							// one turns it on and clears offer pricing.
							if (m_bPromoListaDirecta) {
								Toast.makeText(m_ctxContext,
										"PRECIO LISTA DIRECTA DESACTIVADO.",
										Toast.LENGTH_LONG).show();
								m_bPromoListaDirecta = false;
							} else {
								if (m_bPromoOferta)
									m_bPromoOferta = false;

								Toast
										.makeText(
												m_ctxContext,
												"Se tomaran los precios de LISTA DIRECTA de los articulos de la promocion",
												Toast.LENGTH_LONG).show();
								m_bPromoListaDirecta = true;
							}
						}
					}
				});

				// Outside a promotion this sets the offer price with list surcharge and taxes,
				// clears and locks all three discounts and resets the IVA choice. Inside a
				// promotion it toggles offer pricing for the promotion's items and switches
				// direct-list pricing off.
				btnPrecioOferta.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (m_iArticulosPromocionesID <= 0) {
							double precioOferta = (m_lstArticulos.get(
									iPosition).getPrecioOferta().isEmpty() ? 0
									: Double.parseDouble(m_lstArticulos
											.get(iPosition).getPrecioOferta()));

							Log.i("PRECIO OFERTA SIN LISTA = ", precioOferta
									+ "");
							precioOferta *= 1 + m_aArticulosLista[m_iNroLista] / 100;
							m_dPjeRecargoLista = m_aArticulosLista[m_iNroLista];

							Log.i("PRECIO OFERTA CON LISTA = ", precioOferta
									+ "");

							double dImpuestoInterno = (m_lstArticulos.get(
									iPosition).getImpuesto2().isEmpty() ? 0
									: Double.parseDouble(m_lstArticulos.get(
											iPosition).getImpuesto2()));

							if (!m_strCondicion.replace(" ", "").equals(
									"RESPONSABLEINSCRIPTO") && !m_strCondicion
									.replace(" ", "").equals("MONOTRIBUTISTA")
									|| m_ddlComprobante.getSelectedItem()
											.toString().equals("Presupuesto")
									|| facturarComoFinal) {
								double dValorIva = Double
										.parseDouble(m_lstArticulos.get(
												iPosition).getValorIva());

								double dImpIntImp = 0;

								// PRIMERO CALCULAR IMPUESTO INTERNO
								Log.i("Impuesto Interno Pje", dImpuestoInterno
										+ "");
								if (dImpuestoInterno > 0) {
									double dCosto = (m_lstArticulos.get(
											iPosition).getCosto().isEmpty() ? 0
											: Double.parseDouble(m_lstArticulos
													.get(iPosition).getCosto()));

									Log.i("COSTO", dImpuestoInterno + "");

									if (dCosto > 0) {
										dImpIntImp = dCosto
												* (dImpuestoInterno / 100);
										precioOferta -= dImpIntImp;
										Log.i("GRAVADO", dImpuestoInterno + "");
									}
								}

								precioOferta += (dValorIva / 100)
										* precioOferta + dImpIntImp;
							}

							txtPrecio.setText(String.format(Locale.US, "%.2f",
									precioOferta));
							// Setting the discount texts fires their TextWatchers, which recompute
							// the item total with the new price.
							txtDctoItem.setText("0");
							txtDctoItem.setEnabled(false);
							txtDto2.setText("0");
							txtDto2.setEnabled(false);
							txtDto3.setText("0");
							txtDto3.setEnabled(false);
							// Selection 0 is the article's own rate, and the spinner is locked
							// there.
							ddlIVA.setSelection(0);
							ddlIVA.setEnabled(false);

							m_bPrecioLista = false;
							m_bOferta = true;
							Log.i("OFERTA AL PRESIONAR BOTON", m_bOferta + "");

							txtPrecio.setTextColor(Color.LTGRAY);
						} else {
							if (m_bPromoOferta) {
								Toast.makeText(m_ctxContext,
										"PRECIO OFERTA DESACTIVADO.",
										Toast.LENGTH_LONG).show();
								m_bPromoOferta = false;
							} else {
								if (m_bPromoListaDirecta)
									m_bPromoListaDirecta = false;

								Toast
										.makeText(
												m_ctxContext,
												"Se tomaran los precios de OFERTA de los articulos de la promocion",
												Toast.LENGTH_LONG).show();
								m_bPromoOferta = true;
							}
						}
					}
				});

				btnCancelar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// Validates the quantity, lowers stock, normalizes bultos and units, then inserts
				// either a plain item or a promotion. Plain items and promotions without a
				// selection dialog are written at once; others open the promotion dialog, whose
				// confirm finishes the insert.
				btnInsertar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Log.i("INSERTAR", "START");
						// Remembered so the catch can give back stock taken before an exception.
						int iCantidadRestada = 0;
						int iArticulosIDRestado = 0;

						try {
							
							Log.i("OFERTA AL INSERTAR ITEM", m_bOferta + "");

							// No code or no selected article means rate 0.
							String sValorIva = (IsEmpty(txtCodigo) || iPosition < 0) ? "0"
									: ddlIVA.getSelectedItem().toString();
							double dPrecio = (IsEmpty(txtPrecio) ? 0 : Double
									.parseDouble(txtPrecio.getText().toString()));
							int iBultos = (IsEmpty(txtBultos) ? 0 : Integer
									.parseInt(txtBultos.getText().toString()));
							int iUnidades = (IsEmpty(txtUnidades) ? 0
									: Integer.parseInt(txtUnidades.getText()
											.toString()));
							double dDto1 = (IsEmpty(txtDctoItem) ? 0 : Double
									.parseDouble(txtDctoItem.getText()
											.toString()));
							double dDto2 = (IsEmpty(txtDto2) ? 0 : Double
									.parseDouble(txtDto2.getText().toString()));
							double dDto3 = (IsEmpty(txtDto3) ? 0 : Double
									.parseDouble(txtDto3.getText().toString()));

							// Recomputed before reading, so the total and internal-tax fields
							// reflect the latest inputs even if no focus change happened.
							double dImpIntImp = CalcularImpuestosInternos(
									iPosition, dDto1, dDto2, dDto3);

							double dTotal = CalcularItem(dPrecio, iBultos,
									iUnidades, dDto1, dDto2, dDto3, iPosition,
									Double.parseDouble(sValorIva), dImpIntImp);

							txtTotalItem.setText(String.format(Locale.US,
									"%.2f", dTotal));

							if (iPosition > -1) {
								int iPresenta = Integer
										.parseInt(m_lstArticulos
												.get(iPosition)
												.getArticulosPresenta());
								dImpIntImp *= (iBultos * iPresenta + iUnidades);

								Log.i("IMPUESTO INTERNO TEXT", dImpIntImp + "");
								txtImpInt.setText(String.format(Locale.US,
										"%.2f", dImpIntImp));
								Log.i("IMPUESTO INTERNO TEXT", txtImpInt
										.getText().toString());
							}

							// With iPosition at -1 this lookup throws, and the catch reports the
							// error.
							int iPresenta = Integer.parseInt(m_lstArticulos
									.get(iPosition).getArticulosPresenta());
							dPrecio = !IsEmpty(txtPrecio) ? Double
									.parseDouble(txtPrecio.getText().toString())
									: 0;
							iBultos = !IsEmpty(txtBultos) ? Integer
									.parseInt(txtBultos.getText().toString())
									: 0;
							iUnidades = !IsEmpty(txtUnidades) ? Integer
									.parseInt(txtUnidades.getText().toString())
									: 0;
							double dDescto = !IsEmpty(txtDctoItem) ? Double
									.parseDouble(txtDctoItem.getText()
											.toString()) : 0;
							dDto2 = !IsEmpty(txtDto2) ? Double
									.parseDouble(txtDto2.getText().toString())
									: 0;
							dDto3 = !IsEmpty(txtDto3) ? Double
									.parseDouble(txtDto3.getText().toString())
									: 0;
							double dImpInt = !IsEmpty(txtImpInt) ? Double
									.parseDouble(txtImpInt.getText().toString())
									: 0;
							// The total is read back from its two-decimal text.
							dTotal = (!txtTotalItem.getText().toString()
									.matches("") ? Double
									.parseDouble(txtTotalItem.getText()
											.toString()) : 0);

							int iArticulosID = Integer
									.parseInt(m_lstArticulos.get(iPosition)
											.getArticulosID());
							String strArticulosCod = txtCodigo.getText()
									.toString();
							String strArticulosDesc = m_atvDescripcionArt
									.getText().toString();
							String strValorIva = ddlIVA.getSelectedItem()
									.toString();
							// Catalog internal-tax percentage and cost are stored with plain items
							// so the totals can rebuild the tax later.
							String strStockCond = m_lstArticulos.get(iPosition)
									.getStockCond();

							double dImpuesto2 = (m_lstArticulos
									.get(iPosition).getImpuesto2().isEmpty() ? 0
									: Double.parseDouble(m_lstArticulos.get(
											iPosition).getImpuesto2()));
							
							double dCosto = (m_lstArticulos
									.get(iPosition).getCosto().isEmpty() ? 0
									: Double.parseDouble(m_lstArticulos.get(
											iPosition).getCosto()));

							// Total units, e.g. 2 bultos of 12 plus 3 units is 27.
							int iCantidad = iUnidades + (iBultos * iPresenta);

							// A zero quantity returns before any stock change.
							if (iCantidad == 0) {
								Toast.makeText(m_ctxContext,
										"ERROR: Debe Ingresar Cantidades!",
										Toast.LENGTH_LONG).show();
								return;
							} else {
								// RESTAR AL STOCK AQUI
								calcularStockRestante((iCantidad * -1),
										iArticulosID);
								// Stock was lowered by this quantity just before; the failure
								// paths below and the catch add it back.
								iCantidadRestada = iCantidad;
								iArticulosIDRestado = iArticulosID;
							}

							// Splits the total into whole bultos and leftover units. Example:
							// presenta 12 with 1 bulto and 15 units is 27, 27 / 12 in integer
							// division is 2, so "2.0" gives 2 bultos, and 15 % 12 leaves 3 units.
							if (iPresenta > 1) { // PRESENTACION MAYOR A 1

								int iCantBultos = iBultos * iPresenta;

								double dTotalU = (iUnidades + iCantBultos)
										/ iPresenta;
								String entero = dTotalU + "";
								int decimal = 0;

								if (entero.indexOf('.') > 0) {
									entero = entero.substring(0, entero
											.indexOf('.'));
									decimal = iUnidades % iPresenta;
								}

								txtBultos.setText(entero);
								txtUnidades.setText(decimal + "");

								iBultos = Integer.parseInt(entero);
								iUnidades = decimal;
							}

							else {
								// A presentation of 1 or less keeps everything as units.
								iUnidades += iBultos;
								iBultos = 0;

								txtUnidades.setText(iUnidades + "");
								txtBultos.setText(iBultos + "");
							}

							// The spinner text "Factura" maps to comprobante type 2; anything else
							// to 1.
							int iTiposComprobantesID = (m_ddlComprobante
									.getSelectedItem().toString()
									.equals("Factura") ? 2 : 1);

							Log.i("ArticulosPromocionesID: ", m_iArticulosPromocionesID + "");

							if (m_iArticulosPromocionesID > 0) { // ES PROMOCION
								boolean bRel = false;

								Log.i("Promo Por Cantidad", m_bSolicitarCantidadPromo + "");

								// A quantity-requested promotion always opens the selection
								// dialog; otherwise it opens only when the promotion has related
								// articles.
								if (!m_bSolicitarCantidadPromo) {
									for (int iRel = 0; iRel < m_lstArticulosPromocionesRelacionados.size(); iRel++) {
										if (m_iArticulosPromocionesID == Integer.parseInt(m_lstArticulosPromocionesRelacionados.get(iRel).getArticulosPromocionesID())) {
											bRel = true; // VERIFICA SI EL ARTICULO
											break; // ELEGIDO POSEE RELACIONADOS
										}
									}
								} else
									bRel = true;

								// Reads the promotion's single amount into m_dImportePromo for the
								// total computed later.
								if (m_bPromoImporteUnico) {
									for (int p = 0; p < m_lstArticulosPromociones.size(); p++) {
										if (m_iArticulosPromocionesID == Integer
												.parseInt(m_lstArticulosPromociones
														.get(p)
														.getArticulosPromocionesID())) {

											String sImportePromo = m_lstArticulosPromociones
													.get(p).getImportePromo();

											if (sImportePromo == "") {
												m_bPromoImporteUnico = false;
												break;
											} else
												m_dImportePromo = Double
														.parseDouble(sImportePromo);

											Log.i("IMPORTE PROMO", ""
													+ m_dImportePromo);

											break;
										}
									}
								}

								Log.i("POSEE RELACIONADOS: ", "" + bRel);

								// With a selection dialog the insert finishes in its confirm
								// button; the dialog's own Insert handler returns right after
								// showing it.
								if (bRel) {
									/* GENERAR VENTANA CON ARTICULOS y  PIDIENDO CANTIDADES */
									final int iArticulosIDPromo = iArticulosID;
									// Finals captured for the dialog listeners, which run after
									// this handler returns.
									final int iCantidadPromo = iCantidad;
									final String strArticulosCodPromo = strArticulosCod;
									// For a quantity-requested promotion the parent row's
									// description is stored as "0".
									final String strArticulosDescPromo = (m_bSolicitarCantidadPromo) ? "0" : strArticulosDesc;
									final String strValorIvaPromo = strValorIva;
									final int iTiposComprobantesIDPromo = iTiposComprobantesID;

									/* promociones dialog */
									final Dialog dialogPromo = new Dialog(dialog.getContext(), R.style.MyDialog);
									// The promotion dialog lists one row per promotion item; rows
									// whose items allow variants can be swapped for chosen related
									// articles before confirming.
									dialogPromo.setCanceledOnTouchOutside(false);
									dialogPromo.setContentView(R.layout.layout_cargar_pedidos_insertar_items_promociones);
									dialogPromo.setTitle("Articulos Promocion");

									final TableLayout tblPromos = (TableLayout) dialogPromo.findViewById(R.id.m_tblArticulosPromocionesItems);
									final Button btnCancelarProm = (Button) dialogPromo.findViewById(R.id.m_btnCancelar);
									final Button btnConfirmarProm = (Button) dialogPromo.findViewById(R.id.m_btnConfirmar);

									Log.i("ARTICULOS PROMOCIONES ITEMS SIZE", m_lstArticulosPromocionesItems.size() + "");

									Log.i("PROMO CANTIDAD DESDE/HASTA: ", m_iCantidadD + "/" + m_iCantidadH);

									// Bounds scale with the promoted units left after the bultos
									// split, e.g. 2 to 6 with 3 units becomes 6 to 18.
									m_iCantidadD *= iUnidades;
									m_iCantidadH *= iUnidades;

									// One row per item of this promotion. The child order is fixed
									// and read back by index: 0 hidden article ID, 1 description,
									// 2 discount percent, 3 quantity. The row tag holds the promotion item ID.
									for (int x = 0; x < m_lstArticulosPromocionesItems.size(); x++) {
										if (Integer.parseInt(m_lstArticulosPromocionesItems
												.get(x).getArticulosPromocionesID()) == m_iArticulosPromocionesID) {

											TextView txtArticulosID = new TextView(dialogPromo.getContext());
											TextView txtArticulo = new TextView(
													dialogPromo.getContext());
											final TextView txtDtoPje = new TextView(
													dialogPromo.getContext());
											final TextView txtCantidad = new TextView(
													dialogPromo.getContext());
											final TableRow tr = new TableRow(
													dialogPromo.getContext());
											// Whether tapping this row opens the related-articles
											// dialog.
											final boolean bPermiteRelacionados = Boolean.valueOf(m_lstArticulosPromocionesItems.get(x).getPermiteRelacionados());

											txtArticulosID.setText(m_lstArticulosPromocionesItems.get(x).getArticulosID());

											// The visible name comes from the catalog by article
											// ID; with no match the cell stays empty.
											for (int a = 0; a < m_lstArticulos.size(); a++)
												if (Integer.parseInt(m_lstArticulos.get(a).getArticulosID()) ==
													Integer.parseInt(m_lstArticulosPromocionesItems.get(x).getArticulosID())) {

													Log.i("Articulos Descripcion: ", m_lstArticulos.get(a).getArticulosDesc());
													txtArticulo.setText(m_lstArticulos.get(a).getArticulosDesc());
													break;
												}

											// Each promotion item's quantity scales with the
											// promoted units, e.g. 2 per promotion with 3 units
											// gives 6.
											int iCantPromoItem = (int) Double.parseDouble(m_lstArticulosPromocionesItems.get(x).getCantidad());
											txtCantidad.setText((iUnidades * iCantPromoItem) + "");
											// Quantity-requested promotions show a 0 discount on
											// their items.
											txtDtoPje.setText((m_bSolicitarCantidadPromo) ? "0"
													: m_lstArticulosPromocionesItems.get(x).getDescuentoPje());

											TableRow.LayoutParams lps = new TableRow.LayoutParams();
											lps.width = 0;
											lps.height = LayoutParams.WRAP_CONTENT;
											lps.weight = 1f;

											txtArticulosID.setVisibility(View.GONE);

											txtArticulo.setLayoutParams(lps);
											txtArticulo.setTextSize(19);
											txtArticulo.setPadding(5, 0, 5, 0);

											txtArticulo.setTextSize(19);
											txtArticulo.setTextColor(Color
													.parseColor("#383838"));
											txtArticulo
													.setGravity(Gravity.START);

											txtDtoPje.setLayoutParams(lps);
											txtDtoPje.setTextSize(19);
											txtDtoPje
													.setGravity(Gravity.CENTER);
											txtDtoPje.setPadding(5, 0, 5, 0);

											txtDtoPje.setTextSize(19);
											txtDtoPje.setTextColor(Color
													.parseColor("#383838"));

											txtCantidad.setLayoutParams(lps);
											txtCantidad.setTextSize(19);
											txtCantidad.setPadding(5, 0, 5, 0);

											txtCantidad.setTextSize(19);
											txtCantidad.setTextColor(Color
													.parseColor("#383838"));
											txtCantidad
													.setGravity(Gravity.CENTER);

											Log.i("AGREGADOS A TABLE ROW",
													"START");
											tr.addView(txtArticulosID);
											tr.addView(txtArticulo);
											tr.addView(txtDtoPje);
											tr.addView(txtCantidad);
											Log.i("AGREGADOS A TABLE ROW", "END");

											tr
													.setBackgroundResource(R.drawable.list_selector);
											// The tag carries the promotion item ID into the
											// sub-item entries built on confirm.
											tr.setTag(m_lstArticulosPromocionesItems.get(x).getArticulosPromocionesItemsID());

											tr
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															if (bPermiteRelacionados) {

																// Position of this row at tap time, so the confirm
																// can remove it.
																m_RowPromoPos = tblPromos
																			.indexOfChild(tr);

																/* ARTICULOS RELACIONADOS DIALOG */
																final Dialog dialogPromoRel = new Dialog(
																		dialogPromo
																				.getContext(),
																		R.style.MyDialog);
																dialogPromoRel
																		.setCanceledOnTouchOutside(false);
																dialogPromoRel
																		.setContentView(R.layout.layout_cargar_pedidos_insertar_items_promociones_relacionados);
																dialogPromoRel
																		.setTitle("Articulos Relacionados");

																final TableLayout tblPromosRel = (TableLayout) dialogPromoRel
																		.findViewById(R.id.m_tblArticulosPromocionesItemsRel);
																Button btnCancelarRel = (Button) dialogPromoRel
																		.findViewById(R.id.m_btnCancelar);
																Button btnConfirmarRel = (Button) dialogPromoRel
																		.findViewById(R.id.m_btnConfirmar);
																TextView lblCantidadPermitida = (TextView) dialogPromoRel
																		.findViewById(R.id.m_lblCantidadPermitida);
																final TextView txtCantidadIngresada = (TextView) dialogPromoRel
																		.findViewById(R.id.m_txbCantidadIngresada);
																final TextView txtCantidadPermitida = (TextView) dialogPromoRel
																		.findViewById(R.id.m_txbCantidadPermitida);

																lblCantidadPermitida
																		.setText("Cantidad Permitida desde/hasta:");
																// Shows the scaled bounds for a quantity-requested
																// promotion, otherwise the exact quantity this row
																// needs.
																txtCantidadPermitida
																		.setText((m_bSolicitarCantidadPromo) ? m_iCantidadD
																				+ "/"
																				+ m_iCantidadH
																				: txtCantidad
																						.getText()
																						.toString());
																txtCantidadIngresada
																		.setText("0");

																btnCancelarRel
																		.setOnClickListener(new OnClickListener() {

																			@Override
																			public void onClick(
																					View v) {
																				dialogPromoRel
																						.dismiss();
																			}
																		});

																btnConfirmarRel
																		.setOnClickListener(new OnClickListener() {

																			@Override
																			public void onClick(
																					View v) {

																				// Validates the entered total: within the bounds for
																				// a quantity-requested promotion, otherwise equal to
																				// the row's quantity. A failure shows a message and
																				// leaves the dialog open.
																				Log.i("POS PROMO A ELIMINAR", "" + m_RowPromoPos);

																				// VERIFICAR CANTIDADES
																				if (m_bSolicitarCantidadPromo) {
																					if (Integer
																							.parseInt(txtCantidadIngresada
																									.getText()
																									.toString()) > m_iCantidadH
																							|| Integer
																									.parseInt(txtCantidadIngresada
																											.getText()
																											.toString()) < m_iCantidadD) {
																						Toast
																								.makeText(
																										dialogPromoRel
																												.getContext(),
																										"Las cantidades NO se encuentra entre las cantidades permitidas!",
																										Toast.LENGTH_LONG)
																								.show();
																						return;
																					}
																				} else {
																					if (Integer
																							.parseInt(txtCantidadPermitida
																									.getText()
																									.toString()) != Integer
																							.parseInt(txtCantidadIngresada
																									.getText()
																									.toString())) {
																						Toast
																								.makeText(
																										dialogPromoRel
																												.getContext(),
																										"Las cantidades NO COINCIDEN!",
																										Toast.LENGTH_LONG)
																								.show();
																						return;
																					}
																				}

																				// The tapped row is replaced by one row per related
																				// article with a positive quantity. New rows go to
																				// the end of the promotion table, copy its tag and
																				// discount, and use the same child order of ID,
																				// name, discount and quantity.
																				tr
																						.removeAllViews();
																				tblPromos
																						.removeViewAt(m_RowPromoPos);

																				for (int iFila = 0; iFila < tblPromosRel
																						.getChildCount(); iFila++) {

																					TextView txtArticulosIDRel = new TextView(dialogPromo.getContext());
																					TextView txtArticuloRel = new TextView(dialogPromo.getContext());
																					TextView txtDtoPjeRel = new TextView(dialogPromo.getContext());
																					TextView txtCantidadRel = new TextView(dialogPromo.getContext());
																					TableRow tr1 = new TableRow(
																							dialogPromo
																									.getContext());
																					TableRow row = (TableRow) tblPromosRel
																							.getChildAt(iFila);

																					// Related rows hold ID, name and an EditText
																					// quantity at index 2; empty quantities are skipped.
																					if (((TextView) row.getChildAt(2))
																							.getText()
																							.toString()
																							.length() != 0) {
																						if (Integer
																								.parseInt(((TextView) row.getChildAt(2))
																										.getText()
																										.toString()) > 0) {

																							String sDesc = ((TextView) row
																									.getChildAt(1))
																									.getText()
																									.toString();
																							txtArticulosIDRel
																									.setVisibility(View.GONE);

																							TableRow.LayoutParams lpsRel = new TableRow.LayoutParams();
																							lpsRel.width = 0;
																							lpsRel.height = LayoutParams.WRAP_CONTENT;
																							lpsRel.weight = 1f;

																							txtArticuloRel
																									.setLayoutParams(lpsRel);
																							txtArticuloRel
																									.setTextSize(19);
																							txtArticuloRel
																									.setPadding(
																											5,
																											0,
																											5,
																											0);

																							txtArticuloRel
																									.setTextSize(19);
																							txtArticuloRel
																									.setTextColor(Color
																											.parseColor("#383838"));
																							txtArticuloRel
																									.setGravity(Gravity.START);

																							txtDtoPjeRel
																									.setLayoutParams(lpsRel);
																							txtDtoPjeRel
																									.setTextSize(19);
																							txtDtoPjeRel
																									.setGravity(Gravity.CENTER);
																							txtDtoPjeRel
																									.setPadding(
																											5,
																											0,
																											5,
																											0);

																							txtDtoPjeRel
																									.setTextSize(19);
																							txtDtoPjeRel
																									.setTextColor(Color
																											.parseColor("#383838"));

																							txtCantidadRel
																									.setLayoutParams(lpsRel);
																							txtCantidadRel
																									.setTextSize(19);
																							txtCantidadRel
																									.setPadding(
																											5,
																											0,
																											5,
																											0);

																							txtCantidadRel
																									.setTextSize(19);
																							txtCantidadRel
																									.setTextColor(Color
																											.parseColor("#383838"));
																							txtCantidadRel
																									.setGravity(Gravity.CENTER);

																							txtArticulosIDRel
																									.setText(((TextView) row
																											.getChildAt(0))
																											.getText()
																											.toString());
																							txtArticuloRel
																									.setText(sDesc);

																							txtDtoPjeRel
																									.setText(txtDtoPje
																											.getText()
																											.toString());
																							txtCantidadRel
																									.setText(((TextView) row
																											.getChildAt(2))
																											.getText()
																											.toString());

																							tr1
																									.addView(txtArticulosIDRel);
																							tr1
																									.addView(txtArticuloRel);
																							tr1
																									.addView(txtDtoPjeRel);
																							tr1
																									.addView(txtCantidadRel);

																							tr1
																									.setBackgroundResource(R.drawable.list_selector);
																							tr1.setTag(tr.getTag());

																							tblPromos
																									.addView(tr1);
																						}
																					}
																				}

																				dialogPromoRel
																						.dismiss();
																			}
																		});

																// A quantity-requested promotion also offers its own
																// items as choices, placed before the related
																// articles.
																if (m_bSolicitarCantidadPromo) {
																	for (int o = 0; o < m_lstArticulosPromocionesItems.size(); o++) {
																		if (Integer.parseInt(m_lstArticulosPromocionesItems.get(o)
																				.getArticulosPromocionesID()) == m_iArticulosPromocionesID) {
																			/* LLENAR */
																			TableRow trRel = new TableRow(dialogPromoRel.getContext());

																			TextView txtArticulosIDRel = new TextView(dialogPromoRel.getContext());
																			txtArticulosIDRel.setText(m_lstArticulosPromocionesItems.get(o).getArticulosID());
																			txtArticulosIDRel.setVisibility(View.GONE);

																			TextView txtArticuloRel = new TextView(dialogPromoRel.getContext());

																			for (int a = 0; a < m_lstArticulos.size(); a++)
																				if (Integer.parseInt(m_lstArticulos.get(a).getArticulosID()) == Integer
																						.parseInt(m_lstArticulosPromocionesItems.get(o).getArticulosID())) {

																					Log.i("Articulos Descripcion: ", m_lstArticulos.get(a).getArticulosDesc());
																					txtArticuloRel.setText(m_lstArticulos.get(a).getArticulosDesc());
																					break;
																				}

																			TableRow.LayoutParams lpsRel = new TableRow.LayoutParams();
																			lpsRel.width = 0;
																			lpsRel.height = LayoutParams.WRAP_CONTENT;
																			lpsRel.weight = 2f;

																			txtArticuloRel.setLayoutParams(lpsRel);
																			txtArticuloRel.setTextSize(19);

																			EditText txtCantidadRel = new EditText(dialogPromoRel.getContext());

																			TableRow.LayoutParams lpsRelCant = new TableRow.LayoutParams();
																			lpsRelCant.width = 0;
																			lpsRelCant.height = LayoutParams.WRAP_CONTENT;
																			lpsRelCant.weight = 1f;

																			txtCantidadRel.setLayoutParams(lpsRelCant);
																			txtCantidadRel.setTextSize(19);
																			txtCantidadRel.setInputType(InputType.TYPE_CLASS_NUMBER);
																			// Any edit re-sums the quantity cell of every row
																			// into the entered total; an empty cell counts as 0.
																			txtCantidadRel.addTextChangedListener(new TextWatcher() {

																				@Override
																				public void onTextChanged(CharSequence s, int start, int before, int count) {

																				}

																				@Override
																				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

																				}

																				@Override
																				public void afterTextChanged(Editable arg0) {
																					int iTotalCant = 0;
																					Log.i("TEXT CHANGED", "START");

																					for (int iFila = 0; iFila < tblPromosRel.getChildCount(); iFila++) {
																						TableRow row = (TableRow) tblPromosRel.getChildAt(iFila);
																						TextView txtCantRelItem = ((TextView) row.getChildAt(2));
																						iTotalCant += (txtCantRelItem.getText().toString().length() == 0) ? 0
																								: Integer.parseInt(txtCantRelItem.getText().toString());
																					}

																					txtCantidadIngresada.setText(iTotalCant + "");
																					Log.i("TEXT CHANGED", "END");
																				}
																			});

																			trRel.addView(txtArticulosIDRel);
																			trRel.addView(txtArticuloRel);
																			trRel.addView(txtCantidadRel);

																			tblPromosRel.addView(trRel);

																			Log.i("ARTICULO PROMO PRINCIPAL AGREGADO", "OK");
																		}
																	}
																}

																// Adds every related article of the current
																// promotion as a row with a numeric quantity field.
																for (int iRelacionado = 0; iRelacionado < m_lstArticulosPromocionesRelacionados.size(); iRelacionado++) {

																	Log.i("ARTICULOS PROMOCIONES ID/ARTICULOS PROMOCIONES ID REL",
																			m_iArticulosPromocionesID + "/"
																					+ m_lstArticulosPromocionesRelacionados.get(iRelacionado).getArticulosPromocionesID());

																	// ENCUENTRO LA PROMOCION Y TRAIGO LOS ARTICULOS RELACIONADOS
																	if (m_iArticulosPromocionesID ==
																			Integer.parseInt(m_lstArticulosPromocionesRelacionados.get(iRelacionado).getArticulosPromocionesID())) {
																		Log.i("ARTICULO PROMOCION NRO : ", iRelacionado + "");

																		Log.i("ArticulosID = ",
																				m_lstArticulosPromocionesRelacionados.get(iRelacionado).getArticulosID());

																		TableRow trRel = new TableRow(dialogPromoRel.getContext());

																		TextView txtArticulosIDRel = new TextView(dialogPromoRel.getContext());
																		txtArticulosIDRel.setText(m_lstArticulosPromocionesRelacionados.get(iRelacionado).getArticulosID());
																		txtArticulosIDRel.setVisibility(View.GONE);

																		TextView txtArticuloRel = new TextView(dialogPromoRel.getContext());

																		for (int a = 0; a < m_lstArticulos.size(); a++)
																			if (Integer.parseInt(m_lstArticulos.get(a).getArticulosID()) == Integer
																					.parseInt(m_lstArticulosPromocionesRelacionados.get(iRelacionado).getArticulosID())) {

																				Log.i("Articulos Descripcion: ", m_lstArticulos.get(a).getArticulosDesc());
																				txtArticuloRel.setText(m_lstArticulos.get(a).getArticulosDesc());
																				break;
																			}

																		TableRow.LayoutParams lpsRel = new TableRow.LayoutParams();
																		lpsRel.width = 0;
																		lpsRel.height = LayoutParams.WRAP_CONTENT;
																		lpsRel.weight = 2f;

																		txtArticuloRel.setLayoutParams(lpsRel);
																		txtArticuloRel.setTextSize(19);

																		EditText txtCantidadRel = new EditText(dialogPromoRel.getContext());

																		TableRow.LayoutParams lpsRelCant = new TableRow.LayoutParams();
																		lpsRelCant.width = 0;
																		lpsRelCant.height = LayoutParams.WRAP_CONTENT;
																		lpsRelCant.weight = 1f;

																		txtCantidadRel.setLayoutParams(lpsRelCant);
																		txtCantidadRel.setTextSize(19);
																		txtCantidadRel.setInputType(InputType.TYPE_CLASS_NUMBER);
																		txtCantidadRel.addTextChangedListener(new TextWatcher() {

																			@Override
																			public void onTextChanged(CharSequence s, int start, int before, int count) {

																			}

																			@Override
																			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

																			}

																			@Override
																			public void afterTextChanged(Editable arg0) {
																				int iTotalCant = 0;
																				Log.i("TEXT CHANGED", "START");
																				for (int iFila = 0; iFila < tblPromosRel.getChildCount(); iFila++) {
																					TableRow row = (TableRow) tblPromosRel.getChildAt(iFila);
																					TextView txtCantRelItem = ((TextView) row.getChildAt(2));
																					iTotalCant += (txtCantRelItem.getText().toString().length() == 0) ? 0
																							: Integer.parseInt(txtCantRelItem.getText().toString());
																				}

																				txtCantidadIngresada.setText(iTotalCant + "");
																				Log.i("TEXT CHANGED", "END");
																			}
																		});

																		trRel.addView(txtArticulosIDRel);
																		trRel.addView(txtArticuloRel);
																		trRel.addView(txtCantidadRel);

																		tblPromosRel.addView(trRel);

																		Log.i("ARTICULO RELACIONADO AGREGADO", "OK");
																	}
																}

																dialogPromoRel
																		.show();
															} else
																Toast
																		.makeText(
																				dialogPromo
																						.getContext(),
																				"EL articulo seleccionado NO ADMITE VARIEDADES!",
																				Toast.LENGTH_LONG)
																		.show();
														}
													});

											tblPromos.addView(tr);
											Log.i("ARTICULO AGREGADO", "OK");
										}
									}

									// Cancelling gives back the stock taken for the parent, drops
									// the promotion state and closes both dialogs; no row was
									// added.
									btnCancelarProm
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													m_iPosPromo = -1;
													m_iArticulosPromocionesID = -1;
													calcularStockRestante(iCantidadPromo, iArticulosIDPromo);
													dialogPromo.dismiss();
													dialog.dismiss();
												}
											});

									final int iCantidadFinal = iCantidad;
									final String strDescripcionPromo = strArticulosDescPromo;

									/* BOTON CONFIRMAR PROMOCIONES */
									btnConfirmarProm.setOnClickListener(new OnClickListener() {

										// Confirming prices each row of the promotion table,
										// records it as a sub-item of the parent about to be
										// appended, then writes the parent to the temporary table
										// and the item table.
										@Override
										public void onClick(View v) {
											// INSERTAR TOTAL DE PROMOCION POR
											// ARTICULO PADRE

											double dPrecioPromo = 0;
											double dDtoPje = 0;
											int iCant = 0;
											double dTotalItem = 0;
											double dImpIntImp = 0;
											double dImpInt = 0;
											int iCantTotal = 0;

											for (int i = 0; i < tblPromos
													.getChildCount(); i++) {
												TableRow row = (TableRow) tblPromos
														.getChildAt(i);

												final int iArticulosID = Integer
														.parseInt(((TextView) row
																.getChildAt(0))
																.getText()
																.toString());
												// Quantity at child index 3 and discount at index 2,
												// following the row layout built above.
												iCant = Integer
														.parseInt(((TextView) row
																.getChildAt(3))
																.getText()
																.toString());

												// For a quantity-requested promotion the summed
												// quantity drives the price.
												if (m_bSolicitarCantidadPromo) {
													iCantTotal += iCant;

													Log.i("Cantidad Total Promo: ",
															iCantTotal + "");
												}

												dDtoPje = Double.parseDouble(((TextView) row.getChildAt(2)).getText().toString());

												Log.i("DTO PJE ITEM", "" + dDtoPje);
												Log.i("CANTIDAD ITEM", "" + iCant);

												int iPosArt = -1;
												for (int a = 0; a < m_lstArticulos.size(); a++) {
													if (iArticulosID == Integer.parseInt(m_lstArticulos.get(a).getArticulosID())) {
														iPosArt = a;
														break;
													}
												}

												if (iPosArt >= 0)
													Log.i("POS ART = ", "" + iPosArt);
												else {
													// An item missing from the catalog aborts the
													// confirm and gives back the parent's stock.
													Toast.makeText(dialogPromo.getContext(),
																	"No se ha podido encontrar el ARTICULO!",
																	Toast.LENGTH_LONG).show();
													calcularStockRestante(iCantidadPromo, iArticulosIDPromo);
													dialogPromo.dismiss();
													return;
												}

												// PRECIO DE OFERTA, DE LISTA DIRECTA O DE VENTA
												double dPrecioVenta = (m_bPromoOferta
														&& !m_lstArticulos
																.get(iPosArt)
																.getPrecioOferta()
																.isEmpty() && Double
														.parseDouble(m_lstArticulos
																.get(iPosArt)
																.getPrecioOferta()) > 0 ? Double
														.parseDouble(m_lstArticulos
																.get(iPosArt)
																.getPrecioOferta())
														: (m_bPromoListaDirecta
																&& !m_lstArticulos
																		.get(
																				iPosArt)
																		.getListaDirecta()
																		.isEmpty() && Double
																.parseDouble(m_lstArticulos
																		.get(
																				iPosArt)
																		.getListaDirecta()) > 0 ? Double
																.parseDouble(m_lstArticulos
																		.get(
																				iPosArt)
																		.getListaDirecta())
																: Double
																		.parseDouble(m_lstArticulos
																				.get(
																						iPosArt)
																				.getArticulosPrecio())));

												// dPrecioVenta is the offer price when offer mode is
												// on and the offer is positive, else the direct-list
												// price when that mode is on and positive, else the
												// catalog price, all without list surcharge.
												Log.i("PRECIO VENTA ARTICULO PROMO", dPrecioVenta + "");
												Log
														.i(
																"IMPUESTO 2 ARTICULO PROMO",
																m_lstArticulos.get(iPosArt).getImpuesto2() + "");
												Log
														.i("COSTO ARTICULO PROMO",
																m_lstArticulos
																		.get(
																				iPosArt)
																		.getCosto()
																		+ "");

												double dImpIntPje = Double
														.parseDouble((m_lstArticulos
																.get(iPosArt)
																.getImpuesto2().isEmpty() ? "0" : m_lstArticulos
																.get(iPosArt)
																.getImpuesto2()+""));

												double dCosto = Double
														.parseDouble((m_lstArticulos
																.get(iPosArt)
																.getCosto().isEmpty() ? "0" : m_lstArticulos
																.get(iPosArt)
																.getCosto()+""));

												// Internal tax per unit from cost; a 100% discount
												// drops it.
												double dCostoIva = dCosto
														* (dImpIntPje / 100);

												dImpIntImp = (dDtoPje == 100 ? 0
														: dCostoIva);

												dImpInt += (iCant * dImpIntImp);

												// CALCULO DEL TOTAL DEL ITEM
												double dDtoImp = (iCant
														* dPrecioVenta * (dDtoPje / 100));

												// Item total after its discount, e.g. 4 units at 50
												// with 25% off: 50 off, total 150.
												dTotalItem = (iCant * dPrecioVenta)
														- dDtoImp;

												Log.i("TOTAL ITEM", dTotalItem
														+ "");

												dPrecioPromo += dTotalItem;

												// GUARDAR ITEM EN ARRAYLIST DE
												// ITEMS A
												// INSERTAR

												int iPresenta = Integer
														.parseInt(m_lstArticulos
																.get(iPosArt)
																.getArticulosPresenta());

												Log.i("PRESENTACION", ""
														+ iPresenta);

												// Quantities split into bultos and units as in the
												// insert step; starting with no bultos, 30 units of
												// presenta 12 give 2 bultos and 6 units.
												int iBultos = 0;
												int iUnidades = iCant;

												if (iPresenta > 1) { // PRESENTACION
																		// MAYOR A
																		// 1

													int iCantBultos = iBultos
															* iPresenta;

													double dTotalU = (iUnidades + iCantBultos)
															/ iPresenta;
													String entero = dTotalU
															+ "";
													int decimal = 0;

													if (entero.indexOf('.') > 0) {
														entero = entero
																.substring(
																		0,
																		entero
																				.indexOf('.'));
														decimal = iUnidades
																% iPresenta;
													}

													iBultos = Integer
															.parseInt(entero);
													iUnidades = decimal;
												}

												else {
													iUnidades += iBultos;
													iBultos = 0;
												}

												Log
														.i(
																"UNIDADES/BULTOS",
																iUnidades
																		+ "/"
																		+ iBultos);

												// The parent will be appended at the current child
												// count, so sub-items record that index;
												// InsertarEnTemporal selects sub-items by it.
												m_iPosPromo = m_tblItems
														.getChildCount();
												m_lstPromocionesItemsPedido
														.add(new ListaPromocionesItemsPedido(
																m_iArticulosPromocionesID
																		+ "",
																(String) row.getTag(),
																m_iPosPromo
																		+ "",
																iArticulosID
																		+ "",
																iCant + "",
																iUnidades + "",
																iBultos + "",
																dDtoPje + "",
																dPrecioVenta
																		+ "",
																dTotalItem + ""));

											}

											// LLEVAR ES TOTAL A LA VARIABLE
											// ORIGINAL EN CASO QUE HAYA UN
											// IMPORTE UNICO
											if (m_bPromoImporteUnico) {
												// With a single amount, the promotion total is
												// amount times promoted quantity, discarding the
												// per-item sum.
												dPrecioPromo = m_dImportePromo
														* iCantidadFinal;
												Log
														.i(
																"CALCULO IMPORTE UNICO : ",
																m_dImportePromo
																		+ "*"
																		+ iCantidadFinal);

												Log
														.i(
																"TOTAL PROMO IMPORTE UNICO : ",
																dPrecioPromo
																		+ "");
											}

											if (m_bSolicitarCantidadPromo) { // CALCULO
																				// POR
																				// CANTIDADES
																				// DE
																				// PROMOCION
												dPrecioPromo = m_dImportePromo
														* iCantTotal;

												// The quantity-requested total is amount times the
												// sum of the confirmed quantities.
												Log.i("CALCULO PROMO x CANTIDAD : ", m_dImportePromo + "*" + iCantTotal);
												Log.i("TOTAL PROMO x CANTIDAD : ", dPrecioPromo + "");
											}

											final double dTotalPromo = dPrecioPromo;

											// Unit price of the parent is the total over its
											// quantity, then the list surcharge: 300 over 3 is
											// 100, and list 10% makes 110.
											m_dPrecioOriginal = (dPrecioPromo / iCantidadFinal);

											if (m_iNroLista > 0)
												m_dPrecioOriginal *= (1 + m_aArticulosLista[m_iNroLista] / 100);
											Log.i("PRECIO TOTAL / CANTIDAD", ""+ m_dPrecioOriginal);

											Log.i("IMPUESTOS INTERNOS PROMO", "" + dImpInt);

											/* AÑADO AQUI EL ARTICULO PADRE A LA
											 * TABLA TEMPORAL */
											if (!InsertarEnTemporal(
													iArticulosIDPromo,
													strArticulosCodPromo,
													strDescripcionPromo,
													strValorIvaPromo,
													m_dPrecioOriginal,
													0,
													iCantidadFinal,
													0,
													dTotalPromo,
													"false",
													iPosition,
													false,
													false,
													false,
													m_strClientesID,
													iTiposComprobantesIDPromo
															+ "",
													m_dPrecioOriginal, 0, 0,
													m_iArticulosPromocionesID,
													false, 0, dImpInt, 0, 0,
													0, m_dPjeLD, chkDescuentoAcciones.isChecked())) {
												// A failed temporary insert restores stock and
												// closes only the promotion dialog, leaving the
												// insert dialog open.
												Toast.makeText(
														dialogPromo
																.getContext(),
														"No se Pudo insertar El Item en Tabla TEMPORAL!",
														Toast.LENGTH_LONG)
														.show();

												calcularStockRestante(iCantidadPromo, iArticulosIDPromo);
												dialogPromo.dismiss();
											} else {

												// The parent row is inserted with no bultos and the
												// whole quantity as units.
												if (!InsertarArticulo(iArticulosIDPromo, strArticulosCodPromo,
														strDescripcionPromo,
														strValorIvaPromo,
														m_dPrecioOriginal, 0,
														iCantidadFinal, 0,
														dTotalPromo, iPosition,
														0, 0, 0, 0, false, false, false,
														m_dPrecioOriginal, 0,
														0,
														m_iArticulosPromocionesID,
														false, 0, dImpInt, 0,
														0, 0, chkDescuentoAcciones.isChecked())) {
													Toast.makeText(
															dialogPromo
																	.getContext(),
															"Error al Insertar Articulo.",
															Toast.LENGTH_LONG)
															.show();
												}

												// Clears promotion state so the next insert starts
												// clean.
												m_iPosPromo = -1;
												m_iArticulosPromocionesID = -1;
												m_bPromoOferta = false;
												m_bPromoListaDirecta = false;
												m_bPromoImporteUnico = false;

												dialogPromo.dismiss();
												dialog.dismiss();
											}
										}
									});

									dialogPromo.show();
								} else {
									// PROMOCION SIN RELACIONADOS: SE CARGAN LOS ITEMS DE LA PROMOCION
									double dPrecioPromo = 0;
									// Without a selection dialog, each item of the promotion is
									// priced straight from the promotion definition.
									double dImpIntProm = 0;

									Log.i("ARTICULOS PROMOCIONES ITEMS SIZE: ", "" + m_lstArticulosPromocionesItems.size());

									for (int iItem = 0; iItem < m_lstArticulosPromocionesItems.size(); iItem++) {
										if (Integer.parseInt(m_lstArticulosPromocionesItems.get(iItem)
												.getArticulosPromocionesID()) == m_iArticulosPromocionesID) {
											Log.i("PROMOCION ITEM ARTICULO ID: ",
													m_lstArticulosPromocionesItems.get(iItem).getArticulosID());

											int iArticulosIDItem = Integer.parseInt(m_lstArticulosPromocionesItems
													.get(iItem).getArticulosID());

											int iPos = -1;
											for (int a = 0; a < m_lstArticulos.size(); a++) {
												if (iArticulosIDItem == Integer.parseInt(m_lstArticulos.get(a).getArticulosID())) {
													iPos = a;
													break;
												}
											}

											// Offer or direct-list price when that mode is on and
											// positive, else the promotion item's own sale amount.
											double dPrecio1 = (m_bPromoOferta
													&& !m_lstArticulos.get(iPos).getPrecioOferta().isEmpty()
													&& Double.parseDouble(m_lstArticulos.get(iPos).getPrecioOferta()) > 0 ? Double
													.parseDouble(m_lstArticulos.get(iPos).getPrecioOferta())
													: (m_bPromoListaDirecta
															&& Double.parseDouble(m_lstArticulos.get(iPos).getListaDirecta()) > 0 ? Double
															.parseDouble(m_lstArticulos.get(iPos).getListaDirecta())
															: Double.parseDouble(m_lstArticulosPromocionesItems.get(iItem)
																	.getImporteVenta())));

											Log.i("PRECIO ACA = ", "" + dPrecio1);

											int iPresentaItem = Integer.parseInt(m_lstArticulos.get(iPos)
													.getArticulosPresenta());
											int iBultosItem = 0;
											// Units per promotion times promoted units.
											int iCantItem = (int) Double.parseDouble(m_lstArticulosPromocionesItems.get(iItem)
													.getCantidad()) * iUnidades;
											int iUnidadesItem = iCantItem;
											double dDtoPjeItem = Double.parseDouble(m_lstArticulosPromocionesItems.get(iItem)
													.getDescuentoPje());

											if (iPresentaItem > 1) { // PRESENTACION MAYOR A 1

												int iCantBultos = iBultosItem * iPresentaItem;

												double dTotalU = (iUnidadesItem + iCantBultos) / iPresentaItem;
												String entero = dTotalU + "";
												int decimal = 0;

												if (entero.indexOf('.') > 0) {
													entero = entero.substring(0, entero.indexOf('.'));
													decimal = iUnidadesItem % iPresentaItem;
												}

												iBultosItem = Integer.parseInt(entero);
												iUnidadesItem = decimal;
											} else {
												iUnidadesItem += iBultosItem;
												iBultosItem = 0;
											}

											double dImpIntPje = Double.parseDouble((m_lstArticulos.get(iPos)
													.getImpuesto2().isEmpty() ? "0" : m_lstArticulos.get(iPos).getImpuesto2()));

											double dCostoItem = Double.parseDouble((m_lstArticulos.get(iPos)
													.getCosto().isEmpty() ? "0" : m_lstArticulos.get(iPos).getCosto()));

											double dImpIntImpItem = dCostoItem * (dImpIntPje / 100);

											// A 100% discount drops this item's internal tax.
											if (dDtoPjeItem == 100)
												dImpIntImpItem = 0;

											dImpIntProm += (iCantItem * dImpIntImpItem);

											// CALCULO DEL TOTAL DEL ITEM
											double dDtoImp = (iCantItem * dPrecio1 * (dDtoPjeItem / 100));

											double dTotalItem = (iCantItem * dPrecio1) - dDtoImp;

											Log.i("TOTAL ITEM", dTotalItem + "");

											dPrecioPromo += dTotalItem;

											// Sub-items record the index the parent will get, as
											// in the dialog path.
											m_iPosPromo = m_tblItems.getChildCount();
											m_lstPromocionesItemsPedido.add(new ListaPromocionesItemsPedido(
													m_iArticulosPromocionesID + "",
													m_lstArticulosPromocionesItems.get(iItem).getArticulosPromocionesItemsID(),
													m_iPosPromo + "",
													iArticulosIDItem + "",
													iCantItem + "",
													iUnidadesItem + "",
													iBultosItem + "",
													m_lstArticulosPromocionesItems.get(iItem).getDescuentoPje(),
													dPrecio1 + "",
													dTotalItem + ""));
										}
									}

									if (m_bPromoImporteUnico) {
										dPrecioPromo = m_dImportePromo * iCantidad;
										Log.i("IMPORTE UNICO PROMO = ", "" + dPrecioPromo);
									}

									double dTotalPromo = dPrecioPromo;

									// Parent unit price is total over quantity, then the list
									// surcharge when a list other than 0 is set.
									m_dPrecioOriginal = (dTotalPromo / iCantidad);

									if (m_iNroLista > 0)
										m_dPrecioOriginal *= (1 + m_aArticulosLista[m_iNroLista] / 100);
									Log.i("PRECIO TOTAL / CANTIDAD", "" + m_dPrecioOriginal);

									Log.i("IMPUESTOS INTERNOS PROMO", "" + dImpIntProm);

									// A failed temporary insert restores stock and returns with
									// the dialog still open.
									if (!InsertarEnTemporal(iArticulosID,
											strArticulosCod, strArticulosDesc,
											strValorIva, m_dPrecioOriginal, iBultos, iUnidades,
											dDescto, dTotalPromo, strStockCond, iPosition,
											m_bPrecioCambiado, m_bPrecioLista,
											m_bOferta, m_strClientesID, iTiposComprobantesID
													+ "", m_dPrecioOriginal, dDto2,
											dDto3, m_iArticulosPromocionesID, false, 0,
											dImpIntProm, 0, 0, 0, m_dPjeLD, chkDescuentoAcciones.isChecked())) {
										Toast
												.makeText(
														m_ctxContext,
														"No se Pudo insertar El Item en Tabla TEMPORAL!",
														Toast.LENGTH_LONG).show();
										calcularStockRestante(iCantidad, iArticulosID);
										return;
									}

									if (!InsertarArticulo(iArticulosID,
											strArticulosCod, strArticulosDesc,
											strValorIva, m_dPrecioOriginal, iBultos, iUnidades,
											dDescto, dTotal, iPosition, 0, 0, 0, 0,
											m_bPrecioCambiado, m_bPrecioLista, m_bOferta,
											m_dPrecioOriginal, dDto2, dDto3, m_iArticulosPromocionesID,
											false, 0, dImpIntProm, 0, 0, 0, chkDescuentoAcciones.isChecked())) {
										// Thrown into the catch, which restores stock and shows
										// the message.
										throw new Exception("Error al Insertar Articulo.");
									}

									m_iPosPromo = -1;
									m_iArticulosPromocionesID = -1;
									m_bPromoOferta = false;
									m_bPromoListaDirecta = false;

									dialog.dismiss();
								}
							} else {
								// Plain item: written to the temporary table, then shown as a row.
								// A failed temporary write only shows a message, and the row is
								// still added.
								if (!InsertarEnTemporal(iArticulosID,
										strArticulosCod, strArticulosDesc,
										strValorIva, dPrecio, iBultos, iUnidades,
										dDescto, dTotal, strStockCond, iPosition,
										m_bPrecioCambiado, m_bPrecioLista,
										m_bOferta, m_strClientesID, iTiposComprobantesID
												+ "", m_dPrecioOriginal, dDto2,
										dDto3, -1, false, dImpuesto2,
										dImpInt, 0, 0, dCosto, m_dPjeLD, chkDescuentoAcciones.isChecked())) {
									Toast
											.makeText(
													m_ctxContext,
													"No se Pudo insertar El Item en Tabla TEMPORAL!",
													Toast.LENGTH_LONG).show();
								}

								Log.i("DTOTAL VAR 1", dTotal+"");
								Log.i("PRECIO CAMBIADO AL INSERTAR", m_bPrecioCambiado
										+ "");

								if (!InsertarArticulo(iArticulosID,
										strArticulosCod, strArticulosDesc,
										strValorIva, dPrecio, iBultos, iUnidades,
										dDescto, dTotal, iPosition, 0, 0, 0, 0,
										m_bPrecioCambiado, m_bPrecioLista, m_bOferta,
										m_dPrecioOriginal, dDto2, dDto3, -1, false, dImpuesto2,
										dImpInt, 0, 0, dCosto, chkDescuentoAcciones.isChecked())) {
									// Thrown into the catch, which restores stock and shows the
									// message.
									throw new Exception("Error al Insertar Articulo.");
								}

								dialog.dismiss();
							}
						} catch (Exception ex) {
							if (iCantidadRestada != 0)
								calcularStockRestante(iCantidadRestada, iArticulosIDRestado);
							ex.printStackTrace();

							Log.i("ERROR", ex.getMessage());
							Toast
									.makeText(m_ctxContext,
											"ERROR! : " + ex.getMessage(),
											Toast.LENGTH_LONG).show();
						}

						Log.i("INSERTAR", "END");
					}

					// Stores one item in the temporary table as string values and, for a promotion
					// parent, its matching sub-items keyed by the new temporary ID. The parameters
					// m_bPrecioCambiado and m_bPrecioLista shadow the fields of the same name, so
					// the map gets the values passed in. Returns false on any failure after
					// closing the database.
					private boolean InsertarEnTemporal(int iArticulosID,
							String strArticulosCod, String strArticulosDesc,
							String strValorIva, double dPrecio, int iBultos,
							int iUnidades, double dDescto, double dTotal,
							String strStockCond, int iPosition,
							boolean m_bPrecioCambiado, boolean m_bPrecioLista,
							boolean bOferta, String sClientesID,
							String sTiposComprobantesID, double dPrecioOriginal,
							double dDto2, double dDto3,
							int iArticulosPromocionesID, boolean bPromoItem,
							double dImpIntPje, double dImpIntImp,
							double dFletePje, double dFleteImp, double dCosto, double dPjeLD, boolean DescuentoAcciones) {
						try {
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("ArticulosID", iArticulosID + "");
							item.put("ArticulosCod", strArticulosCod);
							item.put("ArticulosDesc", strArticulosDesc);
							item.put("ValorIva", strValorIva);
							item.put("Precio", dPrecio + "");
							item.put("Bultos", iBultos + "");
							item.put("Unidades", iUnidades + "");
							item.put("Descuento", dDescto + "");
							item.put("Total", dTotal + "");
							item.put("StockCond", strStockCond + "");
							item.put("Position", iPosition + "");
							item.put("PrecioCambiado", m_bPrecioCambiado + "");
							item.put("ListaDirecta", m_bPrecioLista + "");
							item.put("Oferta", bOferta ? "true" : "false");
							item.put("ClientesID", sClientesID);
							item.put("TiposComprobantesID", sTiposComprobantesID);
							item.put("PrecioOriginal", dPrecioOriginal + "");
							item.put("Dto2", dDto2 + "");
							item.put("Dto3", dDto3 + "");
							item.put("ArticulosPromocionesID",
									(iArticulosPromocionesID <= 0 ? ""
											: iArticulosPromocionesID + ""));
							// Takes the list percentage from the field set when the article was
							// loaded, not from a parameter.
							item.put("PorcentajeLista",m_dPjeRecargoLista + "");
							item.put("ImpuestosInternosPje", dImpIntPje + "");
							item.put("ImpuestosInternosImp", dImpIntImp + "");
							item.put("FletePje", dFletePje + "");
							item.put("FleteImp", dFleteImp + "");
							item.put("Costo", dCosto + "");
							item.put("PjeLD", dPjeLD + "");
							item.put("DescuentoAcciones", DescuentoAcciones ? "true" : "false");

							db.open();

							// -1 from the insert means failure and goes to the catch.
							int iItemTempID = db.insertarItemTemporal(item);
							if (iItemTempID == -1)
								throw new Exception(
										"Error al Insertar items en tabla temporal");

							// InsertarArticulo copies this ID into the new row, so this call has
							// to come first; the delete handler uses it to remove the temporary
							// row.
							m_iItemTempID = iItemTempID;

							if (iArticulosPromocionesID > 0) {
								for (int i = 0; i < m_lstPromocionesItemsPedido
										.size(); i++) {
									int iArticulosPromocionesIDItem = Integer
											.parseInt(m_lstPromocionesItemsPedido
													.get(i)
													.ArticulosPromocionesID());

									int iPosPromoItem = Integer
											.parseInt(m_lstPromocionesItemsPedido
													.get(i).PosPromo());

									Log
											.i(
													"ARTICULOS PROMOCIONES ITEMS ARRAY PROMO ID / ARTICULOS PROMOS ID",
													iArticulosPromocionesIDItem
															+ "/"
															+ iArticulosPromocionesID);
									Log
											.i(
													"ARTICULOS PROMOCIONES ITEMS POS PROMO / POS FILA ",
													iPosPromoItem + "/"
															+ m_iPosPromo);

									// Only entries of this promotion at the parent's pending row
									// index belong to this parent.
									if (iArticulosPromocionesIDItem == iArticulosPromocionesID
											&& iPosPromoItem == m_iPosPromo) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("ItemsTempID", iItemTempID + "");
										map
												.put(
														"ArticulosID",
														m_lstPromocionesItemsPedido
																.get(i)
																.ArticulosID());
										map
												.put(
														"ArticulosPromocionesID",
														m_lstPromocionesItemsPedido
																.get(i)
																.ArticulosPromocionesID());
										map
												.put(
														"ArticulosPromocionesItemsID",
														m_lstPromocionesItemsPedido
																.get(i)
																.ArticulosPromcionesItemsID());
										map
												.put(
														"PosPromo",
														m_lstPromocionesItemsPedido
																.get(i)
																.PosPromo());
										map
												.put(
														"Bultos",
														m_lstPromocionesItemsPedido
																.get(i)
																.Bultos());
										map
												.put(
														"Unidades",
														m_lstPromocionesItemsPedido
																.get(i)
																.Unidades());
										map
												.put(
														"Cantidad",
														m_lstPromocionesItemsPedido
																.get(i)
																.Cantidad());
										map
												.put(
														"DescuentoPje",
														m_lstPromocionesItemsPedido
																.get(i)
																.DescuentoPje());
										map
												.put(
														"ImporteVenta",
														m_lstPromocionesItemsPedido
																.get(i)
																.ImporteVenta());
										map
												.put(
														"TotalItem",
														m_lstPromocionesItemsPedido
																.get(i)
																.TotalItem());

										db.insertarItemPromoTemporal(map);
									}
								}
							}

							// The database is closed on success here and in the catch on failure.
							db.close();
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("ERROR", e.getMessage());
							db.close();
							return false;
						}
					}
				});

				txtPrecio
						.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean bRet = false;
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									txtBultos.requestFocus();
									bRet = true;
								}
								return bRet;
							}
						});

				// Leaving the price field recomputes the total and internal tax with the current
				// inputs; the bultos and units fields do the same below.
				txtPrecio.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {
						if (!hasFocus) {
							Log.i("POSITION PRECIO", "" + iPosition);

							String sValorIva = (IsEmpty(txtCodigo) || iPosition < 0) ? "0"
									: ddlIVA.getSelectedItem().toString();
							double dPrecio = (IsEmpty(txtPrecio) ? 0 : Double
									.parseDouble(txtPrecio.getText().toString()));
							int iBultos = (IsEmpty(txtBultos) ? 0 : Integer
									.parseInt(txtBultos.getText().toString()));
							int iUnidades = (IsEmpty(txtUnidades) ? 0
									: Integer.parseInt(txtUnidades.getText()
											.toString()));
							double dDto1 = (IsEmpty(txtDctoItem) ? 0 : Double
									.parseDouble(txtDctoItem.getText()
											.toString()));
							double dDto2 = (IsEmpty(txtDto2) ? 0 : Double
									.parseDouble(txtDto2.getText().toString()));
							double dDto3 = (IsEmpty(txtDto3) ? 0 : Double
									.parseDouble(txtDto3.getText().toString()));

							double dImpIntImp = CalcularImpuestosInternos(
									iPosition, dDto1, dDto2, dDto3);

							double dTotal = CalcularItem(dPrecio, iBultos,
									iUnidades, dDto1, dDto2, dDto3, iPosition,
									Double.parseDouble(sValorIva), dImpIntImp);

							txtTotalItem.setText(String.format(Locale.US,
									"%.2f", dTotal));

							if (iPosition > -1) {
								int iPresenta = Integer
										.parseInt(m_lstArticulos
												.get(iPosition)
												.getArticulosPresenta());
								dImpIntImp *= (iBultos * iPresenta + iUnidades);

								Log.i("IMPUESTO INTERNO TEXT", dImpIntImp + "");
								txtImpInt.setText(String.format(Locale.US,
										"%.2f", dImpIntImp));
								Log.i("IMPUESTO INTERNO TEXT", txtImpInt
										.getText().toString());
							}
						}
					}

				});

				txtBultos
						.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean bRet = false;
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									txtUnidades.requestFocus();
									bRet = true;
								}
								return bRet;
							}
						});

				txtBultos.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							Log.i("POSITION BULTOS", "" + iPosition);

							String sValorIva = (IsEmpty(txtCodigo) || iPosition < 0) ? "0"
									: ddlIVA.getSelectedItem().toString();
							double dPrecio = (IsEmpty(txtPrecio) ? 0 : Double
									.parseDouble(txtPrecio.getText().toString()));
							int iBultos = (IsEmpty(txtBultos) ? 0 : Integer
									.parseInt(txtBultos.getText().toString()));
							int iUnidades = (IsEmpty(txtUnidades) ? 0
									: Integer.parseInt(txtUnidades.getText()
											.toString()));
							double dDto1 = (IsEmpty(txtDctoItem) ? 0 : Double
									.parseDouble(txtDctoItem.getText()
											.toString()));
							double dDto2 = (IsEmpty(txtDto2) ? 0 : Double
									.parseDouble(txtDto2.getText().toString()));
							double dDto3 = (IsEmpty(txtDto3) ? 0 : Double
									.parseDouble(txtDto3.getText().toString()));

							double dImpIntImp = CalcularImpuestosInternos(
									iPosition, dDto1, dDto2, dDto3);

							double dTotal = CalcularItem(dPrecio, iBultos,
									iUnidades, dDto1, dDto2, dDto3, iPosition,
									Double.parseDouble(sValorIva), dImpIntImp);

							txtTotalItem.setText(String.format(Locale.US,
									"%.2f", dTotal));

							if (iPosition > -1) {
								int iPresenta = Integer
										.parseInt(m_lstArticulos
												.get(iPosition)
												.getArticulosPresenta());
								dImpIntImp *= (iBultos * iPresenta + iUnidades);

								Log.i("IMPUESTO INTERNO TEXT", dImpIntImp + "");
								txtImpInt.setText(String.format(Locale.US,
										"%.2f", dImpIntImp));
								Log.i("IMPUESTO INTERNO TEXT", txtImpInt
										.getText().toString());
							}
						}
					}
				});

				txtUnidades
						.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean bRet = false;
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									txtDctoItem.requestFocus();
									bRet = true;
								}
								return bRet;
							}
						});

				txtUnidades
						.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (!hasFocus) {
									Log.i("POSITION UNIDADES", "" + iPosition);

									String sValorIva = (IsEmpty(txtCodigo) || iPosition < 0) ? "0"
											: ddlIVA.getSelectedItem()
													.toString();
									double dPrecio = (IsEmpty(txtPrecio) ? 0
											: Double.parseDouble(txtPrecio
													.getText().toString()));
									int iBultos = (IsEmpty(txtBultos) ? 0
											: Integer.parseInt(txtBultos
													.getText().toString()));
									int iUnidades = (IsEmpty(txtUnidades) ? 0
											: Integer.parseInt(txtUnidades
													.getText().toString()));
									double dDto1 = (IsEmpty(txtDctoItem) ? 0
											: Double.parseDouble(txtDctoItem
													.getText().toString()));
									double dDto2 = (IsEmpty(txtDto2) ? 0
											: Double.parseDouble(txtDto2
													.getText().toString()));
									double dDto3 = (IsEmpty(txtDto3) ? 0
											: Double.parseDouble(txtDto3
													.getText().toString()));

									double dImpIntImp = CalcularImpuestosInternos(
											iPosition, dDto1, dDto2, dDto3);

									double dTotal = CalcularItem(dPrecio,
											iBultos, iUnidades, dDto1, dDto2,
											dDto3, iPosition, Double
													.parseDouble(sValorIva),
											dImpIntImp);

									txtTotalItem.setText(String.format(
											Locale.US, "%.2f", dTotal));

									if (iPosition > -1) {
										int iPresenta = Integer
												.parseInt(m_lstArticulos.get(
														iPosition)
														.getArticulosPresenta());
										dImpIntImp *= (iBultos * iPresenta + iUnidades);

										Log.i("IMPUESTO INTERNO TEXT",
												dImpIntImp + "");
										txtImpInt.setText(String.format(
												Locale.US, "%.2f", dImpIntImp));
										Log.i("IMPUESTO INTERNO TEXT", txtImpInt
												.getText().toString());
									}
								}
							}
						});

				// A first discount enables the second one and the "descuento acciones" checkbox;
				// clearing it resets the second discount to 0 and unchecks and hides the box.
				txtDctoItem.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						String sValorIva;

						double dDto1 = (IsEmpty(txtDctoItem) ? 0 : Double
								.parseDouble(txtDctoItem.getText().toString()));

						if (dDto1 > 0) {
							txtDto2.setEnabled(true);
							chkDescuentoAcciones.setVisibility(View.VISIBLE);
						}
						else {
							txtDto2.setText("0");
							txtDto2.setEnabled(false);
							
							chkDescuentoAcciones.setChecked(false);
							chkDescuentoAcciones.setVisibility(View.INVISIBLE);
						}							

						Log.i("POSITION DCTO", "" + iPosition);

						sValorIva = (IsEmpty(txtCodigo) || iPosition < 0) ? "0"
								: ddlIVA.getSelectedItem().toString();
						double dPrecio = (IsEmpty(txtPrecio) ? 0 : Double
								.parseDouble(txtPrecio.getText().toString()));
						int iBultos = (IsEmpty(txtBultos) ? 0 : Integer
								.parseInt(txtBultos.getText().toString()));
						int iUnidades = (IsEmpty(txtUnidades) ? 0 : Integer
								.parseInt(txtUnidades.getText().toString()));
						double dDto2 = (IsEmpty(txtDto2) ? 0 : Double
								.parseDouble(txtDto2.getText().toString()));
						double dDto3 = (IsEmpty(txtDto3) ? 0 : Double
								.parseDouble(txtDto3.getText().toString()));

						double dImpIntImp = CalcularImpuestosInternos(
								iPosition, dDto1, dDto2, dDto3);

						double dTotal = CalcularItem(dPrecio, iBultos,
								iUnidades, dDto1, dDto2, dDto3, iPosition,
								Double.parseDouble(sValorIva), dImpIntImp);

						txtTotalItem.setText(String
								.format(Locale.US, "%.2f", dTotal));

						if (iPosition > -1) {
							int iPresenta = Integer
									.parseInt(m_lstArticulos.get(iPosition)
											.getArticulosPresenta());
							dImpIntImp *= (iBultos * iPresenta + iUnidades);

							Log.i("IMPUESTO INTERNO TEXT", dImpIntImp + "");
							txtImpInt.setText(String.format(Locale.US, "%.2f",
									dImpIntImp));
							Log.i("IMPUESTO INTERNO TEXT", txtImpInt.getText()
									.toString());
						}

						Log.i("afterTextChanged", "OK");
					}
				});

				txtDctoItem
						.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								boolean bRet = false;
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									txtDto2.requestFocus();
									Log.i("setOnEditorActionListener", "OK");
									bRet = true;
								} else {
									Log.i("setOnEditorActionListener", "OK");
								}

								return bRet;
							}
						});

				txtDctoItem.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						// An empty discount becomes "0.00" when focus leaves, which fires the
						// TextWatcher above.
						if (!txtDctoItem.hasFocus()) {
							if (IsEmpty(txtDctoItem))
								txtDctoItem.setText("0.00");

							Log.i("txtDctoItemFocusChanged", "OK");
						}
					}
				});

				// A second discount enables the third; clearing it resets the third to 0.
				txtDto2.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						Log.i("POSITION DTO2", "" + iPosition);

						double dDto2 = (IsEmpty(txtDto2) ? 0 : Double
								.parseDouble(txtDto2.getText().toString()));
						double dDto3 = 0;

						if (dDto2 > 0)
							txtDto3.setEnabled(true);
						else {
							txtDto3.setText("0");
							txtDto3.setEnabled(false);
						}
						dDto3 = (IsEmpty(txtDto3) ? 0 : Double
								.parseDouble(txtDto3.getText().toString()));

						String sValorIva = (IsEmpty(txtCodigo) || iPosition < 0) ? "0"
								: ddlIVA.getSelectedItem().toString();
						double dPrecio = (IsEmpty(txtPrecio) ? 0 : Double
								.parseDouble(txtPrecio.getText().toString()));
						int iBultos = (IsEmpty(txtBultos) ? 0 : Integer
								.parseInt(txtBultos.getText().toString()));
						int iUnidades = (IsEmpty(txtUnidades) ? 0 : Integer
								.parseInt(txtUnidades.getText().toString()));
						double dDto1 = (IsEmpty(txtDctoItem) ? 0 : Double
								.parseDouble(txtDctoItem.getText().toString()));

						double dImpIntImp = CalcularImpuestosInternos(
								iPosition, dDto1, dDto2, dDto3);

						double dTotal = CalcularItem(dPrecio, iBultos,
								iUnidades, dDto1, dDto2, dDto3, iPosition,
								Double.parseDouble(sValorIva), dImpIntImp);

						txtTotalItem.setText(String
								.format(Locale.US, "%.2f", dTotal));

						if (iPosition > -1) {
							int iPresenta = Integer
									.parseInt(m_lstArticulos.get(iPosition)
											.getArticulosPresenta());
							dImpIntImp *= (iBultos * iPresenta + iUnidades);

							Log.i("IMPUESTO INTERNO TEXT", dImpIntImp + "");
							txtImpInt.setText(String.format(Locale.US, "%.2f",
									dImpIntImp));
							Log.i("IMPUESTO INTERNO TEXT", txtImpInt.getText()
									.toString());
						}
					}
				});

				txtDto3.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						Log.i("POSITION DTO3", "" + iPosition);

						double dDto3 = (IsEmpty(txtDto3) ? 0 : Double
								.parseDouble(txtDto3.getText().toString()));
						String sValorIva = (IsEmpty(txtCodigo) || iPosition < 0) ? "0"
								: ddlIVA.getSelectedItem().toString();
						double dPrecio = (IsEmpty(txtPrecio) ? 0 : Double
								.parseDouble(txtPrecio.getText().toString()));
						int iBultos = (IsEmpty(txtBultos) ? 0 : Integer
								.parseInt(txtBultos.getText().toString()));
						int iUnidades = (IsEmpty(txtUnidades) ? 0 : Integer
								.parseInt(txtUnidades.getText().toString()));
						double dDto1 = (IsEmpty(txtDctoItem) ? 0 : Double
								.parseDouble(txtDctoItem.getText().toString()));
						double dDto2 = (IsEmpty(txtDto2) ? 0 : Double
								.parseDouble(txtDto2.getText().toString()));

						double dImpIntImp = CalcularImpuestosInternos(
								iPosition, dDto1, dDto2, dDto3);

						double dTotal = CalcularItem(dPrecio, iBultos,
								iUnidades, dDto1, dDto2, dDto3, iPosition,
								Double.parseDouble(sValorIva), dImpIntImp);

						txtTotalItem.setText(String
								.format(Locale.US, "%.2f", dTotal));

						if (iPosition > -1) {
							int iPresenta = Integer
									.parseInt(m_lstArticulos.get(iPosition)
											.getArticulosPresenta());
							dImpIntImp *= (iBultos * iPresenta + iUnidades);

							Log.i("IMPUESTO INTERNO TEXT", dImpIntImp + "");
							txtImpInt.setText(String.format(Locale.US, "%.2f",
									dImpIntImp));
							Log.i("IMPUESTO INTERNO TEXT", txtImpInt.getText()
									.toString());
						}
					}
				});

				// SHOW DIALOG
				dialog.show();
			}

			// Per-unit internal tax after cascaded discounts, each removed by dividing by 1 +
			// d/100 rather than multiplying by 1 - d/100. Example: cost 50 at 8% is 4; a 10% first
			// discount gives 4 / 1.1, about 3.64. Returns 0 for no article or when discounts sum
			// to exactly 100.
			private double CalcularImpuestosInternos(int iPos, double dDto1,
					double dDto2, double dDto3) {
				Log.i("CALCULAR IMPUESTO INTERNO", "START");

				double dImpIntImp = 0;
				if (iPos < 0) {
					Log.i("ERROR", "ERROR EN LA POSICION DEL ART: " + iPos);
				} else if (dDto1 + dDto2 + dDto3 == 100.0)
					return dImpIntImp;
				else {
					double dImpIntPje = (m_lstArticulos.get(iPos)
							.getImpuesto2().isEmpty() ? 0 : Double
							.parseDouble(m_lstArticulos.get(iPos)
									.getImpuesto2()));

					Log.i("IMPUESTO INTERNO PJE EN CALCULAR IMPUESTOS INTERNOS: ", dImpIntPje+"");

					double d;

					d = (m_lstArticulos.get(iPos).getCosto().isEmpty() ? 0
							: Double.parseDouble(m_lstArticulos.get(iPos)
									.getCosto()));

					Log.i("COSTO EN CALCULAR IMPUESTOS INTERNOS: ", d+"");
					
					double dImpIntImp1 = d * (dImpIntPje / 100);
										
					// Each step works on what the previous steps left, so the three discounts
					// compound.
					double dDto1Imp = dImpIntImp1 - dImpIntImp1 / (1 + dDto1 / 100);
					Log.i("DTO IMP INT", dDto1Imp+"");
					
					double dDto2Imp = dImpIntImp1 - dDto1Imp - (dImpIntImp1 - dDto1Imp) / (1 + dDto2/100);
					Log.i("DTO 2 IMP INT", dDto2Imp+"");
					
					double dDto3Imp = dImpIntImp1 - dDto1Imp - dDto2Imp -  (dImpIntImp1 - dDto1Imp - dDto2Imp) / (1 + dDto3/100);
					Log.i("DTO 3 IMP INT", dDto2Imp+"");
					
					dImpIntImp = dImpIntImp1 - (dDto1Imp + dDto2Imp + dDto3Imp);
										
					Log.i("CALCULAR IMPUESTO INTERNO", "END-" + dImpIntImp);
				}

				return dImpIntImp;
			}

			// Returns the item total for the typed price and, as a side effect, updates m_bOferta
			// and m_bPrecioCambiado by comparing the typed price with the list price rebuilt from
			// the catalog.
			private double CalcularItem(double dPrecio, int iBultos,
					int iUnidades, double dDto1, double dDto2, double dDto3,
					int iPos, double dValorIva, double dImpIntImp) {
				Log.i("Calcular Item", "START");

				Log.i("OFERTA CALCULAR ITEM START", "" + m_bOferta);
				if (iPos == -1)
					return 0;

				Log.i("POS ARTICULO EN CALCULAR ITEM", "" + iPos);

				// The catalog price must parse here; an empty offer price counts as 0.
				double precio = Double.parseDouble(m_lstArticulos.get(iPos)
						.getArticulosPrecio());
				Log.i("PRECIO EN CALCULAR ITEM", "" + precio);

				double precioOferta = m_lstArticulos.get(iPos).getPrecioOferta().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(
						iPos).getPrecioOferta());
				
				// Surcharge only for lists above 0, using m_aArticulosLista as loaded for the
				// selected article.
				if (m_iNroLista > 0) {
					precio *= 1 + m_aArticulosLista[m_iNroLista] / 100;

					Log.i("PRECIO LISTA " + m_iNroLista + " EN CALCULAR ITEM: ", "" + precio);

					precioOferta *= 1 + m_aArticulosLista[m_iNroLista] / 100;

					Log.i("PRECIO OFERTA " + m_iNroLista + " EN CALCULAR ITEM: ", "" + precioOferta);
					precioOferta = redondearDosDecimales(precioOferta);
				}

				// Same gross conversion as at selection, with the discounted internal tax passed
				// in.
				if (!m_strCondicion.replace(" ", "").equals("RESPONSABLEINSCRIPTO")
						&& !m_strCondicion.replace(" ", "").equals("MONOTRIBUTISTA")
						|| m_ddlComprobante.getSelectedItem().toString().equals("Presupuesto")
						|| m_chkFacturarComoFinal.isChecked()) {

					Log.i("IMPUESTO INTERNO IMPORTE EN CALCULAR ITEM: ", "" + dImpIntImp);
					precio -= dImpIntImp;
										
					precio += (dValorIva / 100) * precio;
					Log.i("PRECIO INICIAL CON IMPUESTO INTERNO IMPORTE EN CALCULAR ITEM: ", "" + dImpIntImp);
					
					precioOferta -= dImpIntImp;
										
					precioOferta += (dValorIva / 100) * precioOferta;
					Log.i("PRECIO OFERTA CON IMPUESTO INTERNO IMPORTE EN CALCULAR ITEM: ", "" + dImpIntImp);
										
					precio = redondearDosDecimales(precio + dImpIntImp);
					
					precioOferta = redondearDosDecimales(precioOferta + dImpIntImp);
				}

				precio = redondearDosDecimales(precio);

				Log.i("PRECIO CON LISTA EN CALCULO ITEM= / PRECIO A COMPARAR", precio + "/" + dPrecio);

				Log.i("PRECIO OFERTA EN CALCULAR ITEM", precioOferta + "");

				Log.i("COMPARACION PRECIO OFERTA/LISTA", "OFERTA: "
						+ precioOferta + " - dPrecio: " + dPrecio
						+ " - precioInicial: " + precio);

				// The typed price differs from the rebuilt list price, no direct-list price is in
				// use and the rate is the article's own: it counts as changed unless within 0.05
				// of the offer price. Example: list 132.26, offer 120; typing 125 sets changed and
				// clears offer, typing 120.03 leaves both flags.
				if (dPrecio != precio && !m_bPrecioLista && dValorIva == Double.parseDouble(m_lstArticulos.get(iPos).getValorIva())) {
					if (precioOferta != dPrecio) {
						double dDif = dPrecio - precioOferta;
						
						Log.i("DIFERENCIA OFERTA Y PRECIO", "" + dDif);

						if (dDif > 0.05 || dDif < -0.05) {
							Log.i("OFERTA CALCULAR ITEM", "FALSE");
							m_bOferta = false;
							m_bPrecioCambiado = true;
						}
					}
				} else
					m_bPrecioCambiado = false;

				Log.i("OFERTA CALCULAR ITEM END", m_bOferta + "");

				Log.i("PRECIO CAMBIADO EN CALCULAR ITEM: ", m_bPrecioCambiado
						+ "");

				int iPresenta = 0;
				
				Log.i("POSITION", ""+iPos);
				// Guarded on the field iPosition; presenta 0 makes CalcularTotalItem zero the
				// subtotal.
				if (iPosition > -1)
					iPresenta = Integer.parseInt(m_lstArticulos.get(iPos)
						.getArticulosPresenta());

				Log.i("PRECIO CHANGED HERE", "OK");
				double total = CalcularTotalItem(dPrecio, iPresenta, iBultos, iUnidades, dDto1, dDto2, dDto3, dImpIntImp);
				
				Log.i("Calcular Item", "END");

				return total;
			}
		});

		m_txtDescuento
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean bRet = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							m_txtRecargo.requestFocus();
							bRet = true;
						} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
							m_txtRecargo.requestFocus();
							bRet = true;
						}
						return bRet;
					}
				});

		// A positive header discount is rejected while any row has direct list, offer or
		// promotion, and reset to "0.00"; otherwise totals are recomputed. Empty text becomes "0"
		// first so the parse succeeds.
		m_txtDescuento.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				
				if (!m_txtDescuento.hasFocus()) {
					if (IsEmpty(m_txtDescuento))
						m_txtDescuento.setText("0");

					if (Double.parseDouble(m_txtDescuento.getText().toString()) > 0 && VerificarOfertaListaDirecta()) {
						Toast.makeText(m_ctxContext,
								"No se puede ingresar DESCUENTO cuando hay articulos con Lista directa, Oferta o PROMOCIONES.",
								Toast.LENGTH_LONG).show();
						
						m_txtDescuento.setText("0.00");
					} else
						CalcularTotalPedido();
				}
			}
		});

		m_txtRecargo.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean bRet = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					m_txtObsCpbte.requestFocus();
					bRet = true;
				} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
					m_txtObsCpbte.requestFocus();
					bRet = true;
				}
				return bRet;
			}
		});

		// An empty surcharge becomes "0" before totals are recomputed.
		m_txtRecargo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (!m_txtRecargo.hasFocus()) {
					if (IsEmpty(m_txtRecargo))
						m_txtRecargo.setText("0");

					Log.i("RECARGO CAMBIADO", "OK");
					CalcularTotalPedido();
				}
			}
		});

		// Changing the comprobante unchecks "facturar como final", hiding it for a Presupuesto,
		// and recomputes totals because the pricing branch depends on both.
		m_ddlComprobante
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int pos, long id) {
						try {
							String strComprobante = m_ddlComprobante
									.getSelectedItem().toString();

							Log.i("COMPROBANTE", strComprobante);

							if (strComprobante.equals("Presupuesto")) {
								m_chkFacturarComoFinal.setChecked(false);
								m_chkFacturarComoFinal
										.setVisibility(View.INVISIBLE);
							} else {
								m_chkFacturarComoFinal.setChecked(false);
								m_chkFacturarComoFinal
										.setVisibility(View.VISIBLE);
							}

							CalcularTotalPedido();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// With rows, the order is saved; with none, the user can save a "no sale" order after
		// picking a reason.
		m_btnGuardarPedido.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (m_tblItems.getChildCount() > 0) {
					guardarPedido = new GuardarPedido();
					guardarPedido.execute();
				} else {
					final AlertDialog alert = new AlertDialog.Builder(
							m_ctxContext).create();
					alert.setTitle("Cancelar");
					alert
							.setMessage("¿Generar PEDIDO no TOMADO? Un pedido generado sin items se guardará como 'PEDIDO no TOMADO'");
					alert.setCancelable(true);
					alert.setButton(Dialog.BUTTON_POSITIVE, "Sí",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									final Dialog dialogPedidoSinVenta = new Dialog(
											m_ctxContext, R.style.MyDialog);
									dialogPedidoSinVenta
											.setCanceledOnTouchOutside(false);
									dialogPedidoSinVenta
											.setContentView(R.layout.layout_guardar_pedido_sin_venta);
									dialogPedidoSinVenta
											.setTitle("Pedido SIN VENTA");

									final RadioButton m_rbNoResponde = (RadioButton) dialogPedidoSinVenta
											.findViewById(R.id.m_rbNoResponde);
									final RadioButton m_rbTieneMercaderia = (RadioButton) dialogPedidoSinVenta
											.findViewById(R.id.m_rbTieneMercaderia);
									final RadioButton m_rbOtros = (RadioButton) dialogPedidoSinVenta
											.findViewById(R.id.m_rbOtros);
									final EditText m_txtOtros = (EditText) dialogPedidoSinVenta
											.findViewById(R.id.m_txtOtros);
									final Button m_btnContinuar = (Button) dialogPedidoSinVenta
											.findViewById(R.id.m_btnContinuar);
									Button m_btnCancelar = (Button) dialogPedidoSinVenta
											.findViewById(R.id.m_btnCancelar);

									m_rbOtros
											.setOnCheckedChangeListener(new OnCheckedChangeListener() {
												@Override
												public void onCheckedChanged(
														CompoundButton buttonView,
														boolean isChecked) {
													m_txtOtros
															.setEnabled(isChecked);
												}
											});

									m_btnContinuar
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {

													// "Otros" needs an observation, and one option must
													// be chosen before saving.
													if (m_rbOtros
															.isChecked()
															&& m_txtOtros
																	.getText()
																	.length() == 0)
														Toast
																.makeText(
																		dialogPedidoSinVenta
																				.getContext(),
																		"Debe ingresar una OBSERVACION!",
																		Toast.LENGTH_LONG)
																.show();
													else if (!(m_rbNoResponde
															.isChecked()
															|| m_rbTieneMercaderia
																	.isChecked() || m_rbOtros
															.isChecked()))
														Toast
																.makeText(
																		dialogPedidoSinVenta
																				.getContext(),
																		"Debe SELECCIONAR ALGUNA Opción",
																		Toast.LENGTH_LONG)
																.show();
													else {
														// The reason stays in pedidoSinVenta; GuardarPedido
														// records it after the header is written.
														pedidoSinVenta = new PedidoSinVenta(
																m_rbNoResponde
																		.isChecked(),
																m_rbTieneMercaderia
																		.isChecked(),
																m_rbOtros
																		.isChecked(),
																m_txtOtros
																		.getText()
																		.toString());

														guardarPedido = new GuardarPedido();
														guardarPedido.execute();

														dialogPedidoSinVenta
																.dismiss();
													}
												}
											});

									m_btnCancelar
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													dialogPedidoSinVenta
															.dismiss();
												}
											});

									dialogPedidoSinVenta.show();

									alert.dismiss();
								}
							});
					alert.setButton(Dialog.BUTTON_NEGATIVE, "No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(m_ctxContext,
											"No se han cargado ITEMS!",
											Toast.LENGTH_LONG).show();
									alert.dismiss();
								}
							});
					alert.show();
				}
			}
		});

		// Cancelling deletes the temporary items and returns to client search, discarding the
		// on-screen order.
		m_btnCancelarPedido.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog alert = new AlertDialog.Builder(m_ctxContext).create();
				alert.setTitle("Cancelar");
				alert.setMessage("¿Desea CANCELAR el pedido ACTUAL?");
				alert.setCancelable(true);
				alert.setButton(Dialog.BUTTON_POSITIVE, "Sí",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								m_bOrientacionCambiada = false;
								m_bPantallaChica = false;

								db.open();

								if (db.eliminarItemsTemporales())
									;
								
								db.close();

								FragmentTransaction ft = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								ft.replace(R.id.content_frame, buscarCliente,
										"buscarCliente");
								ft.commit();
								
								alert.dismiss();
							}
						});
				alert.setButton(Dialog.BUTTON_NEGATIVE, "No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alert.dismiss();
							}
						});
				alert.show();
			}
		});

		Log.i("EXECUTE", "BEGIN");
		// Starts the background load; the insert dialog relies on the lists it fills.
		cargarArticulos = new CargarListadoArticulos();
		cargarArticulos.execute();
		Log.i("EXECUTE", "END");

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("ON CREATE", "END");
		
	}
	
	/**
	 * Hides the shared progress dialog without nulling it, so onResume can show it again while a
	 * task runs.
	 */
	@Override
	public void onPause(){
		super.onPause();
		if (pDialog != null){
			pDialog.dismiss();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// vuelvo a mostrar el dialogo si alguna tarea sigue corriendo
		if (cargarArticulos != null){
			// A task still running after the fragment comes back gets its progress dialog shown
			// again.
			if (cargarArticulos.getStatus() == AsyncTask.Status.RUNNING){
				if (pDialog != null)
					pDialog.show();
			}
		}
		if (guardarPedido != null){
			if (guardarPedido.getStatus() == AsyncTask.Status.RUNNING){
				if (pDialog != null)
					pDialog.show();
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i("ON DESTROY", "START");
		Log.i("ON DESTROY", "END");
	}
	
	/**
	 * Builds the header from the totals shown on screen, writes it, then replaces its perceptions.
	 * It runs inside GuardarPedido's background work with the database already open, and returns
	 * the header ID GrabarEncabezado gives back.
	 */
	private int InsertarEncabezado(){		
		Log.i("INSERTAR ENCABEZADO", "START");
		
		double dTotalGravado = 0, dNetoGravado = 0, dTotalIva = 0, dTotalPedido= 0, dTotalDescuento = 0, dDescuento = 0, dRecargo = 0, dTotalNoGravado = 0;
		double dImpuestosInternos = 0;
		
		// Totals are parsed from their two-decimal text, so saved values equal what the seller
		// saw.
		if (! m_txtTotalGravado.getText().toString().equals("")) {
			dTotalGravado = Double.parseDouble(m_txtTotalGravado.getText().toString());
			Log.i("TOTAL GRAVADO", "" + dTotalGravado);
		}
		
		if (! m_txtNetoGravado.getText().toString().equals("")) {
			dNetoGravado = Double.parseDouble(m_txtNetoGravado.getText().toString());
			Log.i("NETO GRAVADO", "" + dNetoGravado);
		}
		
		if (! m_txtTotalIva.getText().toString().equals("")) {
			dTotalIva = Double.parseDouble(m_txtTotalIva.getText().toString());
			Log.i("TOTAL IVA", "" + dTotalIva);
		}		
		if (! m_txtTotalNoGravado.getText().toString().equals("")) {
			dTotalNoGravado = Double.parseDouble(m_txtTotalNoGravado.getText().toString());
			Log.i("TOTAL NO GRAVADO", "" + dTotalNoGravado);
		}
		if (! m_txtDescuentoCte.getText().toString().equals("")) {
			dTotalDescuento = Double.parseDouble(m_txtDescuentoCte.getText().toString());
			Log.i("TOTAL DESCUENTO", "" + dTotalDescuento);
		}	
		if (! m_txtTotalPedido.getText().toString().equals("")) {
			dTotalPedido = Double.parseDouble(m_txtTotalPedido.getText().toString());
			Log.i("TOTAL PEDIDO", "" + dTotalPedido);
		}	
		
		if (! m_txtDescuento.getText().toString().equals(""))
			dDescuento = Double.parseDouble(m_txtDescuento.getText().toString());
		
		if (! m_txtRecargo.getText().toString().equals(""))
			dRecargo = Double.parseDouble(m_txtRecargo.getText().toString());
		
		if (! m_txtImpuestosInternos.getText().toString().equals(""))
			dImpuestosInternos = Double.parseDouble(m_txtImpuestosInternos.getText().toString());
	
		int iTiposComprobantesID = m_ddlComprobante.getSelectedItem().toString().equals("Factura") ? 2 : 1;
		Boolean facturarComoFinal = m_chkFacturarComoFinal.isChecked();
		Log.i("FACTURAR COMO FINAL", "" + facturarComoFinal);
		// ahora la guardo en una variable global
		iVendedoresID = db.getVendedorID(Integer.parseInt(m_strClientesID));
		
		HashMap<String,String> map = new HashMap<String,String>();
		
		// agarro la fecha actual
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.getDefault());
	    String fecha = sdf.format(c.getTime());
	    
	    map.put("Fecha", fecha);
	    map.put("ClientesID", m_strClientesID);
	    map.put("TiposComprobantesID", "" + iTiposComprobantesID);
	    map.put("Descuento", "" + dDescuento);
	    map.put("Recargo", "" + dRecargo);
	    map.put("ObservacionesCpbte", m_txtObsCpbte.getText().toString());
	    map.put("TotalGravado", "" + dTotalGravado);
	    map.put("IVA", "" + dTotalIva);
	    map.put("NetoGravado", "" + dNetoGravado);
	    map.put("TotalPedido", "" + dTotalPedido);
	    map.put("ObservacionesMarcam", m_txtObsMarCam.getText().toString());
	    map.put("VendedoresID", "" + iVendedoresID);
	    map.put("TotalNoGravado", "" + dTotalNoGravado);
	    map.put("DtoImp", "" + dTotalDescuento);
	    map.put("RecargoFletePje", "" + m_dRecargoFlete);
	    map.put("ImpuestosInternos", "" + dImpuestosInternos);
	    map.put("FacturarComoFinal", "" + facturarComoFinal);
	    // m_iEncaID, -1 for a new order, goes with the map; the returned ID keys the perceptions
	    // and items, and GuardarPedido treats -1 as failure.
	    int iPedidosEncaID = db.GrabarEncabezado(map, m_iEncaID);
	        
		Log.i("INSERTAR PERCEPCIONES", "START");
		
		// Calls EliminarPercepcionesComprobante for this header before writing; when the
		// perceptions total is empty or 0, nothing is written afterwards.
		db.EliminarPercepcionesComprobante(iPedidosEncaID);
		
		if (!m_txtPercepciones.getText().toString().equals("")){
			if (Double.parseDouble(m_txtPercepciones.getText().toString()) > 0){
				Log.i("PERCEPCIONES al GRAVAD: ", "A CONTINUACION");
				ArrayList<HashMap<String,String>> lstPercep = new ArrayList<HashMap<String, String>>();
				for (int i=0;i<m_lstPercepcionesComprobante.size();i++){
					Log.i("PERCEPCION " + m_lstPercepcionesComprobante.get(i).Alicuota(), "" + m_lstPercepcionesComprobante.get(i).Importe());
					HashMap<String,String> item = new HashMap<String,String>();
					item.put("PedidosEncaID", "" + iPedidosEncaID);
					item.put("Alicuota", "" + m_lstPercepcionesComprobante.get(i).Alicuota());
					item.put("Importe", "" + m_lstPercepcionesComprobante.get(i).Importe());
					item.put("Gravado", "" + m_lstPercepcionesComprobante.get(i).Gravado());
					lstPercep.add(item);
				}
				db.GrabarPercepciones(lstPercep);
				Log.i("INSERTAR PERCEPCIONES", "END");	
			}
		}
        
		Log.i("INSERTAR ENCABEZADO", "END");
		return iPedidosEncaID;
	}
	
	/**
	 * Turns each row into an item map by reading fixed child indexes of its two inner rows, then
	 * saves them with the promotion sub-items in one call. The indexes must match the order
	 * InsertarArticulo builds.
	 */
	private boolean InsertarItems(int iPedidosEncaID){
		Log.i("INSERTAR ITEMS", "START");
        
			ArrayList<HashMap<String, String>> arrayItems = new ArrayList<HashMap<String, String>>();
    		
			for (int i = 0;i < m_tblItems.getChildCount();i++){
				TableRow row = (TableRow) m_tblItems.getChildAt(i);
				TableLayout tl = (TableLayout) row.getChildAt(0);
				
				TableRow tr1 = (TableRow) tl.getChildAt(0);
	    		TableRow tr2 = (TableRow) tl.getChildAt(1);
	    		
	    		TextView txtArticulosID = (TextView) tr1.getChildAt(7);
	    		int iArticulosID = Integer.parseInt(txtArticulosID.getText().toString());
	    		
	    		TextView txtPrecio = (TextView) tr1.getChildAt(5);
	    		TextView txtPrecioCambiado = (TextView) tr1.getChildAt(6);
	    		TextView txtPrecioLista = (TextView) tr1.getChildAt(8);
	    		TextView txtOferta = (TextView) tr1.getChildAt(9);
	    		TextView txtPrecioOriginal = (TextView) tr1.getChildAt(10);
	    		TextView txtArticulosPromocionesID = (TextView) tr1.getChildAt(11);
	    		TextView txtPromoListaDirecta = (TextView) tr1.getChildAt(13);
	    		TextView txtPromoOferta = (TextView) tr1.getChildAt(14);
	    		TextView txtPorcentajeLista = (TextView) tr1.getChildAt(16);
	    		
	    		TextView txtBultos = (TextView) tr2.getChildAt(1);
	    		int iBultos = Integer.parseInt(txtBultos.getText().toString());
	    		TextView txtUnidades = (TextView) tr2.getChildAt(3);
	    		int iUnidades =  Integer.parseInt(txtUnidades.getText().toString());
	    		TextView txtDescItem = (TextView) tr2.getChildAt(5);
	    		double dDescItem = Double.parseDouble(txtDescItem.getText().toString());
	    		TextView txtDto2 = (TextView) tr2.getChildAt(7);
	    		double dDto2 = Double.parseDouble(txtDto2.getText().toString());
	    		TextView txtDto3 = (TextView) tr2.getChildAt(9);
	    		double dDto3 = Double.parseDouble(txtDto3.getText().toString());
	    		TextView txtValorIva = (TextView) tr2.getChildAt(12);
	    		double dValorIva = Double.parseDouble(txtValorIva.getText().toString());
	    		TextView txtPos = (TextView) tr2.getChildAt(13);
	    		int iPos = Integer.parseInt(txtPos.getText().toString());
	    		TextView txtTotalItem = (TextView) tr2.getChildAt(11);
	    		double dTotalItem = Double.parseDouble(txtTotalItem.getText().toString());
	    		
	    		// The IVA ID comes from the catalog, except that a rate of 0 is stored as 4.
	    		int iValoresIvaID = Integer.parseInt(m_lstArticulos.get(iPos).getValoresIvaID());
	    		Log.i("ValoresIvaID", "" + iValoresIvaID);
	    		if (dValorIva == 0)
	    			iValoresIvaID = 4;
	    		TextView txtIvaImp = (TextView) tr2.getChildAt(14);
	    		double dIvaImp = Double.parseDouble(txtIvaImp.getText().toString());
	    		
	    		TextView txtTotalItemGravado = (TextView) tr2.getChildAt(15);
	    		double dTotalItemGravado = Double.parseDouble(txtTotalItemGravado.getText().toString());
	    		Log.i("TOTAL ITEM GRAVADO GUARDAR", "" + dTotalItemGravado);
	    		TextView txtTotalItemNoGravado = (TextView) tr2.getChildAt(16);
	    		double dTotalItemNoGravado = Double.parseDouble(txtTotalItemNoGravado.getText().toString());
	    		TextView txtDtoItemImp = (TextView) tr2.getChildAt(17);
	    		double dDtoItemImp = Double.parseDouble(txtDtoItemImp.getText().toString());
	    		
	    		TextView txtImpIntPje = (TextView) tr2.getChildAt(18);
	    		double dImpIntPje = Double.parseDouble(txtImpIntPje.getText().toString());
	    		
	    		TextView txtImpIntImp = (TextView) tr2.getChildAt(19);
	    		double dImpIntImp = Double.parseDouble(txtImpIntImp.getText().toString());
	    		
	    		TextView txtFletePje = (TextView) tr2.getChildAt(20);
	    		double dFletePje = Double.parseDouble(txtFletePje.getText().toString());
	    		
	    		TextView txtFleteImp = (TextView) tr2.getChildAt(21);
	    		double dFleteImp = Double.parseDouble(txtFleteImp.getText().toString());
	    		
	    		TextView txtCosto = (TextView) tr2.getChildAt(22);
	    		double dCosto = Double.parseDouble(txtCosto.getText().toString());
	    		
	    		TextView txtPjeLD = (TextView) tr2.getChildAt(23);
	    		double dPjeLD = Double.parseDouble(txtPjeLD.getText().toString());
	    		
	    		TextView txtDescuentoAcciones = (TextView) tr2.getChildAt(24);
	    		boolean bDescuentoAcciones = Boolean.valueOf(txtDescuentoAcciones.getText().toString());
	    		
	    		double dPrecioVenta, dPrecioInicial;

		    	dPrecioInicial = Double.parseDouble(txtPrecio.getText().toString());
		    	
		    	// el precio de venta solo se graba si fue cambiado
		    	boolean bPrecioCambiado = Boolean.valueOf(txtPrecioCambiado.getText().toString());
		    	// The sale price is saved only when the seller changed it; otherwise 0.
		    	if (bPrecioCambiado)
		    		dPrecioVenta = dPrecioInicial;
		    	else dPrecioVenta = 0;
		    	
		    	HashMap<String,String> map = new HashMap<String,String>();
				
				map.put("PedidosEncaID", "" + iPedidosEncaID);
				map.put("ArticulosID", "" + iArticulosID);
				map.put("PrecioVenta", "" + dPrecioVenta);
				map.put("Bultos", "" + iBultos);
				map.put("Unidades", "" + iUnidades);
				map.put("Dcto", "" + dDescItem);
				map.put("TotalItem", "" + dTotalItem);
				map.put("PrecioLista", "" + dPrecioInicial);
				map.put("ValoresIvaID", "" + iValoresIvaID);
				map.put("IvaImporte", "" + dIvaImp);
				map.put("IvaPje", "" + dValorIva);
				map.put("TotalItemNoGravado", "" + dTotalItemNoGravado);
				map.put("TotalItemGravado", "" + dTotalItemGravado);
				map.put("DtoItemImp", "" + dDtoItemImp);
				map.put("Oferta", "" + txtOferta.getText().toString());
				map.put("PrecioOriginal", "" + txtPrecioOriginal.getText().toString());
				map.put("Dto2", "" + dDto2);
				map.put("Dto3", "" + dDto3);
				
				Log.i("PRECIO ORIGINAL ANTES DE GRABAR", "" + txtPrecioOriginal.getText().toString());
				Log.i("ListaDirecta", "" + Boolean.valueOf(txtPrecioLista.getText().toString()));
				// The ListaDirecta key is added only for direct-list rows, and other rows save a
				// PjeLD of 0.
				if (Boolean.valueOf(txtPrecioLista.getText().toString())){
					map.put("ListaDirecta", "" + dPrecioInicial);
				} else dPjeLD = 0;

				map.put("PjeLD", "" + dPjeLD);
				map.put("DescuentoAcciones", "" + bDescuentoAcciones);
		    	Log.i("ARTICULOS PROMOCIONES ID", "" + txtArticulosPromocionesID.getText().toString());
		    	map.put("ArticulosPromocionesID", !txtArticulosPromocionesID.getText().toString().equals("") && Integer.parseInt(txtArticulosPromocionesID.getText().toString()) > 0 ? 
		    			txtArticulosPromocionesID.getText().toString() : "");
		    	// Row index, matched against each sub-item's PosPromo.
		    	map.put("PosFila", "" + i);
				map.put("PromoListaDirecta", txtPromoListaDirecta.getText().toString().equals("") ? "false" : txtPromoListaDirecta.getText().toString());
				map.put("PromoOferta", txtPromoOferta.getText().toString().equals("") ? "false" : txtPromoOferta.getText().toString());
				map.put("PorcentajeLista", "" + txtPorcentajeLista.getText().toString());
				map.put("ImpuestosInternosPje", "" + dImpIntPje);
				
				map.put("ImpuestosInternosImp", "" + dImpIntImp);
				map.put("FletePje", "" + dFletePje);
				map.put("FleteImp", "" + dFleteImp);
				map.put("Costo", "" + dCosto);
				arrayItems.add(map);
				
			} // fin del for
			
			Log.i("LISTA PROMOCIONES ITEMS", "" + m_lstPromocionesItemsPedido);
			
			boolean bCompletado = db.GrabarItems(arrayItems, m_iEncaID, m_lstPromocionesItemsPedido);
	        
			Log.i("INSERTAR ITEMS", "END");
			
			return bCompletado;
	}
	
	/**
	 * Reads the client's CUIT. Any failure shows a message and returns "1", so the caller does not
	 * treat the client as lacking one.
	 */
	private String CargarCuitCliente(int iClientesID){
		String sCuit;
		
		try{
		// abro conexion a la db
		db.open();
        Log.i("DATABASE", "OPEN");
        HashMap<String, String> clienteDatos = db.obtenerClienteCompleto(iClientesID);
		
		if (clienteDatos != null){
			sCuit = clienteDatos.get("NroCuit");
			Log.i("NRO CUIT", sCuit);
		}
		else{
			throw new Exception("No se pudieron Cargar los DATOS!");
		}
		db.close();
        Log.i("DATABASE", "CLOSE");
		} catch (Exception e)
		{
			db.close();
			Log.e("ERROR", e.getMessage());
			e.printStackTrace();
			Toast.makeText(m_ctxContext, e.getMessage(), Toast.LENGTH_LONG).show();
			sCuit = "1";
		}
		
		return sCuit;
	}
	
	/**
	 * Display.getSize needs API level 13.
	 */
	@TargetApi(13)
	private void GetDisplaySize(Point size, Display dWindowds){
		dWindowds.getSize(size);
	}
	
	/**
	 * Item total: internal tax and its cascaded discounts are taken out of the subtotal, the three
	 * discounts apply in turn to the rest, each rounded, and the undiscounted tax is added back.
	 * Example: price 10, presenta 12, 1 bulto and 3 units is 15 units, 150 with tax 15; 150 minus
	 * 16.5 is 133.5, less 13.35 is 120.15, plus 15 is 135.15.
	 */
	private double CalcularTotalItem(double dPrecio,int iPresenta, int iBultos, int iUnidades, double dDto1, double dDto2, double dDto3, double dImpInt){
		double dSubTotal;
		
		Log.i("PRESENTA", "" + iPresenta);
		Log.i("PRECIO EN CALCULAR TOTAL ITEM", "" + dPrecio);
		Log.i("IMP INT CALCULAR TOTAL ITEM", "" + dImpInt);
		
		dSubTotal = dPrecio * ((iBultos * iPresenta) + iUnidades);
		double dImpIntSubtotal = dImpInt * ((iBultos * iPresenta) + iUnidades);
		
		// A presenta of 0, which CalcularItem passes when iPosition is negative, zeroes the
		// subtotal.
		if (iPresenta == 0)
			dSubTotal = 0;
		
		Log.i("SUBTOTAL", "" + dSubTotal);
		Log.i("SUBTOTAL IMP INT", "" + dImpIntSubtotal);
		
		dSubTotal = redondearDosDecimales(dSubTotal);
		
		double dDtoImpInt3 = ((1 + (dDto3 / 100)) * dImpIntSubtotal) - dImpIntSubtotal;
		double dDtoImpInt2 = ((1 + (dDto2 / 100)) * (dImpIntSubtotal+dDtoImpInt3)) - (dImpIntSubtotal+dDtoImpInt3);
		
		
		double dDtoImpInt = ((1 + (dDto1 / 100)) * (dImpIntSubtotal+dDtoImpInt3+dDtoImpInt2)) - (dImpIntSubtotal+dDtoImpInt3+dDtoImpInt2);
	
		Log.i("DTO IMP INT", "" + dDtoImpInt + "-" + dDtoImpInt2 + "-" + dDtoImpInt3);
		
		Log.i("SUBTOTAL SIN IMP INT", "" + (dSubTotal - (dImpIntSubtotal+dDtoImpInt + dDtoImpInt2 + dDtoImpInt3)));
		dSubTotal = dSubTotal - (dImpIntSubtotal+dDtoImpInt + dDtoImpInt2 + dDtoImpInt3);
		
		double dDtoImp = dSubTotal * (dDto1 / 100);
		dDtoImp = redondearDosDecimales(dDtoImp);
		Log.i("DTO IMP 1", "" + dDtoImp);
		
		dSubTotal = dSubTotal - dDtoImp;
		Log.i("GRAVADO1", "" + dSubTotal);
		
		dDtoImp = dSubTotal * (dDto2 / 100);
		dDtoImp = redondearDosDecimales(dDtoImp);
		Log.i("DTO IMP 2", "" + dDtoImp);
		
		dSubTotal = dSubTotal - dDtoImp;
		Log.i("GRAVADO2", "" + dSubTotal);
		
		dDtoImp = dSubTotal * (dDto3 / 100);
		dDtoImp = redondearDosDecimales(dDtoImp);
		Log.i("DTO IMP 3", "" + dDtoImp);
		
		dSubTotal = dSubTotal - dDtoImp;
		Log.i("GRAVADO3", "" + dSubTotal);
		
		// agrego el impuesto interno al gravado
		double dTotal = dSubTotal + dImpIntSubtotal;
		
		Log.i("TOTAL", "" + dTotal);
		
		return dTotal;
	}
	
	/**
	 * True for empty or whitespace-only text. The EditText needs a resource ID, because the
	 * logging call looks up its entry name.
	 */
	private boolean IsEmpty(EditText eText) {
		Log.i("CHECK FOR EMPTY", "START");
		Log.i("EDIT TEXT: ", "" + getResources().getResourceEntryName(eText.getId()));
		boolean bVacio = false;
		if(eText.getText().length() > 0 && eText.getText().toString().trim().length() > 0){
			Log.i("CHECK FOR EMPTY", "END FALSE");
			bVacio = false;
		} else {
			Log.i("CHECK FOR EMPTY", "END TRUE");
			bVacio = true;
		}
		return bVacio;
	}

	/**
	 * Replaces all six lists from the database; called in the background before the autocomplete
	 * array is built.
	 */
	private void cargarListadoArticulos() {
		db.open();

		Log.i("DATABASE", "OPENED");

		Log.i("OBTENER ARTICULOS", "START");
		m_lstArticulos = db.obtenerArticulos(false);
		Log.i("OBTENER ARTICULOS", "END");
		
		Log.i("OBTENER ARTICULOS PROMOCIONES", "START");
		m_lstArticulosPromociones = db.obtenerArticulosPromociones();
		Log.i("OBTENER ARTICULOS PROMOCIONES", "END");
		
		Log.i("OBTENER ARTICULOS PROMOCIONES ITEMS", "START");
		m_lstArticulosPromocionesItems = db.obtenerArticulosPromocionesItems();
		Log.i("OBTENER ARTICULOS PROMOCIONES ITEMS", "END");
		
		Log.i("OBTENER ARTICULOS PROMOCIONES RELACIONADOS", "START");
		m_lstArticulosPromocionesRelacionados = db.obtenerArticulosPromocionesRelacionados();
		Log.i("OBTENER ARTICULOS PROMOCIONES RELACIONADOS", "END");
		
		Log.i("OBTENER PERCEPCIONES", "START");
		m_lstPercepciones = db.obtenerPercepciones();
		Log.i("OBTENER PERCEPCIONES", "START");
		
		Log.i("OBTENER ARTICULOS LISTA DIRECTA", "START");
		m_lstArticulosListaDirecta = db.obtenerArticulosListaDirecta();
		Log.i("OBTENER ARTICULOS LISTA DIRECTA", "START");

		db.close();
		Log.i("DATABASE", "CLOSED");

	}

	
	
	/**
	 * Appends one item row and recomputes totals. The row holds a two-row table whose labels and
	 * hidden TextViews carry every value later read by index; promotion ID, promotion position,
	 * promotion price flags, list percentage, temporary ID and direct-list percentage come from
	 * fields, not parameters. Returns false and shows the error if building fails.
	 */
	private boolean InsertarArticulo(
			int iArticulosID,
			String strArticulosCod,
			String strArticulosDesc,
			String strValorIva,
			double dPrecio, 
			int iBultos, 
			int iUnidades, 
			double dDescto, 
			double dTotal, 
			int iPos, 
			double dIvaImp,
			double dTotalItemGravado,
			double dTotalItemNoGravado,
			double dDtoItemImp,
			boolean bPrecioCambiado,
			boolean bPrecioLista,
			boolean bOferta,
			double dPrecioOriginal,
			double dDto2,
			double dDto3,
			int iArticulosPromocionesID,
			boolean bPromoItem,
			double dImpIntPje,
			double dImpIntImp,
			double dFletePje,
			double dFleteImp,
			double dCosto,
			boolean DescuentoAcciones) { 
		
		
		Log.i("ADD VIEW", "BEGIN");
		
		try {
			Log.i("DTOTAL VAR", dTotal+"");
			Log.i("ARTICULOS PROMOCIONES ID ON INSERTAR ARTICULO", m_iArticulosPromocionesID + "");
			Log.i("OFERTA EN INSERTAR ARTICULO METoDO", bOferta+"");

		TableRow tr = new TableRow(m_ctxContext);
		
		TableLayout tl = new TableLayout(m_ctxContext);
		
		TableRow tr1 = new TableRow(m_ctxContext);
		TableRow tr2 = new TableRow(m_ctxContext);
		
		
		
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		tl.setLayoutParams(lp);

		//TextView Hidden para los ArticulosID
			TextView txtArticulosID = new TextView(m_ctxContext);
			txtArticulosID.setText(iArticulosID+"");
			txtArticulosID.setVisibility(View.GONE);
			
		//TextView Hidden para los PrecioOriginal
			TextView txtImportePromo = new TextView(m_ctxContext);
			txtImportePromo.setText(dPrecioOriginal+"");
			txtImportePromo.setVisibility(View.GONE);
			
			
		//Labels del item
			TextView lblArticulosCodLabel = new TextView(m_ctxContext);
			TextView lblArticulosCod = new TextView(m_ctxContext);
			TextView lblArticulosDescLabel = new TextView(m_ctxContext);
			TextView lblArticulosDesc = new TextView(m_ctxContext);
			TextView lblArticulosPrecioLabel = new TextView(m_ctxContext);
			TextView lblArticulosPrecio = new TextView(m_ctxContext);
			TextView lblBultosLabel = new TextView(m_ctxContext);
			TextView lblBultos = new TextView(m_ctxContext);
			TextView lblUnidadesLabel = new TextView(m_ctxContext);
			TextView lblUnidades = new TextView(m_ctxContext);
			TextView lblDsctoItemLabel = new TextView(m_ctxContext);
			TextView lblDsctoItem = new TextView(m_ctxContext);
			TextView lblDto2Label = new TextView(m_ctxContext);
			TextView lblDto2 = new TextView(m_ctxContext);
			TextView lblDto3Label = new TextView(m_ctxContext);
			TextView lblDto3 = new TextView(m_ctxContext);
			TextView lblTotalLabel = new TextView(m_ctxContext);
			TextView lblTotal = new TextView(m_ctxContext);
			
		//TextView para poner el valor de IVA
			TextView ValorIva = new TextView(m_ctxContext);
			ValorIva.setText(strValorIva);
			ValorIva.setVisibility(View.GONE);
		
		//TextView para poner el POs
			TextView txtPos = new TextView(m_ctxContext);
			txtPos.setText(iPos+"");
			txtPos.setVisibility(View.GONE);
		
		//TextView para el importe de IVA
			TextView txtIvaImp = new TextView(m_ctxContext);
			txtIvaImp.setText(String.format(Locale.US,"%.2f",dIvaImp));
			txtIvaImp.setVisibility(View.GONE);
			
		//TextView para Articulo Total Gravado
			TextView txtTotalItemGravado = new TextView(m_ctxContext);
			txtTotalItemGravado.setText(String.format(Locale.US,"%.2f",dTotalItemGravado));
			txtTotalItemGravado.setVisibility(View.GONE);
	
		//TextView para Articulo Total No Gravado
			TextView txtTotalItemNoGravado = new TextView(m_ctxContext);
			txtTotalItemNoGravado.setText(String.format(Locale.US, "%.2f", dTotalItemNoGravado));
			txtTotalItemNoGravado.setVisibility(View.GONE);
			
		//TextView para Articulo Dto Item Imp
			TextView txtDtoItemImp = new TextView(m_ctxContext);
			txtDtoItemImp.setText(String.format(Locale.US,"%.2f",dDtoItemImp));
			txtDtoItemImp.setVisibility(View.GONE);
		
		//TextView para Precio Cambiado
			TextView txtPrecioCambiado = new TextView(m_ctxContext);
			txtPrecioCambiado.setText(bPrecioCambiado ? "true" : "false");
			Log.i("bPrecioCambiado", bPrecioCambiado + "");
			txtPrecioCambiado.setVisibility(View.GONE);

			
		//TextView para Precio Lista
			TextView txtPrecioLista = new TextView(m_ctxContext);
			txtPrecioLista.setText(bPrecioLista ? "true" : "false");
			Log.i("PrecioLista", bPrecioLista + "");
			txtPrecioLista.setVisibility(View.GONE);

		//TextView para Oferta
			TextView txtOferta = new TextView(m_ctxContext);
			txtOferta.setText(bOferta ? "true" : "false");
			Log.i("OFERTA", bOferta + "");
			txtOferta.setVisibility(View.GONE);
			
		//TextView para Precio Original
			Log.i("PRECIO ORIGINAL AL INSERTAR ITEM", dPrecioOriginal + "");
			TextView txtPrecioOriginal = new TextView(m_ctxContext);
			txtPrecioOriginal.setText(dPrecioOriginal + "");
			txtPrecioOriginal.setVisibility(View.GONE);
			
			
		//TextView para Array List Articulos Promociones ID
			TextView txtArticulosPromocionesID = new TextView(m_ctxContext);
			// Uses the field m_iArticulosPromocionesID; callers set it before calling, even when
			// the argument is -1.
			txtArticulosPromocionesID.setText(m_iArticulosPromocionesID > 0 ? m_iArticulosPromocionesID + "" : "");
			txtArticulosPromocionesID.setVisibility(View.GONE);
			
		//TextView para la posicion de la promo
			TextView txtPromoItem = new TextView(m_ctxContext);
			// For a promotion parent this is m_iPosPromo, the row's index.
			txtPromoItem.setText(!bPromoItem ? m_iPosPromo + "" :"");
			txtPromoItem.setVisibility(View.GONE);
		
		//TextView para indicar si la promo fue creada en lista directa
			TextView txtPromoListaDirecta = new TextView(m_ctxContext);
			txtPromoListaDirecta.setText(m_bPromoListaDirecta + "");
			txtPromoListaDirecta.setVisibility(View.GONE);	
			
		//TextView para indicar si la promo fue creada de Oferta
			TextView txtPromoOferta = new TextView(m_ctxContext);
			txtPromoOferta.setText(m_bPromoOferta + "");
			txtPromoOferta.setVisibility(View.GONE);	
		
		//TextView para indicar el Porcentaje de Recargo de lista
			TextView txtPjeRecargoLista = new TextView(m_ctxContext);
			txtPjeRecargoLista.setText(m_dPjeRecargoLista + "");
			txtPjeRecargoLista.setVisibility(View.GONE);
			
			
		//TextView para almacenar un ID temporal
			TextView txtItemTempID = new TextView(m_ctxContext);
			// From m_iItemTempID, set just before by InsertarEnTemporal or by the temporary-items
			// load.
			txtItemTempID.setText(m_iItemTempID+"");
			txtItemTempID.setVisibility(View.GONE);
		
		//TextView para almacenar el Porcentaje de Impuesto Interno del Producto
			TextView txtImpIntPje = new TextView(m_ctxContext);
			txtImpIntPje.setText(dImpIntPje+"");
			txtImpIntPje.setVisibility(View.GONE);
		
		//TextView para almacenar el Importe de Impuesto Interno del Producto
			TextView txtImpIntImp = new TextView(m_ctxContext);
			txtImpIntImp.setText(dImpIntImp+"");
			txtImpIntImp.setVisibility(View.GONE);
		
		//TextView para almacenar el Porcentaje de Flete del Producto
			TextView txtFletePje = new TextView(m_ctxContext);
			txtFletePje.setText(dFletePje+"");
			txtFletePje.setVisibility(View.GONE);
			
		//TextView para almacenar el Importe de Flete del Producto
			TextView txtFleteImp = new TextView(m_ctxContext);
			txtFleteImp.setText(dFleteImp+"");
			txtFleteImp.setVisibility(View.GONE);
			
		//TextView para almacenar el Costo del Producto
			TextView txtCosto = new TextView(m_ctxContext);
			txtCosto.setText(dCosto+"");
			txtCosto.setVisibility(View.GONE);
			
		//TextView para almacenar el Porcentaje de Lista Directa
			TextView txtPjeLD = new TextView(m_ctxContext);
			txtPjeLD.setText(m_dPjeLD+"");
			txtPjeLD.setVisibility(View.GONE);
			
		//TextView para almacenar si posee Descuento por Acciones
			TextView txtDescuentoAcciones = new TextView(m_ctxContext);
			txtDescuentoAcciones.setText(DescuentoAcciones+"");
			txtDescuentoAcciones.setVisibility(View.GONE);
		
		//Formatting
			SetLabelStyle(lblArticulosCodLabel);
			SetLabelStyle(lblArticulosCod);

			SetLabelStyle(lblArticulosDescLabel);
			
			SetLabelStyle(lblArticulosPrecioLabel);
			SetLabelStyle(lblArticulosPrecio);
			
			//BOLD
					lblArticulosPrecio.setTypeface(null, Typeface.BOLD);
			
			//LAYOUT
					TableRow.LayoutParams lps = new TableRow.LayoutParams();
					lps.width = 0;
					lps.height = TableRow.LayoutParams.WRAP_CONTENT;
					lps.weight = 2;
					lblArticulosDesc.setLayoutParams(lps);
					lblArticulosDesc.setPadding(5, 0, 5, 0);
					lblArticulosDesc.setTextSize(14);
					lblArticulosDesc.setTextColor(Color.parseColor("#383838"));
			
			SetLabelStyle(lblBultosLabel);
			SetLabelStyle(lblBultos);
			
			SetLabelStyle(lblUnidadesLabel);
			SetLabelStyle(lblUnidades);
			
			SetLabelStyle(lblDsctoItemLabel);
			SetLabelStyle(lblDsctoItem);
			
			SetLabelStyle(lblDto2Label);
			SetLabelStyle(lblDto2);
			
			SetLabelStyle(lblDto3Label);
			SetLabelStyle(lblDto3);
			
			
			SetLabelStyle(lblTotalLabel);
			SetLabelStyle(lblTotal);
			
			//BOLD
					lblTotal.setTypeface(null, Typeface.BOLD);
			
			
			lblArticulosCodLabel.setText("Cod:");
			lblArticulosCod.setText(strArticulosCod);
			
			lblArticulosDescLabel.setText("Desc:");

			
			// Description shown cut to 20 characters.
			if(strArticulosDesc.length() > 20) {
				lblArticulosDesc.setText(strArticulosDesc.substring(0, 20));
			}else{
				lblArticulosDesc.setText(strArticulosDesc);
			}
			
			
			lblArticulosPrecioLabel.setText("Precio:");
			lblArticulosPrecio.setText(String.format(Locale.US, "%.2f",dPrecio));
			
			lblBultosLabel.setText("Bts:");
			lblBultos.setText(iBultos+"");
			
			lblUnidadesLabel.setText("Uni:");
			lblUnidades.setText(iUnidades+"");
			
			lblDsctoItemLabel.setText("Dcto:");
			lblDsctoItem.setText(String.format(Locale.US,"%.2f",dDescto));
			
			lblDto2Label.setText("Dto 2:");
			lblDto2.setText(String.format(Locale.US,"%.2f",dDto2));

			lblDto3Label.setText("Dto 3:");
			lblDto3.setText(String.format(Locale.US,"%.2f",dDto3));
			
			Log.i("DTOTAL INSERT", dTotal + "");
			lblTotalLabel.setText("Total:");
			lblTotal.setText(String.format(Locale.US, "%.2f",dTotal));
			
			// First row child order: 0 to 5 code, description and price with labels; then 6 price
			// changed, 7 article ID, 8 direct list, 9 offer, 10 original price, 11 promotion ID,
			// 12 promotion position, 13 promotion direct list, 14 promotion offer, 15 promotion
			// price, 16 list percentage, 17 temporary ID.
			tr1.addView(lblArticulosCodLabel);
			tr1.addView(lblArticulosCod);
			tr1.addView(lblArticulosDescLabel);
			tr1.addView(lblArticulosDesc);
			tr1.addView(lblArticulosPrecioLabel);
			tr1.addView(lblArticulosPrecio);
			tr1.addView(txtPrecioCambiado);
			tr1.addView(txtArticulosID);
			tr1.addView(txtPrecioLista);
			tr1.addView(txtOferta);
			tr1.addView(txtPrecioOriginal);
			tr1.addView(txtArticulosPromocionesID);
			tr1.addView(txtPromoItem);
			tr1.addView(txtPromoListaDirecta);
			tr1.addView(txtPromoOferta);
			tr1.addView(txtImportePromo);
			tr1.addView(txtPjeRecargoLista);
			tr1.addView(txtItemTempID);
			
			// Second row: 0 to 11 bultos, units, three discounts and total with labels, values at
			// odd indexes; then 12 IVA rate, 13 catalog index, 14 IVA amount, 15 taxed total, 16
			// untaxed total, 17 discount amount, 18 and 19 internal tax percent and amount, 20 and
			// 21 freight, 22 cost, 23 direct-list percentage, 24 descuento acciones.
			tr2.addView(lblBultosLabel);
			tr2.addView(lblBultos);
			tr2.addView(lblUnidadesLabel);
			tr2.addView(lblUnidades);
			tr2.addView(lblDsctoItemLabel);
			tr2.addView(lblDsctoItem);
			tr2.addView(lblDto2Label);
			tr2.addView(lblDto2);
			tr2.addView(lblDto3Label);
			tr2.addView(lblDto3);
			tr2.addView(lblTotalLabel);
			tr2.addView(lblTotal);
			tr2.addView(ValorIva);
			tr2.addView(txtPos);
			tr2.addView(txtIvaImp);
			tr2.addView(txtTotalItemGravado);
			tr2.addView(txtTotalItemNoGravado);
			tr2.addView(txtDtoItemImp);
			tr2.addView(txtImpIntPje);
			tr2.addView(txtImpIntImp);
			tr2.addView(txtFletePje);
			tr2.addView(txtFleteImp);
			tr2.addView(txtCosto);
			tr2.addView(txtPjeLD);
			tr2.addView(txtDescuentoAcciones);
			
			tl.addView(tr1); //row1
			tl.addView(tr2); //row2

			tr.addView(tl);
			
			tr.setBackgroundResource(R.drawable.list_selector);
			
			//Registrar el menu contextual
				registerForContextMenu(tr);
			
			// A long press records the row index before the context menu opens; returning false
			// lets the menu appear.
			tr.setOnLongClickListener(new View.OnLongClickListener() {  
				@Override
				public boolean onLongClick(View v) {
					m_RowPos = m_tblItems.indexOfChild(tr);
					return false;
				}
			});

			tr.setOnClickListener(new TableRow.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Toast.makeText(m_ctxContext, "ITEM: " + strArticulosDesc + ". Mantenga presionado para ver Opciones...", Toast.LENGTH_SHORT).show();
				}


			});


			m_tblItems.addView(tr);
		
			Log.i("ADD VIEW", "END");

			// Totals are recomputed after every appended row.
			CalcularTotalPedido();
		
			return true;
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.i("ERROR!!", ex.getMessage());

			Toast toast = Toast.makeText(m_ctxContext,
					"ERROR! : " + ex.getMessage(), Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
	}

	

	
	/**
	 * True when any row has direct-list price, offer price or a positive promotion ID; the header
	 * discount is refused in that case.
	 */
	private boolean VerificarOfertaListaDirecta() {
		boolean blnOfertaListaDirecta = false;
		
		for (int row = 0; row < m_tblItems.getChildCount(); row++) {
			TableRow tr = (TableRow) m_tblItems.getChildAt(row);
			TableLayout tl = (TableLayout)tr.getChildAt(0);
			TableRow tr1 = (TableRow)tl.getChildAt(0);
			
			
			TextView txtPrecioLista = (TextView) tr1.getChildAt(8);
			TextView txtOferta = (TextView) tr1.getChildAt(9);
			TextView txtArticulosPromocionesID = (TextView) tr1.getChildAt(11);
			
			if (Boolean.valueOf(txtPrecioLista.getText().toString())) {
				blnOfertaListaDirecta = true;
				break;
			}
			
			if (Boolean.valueOf(txtOferta.getText().toString())) {
				blnOfertaListaDirecta = true;
				break;
			}
			
			if ((!txtArticulosPromocionesID.getText().toString().equals("") && Integer.parseInt(txtArticulosPromocionesID.getText().toString()) > 0)) {
				blnOfertaListaDirecta = true;
				break;
			}
			
			

		}
		
		return blnOfertaListaDirecta;
	}

	/**
	 * Reprices every row from its hidden data and accumulates header totals. Per row: base price
	 * from catalog, direct list, offer or stored promotion price; list surcharge; gross
	 * conversion; header surcharge unless the price was changed; three discounts; header discount;
	 * then IVA split by condition, comprobante and rate, with freight and perceptions. Row price,
	 * total, IVA and taxed cells and all header fields are rewritten.
	 */
	private void CalcularTotalPedido() {
		Log.i("Calcular Total Pedido", "START");
		double dTotalGravado = 0;
		double dTotalNetoGravado = 0;
		double dTotalPedido = 0;
		double dTotalIva = 0;
		// Parsing m_txtDescuento here needs numeric text; its focus handler writes "0" when
		// emptied.
		double dPrecio,
		dPrecioInicial,
		dPrecioOriginal,
		dRecargo,
		dDescItem,
		dDto2,
		dDto3,
		dDescuento = Double.parseDouble(m_txtDescuento.getText().toString()),
		dValorIva,
		dTotalItem,
		dIvaImp,
		dValorImp,
		dNetoGravado,
		dDescTotalImp,
		dTotalNoGravado = 0,
		dDescItemImp,
		dDto2Imp,
		dDto3Imp,
		dTotalDescuentoImp = 0,
		dImporteRecargoFlete,
		dDescImpFlete,
		dTotalRecargoFlete = 0,
		dPercepciones = 0,
		dGravadoTotalPercepcion21 = 0,
		dGravadoTotalPercepcion105 = 0,
		dPercepciones21 = 0,
		dPercepciones105 = 0,
		dImpuestosInternos = 0,
		dImpuestos2,
		dImpIntImp,
		dCosto,
		dImpIntOriginal,
		dTotalDtoImpInt = 0,
		dDtoImpIntItems,
		dDtoImpIntGral;
		TextView txtTotal;
		TableLayout tl;
		TableRow tr1, tr2;
		TextView txtPrecio,
		txtPrecioCambiado,
		txtPrecioLista,
		txtOferta,
		txtPrecioOriginal,
		txtArticulosPromocionesID,
		txtBultos,
		txtUnidades,
		txtDescItem,
		txtDto2,
		txtDto3,
		txtValorIva,
		txtTotalItem,
		txtIvaImp,
		txtTotalItemGravado,
		txtTotalItemNoGravado,
		txtDtoItemImp,
		txtImpuesto2,
		txtCosto,
		txtPosicion,
		txtImpIntImp;
		String strCondicion, strComprobante;
		int iPos, iBultos, iUnidades, iPresenta, iValoresIvaId;
		boolean bPrecioCambiado,
		bCalcDesc;
		Log.i("TABLE COUNT:", "" + m_tblItems.getChildCount());
		for (int i = 0; i < m_tblItems.getChildCount(); i++) {
			TableRow row = (TableRow) m_tblItems.getChildAt(i);
			tl = (TableLayout) row.getChildAt(0);
			tr1 = (TableRow) tl.getChildAt(0);
			tr2 = (TableRow) tl.getChildAt(1);
			txtPrecio = (TextView) tr1.getChildAt(5);
			txtPrecioCambiado = (TextView) tr1.getChildAt(6);
			txtPrecioLista = (TextView) tr1.getChildAt(8);
			txtOferta = (TextView) tr1.getChildAt(9);
			txtPrecioOriginal = (TextView) tr1.getChildAt(10);
			Log.i("PRECIO ORIGINAL CALCULAR TOTAL", txtPrecioOriginal.getText().toString());
			txtArticulosPromocionesID = (TextView) tr1.getChildAt(11);
			txtBultos = (TextView) tr2.getChildAt(1);
			iBultos = Integer.parseInt(txtBultos.getText().toString());
			txtUnidades = (TextView) tr2.getChildAt(3);
			iUnidades = Integer.parseInt(txtUnidades.getText().toString());
			txtDescItem = (TextView) tr2.getChildAt(5);
			dDescItem = Double.parseDouble(txtDescItem.getText().toString());
			txtDto2 = (TextView) tr2.getChildAt(7);
			dDto2 = Double.parseDouble(txtDto2.getText().toString());
			txtDto3 = (TextView) tr2.getChildAt(9);
			dDto3 = Double.parseDouble(txtDto3.getText().toString());
			txtValorIva = (TextView) tr2.getChildAt(12);
			dValorIva = Double.parseDouble(txtValorIva.getText().toString());
			Log.i("VALOR IVA", "" + dValorIva);
			txtPosicion = (TextView) tr2.getChildAt(13);
			iPos = Integer.parseInt(txtPosicion.getText().toString());
			Log.i("POSITION", "" + iPos);
			txtTotalItem = (TextView) tr2.getChildAt(11);
			txtIvaImp = (TextView) tr2.getChildAt(14);
			txtTotalItemGravado = (TextView) tr2.getChildAt(15);
			txtTotalItemNoGravado = (TextView) tr2.getChildAt(16);
			txtDtoItemImp = (TextView) tr2.getChildAt(17);
			txtImpuesto2 = (TextView) tr2.getChildAt(18);
			txtImpIntImp = (TextView) tr2.getChildAt(19);
			Log.i("IMPUESTOS INTERNOS ITEM EN CALCULAR COMPROBANTE", txtImpIntImp.getText().toString());
			txtCosto = (TextView) tr2.getChildAt(22);
			Log.i("COSTO ITEM EN CALCULAR COMPROBANTE", txtCosto.getText().toString());
			Log.i("PJE LD EN CALCULAR COMPROBANTE", ((TextView)tr2.getChildAt(23)).getText().toString());
			if (txtImpuesto2.getText().toString().equals("")) {
				dImpuestos2 = 0;
			} else {
				dImpuestos2 = Double.parseDouble(txtImpuesto2.getText().toString());
			}
			Log.i("PORCENTAJE IMP INT= ", "" + dImpuestos2);
			if (txtCosto.getText().toString().equals("")) {
				dCosto = 0;
			} else {
				dCosto = Double.parseDouble(txtCosto.getText().toString());
			}
			// Per-unit internal tax from cost, rounded to two decimals.
			dImpIntOriginal = dCosto * (dImpuestos2 / 100);
			Log.i("IMP INT ORIGINAL SIN REDONDEO = ", "" + dImpIntOriginal);
			dImpIntOriginal = redondearDosDecimales(dImpIntOriginal);
			Log.i("IMP INT ORIGINAL = ", "" + dImpIntOriginal);
			Log.i("TEXT VIEW GET", "OK");
			iPresenta = Integer.parseInt(m_lstArticulos.get(iPos).getArticulosPresenta());
			Log.i("PRESENTA", "" + iPresenta);
			strComprobante = m_ddlComprobante.getSelectedItem().toString();
			Log.i("COMPROBANTE", strComprobante);
			dPrecio = Double.parseDouble(txtPrecio.getText().toString());
			// Precio Inicial (sin recargo)
			dPrecioInicial = Double.parseDouble(m_lstArticulos.get(iPos).getArticulosPrecio());
			// Base price: catalog price, replaced by the direct-list or offer price when the row
			// is flagged.
			if (Boolean.valueOf(txtPrecioLista.getText().toString())) {
				dPrecioInicial = Double.parseDouble(m_lstArticulos.get(iPos).getListaDirecta());
			}
			if (Boolean.valueOf(txtOferta.getText().toString())) {
				dPrecioInicial = Double.parseDouble(m_lstArticulos.get(iPos).getPrecioOferta());
			}
			// Reloads this article's list surcharges, which m_aArticulosLista keeps after the loop
			// ends.
			if (m_iNroLista > 0) {
				m_aArticulosLista[0] = 0;
				m_aArticulosLista[1] = m_lstArticulos.get(iPos).getLista1().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista1());
				m_aArticulosLista[2] = m_lstArticulos.get(iPos).getLista2().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista2());
				m_aArticulosLista[3] = m_lstArticulos.get(iPos).getLista3().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista3());
				m_aArticulosLista[4] = m_lstArticulos.get(iPos).getLista4().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista4());
				m_aArticulosLista[5] = m_lstArticulos.get(iPos).getLista5().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista5());
				m_aArticulosLista[6] = m_lstArticulos.get(iPos).getLista6().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista6());
				Log.i("LISTA " + m_iNroLista, "" + m_aArticulosLista[m_iNroLista]);
				dPrecioInicial = dPrecioInicial * (1 + m_aArticulosLista[m_iNroLista] / 100);
			}
			Log.i("PRECIO INICIAL CON LISTA " + m_iNroLista + " = ", "" + dPrecioInicial);
			// For a promotion parent the base is the stored promotion price (child 15) and the
			// per-unit internal tax is the stored total over units.
			if (!txtArticulosPromocionesID.getText().toString().equals("")
					&& Integer.parseInt(txtArticulosPromocionesID.getText().toString()) > 0) {
				txtTotal = (TextView) tr1.getChildAt(15);
				dPrecioInicial = Double.parseDouble(txtTotal.getText().toString());
				// Impuestos Internos
				if (txtImpIntImp.getText().toString().equals("")) {
					dImpIntOriginal = 0;
				} else {
					// SI HAY UN COMPROBANTE DE PROMOCION ESTE YA INCLUYE LA CANTIDAD
					dImpIntOriginal = Double.parseDouble(txtImpIntImp.getText().toString()) / iUnidades;
				}
				Log.i("IMP INT ORIGINAL PROMO = ", "" + dImpIntOriginal);
			}
			Log.i("PRECIO INICIAL ANTES PROMO = ", "" + dPrecioInicial);
			Log.i("PRECIO INICIAL DESPUES PROMO = ", "" + dPrecioInicial);
			// Impuestos Internos
			if (txtImpIntImp.getText().toString().equals("")) {
				dImpIntImp = 0;
			} else {
				dImpIntImp = Double.parseDouble(txtImpIntImp.getText().toString());
			}
			bPrecioCambiado = Boolean.valueOf(txtPrecioLista.getText().toString()).booleanValue();
			strCondicion = m_strCondicion.replace(" ", "");
			// El precio inicial incluye los impuestos internos
			if ((!strCondicion.equals("RESPONSABLEINSCRIPTO") && !strCondicion.equals("MONOTRIBUTISTA"))
					|| strComprobante.equals("Presupuesto") || m_chkFacturarComoFinal.isChecked()) {
				// Gross branch, e.g. 110 with internal tax 4 at 21% gives 106 plus 22.26 plus 4,
				// so 132.26.
				if (dImpIntImp > 0) {
					// El precio inicial es sin impuestos internos para comprobantes sin IVA
					dPrecioInicial -= dImpIntOriginal;
					Log.i("PRECIO INICIAL SIN IMP INT = ", "" + dPrecioInicial);
				}
				dPrecioInicial = dPrecioInicial + (dValorIva / 100) * dPrecioInicial + dImpIntOriginal;
				dPrecioInicial = redondearDosDecimales(dPrecioInicial);
				Log.i("PRECIO INICIAL CON IMP INT = ", "" + dPrecioInicial);
			}
			dRecargo = Double.parseDouble(m_txtRecargo.getText().toString());
			Log.i("PRECIO", "" + dPrecio);
			Log.i("PRECIO INICIAL", "" + dPrecioInicial);
			Log.i("PRECIO CAMBIADO", "" + Boolean.valueOf(txtPrecioCambiado.getText().toString()));
			// El precio se recalcula para los items/articulos que no tengan modificado el valor
			// original o que tengan precio de lista u oferta
			if (Boolean.valueOf(txtPrecioCambiado.getText().toString()) == false
					|| Boolean.valueOf(txtPrecioLista.getText().toString()) == true
					|| Boolean.valueOf(txtOferta.getText().toString()) == true) {
				// Rows with an unchanged price, or with direct-list or offer price, are repriced
				// with the header surcharge; offers get none. Example: 132.26 with 5% becomes
				// 138.87 in the price and original-price cells.
				Log.i("PRECIO CAMBIADO =", "FALSE");
				// Porcentaje de modificacion
				dValorImp = dPrecioInicial * (dRecargo / 100);
				if (Boolean.valueOf(txtOferta.getText().toString()) == true) {
					// No aplica recargo en artículo con oferta
					dValorImp = 0;
				}
				dPrecio = dPrecioInicial + dValorImp;
				dPrecioInicial = dPrecioInicial + dValorImp;
				dPrecioOriginal = dPrecioInicial;
				Log.i("PRECIO ORIGINAL RECALCULADO", "" + dPrecioOriginal);
				txtPrecio.setText(String.format(Locale.US, "%.2f", dPrecio));
				txtPrecioOriginal.setText(String.format(Locale.US, "%.2f", dPrecioOriginal));
			}
			// Rows with a changed price keep their typed price here.
			dTotalItem = dPrecio * (iBultos * iPresenta + iUnidades);
			Log.i("TOTAL ITEM ACA=", "" + dTotalItem);
			// Si los descuentos suman el 100% no se calculan impuestos internos del
			// item/articulo/producto
			// dDto2Imp y dDto3Imp es el importe de los siguientes dos descuentos
			if (dDescItem + dDto2 + dDto3 == 100) {
				// Discounts summing to 100% remove the internal tax.
				dImpIntOriginal = 0;
			}
			// Discounts cascade over the total without internal tax, e.g. 10 units at 132.26 with
			// tax 4 each: 1322.60 minus 40 is 1282.60, and a 10% first discount takes 128.26.
			dDescItemImp = (dTotalItem - (iBultos * iPresenta + iUnidades) * dImpIntOriginal) * (dDescItem / 100);
			dDto2Imp = (dTotalItem - (iBultos * iPresenta + iUnidades) * dImpIntOriginal - dDescItemImp) * (dDto2 / 100);
			dDto3Imp = (dTotalItem - (iBultos * iPresenta + iUnidades) * dImpIntOriginal - dDescItemImp - dDto2Imp) * (dDto3 / 100);
			// Impuestos Internos despues de Descuentos
			dDtoImpIntItems = (iBultos * iPresenta + iUnidades) * dImpIntOriginal - dImpIntImp;
			// The difference between undiscounted tax and the stored discounted tax was also
			// subtracted, so the item total carries the discounted tax.
			Log.i("dImpIntOriginal", "" + (iBultos * iPresenta + iUnidades) * dImpIntOriginal);
			Log.i("dImpIntImp", "" + dImpIntImp);
			Log.i("dDescItemImp", "" + dDescItemImp);
			Log.i("dDto2Imp", "" + dDto2Imp);
			Log.i("dDto3Imp", "" + dDto3Imp);
			Log.i("dDtoImpIntItems", "" + dDtoImpIntItems);
			dTotalItem = dTotalItem - dDescItemImp - dDto2Imp - dDto3Imp - dDtoImpIntItems;
			Log.i("TOTAL ITEM CON DESCUENTOS CON IMP INT", "" + dTotalItem);
			txtTotalItem.setText(String.format(Locale.US, "%.2f", dTotalItem));
			// Freight is a percentage of the item total after item discounts.
			dImporteRecargoFlete = dTotalItem * (m_dRecargoFlete / 100);
			dTotalRecargoFlete += dImporteRecargoFlete;
			Log.i("Importe Flete", "" + dImporteRecargoFlete);
			Log.i("ARTICULOS PROMOCIONES ID", txtArticulosPromocionesID.getText().toString().equals("") ? "EMTPY" :
				txtArticulosPromocionesID.getText().toString());
			// The header discount applies only to rows with no offer, no direct list and no
			// promotion.
			bCalcDesc = !Boolean.valueOf(txtOferta.getText().toString())
					&& !Boolean.valueOf(txtPrecioLista.getText().toString())
					&& txtArticulosPromocionesID.getText().toString().equals("");
			Log.i("CALCULA DESC ACA", "" + bCalcDesc);
			dNetoGravado = CalcularNetoGravado(dTotalItem, dDescuento, txtDtoItemImp, bCalcDesc, dImpIntImp);
			// Header-discount share of internal tax, removed by division as elsewhere.
			dDtoImpIntGral = dImpIntImp - dImpIntImp / (1 + (dDescuento / 100));
			dDescTotalImp = dTotalItem - dImpIntImp - dNetoGravado;
			Log.i("DTO GRAL ITEM", "" + dDescTotalImp);
			Log.i("dDtoImpIntGral", "" + dDtoImpIntGral);
			dImpIntImp -= dDtoImpIntGral;
			Log.i("IMPUESTO INTERNO CON DTO GRAL", "" + dImpIntImp);
			dImpuestosInternos += dImpIntImp;
			dTotalDescuentoImp += dDescTotalImp;
			dTotalDtoImpInt += dDtoImpIntGral;
			dDescImpFlete = dImporteRecargoFlete * (dDescuento / 100);
			Log.i("Descuento Flete", "" + dDescImpFlete);
			dTotalDescuentoImp += dDescImpFlete;
			// Freight is reduced by the header discount at the same rate.
			dImporteRecargoFlete -= dDescImpFlete;
			Log.i("Condicion", m_strCondicion);
			Log.i("Comprobante", strComprobante);
			Log.i("POSITION = ", "" + iPos);
			if (dValorIva == 0) {
				iValoresIvaId = 4;
			} else {
				iValoresIvaId = Integer.parseInt(m_lstArticulos.get(iPos).getValoresIvaID());
			}
			Log.i("VALORES IVA ID = ", "" + iValoresIvaId);
			// Untaxed items add their net to the untaxed total; their freight is taxed at the rate
			// of the article at m_iPosOtrosCargos.
			if (iValoresIvaId == 4) {
				dTotalNoGravado += dNetoGravado;
				dTotalPedido += dNetoGravado + dImpIntImp;
				txtTotalItemNoGravado.setText(String.format(Locale.US, "%.2f", dNetoGravado));
				if (dImporteRecargoFlete > 0) {
					// For an inscribed or monotributista client on a Factura not billed as final,
					// freight is net and IVA is added on top; otherwise freight is gross and IVA
					// is extracted from it.
					if ((strCondicion.equals("RESPONSABLEINSCRIPTO") || strCondicion.equals("MONOTRIBUTISTA"))
							&& strComprobante.equals("Factura") && !m_chkFacturarComoFinal.isChecked()) {
						dIvaImp = dImporteRecargoFlete
								* (Double.parseDouble(
										m_lstArticulos.get(m_iPosOtrosCargos).getValorIva()) / 100);
						dTotalIva += dIvaImp;
						dTotalGravado += dImporteRecargoFlete + dDescImpFlete;
						dTotalNetoGravado += dImporteRecargoFlete;
						dTotalPedido += dImporteRecargoFlete + dIvaImp;
					} else {
						dIvaImp = dImporteRecargoFlete - dImporteRecargoFlete
								/ ((Double.parseDouble(
										m_lstArticulos.get(m_iPosOtrosCargos).getValorIva()) / 100) + 1);
						dTotalIva += dIvaImp;
						dTotalGravado += dImporteRecargoFlete + dDescImpFlete - dIvaImp;
						dTotalNetoGravado += dImporteRecargoFlete - dIvaImp;
						dTotalPedido += dImporteRecargoFlete;
					}		
				}
			} else {
				// Gross branch: IVA is extracted from the net, e.g. 121 at 21% gives 100 net and
				// 21 IVA.
				if (!((strCondicion.equals("RESPONSABLEINSCRIPTO") || strCondicion.equals("MONOTRIBUTISTA"))
						&& strComprobante.equals("Factura")) || m_chkFacturarComoFinal.isChecked()) {
					Log.i("dTotalItem", "" + dTotalItem);
					Log.i("dImpuestosInternos", "" + (dImpIntImp + dDtoImpIntGral));
					dIvaImp = dNetoGravado - (dNetoGravado / ((dValorIva / 100) + 1));
					dTotalIva += dIvaImp;
					dTotalNetoGravado += dNetoGravado - dIvaImp;
					dTotalGravado += dTotalItem - dIvaImp - (dImpIntImp + dDtoImpIntGral);
					dTotalPedido += dNetoGravado + dImpIntImp;
					txtIvaImp.setText(String.format(Locale.US, "%.2f", dIvaImp));
					txtTotalItemGravado.setText(String.format(Locale.US, "%.2f", dTotalItem - dDescTotalImp - dIvaImp - (dImpIntImp + dDtoImpIntGral)));
					if (dImporteRecargoFlete > 0) {
						dIvaImp = dImporteRecargoFlete - dImporteRecargoFlete
								/ ((Double.parseDouble(
										m_lstArticulos.get(m_iPosOtrosCargos).getValorIva()) / 100) + 1);
						dTotalIva += dIvaImp;
						dTotalGravado += dImporteRecargoFlete + dDescImpFlete - dIvaImp;
						dTotalNetoGravado += dImporteRecargoFlete - dIvaImp;
						dTotalPedido += dImporteRecargoFlete;
					}
				} else {
					Log.i("dTotalItem", "" + dTotalItem);
					Log.i("dImpuestosInternos", "" + (dImpIntImp + dDtoImpIntGral));
					// Net branch: IVA is added on top, e.g. 100 at 21% adds 21.
					dTotalGravado += dTotalItem - (dImpIntImp + dDtoImpIntGral);
					dIvaImp = dNetoGravado * (dValorIva / 100);
					dTotalIva += dIvaImp;
					dTotalNetoGravado += dNetoGravado;
					dTotalPedido += dNetoGravado + dIvaImp + dImpIntImp;
					txtIvaImp.setText(String.format(Locale.US, "%.2f", dIvaImp));
					Log.i("NETO GRAVADO ITEM 1", "" + dNetoGravado);
					txtTotalItemGravado.setText(String.format(Locale.US, "%.2f", dNetoGravado));
					if (dImporteRecargoFlete > 0) {
						dIvaImp = dImporteRecargoFlete
								* (Double.parseDouble(
										m_lstArticulos.get(m_iPosOtrosCargos).getValorIva()) / 100);
						dTotalIva += dIvaImp;
						dTotalGravado += dImporteRecargoFlete + dDescImpFlete;
						dTotalNetoGravado += dImporteRecargoFlete;
						dTotalPedido += dImporteRecargoFlete + dIvaImp;
					}
					// Perceptions accumulate only in the net branch, by IVA rate: the first entry
					// whose rate matches supplies the alicuota, rate 21 feeds one bucket and any
					// other rate the second, e.g. 1000 at 3% adds 30.
					if (m_bPercepciones) {
						for (int j = 0; j < m_lstPercepciones.size(); j++) {
							if (m_lstPercepciones.get(j).getIva() == dValorIva) {
								Log.i("GRAVADO PARA PERCEP", "" + dNetoGravado);
								if (dValorIva == 21) {
									dPercepciones21 += (m_lstPercepciones.get(j).getAlicuota()/100) * dNetoGravado;
									dGravadoTotalPercepcion21 += dNetoGravado;
								} else {
									dPercepciones105 += (m_lstPercepciones.get(j).getAlicuota()/100) * dNetoGravado;
									dGravadoTotalPercepcion105 += dNetoGravado;
								}
								// Setting j to the size ends the loop after the first match.
								j = m_lstPercepciones.size();
							}
						}
					}
				}
			}
		}
		Log.i("CALCULOS", "OK");
		m_txtTotalGravado.setText(String.format(Locale.US, "%.2f", dTotalGravado));
		Log.i("Total Gravado", "" + dTotalGravado);
		m_txtNetoGravado.setText(String.format(Locale.US, "%.2f", dTotalNetoGravado));
		Log.i("Neto Gravado", "" + dTotalNetoGravado);
		m_txtTotalIva.setText(String.format(Locale.US, "%.2f", dTotalIva));
		Log.i("Total Iva", "" + dTotalIva);
		m_txtDescuentoCte.setText(String.format(Locale.US, "%.2f", dTotalDescuentoImp + dTotalDtoImpInt));
		Log.i("Total Descuento", "" + (dTotalDescuentoImp + dTotalDtoImpInt));
		m_txtTotalNoGravado.setText(String.format(Locale.US, "%.2f", dTotalNoGravado));
		Log.i("Total No Gravado", "" + dTotalNoGravado);
		m_txtTotalRecargoFlete.setText(String.format(Locale.US, "%.2f", dTotalRecargoFlete));
		Log.i("Total RECARGO FLETE", "" + dTotalRecargoFlete);
		// The 21% bucket becomes a 3% perception and the other a 1.5% perception, each added only
		// when its amount reaches that entry's minimum.
		m_lstPercepcionesComprobante = new ArrayList<PercepcionesComprobante>();
		if (dPercepciones21 > 0) {
			for (int i = 0; i < m_lstPercepciones.size(); i++) {
				if (m_lstPercepciones.get(i).getAlicuota() == 3) {
					if (m_lstPercepciones.get(i).getImporteMinimo() <= dPercepciones21) {
						m_lstPercepcionesComprobante.add(new PercepcionesComprobante(3, dPercepciones21, 
								dGravadoTotalPercepcion21));
						dPercepciones += dPercepciones21;
					}
					i = m_lstPercepciones.size();
				}
			}
		}
		if (dPercepciones105 > 0) {
			Log.i("PERCEPCIONES 105", "" + dPercepciones105);
			for (int i = 0; i < m_lstPercepciones.size(); i++) {
				if (m_lstPercepciones.get(i).getAlicuota() == 1.5) {
					if (m_lstPercepciones.get(i).getImporteMinimo() <= dPercepciones105) {
						m_lstPercepcionesComprobante.add(new PercepcionesComprobante(1.5, dPercepciones105,
								dGravadoTotalPercepcion105));
						dPercepciones += dPercepciones105;
					}
					i = m_lstPercepciones.size();
				}
			}
		}
		for (int i = 0; i < m_lstPercepcionesComprobante.size(); i++) {
			Log.i("PERCEPCION " + m_lstPercepcionesComprobante.get(i).Alicuota(), "" + m_lstPercepcionesComprobante.get(i).Importe());
		}
		// The order total includes perceptions.
		m_txtTotalPedido.setText(String.format(Locale.US, "%.2f", dTotalPedido + dPercepciones));
		Log.i("Total Pedido", "" + dTotalPedido);
		m_txtPercepciones.setText(String.format(Locale.US, "%.2f", dPercepciones));
		m_txtImpuestosInternos.setText(String.format(Locale.US, "%.2f", dImpuestosInternos));
		m_ddlComprobante.getSelectedItem().toString().equals("Presupuesto");
		m_iItemCount = m_tblItems.getChildCount();
		m_txtItemCount.setText("" + m_iItemCount);
		// Any completed recalculation ends the editing-load state.
		m_bPedidoEdita = false;
		Log.i("Calcular Total Pedido", "END");
	}

	//CALCULAR NETO GRAVADO 
    private double CalcularNetoGravado(double dTotalItem, double dDescuento, TextView txtDtoItemImp, boolean bCalcDesc, double dImpInt){
    	// Net of internal tax for one item, less the header discount when it applies. Example:
    	// total 110 with tax 10 and a 10% discount: 10 off the 100 base and 0.91 off the tax, so
    	// 10.91 goes into the row's discount cell and the net is 110 minus 20, 90. Without a
    	// discount only the tax is removed.
    	double dNetoGravado;
    	Log.i("dDescuento", dDescuento+"");
    	Log.i("dTotalItem", dTotalItem+"");
    	Log.i("dImpInt", dImpInt+"");
    	//Si hay descuento a aplicar sobre el item
    	if(dDescuento > 0 && bCalcDesc)
    	{
    		//descuento del importe del item sin impuestos internos
    		double dDesctoImp = ((dTotalItem-dImpInt)*(dDescuento/100));
    		Log.i("DESCUENTO SIN IMP INT", dDesctoImp+"");
    		
    		//descuento sobre imp int
    		double dDtoImpInt = dImpInt - (dImpInt/(1+(dDescuento/100)));
    		Log.i("DESCUENTO IMP INT", dDtoImpInt+"");
    		
    		//agrego el descuento efectuado al textview del modulo en cuestion
    		txtDtoItemImp.setText(String.format(Locale.US, "%.2f", (dDesctoImp+dDtoImpInt)));
    		
    		
    		//neto GRAVADO
    		dNetoGravado = dTotalItem - (dDesctoImp + dImpInt);
    	}
    	else
    	{
        	//neto GRAVADO
    		dNetoGravado = dTotalItem - dImpInt;
    	}
    	Log.i("GRAVADO SIN IMP INT", dNetoGravado+"");
    	return dNetoGravado;
    }
	
	/*
	 * Setear los atributos visuales de las labels
	 * @param objeto de tipo TextView
	 * @return NA
	 */
	private void SetLabelStyle(TextView v){
		// Shared look for row labels: side padding, size 19 text and dark gray color.
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		lp.width = 0;
		lp.height = TableRow.LayoutParams.WRAP_CONTENT;
		lp.weight = 1;
		v.setPadding(5, 0, 5, 0);
		v.setTextSize(19);
		v.setTextColor(Color.parseColor("#383838"));
	}
	
	
	/**
     * Context Menu para opcion eliminar item
     */
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle("Opciones");
    	// The menu item's ID is the row's view ID; onContextItemSelected matches it by title.
    	menu.add(0, v.getId(),0,"Eliminar");
    }
    
    
    /**
     * Deletes the long-pressed row: drops its promotion sub-items, gives back its stock, removes
     * the row, shifts later sub-items, recomputes or zeroes totals and deletes its temporary item.
     * Returns true for any item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	if(item.getTitle()=="Eliminar")
    	{
    		//Obtengo Articulos ID
    		Log.i("ROW ID", ""+m_RowPos);
        	// m_RowPos was set by the row's long-click listener before the menu opened.
        	TableRow tr = (TableRow) m_tblItems.getChildAt(m_RowPos);
        	TableLayout tl = (TableLayout) tr.getChildAt(0);
        	TableRow tr1 = (TableRow) tl.getChildAt(0);
        	TableRow tr2 = (TableRow) tl.getChildAt(1);
        	TextView txtArticulosPromocionesID = (TextView) tr1.getChildAt(11);
        	TextView txtBultos = (TextView) tr2.getChildAt(1);
        	TextView txtUnidades = (TextView) tr2.getChildAt(3);
        	TextView txtPos = (TextView) tr2.getChildAt(13);
        	
        	TextView txtItemTempID = (TextView) tr1.getChildAt(17);
        	
        	//SI en el item clickeado posee promociones obtengo los Articulos Promociones ID
        	Log.i("LISTA PROMOCIONES ITEMS ANTES DE ELIMINAR: ", "" + m_lstPromocionesItemsPedido.size());
        	if(!txtArticulosPromocionesID.getText().toString().equals("") && Integer.parseInt(txtArticulosPromocionesID.getText().toString()) > 0)
        	{
        		//Almaceno el ArtPromoID que quiero dar de baja
        		int iArticulosPromoID = Integer.parseInt(txtArticulosPromocionesID.getText().toString());
        		
        		// Sub-items are removed only when they belong to this promotion and this row; the
        		// index steps back after each removal so no entry is skipped.
        		for(int i=0; i<m_lstPromocionesItemsPedido.size(); i++){
        			
        			if(Integer.parseInt(m_lstPromocionesItemsPedido.get(i).ArticulosPromocionesID()) == iArticulosPromoID){
        				//Solo elimino la promocion si corresponde a la posicion del item
        				if(Integer.parseInt(m_lstPromocionesItemsPedido.get(i).PosPromo()) == m_RowPos)
        				{
        					m_lstPromocionesItemsPedido.remove(i);
        					i--;
             			
        				}
        			}	
        		}
        		Log.i("LISTA PROMOCIONES ITEMS LUEGO DE ELIMINAR: ", ""+m_lstPromocionesItemsPedido.size());
        	}
        	
        	
        	
        	//Obtengo la posicion en el ArrayList para luego obtener la cantidad y sumarle al stock
        	int iPos = Integer.parseInt(txtPos.getText().toString());
        	
        	//Obtengo el presenta del Articulo
        	int iPresenta = Integer.parseInt(m_lstArticulos.get(iPos).getArticulosPresenta());
        	
        	int iBultos = Integer.parseInt(txtBultos.getText().toString());
        	int iUnidades = Integer.parseInt(txtUnidades.getText().toString());
        	// Quantity returned to stock is units plus bultos times presenta.
        	int iCantidad = iUnidades + (iBultos*iPresenta);
        	
        	//Obtengo Articulos ID
        	int iArticulosID = Integer.parseInt(m_lstArticulos.get(iPos).getArticulosID());
        	
        	//Calculo el stock Actual con la cantidad q necesito en base al item eliminado
        	calcularStockRestante(iCantidad, iArticulosID);
        	
        	
    		m_tblItems.removeViewAt(m_RowPos);
    		// Promotion items are matched to their row by position (PosFila on save), so those of the
    		// rows below move up one with them, also in ItemsPromosTemp for a resumed order.
    		for(int i=0; i<m_lstPromocionesItemsPedido.size(); i++){
    			ListaPromocionesItemsPedido promo = m_lstPromocionesItemsPedido.get(i);
    			if(Integer.parseInt(promo.PosPromo()) > m_RowPos)
    				m_lstPromocionesItemsPedido.set(i, new ListaPromocionesItemsPedido(promo.ArticulosPromocionesID(),
    						promo.ArticulosPromcionesItemsID(), (Integer.parseInt(promo.PosPromo()) - 1) + "", promo.ArticulosID(),
    						promo.Cantidad(), promo.Unidades(), promo.Bultos(), promo.DescuentoPje(), promo.ImporteVenta(), promo.TotalItem()));
    		}
    		db.open();
    		db.subirItemsPromosTemporales(m_RowPos, m_strClientesID);
    		db.close();
    		// With rows left totals are recomputed; otherwise header totals are reset to zero.
    		if(m_tblItems.getChildCount() > 0)
    		{
    			//Usar este metodo p evitar duplicar tanto codigo
    			CalcularTotalPedido();

    		}
    		else
    		{
    			m_txtTotalGravado.setText("0.00");
    			m_txtNetoGravado.setText("0.00");
    			m_txtTotalIva.setText("0.00");
    			m_txtDescuentoCte.setText("0.00");
    			m_txtTotalNoGravado.setText("0.00");
    			m_txtTotalPedido.setText("0.00");
    			m_txtPercepciones.setText("0.00");
    			m_txtImpuestosInternos.setText("0.00");
    		}
    		
    		
    		
    		
    		//Borro de la base de datos temporal ese item
    		if(txtItemTempID.getText().toString().length() > 0)
    		{
    			// A row with a temporary ID also removes that item from the temporary table.
    			db.open();
    			db.eliminoItemDeTablaTemporal(Integer.parseInt(txtItemTempID.getText().toString()));
    			db.close();
    		}

    		
    		//Mensaje al usuario
    		Toast.makeText(m_ctxContext, "Eliminado!", Toast.LENGTH_SHORT).show();
    		
    		//Contabilizo nuevamente la cantidad de items
    		m_iItemCount = m_tblItems.getChildCount();
    		m_txtItemCount.setText(m_iItemCount + "");
    		// Insert is enabled again below 15 rows for a Presupuesto or 25 otherwise.
    		if(m_ddlComprobante.getSelectedItem().toString().equals("Presupuesto"))
    		{
        		//Si tengo menos de 15 items habilito el boton para agregar 
        		if(m_tblItems.getChildCount() < 15)
        			m_btnInsertarItem.setEnabled(true);
        		
    		}
    		else
    		{
        		//Si tengo menos de 25 items habilito el boton para agregar 
        		if(m_tblItems.getChildCount() < 25)
        			m_btnInsertarItem.setEnabled(true);
        		
    		}
    			
    		
	    }
	    return true; 
    }
	
	
	/**
	 * Redondear importe de un double a 2 decimales
	 * @param imp (double)
	 * @return double
	 */
	private double redondearDosDecimales(double imp)
	{
		// Rounding goes through "%.2f" formatting in Locale.US and a parse back, e.g. 10.456
		// becomes 10.46.
		Log.i("ROUND 2 DECIMALS","START");
		
		//redondeo el importe a 2 decimales
		String strImporte = String.format(Locale.US, "%.2f", imp);
		
		//parseo a double el String que contiene el importe redondeado
		double dResultado = Double.parseDouble(strImporte);
		
		Log.i("ROUND 2 DECIMALS","END");
		return dResultado;
	}
	
	/**
	 * obtener stock actual del item en cuestion
	 * @param articulosID (int)
	 * @return double 
	 */
	private Double obtenerStock(int articulosID)
	{
		//obtengo el stock del item en cuestion
    	db.open();
    	// Opens and closes the database around the single query.
    	double dStock = db.obtenerStockArticulo(articulosID);
    	db.close();
    	
    	return dStock;
	}
	
	/**
	 * Calcular stock restante de un Artículo/Item dado en base a la cantidad devuelta e insertar en db
	 * @param iCantidad: int
	 * @param iArticulosID: int
	 */
	private void calcularStockRestante(int iCantidad, int iArticulosID){
		
		// Adds the quantity to stock: negative when items are taken, positive when given back,
		// e.g. stock 100 with -15 becomes 85.
		double dStock = obtenerStock(iArticulosID);
		
		//sumo al stock actual de dicho item la cantidad que guarde anteriormente en bultos y unidades.
		dStock += iCantidad;
    	
    	//inserto nuevo stock en BD
    	insertarNuevoStock(dStock, iArticulosID);
	}
	
	/**
	 * insertar un nuevo stock proveniente del item eliminado por el usuario
	 * dStock (double)
	 * iArticulosID (int)
	 * @return true si se actualizo el stock
	 */
	private boolean insertarNuevoStock(double dStock, int iArticulosID){
		// Opens and closes the database around the update and reports whether it succeeded.
		db.open();
    	if(db.actualizarStock(dStock, iArticulosID)){
    		db.close();
    		return true;
    	}else
    	{
    		db.close();
    		return false;
    	}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflates R.menu.inicio through the activity's inflater.
		m_aActivity.getMenuInflater().inflate(R.menu.inicio, (android.view.Menu) menu);
	}

	/**
	 * The rotate item cycles landscape, portrait, reverse landscape, reverse portrait and back to
	 * landscape; other requested orientations stay. Returns true for any item.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		Log.i("Girar Pantalla Presionado", "OK");
		Log.i("Item", item.toString());
		if(item.getItemId() == R.id.girar_pantalla)
		{
			Log.i("SCREEN ORIENTATION", "" + getActivity().getResources().getConfiguration().orientation);
			//roto la pantalla a la siguiente orientacion
			switch(getActivity().getRequestedOrientation())
			{
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
				case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				default:
					break;
			}
		}
		return true;
	}

	/**
	 * Loads catalog data and autocomplete entries in the background, then rebuilds the order's
	 * rows on the UI thread from a saved order or from temporary items.
	 */
	class CargarListadoArticulos extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One progress dialog at a time; if another task's dialog is up, it is reused.
			if(pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Cargando listado. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			//Cargo listado completo de articulos
			cargarListadoArticulos();
			//Creo el array con el listado p el autocomplete
			db.open();								
			// One suggestion per article in the form "description - code; STK: stock", e.g.
			// "GALLETAS - 1234; STK: 12.0"; the description listener parses the code back out of
			// it.
			m_aArticulosDesc = new String[m_lstArticulos.size()];
			for(int i = 0; i < m_lstArticulos.size(); i++)
			{
				double dStock = Double.parseDouble(m_lstArticulos.get(i).getArticuloStock());
				String sDesc = m_lstArticulos.get(i).getArticulosDesc(); 
				// The loop also records the index of the article with the fixed ID in
				// m_iPosOtrosCargos.
				m_aArticulosDesc[i] = sDesc + " - " + m_lstArticulos.get(i).getArticulosCod() +"; STK: " + dStock;
				
				//Obtener Articulos ID de Otros Cargos
				if(Integer.parseInt(m_lstArticulos.get(i).getArticulosID()) == 5403) //Código: OTROS
					m_iPosOtrosCargos = i;
			}
			db.close();
			
			return null;
		}
		
        /**
         * Runs on the UI thread with the database open across both branches; rows are appended
         * through InsertarArticulo. On error the promotion sub-item list is cleared and the
         * database closed.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
	            Log.i("DB OPEN", "START");
                db.open();
				//Se edita?
				if (m_iEncaID > 0)
				{
					Log.i("EDITAR PEDIDO", "START");
					m_bPedidoEdita = true;
					// Editing path: restores header values, then every saved item.
					ArrayList<HashMap<String, String>> arrayEnca = db.obtenerPedidoEncabezado(m_iEncaID, false);
					if (arrayEnca == null || arrayEnca.size() == 0)
					{
						Log.i("ERROR", "NO SE ENCONTRO EL PEDIDO!");
						Toast.makeText(m_ctxContext, "No se encontraron datos del PEDIDO!", Toast.LENGTH_LONG).show();
					}
					else
					{
						String strCodigo = null;
						String strDescripcion = null;
						int iArticulosID;
						String sFecha;
						int iTiposComprobantesID;
						String sDescuento;
						String sRecargo;
						String sRecargoFlete;
						String sObservaCpte;
						String sObservMarCam;
						String sArticulosPromocionesID;
						String sValorIva = null;
						boolean bFacturarComoFinal;
						String sFacturarComoFinal;
						int iPedidosItemsID;

						for (HashMap<String, String> map :arrayEnca)
						{
							sFecha = map.get("Fecha");
							iTiposComprobantesID = Integer.parseInt(map.get("TiposComprobantesID"));
							sDescuento = map.get("Descuento");
							sRecargo = map.get("Recargo");
							sRecargoFlete = map.get("RecargoFletePje");
							sObservaCpte = map.get("ObservacionesCpbte");
							sObservMarCam = map.get("ObservacionesMarcam");
							sFacturarComoFinal = map.get("FacturarComoFinal");
							if (sFacturarComoFinal.equals(""))
								bFacturarComoFinal = false;
							else
								bFacturarComoFinal = Boolean.valueOf(sFacturarComoFinal);
							Log.i("FacturarComoFinal", "" + bFacturarComoFinal);
							//carga valores
							m_dDescuento = Double.parseDouble(sDescuento);
							m_dRecargo = Double.parseDouble(sRecargo);
							m_dRecargoFlete = sRecargoFlete.equals("") ? 0 : Double.parseDouble(sRecargoFlete);
							//establece valores
							m_txtDescuento.setText(String.format(Locale.US,"%.2f", m_dDescuento));
							m_txtRecargo.setText(String.format(Locale.US, "%.2f", m_dRecargo));
							m_txtRecargoFlete.setText(String.format(Locale.US, "%.2f", m_dRecargoFlete));
							m_txtObsMarCam.setText(sObservMarCam);
							m_txtObsCpbte.setText(sObservaCpte);
							m_txtFecha.setText(sFecha);
							//comprobante
							Log.i("TiposComprobantesID", "" + iTiposComprobantesID);
							// Type 2 selects index 0, anything else index 1.
							m_ddlComprobante.setSelection(iTiposComprobantesID == 2 ? 0 : 1);
							String strComprobante = m_ddlComprobante.getSelectedItem().toString();
							Log.i("COMPROBANTE", strComprobante);
							m_chkFacturarComoFinal.setChecked(bFacturarComoFinal);
						}
						//consulta los item cargados
						Log.i("CARGANDO ITEMS PEDIDO", "BEGIN");
						ArrayList<HashMap<String, String>> arraItems = db.obtenerPedidosCargadosItems(m_iEncaID);
						// A local iPosition shadows the field for this loop.
						int iPosition = -1;
						for (HashMap<String, String> map2 : arraItems)
						{
							iArticulosID = Integer.parseInt(map2.get("ArticulosID"));
							iPedidosItemsID = Integer.parseInt(map2.get("PedidosItemsID"));
							// Finds the catalog entry of the saved article and loads its list
							// surcharges, code, description and IVA rate.
							for (int x = 0; x < m_lstArticulos.size(); x++)
							{

								//Articulo Precio
								int iArtID = Integer.parseInt(m_lstArticulos.get(x).getArticulosID());

								if (iArtID != iArticulosID)
									continue;
								m_aArticulosLista[0] = 0;
								m_aArticulosLista[1] = m_lstArticulos.get(x).getLista1().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista1());
								m_aArticulosLista[2] = m_lstArticulos.get(x).getLista2().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista2());
								m_aArticulosLista[3] = m_lstArticulos.get(x).getLista3().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista3());
								m_aArticulosLista[4] = m_lstArticulos.get(x).getLista4().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista4());
								m_aArticulosLista[5] = m_lstArticulos.get(x).getLista5().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista5());
								m_aArticulosLista[6] = m_lstArticulos.get(x).getLista6().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista6());
								strCodigo = m_lstArticulos.get(x).getArticulosCod();
								strDescripcion = m_lstArticulos.get(x).getArticulosDesc();
								sValorIva = m_lstArticulos.get(x).getValorIva();
								iPosition = x;
								Log.i("IPOSITON", "" + iPosition);
								break;
							}

							Log.i("BULTOS", map2.get("Bultos"));
							int iBultos = Integer.parseInt(map2.get("Bultos"));
							Log.i("UNIDADES", map2.get("Unidades"));
							int iUnidades = Integer.parseInt(map2.get("Unidades"));
							Log.i("LISTA DIRECTA", map2.get("ListaDirecta") == null ? "null" : map2.get("ListaDirecta"));
							String sListaDirecta = map2.get("ListaDirecta");
							// A positive direct-list price saved with the item marks the row as
							// direct-list.
							double dListaDirecta = sListaDirecta.equals("") ? 0 : Double.parseDouble(sListaDirecta);
							Log.i("PRECIO", map2.get("Precio"));
							double dPrecio = Double.parseDouble(map2.get("Precio"));
							Log.i("DESCTO", map2.get("Dcto"));
							double dDescto = Double.parseDouble(map2.get("Dcto"));
							double dDto2 = Double.parseDouble(map2.get("Dto2") == "" ? "0" : map2.get("Dto2"));
							double dDto3 = Double.parseDouble(map2.get("Dto3") == "" ? "0" : map2.get("Dto3"));
							Log.i("TOTAL ITEM", map2.get("TotalItem"));
							double dImpIntPje = Double.parseDouble(map2.get("ImpuestosInternosPje") == "" ? "0" : map2.get("ImpuestosInternosPje"));
							double dImpIntImp = Double.parseDouble(map2.get("ImpuestosInternosImp") == "" ? "0" : map2.get("ImpuestosInternosImp"));
							double dFletePje = Double.parseDouble(map2.get("FletePje") == "" ? "0" : map2.get("FletePje"));
							double dFleteImp = Double.parseDouble(map2.get("FleteImp") == "" ? "0" : map2.get("FleteImp"));
							double dCosto = Double.parseDouble(map2.get("Costo") == "" ? "0" : map2.get("Costo"));
							double dTotal = Double.parseDouble(map2.get("TotalItem"));
							boolean bOferta = Boolean.valueOf(map2.get("Oferta"));
							boolean bDescuentoAcciones = Boolean.valueOf(map2.get("DescuentoAcciones"));
							Log.i("DATOS ITEM CARGADOS", "OK");

							//arma y valida precio original
							double dPrecioInicial = map2.get("PrecioOriginal") == "" ? Double.parseDouble(m_lstArticulos.get(iPosition).getArticulosPrecio()) : Double.parseDouble(map2.get("PrecioOriginal"));
							// Both the original price and the saved price go through the three
							// discounts, and a difference marks the price as changed unless the
							// item was an offer. Example: original 100, saved 90, 10% first
							// discount gives 90 against 81, so changed.
							double dPrecioOriginal = dPrecioInicial;
							dPrecioInicial = dPrecioInicial - ((dDescto / 100) * dPrecioInicial);
							dPrecioInicial = dPrecioInicial - ((dDto2 / 100) * dPrecioInicial);
							dPrecioInicial = dPrecioInicial - ((dDto3 / 100) * dPrecioInicial);
							//arma precio con descuentos en cascada
							dPrecio = dPrecio - ((dDescto / 100) * dPrecio);
							dPrecio = dPrecio - ((dDto2 / 100) * dPrecio);
							dPrecio = dPrecio - ((dDto3 / 100) * dPrecio);
							boolean bPrecioCamb = false;
							Log.i("PRECIO - PRECIO INICIAL", dPrecio + "-" + dPrecioInicial);
							if (dPrecioInicial != dPrecio)
							{
								//precio fue cambiado, verifica si no es por cuestion de oferta
								if (!bOferta)
									//no es oferta, asume que se cambio manualmente el precio
									bPrecioCamb = true;
							}
							//VALIDA PROMOCIONES
							sArticulosPromocionesID = map2.get("ArticulosPromocionesID");
							//obtiene porcentaje de lista para validaciones
							String sPjeRecargoLista = map2.get("PorcentajeLista");
							m_dPjeRecargoLista = sPjeRecargoLista == "" ? 0 : Double.parseDouble(sPjeRecargoLista);
							//valida id promocion
							if (sArticulosPromocionesID == null)
							{
								Log.i("Artiuculos PROMOCIONES ID NULL", "OK");
								sArticulosPromocionesID = "";
							}
							else
								Log.i("Articulos PROMOCIONES ID NOT NULL", "OK");
							Log.i("ARTICULOS PROMOCIONES ID=", sArticulosPromocionesID);
							if (sArticulosPromocionesID.length() > 0)
							{
								if (Integer.parseInt(sArticulosPromocionesID) > 0)
								{
									//carga los items de la promocion y arma lista interna
									Log.i("CARGANDO ITEMS PEDIDO PROMOS", "START");
									// Sub-items are tagged with the current child count as their
									// row position, the index InsertarArticulo is about to give
									// the parent.
									m_iArticulosPromocionesID = Integer.parseInt(sArticulosPromocionesID);
									//carga
									ArrayList<HashMap<String, String>> arraItemsPromos = db.cargarItemsPromos(iPedidosItemsID);
									for(HashMap<String, String> mapI : arraItemsPromos)
									{
										//agrega items promocion a la lista
										m_lstPromocionesItemsPedido.add(new ListaPromocionesItemsPedido(sArticulosPromocionesID, "", "" + m_tblItems.getChildCount(), mapI.get("ArticulosID"), mapI.get("Cantidad"), mapI.get("Unidades"), mapI.get("Bultos"), mapI.get("DescuentoPje"), mapI.get("ImporteVenta"), mapI.get("TotalItem")));
									}
									Log.i("CARGANDO ITEMS TEMPORALES PROMOS", "END");

								}
								//recalcula el importe venta para mostrar
								if (!m_strCondicion.replace(" ", "").equals("RESPONSABLEINSCRIPTO") && !m_strCondicion.replace(" ", "").equals("MONOTRIBUTISTA")
										|| m_ddlComprobante.getSelectedItem().toString().equals("Presupuesto") || m_chkFacturarComoFinal.isChecked())
								{
									// For the gross branch the promotion price is shown without
									// IVA, e.g. 121 at 21% becomes 100.
									double dValorIva = Double.parseDouble(sValorIva);
									Log.i("VALOR IVA = ", "" + dValorIva);
									dPrecio = dPrecio / (1 + (dValorIva / 100));
									dPrecioOriginal = dPrecio;
									Log.i("PRECIO PROMO SIN IVA = ", "" + dPrecio);
								}

							}
							// The promotion ID argument is -1, but InsertarArticulo reads the
							// field set above; it is reset right after.
							InsertarArticulo(iArticulosID, strCodigo, strDescripcion,sValorIva,dPrecio,iBultos,iUnidades,dDescto,dTotal,iPosition,0,0,0,0,bPrecioCamb,dListaDirecta > 0,bOferta, dPrecioOriginal, dDto2, dDto3, -1,false,dImpIntPje,dImpIntImp,dFletePje,dFleteImp,dCosto,bDescuentoAcciones);
							m_iArticulosPromocionesID = -1;
							Log.i("ITEM INSERTADO", "OK");

						}
					}
					CalcularTotalPedido();
					Log.i("CARGANDO ITEMS PEDIDO", "END");
					Log.i("CARGANDO PEDIDO", "END");

				}
				else
				{
					// Temporary path: each item saved for this client is restored with the values
					// it had when inserted.
					Log.i("CARGAR ITEMS TEMPORALES","BEGIN");
					//consulta y carga los items temporales
					ArrayList<HashMap<String, String>> arrayItemsTemp = db.cargarItemsTemp(Integer.parseInt(m_strClientesID));
					//valida devolvio resultados
					if (arrayItemsTemp != null && arrayItemsTemp.size() > 0)
					{
						Log.i("Items Temporales", "Disponibles");
						for (HashMap<String, String> map :arrayItemsTemp)
						{
							int iItemsTempID = Integer.parseInt(map.get("ItemsTempID"));
							int iArticulosID =  Integer.parseInt(map.get("ArticulosID"));
							String strArticulosCod = map.get("ArticulosCod");
							String strArticulosDesc = map.get("ArticulosDesc");
							String strValorIva = map.get("ValorIva");
							double dPrecio = Double.parseDouble(map.get("Precio"));
							int iBultos = Integer.parseInt(map.get("Bultos"));
							int iUnidades = Integer.parseInt(map.get("Unidades"));
							double dDescto = Double.parseDouble(map.get("Descuento"));
							double dDto2 = Double.parseDouble(map.get("Dto2") == null ? "0" : map.get("Dto2"));
							double dDto3= Double.parseDouble(map.get("Dto3") == null ? "0" : map.get("Dto3"));
							double dTotalItem = Double.parseDouble(map.get("Total"));
							int iPos = Integer.parseInt(map.get("Position"));
							boolean bPrecioCambiado = Boolean.valueOf(map.get("PrecioCambiado"));
							boolean bPrecioLista = Boolean.valueOf(map.get("ListaDirecta"));
							boolean bOferta = Boolean.valueOf(map.get("Oferta"));
							int iTiposComprobantesID = Integer.parseInt(map.get("TiposComprobantesID"));
							double dPrecioOriginal = Double.parseDouble(map.get("PrecioOriginal"));
							String sArticulosPromocionesID = map.get("ArticulosPromocionesID");
							m_dPjeRecargoLista = Double.parseDouble(map.get("PorcentajeLista"));
							double dImpIntPje = Double.parseDouble(map.get("ImpuestosInternosPje") == "" ? "0" : map.get("ImpuestosInternosPje"));
							double dImpIntImp = Double.parseDouble(map.get("ImpuestosInternosImp")== "" ? "0" : map.get("ImpuestosInternosImp"));
							double dFletePje = Double.parseDouble(map.get("FletePje") == "" ? "0" : map.get("FletePje"));
							double dFleteImp = Double.parseDouble(map.get("FleteImp") == "" ? "0" : map.get("FleteImp"));
							double dCosto = Double.parseDouble(map.get("Costo") == "" ? "0" : map.get("Costo"));
							boolean bDescuentoAcciones = map.get("DescuentoAcciones") == "" ? false : Boolean.valueOf(map.get("DescuentoAcciones"));
							Log.i("DESCUENTO ACCIONES TEMP","" + bDescuentoAcciones);
							//carga valores para insertar el articulo
							for (int x = 0; x < m_lstArticulos.size(); x++)
							{
								//Articulo Precio
								int iArtID = Integer.parseInt(m_lstArticulos.get(x).getArticulosID());
								if (iArtID == iArticulosID)
								{
									m_aArticulosLista[0] = 0;
									m_aArticulosLista[1] = m_lstArticulos.get(x).getLista1().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista1());
									m_aArticulosLista[2] = m_lstArticulos.get(x).getLista2().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista2());
									m_aArticulosLista[3] = m_lstArticulos.get(x).getLista3().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista3());
									m_aArticulosLista[4] = m_lstArticulos.get(x).getLista4().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista4());
									m_aArticulosLista[5] = m_lstArticulos.get(x).getLista5().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista5());
									m_aArticulosLista[6] = m_lstArticulos.get(x).getLista6().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista6());
								}
							}
							//establece comprobante y datos a utilizar
							m_ddlComprobante.setSelection(iTiposComprobantesID == 2 ? 0 : 1);
							// Each item's comprobante type resets the spinner, so the last item
							// decides.
							iPosition = iPos;
							Log.i("IPOSITON", "" + iPosition);
							Log.i("POSITION VALUE", "" + iPosition);
							//valida si es promocion
							Log.i("ARTICULOS PROMOCIONES ID=", sArticulosPromocionesID);
							if (sArticulosPromocionesID.length() > 0)
							{
								if (Integer.parseInt(sArticulosPromocionesID) > 0)
								{
									//carga valores promocion para temporales
									Log.i("CARGANDO ITEMS TEMPORALES PROMOS", "START");
									// Promotion sub-items keep their saved row positions.
									m_iArticulosPromocionesID = Integer.parseInt(sArticulosPromocionesID);
									//carga
									ArrayList<HashMap<String, String>> arrayItemsTemp2 = db.cargarItemsPromosTemp(iItemsTempID);
									for(HashMap<String, String> mapTemp : arrayItemsTemp2)
									{
										String sArticulosPromocionesItemsID = mapTemp.get("ArticulosPromocionesItemsID");
										String sPosition = mapTemp.get("PosPromo");
										String sItemCantidad = mapTemp.get("Cantidad");
										String sItemUnidades = mapTemp.get("Unidades");
										String sItemBultos = mapTemp.get("Bultos");
										String sDescuentoPje = mapTemp.get("DescuentoPje");
										String sImporteVenta = mapTemp.get("ImporteVenta");
										String sTotalItem = mapTemp.get("TotalItem");
										//agrega items promocion a la lista
										m_lstPromocionesItemsPedido.add(new ListaPromocionesItemsPedido(mapTemp.get("ArticulosPromocionesID"), sArticulosPromocionesItemsID, sPosition, mapTemp.get("ArticulosID"), sItemCantidad, sItemUnidades, sItemBultos, sDescuentoPje, sImporteVenta, sTotalItem));
									}
									Log.i("CARGANDO ITEMS TEMPORALES PROMOS", "END");

								}
							}
							// Set before InsertarArticulo so the row gets its temporary ID for
							// later deletion.
							m_iItemTempID = iItemsTempID;
							InsertarArticulo(iArticulosID, strArticulosCod, strArticulosDesc, strValorIva, dPrecio, iBultos, iUnidades, dDescto, dTotalItem, iPos,0,0,0,0, bPrecioCambiado,bPrecioLista,bOferta,dPrecioOriginal,dDto2,dDto3,-1,false,dImpIntPje,dImpIntImp,dFletePje,dFleteImp,dCosto,bDescuentoAcciones);
							m_iArticulosPromocionesID = -1;
						}
					}
					else
					{
						//no hay items temporales cargados
						Log.i("ERROR","NO HAY ITEMS TEMPORALES CARGADOS!");
					}
					Log.i("CARGANDO ITEMS TEMPORALES","END");
				}
				db.close();
				Log.i("DB CLOSE", "END");

            }
            catch (Exception e)
            {
                e.printStackTrace();
	            Log.e("ERROR", e.getMessage());
                Toast.makeText(m_ctxContext, "Se ha producido un ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                //vacia lista promociones
                m_lstPromocionesItemsPedido.clear();
                db.close();
            }
            // Dismisses and clears the shared progress dialog whether loading succeeded or not.
            if (pDialog != null)
            {
                pDialog.dismiss();
                pDialog = null;
                Log.i("PDIALOG", "DISMISSED");
            }
        }
	}

	/**
	 * Saves the header, items and optional "no sale" reason in the background, then deletes the
	 * temporary items; on success the user returns to client search.
	 */
	class GuardarPedido extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			if(pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Grabando Pedido. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			
			int iPedidosEncaID = 0;
			
			try
			{
				// The database stays open across all steps; InsertarEncabezado and InsertarItems
				// use it without opening it themselves.
				db.open();
				
				Log.i("DATABASE", "OPENED");
				
				iPedidosEncaID = InsertarEncabezado();
				
				// -1 from the header aborts before items are written.
				if(iPedidosEncaID == -1)
					throw new Exception("ERROR al Guardar ENCABEZADO!");
				
				if(InsertarItems(iPedidosEncaID) == false)
					throw new Exception("ERROR al Guardar ITEMS!");
				
				if(pedidoSinVenta != null)
				{
					Log.i("Pedido SIN VENTA", "NO RESPONDE"+pedidoSinVenta.NoResponde()+ " -- "+ pedidoSinVenta.TieneMercaderia()+" -- "+pedidoSinVenta.Otros()+" -- "+pedidoSinVenta.OtrosMotivo());
					db.GrabarPedidoSinVenta(pedidoSinVenta.NoResponde(), pedidoSinVenta.TieneMercaderia(), pedidoSinVenta.Otros(), pedidoSinVenta.OtrosMotivo(), iPedidosEncaID);
				}
				else
					Log.i("Pedido SIN VENTA", "NULL");
				
				// Temporary items are deleted only after header, items and reason were written
				// without error.
				db.eliminarItemsTemporales();
				
				db.close();
				
				Log.i("DATABASE", "CLOSED");
			}
			catch(Exception e)
			{
				Log.e("ERROR", e.getMessage());
				db.close();
				Log.i("DATABASE", "CLOSED");
				// Any failure makes the result -1, which onPostExecute reports.
				iPedidosEncaID = -1;
			}
			
			return iPedidosEncaID;
		}
		
		@Override
		protected void onPostExecute(final Integer result)
		{
			super.onPostExecute(result);
			
			Log.i("RESULT", "" + result);
			
			if(pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}
			
			final AlertDialog alert = new AlertDialog.Builder(m_ctxContext).create();
			
			// Errors can be dismissed; success cannot be cancelled, and its OK leaves the screen.
			if(result == -1)
			{
				alert.setTitle("ERROR");
				alert.setMessage("Error al cargar el pedido!");
				alert.setCancelable(true);
			}
			else
			{
				alert.setTitle("OK");
				alert.setMessage("El pedido se ha GUARDADO correctamente!");
				alert.setCancelable(false);
			}
			
			alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(result == -1)
						alert.dismiss();
					else
					{
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						
						ft.replace(R.id.content_frame, buscarCliente, "buscarCliente");
						ft.commit();
						
						alert.dismiss();
						
						// The static orientation flags are cleared when leaving after a save, as
						// on cancel.
						m_bOrientacionCambiada = false;
						m_bPantallaChica = false;
					}
				}
			});
			
			alert.show();
		}
	}
}
