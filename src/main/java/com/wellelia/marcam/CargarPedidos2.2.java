package com.wellelia.marcam;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
 */
public class CargarPedidos2 extends SherlockFragment {
	// PROPIEDADES
	private static ProgressDialog pDialog;
	private DBAdapter db;
	TableLayout m_tblItems;
	TextView m_txtFecha;
	TextView m_txtRazonSocial;
	TextView m_txtTotalPedido;
	EditText m_txtDescuento;
	TextView m_txtTotalNoGravado;
	EditText m_txtRecargo;
	EditText m_txtObsCpbte;
	EditText m_txtObsMarCam;
	TextView m_txtListaCliente;
	TextView m_txtPercepciones;
	TextView m_txtItemCount;

	Spinner m_ddlComprobante;
	CheckBox m_chkFacturarComoFinal;

	TextView m_txtTotalRecargoFlete;
	TextView m_txtRecargoFlete;
	TextView m_txtTotalGravado;
	TextView m_txtNetoGravado;
	TextView m_txtDescuentoCte;
	TextView m_txtTotalIva;
	TextView m_txtImpuestosInternos;

	AutoCompleteTextView m_atvDescripcionArt;

	Button m_btnInsertar;
	Button m_btnInsertarItem;
	Button m_btnCancelar;

	Button m_btnCancelarPedido;
	Button m_btnGuardarPedido;

	Context m_ctxContext;

	Activity m_aActivity;

	/**
	 * Stays -1 unless the "EncaID" argument is non-empty.
	 */
	int m_iEncaID;

	Fragment buscarCliente = new BuscarCliente();

	String m_strClientesID;
	String m_strRazonSocial;

	String m_strCondicion;

	String m_sCuitCliente = "";

	int m_iNroLista;

	/**
	 * Percentages read from the arguments; empty strings become 0.
	 */
	double m_dRecargo;
	double m_dRecargoFlete;
	double m_dDescuento;
	int m_iItemTempID;

	/**
	 * Source for the description autocomplete in the insert dialog. The item click handler parses
	 * entries back as "description-code;...", so the code must sit between the last '-' and the
	 * last ';'.
	 */
	String[] m_aArticulosDesc;
	/**
	 * Catalog rows, searched by code, by description and by ID. iPosition indexes into this list.
	 */
	ArrayList<LlenarListaArticulos> m_lstArticulos;
	ArrayList<LlenarListaArticulosPromociones> m_lstArticulosPromociones;
	ArrayList<LlenarListaArticulosPromocionesItems> m_lstArticulosPromocionesItems;
	ArrayList<LlenarListaArticulosPromocionesRelacionados> m_lstArticulosPromocionesRelacionados;
	/**
	 * Promo sub-items collected while a promotion is confirmed. InsertarEnTemporal copies only the
	 * entries whose promo ID and PosPromo match the row being inserted.
	 */
	ArrayList<ListaPromocionesItemsPedido> m_lstPromocionesItemsPedido;
	ArrayList<LlenarListaPercepciones> m_lstPercepciones;
	ArrayList<LlenarListaArticulosListaDirecta> m_lstArticulosListaDirecta;

	/**
	 * Static like pDialog and guardarPedido, so a task started by one instance stays referenced
	 * after the fragment is replaced.
	 */
	private static CargarListadoArticulos cargarArticulos;

	double m_dPrecioInicial;
	double m_dPrecioOriginal;
	/**
	 * Index in m_lstArticulos of the article the dialog is pricing, or -1 when no valid article is
	 * chosen. Every recalculation and insert depends on it.
	 */
	int iPosition = -1;

	/**
	 * Greater than 0 only while the chosen article is a promotion. The list-direct and offer
	 * buttons switch behaviour on this value.
	 */
	int m_iArticulosPromocionesID = -1;
	/**
	 * Row index the promo parent will take in m_tblItems. It is the key that links sub-items to
	 * the parent, and it is reset to -1 after insertion or cancel.
	 */
	int m_iPosPromo = -1;
	/**
	 * Index of the promo row that the related-articles dialog replaces on confirmation.
	 */
	int m_RowPromoPos = -1;
	
	/**
	 * Percentage from m_lstArticulosListaDirecta for the chosen article, stored with the item
	 * under "PjeLD".
	 */
	double m_dPjeLD = 0;
	/**
	 * The list surcharge percent last applied. It is written as "PorcentajeLista" on every
	 * temporary item.
	 */
	double m_dPjeRecargoLista;

	double m_dImportePromo;

	/**
	 * Slot 0 is always 0, so list number 0 means no surcharge. Slots 1 to 6 hold the chosen
	 * article's list percentages. m_iNroLista indexes this array directly, so it must stay within
	 * 0 to 6.
	 */
	double[] m_aArticulosLista = new double[7];
	// Flag responsable de saber si se modifico el precio al insertar el item
	boolean m_bPrecioCambiado = false;
	/**
	 * True once the list-direct price was applied. While set, CalcularItem does not mark the price
	 * as changed.
	 */
	boolean m_bPrecioLista = false;
	/**
	 * True after the offer price was applied. CalcularItem clears it when the typed price drifts
	 * more than 0.05 from the offer price.
	 */
	boolean m_bOferta = false;
	/**
	 * Promo-only toggles. The button handlers keep the two mutually exclusive, and they decide
	 * which price each promo sub-item uses.
	 */
	boolean m_bPromoListaDirecta = false;
	boolean m_bPromoOferta = false;
	/**
	 * When set, the promo total is the promo amount times the quantity instead of the sum of its
	 * items.
	 */
	boolean m_bPromoImporteUnico = false;
	/**
	 * Promotion where the user enters quantities within m_iCantidadD..m_iCantidadH instead of
	 * matching a fixed count.
	 */
	boolean m_bSolicitarCantidadPromo = false;

	boolean m_bPercepciones = false;

	/**
	 * Public statics shared with other screens; cancelling the order resets both.
	 */
	public static boolean m_bOrientacionCambiada = false;
	public static boolean m_bPantallaChica = false;

	/**
	 * Quantity bounds per promotion. They are multiplied by the number of promos ordered when the
	 * promo dialog opens, and reloaded from the promo list each time the article is chosen again.
	 */
	int m_iCantidadD;
	int m_iCantidadH;

	private PedidoSinVenta pedidoSinVenta;

	private static GuardarPedido guardarPedido;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_cargar_pedidos,
				container, false);

		// Locks the screen to portrait so the fragment and its open dialogs are not recreated by
		// rotation.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// ASIGNACION DE CONTROLES
		m_aActivity = getActivity();

		db = new DBAdapter(rootView.getContext());

		m_ctxContext = rootView.getContext();

		m_iEncaID = -1;

		// Every key read below must be present. getString returns null for a missing key, and the
		// equals and parse calls would then throw.
		Bundle b = getArguments();
		m_strCondicion = b.getString("condicion");
		m_strClientesID = b.getString("clientesID");
		m_strRazonSocial = b.getString("nombre");
		String strEncaID = b.getString("EncaID");

		// Empty EncaID leaves m_iEncaID at -1; any other value must be a valid integer.
		if (!strEncaID.equals(""))
			m_iEncaID = Integer.parseInt(strEncaID);

		Log.i("ENCA ID", "" + m_iEncaID);

		Log.i("CONDICION", m_strCondicion);

		String sDescuento = b.getString("descuento");
		String sRecargo = b.getString("recargo");
		String sRecargoFlete = b.getString("RecargoFlete");
		String sNroLista = b.getString("NroLista");
		String sPercep = b.getString("Percepciones");

		// Boolean.valueOf gives true only for "true", ignoring case. Anything else, null included,
		// is false.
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

		// The flete surcharge always starts at 0 here; the "RecargoFlete" argument is only logged.
		m_dRecargoFlete = 0.0;

		// Selects the slot of m_aArticulosLista used for surcharges. Empty means list 0, no
		// surcharge.
		if (sNroLista.equals(""))
			m_iNroLista = 0;
		else
			m_iNroLista = Integer.parseInt(sNroLista);

		m_dPrecioInicial = 0.0;
		m_dPrecioOriginal = 0.0;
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

		// Today's date as dd-MM-yyyy in the device locale.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
				Locale.getDefault());
		String fecha = sdf.format(c.getTime());

		m_txtFecha.setText(fecha);

		m_txtRazonSocial = (TextView) rootView
				.findViewById(R.id.m_txtRazonSocial);
		// Only the first 15 characters of the business name are shown in the header.
		if (m_strRazonSocial.length() > 15)
			m_txtRazonSocial.setText(m_strRazonSocial.substring(0, 15));
		else
			m_txtRazonSocial.setText(m_strRazonSocial);

		m_txtTotalPedido = (TextView) rootView.findViewById(R.id.m_txtTotalPedido);
		m_txtDescuento = (EditText) rootView.findViewById(R.id.m_txtDescuento);
		// Locale.US forces a '.' decimal separator, so Double.parseDouble can read the text back
		// later.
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

		// Toggling "facturar como final" changes whether prices include IVA, so the order totals
		// are recomputed.
		m_chkFacturarComoFinal
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CalcularTotalPedido();
					}
				});

		ArrayAdapter<CharSequence> adap = ArrayAdapter.createFromResource(
				m_ctxContext, R.array.comprobantes, R.layout.layout_spinner);
		adap.setDropDownViewResource(R.layout.layout_spinner);

		m_ddlComprobante.setAdapter(adap);

		m_btnInsertarItem = (Button) rootView.findViewById(R.id.btnInsertarItem);

		m_btnGuardarPedido = (Button) rootView.findViewById(R.id.m_btnCargarPedido);

		m_btnCancelarPedido = (Button) rootView.findViewById(R.id.m_btnCancelarPedido);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();

		GetDisplaySize(size, display);

		int width = size.x;
		int height = size.y;

		Log.i("WIDTH", width + "");
		Log.i("HEIGHT", height + "");

		Log.i("CARGANDO CUIT CLIENTE", "START");
		// If the client ID is not a number or the lookup throws, the CUIT stays empty, which
		// forces the restricted comprobante below.
		try {
			m_sCuitCliente = CargarCuitCliente(Integer.parseInt(m_strClientesID));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i("CARGANDO CUIT CLIENTE", "END");

		Log.i("CUIT", "" + m_sCuitCliente);

		// The comparison ignores spaces. A client with that condition, or with no CUIT, gets the
		// second entry of R.array.comprobantes fixed and the spinner disabled.
		if (m_strCondicion.replace(" ", "").equals("COSUMIDORFINAL") || m_sCuitCliente.trim().equals("")) {

			if (m_sCuitCliente.trim().equals(""))
				Toast.makeText(m_ctxContext, "El cliente no posee CUIT cargado. Solo PRESUPUESTO.", Toast.LENGTH_LONG)
						.show();

			m_ddlComprobante.setSelection(1);
			m_ddlComprobante.setEnabled(false);
		}

		// DONE and NEXT both move focus to the Mar Cam observation field.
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

		m_txtObsCpbte.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// On leaving the field, a single letter a, e or f (any case) expands to its full
				// phrase. Any other text is kept as typed.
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

		m_txtObsMarCam.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The editor dialog opens whenever the field gains focus, so the field is only
				// edited through the dialog.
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
							// Moves focus away so that a later tap on the field gains focus again
							// and reopens the editor.
							m_txtDescuento.requestFocus();

						}
					});

					obs.show();
				}
			}
		});

		// Opens the insert-item dialog. Its controls and listeners are created fresh on every
		// click, and they share the pricing state kept in the fragment fields.
		m_btnInsertarItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("INSERTAR ITEM DIALOG", "START");

				// DIALOG INSERTAR ITEM
				final Dialog dialog = new Dialog(m_ctxContext, R.style.MyDialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(R.layout.layout_insertar_item_dlg);
				dialog.setTitle("Insertar Item");

				// Order discount captured when the dialog opens; an empty field counts as 0. The
				// list-direct and offer buttons are only enabled while it is 0 or less.
				final double d = m_txtDescuento.getText().toString().length() == 0 ? 0
						: Double.parseDouble(m_txtDescuento.getText()
								.toString());

				// CONTROL ASIGNATION
				final EditText txtCodigo = (EditText) dialog
						.findViewById(R.id.m_txtCodigo);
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

				// Captured once per dialog, so changing the checkbox while the dialog is open does
				// not change the prices built here.
				final Boolean facturarComoFinal = m_chkFacturarComoFinal
						.isChecked();

				Log.i("INSERTAR ITEM DIALOG", "CONTROLS SET OK");
				// VALUES ASIGNATION
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						dialog.getContext(),
						android.R.layout.simple_list_item_1, m_aArticulosDesc);
				adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

				// Price flags start clear for each new dialog.
				m_bPrecioCambiado = false;
				m_bPrecioLista = false;
				m_bOferta = false;
				m_dPjeLD = 0;

				m_atvDescripcionArt.setAdapter(adapter);

				// PROMOCIONES BUTTON LISTENER
				btnPromociones.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// DIALOG ARTICULOS PROMOCIONES
						final Dialog dialogPromos = new Dialog(dialog.getContext(), R.style.MyDialog);
						dialogPromos.setCanceledOnTouchOutside(false);
						dialogPromos.setContentView(R.layout.layout_articulos_promociones);
						dialogPromos.setTitle("PROMOCIONES");

						// Reads the promo articles off the UI thread. The list and its click
						// handler are bound back on the UI thread, because the dialog's views can
						// only be touched there.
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
															// Setting the code fires the code TextWatcher, which
															// runs the full article lookup for the chosen
															// promotion.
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
									// Any failure leaves the promo dialog open with an empty list.
									e.printStackTrace();
								}

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);

								if (pDialog != null) {
									pDialog.dismiss();
									pDialog = null;
								}
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();

								// Creates the progress dialog only if none is showing, since
								// pDialog is shared statically.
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

				final double dDescuentoGral = d;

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
						try {
							// Each edit of the code starts from a clean state: no changed price,
							// no list or offer price, no promotion, and the item discount enabled
							// again.
							m_bPrecioCambiado = false;
							m_bPrecioLista = false;
							m_bOferta = false;
							m_iArticulosPromocionesID = -1;
							txtDctoItem.setEnabled(true);

							// EN CASO DE SER INGRESADO MANUALMENTE EL CODIGO
							String codigo = (IsEmpty(txtCodigo) ? ""
									: txtCodigo.getText().toString());

							Log.i("BUSCAR CODIGO", "START");

							// Only all-digit codes are looked up. Anything else clears the fields
							// and disables insertion.
							if (codigo.matches("[0-9]+")) { // VALIDAR QUE SEAN
															// NUMEROS
								String sActivo = "";
								String codArt = "";

								boolean bFound = false;

								for (int iArt = 0; iArt < m_lstArticulos.size(); iArt++) {
									codArt = m_lstArticulos.get(iArt).getArticulosCod();

									// Codes are compared as integers, so leading zeros do not
									// matter ("0012" matches "12"). A non-numeric catalog code
									// throws and is handled by the catch below.
									if (Integer.parseInt(codigo) == Integer.parseInt(codArt)) {
										Log.i("CODIGO ENCONTRADO", "OK");

										Log.i("ACTIVO", m_lstArticulos.get(iArt).getArticulosActivo());
										// Only an "Activo" value of exactly "1" counts as active.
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

											// At most one promotion is applied per article,
											// because the loop stops at the first match.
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
													// A client with an order discount cannot take a
													// promotion. The article ID is set to -1 so that the
													// check after the loop rejects it.
													if (Double.parseDouble(m_txtDescuento.getText().toString()) > 0) {
														Toast.makeText(
																m_ctxContext,
																"El cliente posee descuento NO se puede ingresar PROMOCION!",
																Toast.LENGTH_SHORT)
																.show();

														bPromoFound = true;
														iArticulosID = -1;
													} else {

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

														// Promotions carry their own discounts, so the
														// per-item discount is locked.
														txtDctoItem
																.setEnabled(false);

														// With a single-amount promotion, the displayed base
														// price is the promo amount instead of the catalog
														// price.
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

											// Rejected promotion: the search ends with bFound
											// false, so the fields are cleared below.
											if (bPromoFound) {
												if (iArticulosID < 0) {
													bFound = false;
													break;
												}
											}

											// Reloaded for every article; empty list columns count
											// as 0 percent.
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

											// Applies the client's list surcharge. Example: base
											// 100 with a 10 percent list gives 100 * 1.10 = 110.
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

											// The IVA spinner offers only the article's own rate
											// and 0, so index 0 is always the article's rate.
											String[] valoresIva = { dValorIva
													+ "", "0" };

											ArrayAdapter<String> ivaAdap = new ArrayAdapter<String>(
													dialog.getContext(),
													android.R.layout.simple_list_item_1,
													valoresIva);
											ivaAdap.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
											ddlIVA.setAdapter(ivaAdap);

											// The rate can only be changed on a Presupuesto.
											if (!m_ddlComprobante
													.getSelectedItem()
													.toString()
													.equals("Presupuesto"))
												ddlIVA.setEnabled(false);
											else
												ddlIVA.setEnabled(true);

											// In the condition below, && binds tighter than ||.
											// Prices include IVA when the client is neither
											// RESPONSABLE INSCRIPTO nor MONOTRIBUTISTA, or for a
											// Presupuesto, or when billing as final consumer.
											// Otherwise the net price is shown.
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
												dValorIva = Double
														.parseDouble(ddlIVA
																.getSelectedItem()
																.toString());

												Log.i("Impuesto Interno Pje",
														"" + dImpuestoInterno);
												// Internal tax is a percent of cost. It is removed
												// before IVA and added back afterwards, so IVA is
												// not charged on it. Example: price 110, cost 50,
												// tax 10 percent gives 5, so (110 - 5) * 1.21 + 5 =
												// 132.05.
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

											// The unrounded price is kept for the stored item; the
											// field shows it rounded to two decimals.
											m_dPrecioOriginal = precio;

											Log.i("PRECIO ORIGINAL 1", ""
													+ precio);

											// The offer price is offered only if the article has
											// one and the order has no discount.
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
											txtStock.setText(String.format(
													Locale.US, "%.2f", dStock));

											// Read back from the formatted field, so this is the
											// two-decimal value.
											m_dPrecioInicial = IsEmpty(txtPrecio) ? 0
													: Double.parseDouble(txtPrecio
															.getText()
															.toString());

											double dPrecioLista = 0;
											if (m_lstArticulos.get(iArt).getListaDirecta() != null)
												if (!m_lstArticulos.get(iArt).getListaDirecta().isEmpty())
													dPrecioLista = Double.parseDouble(m_lstArticulos.get(iArt).getListaDirecta());

											// For promotions, the list-direct button was already
											// set from the promo flags above and is left as is.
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
											// Quantities and item discount reset to 0 for the new
											// article.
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

											// Looks up the list-direct percent for this article;
											// the first match wins.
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

											// Remembers which catalog row the dialog is pricing;
											// all later handlers read it.
											iPosition = iArt;
											Log.i("IPOSITON", "" + iPosition);

											bFound = true;
											break;

										}

										else {
											// Blocked article: the search stops and the fields are
											// cleared below.
											Toast.makeText(
													m_ctxContext,
													"El Artículo está bloqueado!",
													Toast.LENGTH_SHORT).show();
											bFound = false;
											break;
										}
									}
								}

								if (!bFound) {
									Log.i("CODIGO ENCONTRADO", "NO");
									m_atvDescripcionArt.setText("");
									txtPrecio.setText("");
									txtBultos.setText("");
									txtUnidades.setText("");
									txtDctoItem.setText("");
									txtStock.setText("");

									iPosition = -1;
									btnInsertar.setEnabled(false);
									btnListaDirecta.setEnabled(false);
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
							}
						} catch (Exception e) {
							btnInsertar.setEnabled(false);
							btnListaDirecta.setEnabled(false);
							e.printStackTrace();
							Toast.makeText(m_ctxContext,
									"ERROR: " + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				// Re-prices the item when the IVA rate is chosen. On a Presupuesto, picking a rate
				// different from the article's divides the article IVA out of the typed price.
				// Example: 121 at 21 percent becomes 121 / 1.21 = 100.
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
								// iPosition must point at a valid article here. With -1 the get
								// throws, and the catch only prints the trace.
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
								// Per-unit internal tax times total units. Example: 1.50 per unit,
								// pack of 12, 2 bultos and 3 units gives 1.50 * 27 = 40.50.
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

				// DONE and NEXT both jump to the price.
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
								// where the code is the text between the last '-' and the last
								// ';'. Example: "GALLETAS-1234;X" gives description "GALLETAS" and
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
											.lastIndexOf("-"));

									int iIndex = m_atvDescripcionArt.getText()
											.toString().lastIndexOf("-") + 1;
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

									// Applies the same lookup, promotion, list, tax and price
									// rules as the code watcher above, keyed by the code taken
									// from the description.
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
												txtBultos.setText("0");
												txtUnidades.setText("0");
												txtDctoItem.setText("0");

												// Writing the code above fires the code TextWatcher,
												// which repeats the lookup for the same article.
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

									// Not found, blocked or rejected: the fields are cleared and
									// insertion is disabled.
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

				// Outside a promotion, replaces the price with the list-direct price. It uses the
				// same list surcharge, internal tax and IVA rules as the catalog price, but always
				// with the article's own IVA rate, never the spinner's.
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

							// Marks the price as list-direct so CalcularItem does not flag it as
							// changed.
							m_bPrecioLista = true;
							m_bOferta = false;

							txtPrecio.setTextColor(Color.LTGRAY);
						} else {
							// Inside a promotion, the button only toggles list-direct pricing for
							// the promo items and turns offer pricing off.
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

				// Outside a promotion, applies the offer price with the same surcharge and tax
				// rules. It then zeroes and locks all three discounts and fixes the IVA spinner on
				// the article's rate.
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
							txtDctoItem.setText("0");
							txtDctoItem.setEnabled(false);
							txtDto2.setText("0");
							txtDto2.setEnabled(false);
							txtDto3.setText("0");
							txtDto3.setEnabled(false);
							ddlIVA.setSelection(0);
							ddlIVA.setEnabled(false);

							m_bPrecioLista = false;
							m_bOferta = true;
							Log.i("OFERTA AL PRESIONAR BOTON", m_bOferta + "");

							txtPrecio.setTextColor(Color.LTGRAY);
						} else {
							// Inside a promotion, the button toggles offer pricing for the promo
							// items and turns list-direct pricing off.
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

				btnInsertar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						Log.i("INSERTAR", "START");

						try {
							
							Log.i("OFERTA AL INSERTAR ITEM", m_bOferta + "");

							// The rate is "0" when no article is selected; CalcularItem returns 0
							// for position -1 anyway.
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

							// Recomputed here so the total and internal-tax fields are current
							// even if no focus change fired after the last edit.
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

							// Requires a selected article: with iPosition -1 this get throws and
							// the catch shows the error.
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
							// Item total and internal tax are taken from the displayed fields, so
							// both are rounded to two decimals.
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

							// Total units. Example: pack of 12, 2 bultos and 3 units gives 27.
							int iCantidad = iUnidades + (iBultos * iPresenta);

							// A zero quantity stops here, before any stock change or insert.
							// Otherwise stock is reduced by the quantity, passed as a negative
							// delta, before either insert runs.
							if (iCantidad == 0) {
								Toast.makeText(m_ctxContext,
										"ERROR: Debe Ingresar Cantidades!",
										Toast.LENGTH_LONG).show();
								return;
							} else {
								// RESTAR AL STOCK AQUI
								calcularStockRestante((iCantidad * -1),
										iArticulosID);
							}

							// Normalises the quantity to whole packs plus loose units: integer
							// division gives the packs and the remainder gives the units. Example:
							// pack of 12 with 1 bulto and 15 units is 27, so 2 bultos and 3 units.
							if (iPresenta > 1) { // PRESENTACION MAYOR A 1

								int iCantBultos = iBultos * iPresenta;

								// Both operands are int, so the division truncates before
								// widening. The string always contains a '.' from the double
								// conversion.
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
								// With a pack size of 1 or less, everything is counted as loose
								// units.
								iUnidades += iBultos;
								iBultos = 0;

								txtUnidades.setText(iUnidades + "");
								txtBultos.setText(iBultos + "");
							}

							// "Factura" maps to 2, and every other comprobante to 1.
							int iTiposComprobantesID = (m_ddlComprobante
									.getSelectedItem().toString()
									.equals("Factura") ? 2 : 1);

							Log.i("ArticulosPromocionesID: ", m_iArticulosPromocionesID + "");

							if (m_iArticulosPromocionesID > 0) { // ES PROMOCION
								boolean bRel = false;

								Log.i("Promo Por Cantidad", m_bSolicitarCantidadPromo + "");

								// A fixed-quantity promotion opens the selection dialog only when
								// it has related articles. A quantity-based promotion always does.
								if (!m_bSolicitarCantidadPromo) {
									for (int iRel = 0; iRel < m_lstArticulosPromocionesRelacionados.size(); iRel++) {
										if (m_iArticulosPromocionesID == Integer.parseInt(m_lstArticulosPromocionesRelacionados.get(iRel).getArticulosPromocionesID())) {
											bRel = true; // VERIFICA SI EL ARTICULO
											break; // ELEGIDO POSEE RELACIONADOS
										}
									}
								} else
									bRel = true;

								// Loads the single promo amount; an empty amount turns the
								// single-amount mode off.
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

								if (bRel) {
									/* GENERAR VENTANA CON ARTICULOS y  PIDIENDO CANTIDADES */
									final int iArticulosIDPromo = iArticulosID;
									final String strArticulosCodPromo = strArticulosCod;
									// Quantity-based promotions are stored with the description
									// "0".
									final String strArticulosDescPromo = (m_bSolicitarCantidadPromo) ? "0" : strArticulosDesc;
									final String strValorIvaPromo = strValorIva;
									final int iTiposComprobantesIDPromo = iTiposComprobantesID;

									/* promociones dialog */
									final Dialog dialogPromo = new Dialog(dialog.getContext(), R.style.MyDialog);
									dialogPromo.setCanceledOnTouchOutside(false);
									dialogPromo.setContentView(R.layout.layout_cargar_pedidos_insertar_items_promociones);
									dialogPromo.setTitle("Articulos Promocion");

									final TableLayout tblPromos = (TableLayout) dialogPromo.findViewById(R.id.m_tblArticulosPromocionesItems);
									final Button btnCancelarProm = (Button) dialogPromo.findViewById(R.id.m_btnCancelar);
									final Button btnConfirmarProm = (Button) dialogPromo.findViewById(R.id.m_btnConfirmar);

									Log.i("ARTICULOS PROMOCIONES ITEMS SIZE", m_lstArticulosPromocionesItems.size() + "");

									Log.i("PROMO CANTIDAD DESDE/HASTA: ", m_iCantidadD + "/" + m_iCantidadH);

									// Bounds are per promotion, so they scale with the number
									// ordered. Example: 2..6 with 3 promos gives 6..18. The fields
									// are changed in place.
									m_iCantidadD *= iUnidades;
									m_iCantidadH *= iUnidades;

									// One row per item of this promotion. The child order is fixed
									// and read back by index: 0 hidden article ID, 1 description,
									// 2 discount percent, 3 quantity.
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
											final boolean bPermiteRelacionados = Boolean.valueOf(m_lstArticulosPromocionesItems.get(x).getPermiteRelacionados());

											txtArticulosID.setText(m_lstArticulosPromocionesItems.get(x).getArticulosID());

											for (int a = 0; a < m_lstArticulos.size(); a++)
												if (Integer.parseInt(m_lstArticulos.get(a).getArticulosID()) ==
													Integer.parseInt(m_lstArticulosPromocionesItems.get(x).getArticulosID())) {

													Log.i("Articulos Descripcion: ", m_lstArticulos.get(a).getArticulosDesc());
													txtArticulo.setText(m_lstArticulos.get(a).getArticulosDesc());
													break;
												}

											int iCantPromoItem = Integer.parseInt(m_lstArticulosPromocionesItems.get(x).getCantidad());
											// Item quantity per promotion times the promotions
											// ordered.
											txtCantidad.setText((iUnidades * iCantPromoItem) + "");
											// Quantity-based promotions show a 0 percent discount.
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

											tr
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															// Only items that allow related articles open the
															// variant picker. The tapped row's index is saved so
															// it can be replaced.
															if (bPermiteRelacionados) {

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
																// Quantity-based promotions show the D/H range;
																// fixed ones show the row's required quantity.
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

																				// Quantity-based: the entered total must lie within
																				// D..H inclusive. Fixed: it must equal the row's
																				// quantity exactly.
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

																				// Replaces the tapped row with one row per related
																				// article whose quantity is above 0. The new rows
																				// are appended at the end of the promo table, each
																				// inheriting the parent's discount percent. Empty
																				// quantities are skipped.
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

																					// In related rows, child 2 is the quantity EditText.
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

																							tblPromos
																									.addView(tr1);
																						}
																					}
																				}

																				dialogPromoRel
																						.dismiss();
																			}
																		});

																// For quantity-based promotions, the promotion's own
																// items are also listed first as choices.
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
																			// Recomputes the entered total over every related
																			// row on each change; an empty field counts as 0.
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

																// Then lists the related articles of this promotion
																// with the same three-column layout.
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

									btnCancelarProm
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													// Cancelling drops the promotion and closes the
													// insert dialog too.
													m_iPosPromo = -1;
													m_iArticulosPromocionesID = -1;
													dialogPromo.dismiss();
													dialog.dismiss();
												}
											});

									// Known to be nonzero because of the quantity check above; it
									// is the divisor for the unit price.
									final int iCantidadFinal = iCantidad;
									final String strDescripcionPromo = strArticulosDescPromo;

									/* BOTON CONFIRMAR PROMOCIONES */
									btnConfirmarProm.setOnClickListener(new OnClickListener() {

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

											// Sums every row of the promo table into one parent
											// item and records each row as a sub-item.
											for (int i = 0; i < tblPromos
													.getChildCount(); i++) {
												TableRow row = (TableRow) tblPromos
														.getChildAt(i);

												final int iArticulosID = Integer
														.parseInt(((TextView) row
																.getChildAt(0))
																.getText()
																.toString());
												iCant = Integer
														.parseInt(((TextView) row
																.getChildAt(3))
																.getText()
																.toString());

												if (m_bSolicitarCantidadPromo) {
													iCantTotal += iCant;

													Log.i("Cantidad Total Promo: ",
															iCantTotal + "");
												}

												// Discount percent and quantity come from children 2
												// and 3; both must hold numbers.
												dDtoPje = Double.parseDouble(((TextView) row.getChildAt(2)).getText().toString());

												Log.i("DTO PJE ITEM", "" + dDtoPje);
												Log.i("CANTIDAD ITEM", "" + iCant);

												// Finds the catalog row. The price below is the
												// offer price if offer pricing is on and the offer
												// is positive, else the list-direct price if that is
												// on and positive, else the catalog price.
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
													Toast.makeText(dialogPromo.getContext(),
																	"No se ha podido encontrar el ARTICULO!",
																	Toast.LENGTH_LONG).show();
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

												// An empty tax percent or cost counts as 0.
												double dImpIntPje = Double
														.parseDouble((m_lstArticulos
																.get(iPosArt)
																.getImpuesto2() == "" ? "0" : m_lstArticulos
																.get(iPosArt)
																.getImpuesto2()+""));

												double dCosto = Double
														.parseDouble((m_lstArticulos
																.get(iPosArt)
																.getCosto() == "" ? "0" : m_lstArticulos
																.get(iPosArt)
																.getCosto()+""));

												double dCostoIva = dCosto
														* (dImpIntPje / 100);

												// A 100 percent discount carries no internal tax.
												dImpIntImp = (dDtoPje == 100 ? 0
														: dCostoIva);

												dImpInt += (iCant * dImpIntImp);

												// CALCULO DEL TOTAL DEL ITEM
												double dDtoImp = (iCant
														* dPrecioVenta * (dDtoPje / 100));

												// Example: 2 units at 50 with a 10 percent discount
												// gives 100 - 10 = 90.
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

												// Same pack normalisation as for the parent. Bultos
												// start at 0, so the loose count is split into packs
												// and remainder.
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

												// The parent row's future index in m_tblItems.
												// InsertarEnTemporal matches sub-items on it, so it
												// must not change before that call.
												m_iPosPromo = m_tblItems
														.getChildCount();
												m_lstPromocionesItemsPedido
														.add(new ListaPromocionesItemsPedido(
																m_iArticulosPromocionesID
																		+ "",
																m_lstArticulosPromocionesItems
																		.get(
																				i)
																		.getArticulosPromocionesItemsID(),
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
												// Single-amount: the total is the promo amount times
												// the promotions ordered.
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

											// Quantity-based: the total is the promo amount times
											// the summed row quantities. This overrides the
											// single-amount total.
											if (m_bSolicitarCantidadPromo) { // CALCULO
																				// POR
																				// CANTIDADES
																				// DE
																				// PROMOCION
												dPrecioPromo = m_dImportePromo
														* iCantTotal;

												Log.i("CALCULO PROMO x CANTIDAD : ", m_dImportePromo + "*" + iCantTotal);
												Log.i("TOTAL PROMO x CANTIDAD : ", dPrecioPromo + "");
											}

											final double dTotalPromo = dPrecioPromo;

											// Unit price of the parent, then the list surcharge.
											// Example: a total of 300 for 3 is 100; with a 10
											// percent list it is 110.
											m_dPrecioOriginal = (dPrecioPromo / iCantidadFinal);

											if (m_iNroLista > 0)
												m_dPrecioOriginal *= (1 + m_aArticulosLista[m_iNroLista] / 100);
											Log.i("PRECIO TOTAL / CANTIDAD", ""+ m_dPrecioOriginal);

											// The temporary row and its sub-items are written
											// first. The on-screen row is added only if that
											// succeeds.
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
												Toast.makeText(
														dialogPromo
																.getContext(),
														"No se Pudo insertar El Item en Tabla TEMPORAL!",
														Toast.LENGTH_LONG)
														.show();

												dialogPromo.dismiss();
											} else {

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

												// Clears the promotion state so the next article
												// starts without it.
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

											// The default price is the promo item's sale amount,
											// not the catalog price.
											double dPrecio1 = (m_bPromoOferta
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
											// Item quantity per promotion times the units ordered.
											int iCantItem = Integer.parseInt(m_lstArticulosPromocionesItems.get(iItem)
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
													.getImpuesto2() == "" ? "0" : m_lstArticulos.get(iPos).getImpuesto2()));

											double dCostoItem = Double.parseDouble((m_lstArticulos.get(iPos)
													.getCosto() == "" ? "0" : m_lstArticulos.get(iPos).getCosto()));

											double dImpIntImpItem = dCostoItem * (dImpIntPje / 100);

											if (dDtoPjeItem == 100)
												dImpIntImpItem = 0;

											dImpIntProm += (iCantItem * dImpIntImpItem);

											// CALCULO DEL TOTAL DEL ITEM
											double dDtoImp = (iCantItem * dPrecio1 * (dDtoPjeItem / 100));

											double dTotalItem = (iCantItem * dPrecio1) - dDtoImp;

											Log.i("TOTAL ITEM", dTotalItem + "");

											dPrecioPromo += dTotalItem;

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

									// iCantidad is nonzero here because of the quantity check
									// above.
									m_dPrecioOriginal = (dTotalPromo / iCantidad);

									if (m_iNroLista > 0)
										m_dPrecioOriginal *= (1 + m_aArticulosLista[m_iNroLista] / 100);
									Log.i("PRECIO TOTAL / CANTIDAD", "" + m_dPrecioOriginal);

									Log.i("IMPUESTOS INTERNOS PROMO", "" + dImpIntProm);

									// Temporary table first. If it fails, the insert stops before
									// the on-screen row is added.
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
										return;
									}

									if (!InsertarArticulo(iArticulosID,
											strArticulosCod, strArticulosDesc,
											strValorIva, m_dPrecioOriginal, iBultos, iUnidades,
											dDescto, dTotal, iPosition, 0, 0, 0, 0,
											m_bPrecioCambiado, m_bPrecioLista, m_bOferta,
											m_dPrecioOriginal, dDto2, dDto3, m_iArticulosPromocionesID,
											false, 0, dImpIntProm, 0, 0, 0, chkDescuentoAcciones.isChecked())) {
										throw new Exception("Error al Insertar Articulo.");
									}

									m_iPosPromo = -1;
									m_iArticulosPromocionesID = -1;
									m_bPromoOferta = false;
									m_bPromoListaDirecta = false;

									dialog.dismiss();
								}
							} else {
								// Ordinary article: the temporary row is written, then the
								// on-screen row. An exception from the second is reported by the
								// catch.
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
									throw new Exception("Error al Insertar Articulo.");
								}

								dialog.dismiss();
							}
						} catch (Exception ex) {
							// Any failure leaves the insert dialog open with its values.
							ex.printStackTrace();

							Log.i("ERROR", ex.getMessage());
							Toast
									.makeText(m_ctxContext,
											"ERROR! : " + ex.getMessage(),
											Toast.LENGTH_LONG).show();
						}

						Log.i("INSERTAR", "END");
					}

					// Writes one item to the temporary table as string key/value pairs, plus its
					// promo sub-items when the promotion ID is positive. Returns false on any
					// exception, after closing the database. The m_bPrecioCambiado and
					// m_bPrecioLista parameters shadow the fields of the same name, so the map
					// stores the arguments.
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
							// Items outside a promotion store an empty promotion ID.
							item.put("ArticulosPromocionesID",
									(iArticulosPromocionesID <= 0 ? ""
											: iArticulosPromocionesID + ""));
							// Taken from the field, not a parameter: it is the last list percent
							// applied.
							item.put("PorcentajeLista",m_dPjeRecargoLista + "");
							item.put("ImpuestosInternosPje", dImpIntPje + "");
							item.put("ImpuestosInternosImp", dImpIntImp + "");
							item.put("FletePje", dFletePje + "");
							item.put("FleteImp", dFleteImp + "");
							item.put("Costo", dCosto + "");
							item.put("PjeLD", dPjeLD + "");
							item.put("DescuentoAcciones", DescuentoAcciones ? "true" : "false");

							db.open();

							// -1 signals a failed insert.
							int iItemTempID = db.insertarItemTemporal(item);
							if (iItemTempID == -1)
								throw new Exception(
										"Error al Insertar items en tabla temporal");

							// Keeps the new row ID, which links the promo sub-items below.
							m_iItemTempID = iItemTempID;

							if (iArticulosPromocionesID > 0) {
								// The list is not emptied here. Only entries with the same
								// promotion ID and a PosPromo equal to m_iPosPromo are written,
								// each linked to the new row ID.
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

				// This handler and the bultos and unidades handlers below re-price the line from
				// the current fields when focus leaves; empty fields count as 0.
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

				// Each discount enables the next only when it is above 0: Dto2 needs Dto1 and Dto3
				// needs Dto2. Setting a field to "0" fires that field's own watcher, so the chain
				// clears downward.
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

						// The "descuento acciones" checkbox is visible only while there is an item
						// discount, and is unchecked when that discount goes.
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
						// An emptied discount is shown as 0.00 on leaving the field.
						if (!txtDctoItem.hasFocus()) {
							if (IsEmpty(txtDctoItem))
								txtDctoItem.setText("0.00");

							Log.i("txtDctoItemFocusChanged", "OK");
						}
					}
				});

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

			// Per-unit internal tax: a percent of the article cost, reduced by each discount in
			// turn. Each step divides by (1 + d/100), so the result is cost * pje / 100 / ((1 +
			// d1/100)(1 + d2/100)(1 + d3/100)). Example: cost 100, tax 10 percent and d1 10 give
			// 10 / 1.1 = 9.09.
			private double CalcularImpuestosInternos(int iPos, double dDto1,
					double dDto2, double dDto3) {
				Log.i("CALCULAR IMPUESTO INTERNO", "START");

				// Stays 0 for a position below 0, and also when the three discounts sum to exactly
				// 100.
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

			// Returns the line total, or 0 when no article is selected. It also sets
			// m_bPrecioCambiado and may clear m_bOferta, by comparing the typed price with the
			// catalog price rebuilt under the same list and IVA rules.
			private double CalcularItem(double dPrecio, int iBultos,
					int iUnidades, double dDto1, double dDto2, double dDto3,
					int iPos, double dValorIva, double dImpIntImp) {
				Log.i("Calcular Item", "START");

				Log.i("OFERTA CALCULAR ITEM START", "" + m_bOferta);
				if (iPos == -1)
					return 0;

				Log.i("POS ARTICULO EN CALCULAR ITEM", "" + iPos);

				// Both the catalog price and the offer price must parse here; an empty string
				// throws NumberFormatException to the caller.
				double precio = Double.parseDouble(m_lstArticulos.get(iPos)
						.getArticulosPrecio());
				Log.i("PRECIO EN CALCULAR ITEM", "" + precio);

				double precioOferta = Double.parseDouble(m_lstArticulos.get(
						iPos).getPrecioOferta());
				
				// List 0 means no surcharge. The offer price is rounded to two decimals after the
				// surcharge.
				if (m_iNroLista > 0) {
					precio *= 1 + m_aArticulosLista[m_iNroLista] / 100;

					Log.i("PRECIO LISTA " + m_iNroLista + " EN CALCULAR ITEM: ", "" + precio);

					precioOferta *= 1 + m_aArticulosLista[m_iNroLista] / 100;

					Log.i("PRECIO OFERTA " + m_iNroLista + " EN CALCULAR ITEM: ", "" + precioOferta);
					precioOferta = redondearDosDecimales(precioOferta);
				}

				// Same IVA condition as in the dialog, but the checkbox is read live. Internal tax
				// is removed before IVA and added back after, then both prices are rounded to two
				// decimals.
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

				// The price counts as changed only if it differs from the rebuilt price, was not
				// set by list-direct, and uses the article's own IVA rate. Within 0.05 of the
				// offer price it is still taken as the offer. Example: with an offer of 99.98, a
				// typed 100.00 keeps the offer and a typed 100.10 does not.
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
				if (iPosition > -1)
					iPresenta = Integer.parseInt(m_lstArticulos.get(iPos)
						.getArticulosPresenta());

				Log.i("PRECIO CHANGED HERE", "OK");
				// The pack size stays 0 when iPosition is negative.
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

		m_txtDescuento.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				
				// On leaving the field, empty becomes 0. A positive discount is refused and reset
				// to 0.00 when VerificarOfertaListaDirecta() returns true; otherwise the totals
				// are recomputed.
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

		m_txtRecargo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// An empty surcharge becomes 0 before the totals are recomputed.
				if (!m_txtRecargo.hasFocus()) {
					if (IsEmpty(m_txtRecargo))
						m_txtRecargo.setText("0");

					Log.i("RECARGO CAMBIADO", "OK");
					CalcularTotalPedido();
				}
			}
		});

		m_ddlComprobante
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int pos, long id) {
						try {
							String strComprobante = m_ddlComprobante
									.getSelectedItem().toString();

							Log.i("COMPROBANTE", strComprobante);

							// Every comprobante change unchecks "facturar como final". It is
							// hidden for Presupuesto, which already prices with IVA.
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

		m_btnGuardarPedido.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With items, the order is saved directly. An empty order can only be saved as a
				// "PEDIDO no TOMADO" with a reason.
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

													// "Otros" needs a text; otherwise one of the three
													// options must be chosen.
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
														// The reason is stored in the field before
														// GuardarPedido starts, and the task starts before
														// this dialog closes.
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
								// Clears the static screen flags, deletes all temporary items and
								// returns to the client search, reusing the same BuscarCliente
								// instance.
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
		// Started last, once every view and listener is in place.
		cargarArticulos = new CargarListadoArticulos();
		cargarArticulos.execute();
		Log.i("EXECUTE", "END");

		return rootView;
	}
}
