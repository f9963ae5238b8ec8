/*
 * Synchronizes a sales app's local database with a remote web service, in both directions, from
 * one fragment screen. On creation the screen lists stored receipt payments summed per payment
 * type, and it wires two buttons. Each button starts its own AsyncTask. envioCobranza turns stored
 * receipts and their child rows into a positional JSON array, sends it, then marks the receipts
 * exported and deletes them. actualizoDB first sends pending orders, optionally rendering them to
 * a PDF, then downloads every master list into memory and writes them locally in one final step.
 * The context, activity, current fragment, progress dialog, task handles and status text are held
 * in static fields, so onResume and each task's onPostExecute act on whichever fragment instance
 * is current.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActualizarBD extends SherlockFragment
{
	/**
	 * One list of string maps per table fetched by actualizoDB. Each cargar method appends one map
	 * per JSON row, keyed by the server's field names. insertarRegistros later passes each list to
	 * the matching DBAdapter insert method.
	 */
	ArrayList<HashMap<String,String>> mListClientes;
	ArrayList<HashMap<String,String>> mListArticulos;
	ArrayList<HashMap<String,String>> mListArticulosPromociones;
	ArrayList<HashMap<String,String>> mListArticulosPromocionesItems;
	ArrayList<HashMap<String,String>> mListArticulosPromocionesRelacionados;
	ArrayList<HashMap<String,String>> mListLineas;
	ArrayList<HashMap<String,String>> mListSublineas;
	ArrayList<HashMap<String,String>> mListStockArt; 
	ArrayList<HashMap<String,String>> mListDeudoresVarios;
	ArrayList<HashMap<String,String>> mListDeudoresVariosItems;
	ArrayList<HashMap<String,String>> mTiposPagos;
	ArrayList<HashMap<String,String>> mBancos;
	ArrayList<HashMap<String,String>> mRetencionesTipo;
	ArrayList<HashMap<String,String>> mPercepciones;
	ArrayList<HashMap<String,String>> mProveedores;
	ArrayList<HashMap<String,String>> mArticulosProveedores;
	ArrayList<HashMap<String,String>> mArticulosMarcas;
	ArrayList<HashMap<String,String>> mArticulosListaDirecta;
	/**
	 * Local receipt rows and their child rows, read from the database by enviarCobrosRealizados
	 * just before upload. onCreateView creates them, and every send replaces them with fresh query
	 * results.
	 */
	private static ArrayList<HashMap<String,String>> recibos;
	private static ArrayList<HashMap<String,String>> recibosItems;
	private static ArrayList<HashMap<String,String>> recibosPagos;
	private static ArrayList<HashMap<String,String>> recibosRetenciones;
	private static ArrayList<HashMap<String,String>> recibosDescuentos;
	private static ArrayList<HashMap<String,String>> recibosConvenios;
	/**
	 * Pending order rows read by enviarPedidosCargados before upload. onCreateView does not create
	 * these lists; enviarPedidosCargados assigns them on each run.
	 */
	private static ArrayList<HashMap<String,String>> pedidosEnca;
	private static ArrayList<HashMap<String,String>> pedidosItems;
	private static ArrayList<HashMap<String,String>> pedidosItemsPromociones;
	private static ArrayList<HashMap<String,String>> pedidosPercepciones;
	private static ArrayList<HashMap<String,String>> pedidosSinVenta;
	
	/**
	 * Receives each master list right after a successful download in actualizoDB. The stock,
	 * seller and balance lists are not handed to it.
	 */
	DataHandler mDataHandler;
	/**
	 * Seller id parsed from the fragment's "VendedoresID" argument. It is sent to the client and
	 * balance services, stored with the seller data, and checked in insertarRegistros. It is
	 * static, so the latest created fragment's value wins.
	 */
	private static int m_iVendedoresID;
	DBAdapter db;
	/**
	 * Raw response text of the seller service, kept for insertarVendedor. cargarDatosVendedor sets
	 * it to null when that call fails.
	 */
	static String m_strVendedor;
	TextView txtMensaje;
	TextView txtTotalCobranza;
	TableLayout m_tblCobros;
	/**
	 * These three statics let the inner tasks and onResume reach the views of whichever fragment
	 * instance onCreateView ran for last, even after the fragment is recreated while a task is
	 * running.
	 */
	private static Context m_ctxContext;
	private static Activity m_actActivity;
	private static ActualizarBD m_fragActual;
	Button m_btnReintentar;
	Button m_btnSicronizarPagos;
	/**
	 * Progress dialog shared by both tasks. onPreExecute creates it only if it is null.
	 * onPostExecute dismisses it and sets it to null. onPause only dismisses it, so onResume can
	 * show the same dialog again if a task is still running.
	 */
	private static ProgressDialog pDialog;
	/**
	 * The two running task handles are kept static so that onResume can ask getStatus() and
	 * restore the matching message and button state.
	 */
	private static actualizoDB actDB;
	private static envioCobranza envioCB;
	CheckBox m_chkGenerarPDF;
	/**
	 * Status text built up by the sync steps and shown by onPostExecute and onResume. While the
	 * field is still null, onResume shows a default title instead.
	 */
	static String m_strMensaje;
	
	/**
	 * Inflates the layout, records the static context and fragment references, creates the
	 * database adapter and lists, reads the seller id, fills the payment table and sets up both
	 * buttons. Each click creates a new task, because an AsyncTask instance can be executed only
	 * once.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.layout_actualizar_db, container, false);
		// These are stored before the DBAdapter is built, because the adapter and every later task
		// use m_ctxContext.
		ActualizarBD.m_ctxContext = rootView.getContext();
		ActualizarBD.m_actActivity = getActivity();
		ActualizarBD.m_fragActual = this;
		
		db = new DBAdapter(m_ctxContext);
		mDataHandler = new DataHandler();
		
		mListClientes = new ArrayList<HashMap<String,String>>();
		mListArticulos = new ArrayList<HashMap<String,String>>();
		mListArticulosPromociones = new ArrayList<HashMap<String,String>>();
		mListArticulosPromocionesItems = new ArrayList<HashMap<String,String>>();
		mListArticulosPromocionesRelacionados = new ArrayList<HashMap<String,String>>();
		mListLineas = new ArrayList<HashMap<String,String>>();
		mListSublineas = new ArrayList<HashMap<String,String>>();
		mListStockArt = new ArrayList<HashMap<String,String>>();
		mListDeudoresVarios = new ArrayList<HashMap<String,String>>();
		mListDeudoresVariosItems = new ArrayList<HashMap<String,String>>();
		mTiposPagos = new ArrayList<HashMap<String,String>>();
		mBancos = new ArrayList<HashMap<String,String>>();
		mRetencionesTipo = new ArrayList<HashMap<String,String>>();
		mPercepciones = new ArrayList<HashMap<String,String>>();
		mProveedores = new ArrayList<HashMap<String,String>>();
		mArticulosProveedores = new ArrayList<HashMap<String,String>>();
		mArticulosMarcas = new ArrayList<HashMap<String,String>>();
		mArticulosListaDirecta = new ArrayList<HashMap<String,String>>();
		recibos = new ArrayList<HashMap<String,String>>();
		recibosItems = new ArrayList<HashMap<String,String>>();
		recibosPagos = new ArrayList<HashMap<String,String>>();
		recibosRetenciones = new ArrayList<HashMap<String,String>>();
		recibosDescuentos = new ArrayList<HashMap<String,String>>();
		recibosConvenios = new ArrayList<HashMap<String,String>>();
		
		// Integer.parseInt throws if the argument is missing or not numeric. The fragment must
		// therefore be created with a numeric "VendedoresID" string in its arguments bundle.
		m_iVendedoresID = Integer.parseInt(getArguments().getString("VendedoresID"));	
		
		txtMensaje = (TextView)rootView.findViewById(R.id.txtMensaje);
		txtMensaje.setText("Sincronizar Base de Datos");
		txtTotalCobranza = (TextView)rootView.findViewById(R.id.txtTotalCobranza);
		m_tblCobros = (TableLayout)rootView.findViewById(R.id.tblCobros);
		
		// Reads the local database on the UI thread to fill the payment summary before the buttons
		// are wired.
		cargoTotalCobranza();
		
		m_chkGenerarPDF = (CheckBox)rootView.findViewById(R.id.m_chkGenerarPDF);
		
		m_btnReintentar = (Button)rootView.findViewById(R.id.btnReintentar);
		m_btnReintentar.setVisibility(View.VISIBLE);
		m_btnReintentar.setText("Sicronizar Base de Datos");
		m_btnSicronizarPagos = (Button)rootView.findViewById(R.id.btnSicronizarPagos);
		m_btnSicronizarPagos.setVisibility(View.VISIBLE);
		m_btnSicronizarPagos.setText("Enviar Cobranza");
				
		// Only the sync button is disabled here. The cobranza button stays enabled until the sync
		// task's own UI state is restored in onResume.
		m_btnReintentar.setOnClickListener(new View.OnClickListener() 
		{
			@Override public void onClick(View v) 
			{
				txtMensaje.setText("Sincronizando Base de Datos....");
				m_btnReintentar.setEnabled(false);
				
				// The task is stored in the static actDB so that onResume can detect that it is
				// still RUNNING after the fragment is paused and resumed.
				actDB = new actualizoDB();
		        actDB.execute();
			}
		});
		
		// Starts the receipt upload. Only this button is disabled, and envioCobranza's
		// onPostExecute re-enables both buttons only on failure.
		m_btnSicronizarPagos.setOnClickListener(new View.OnClickListener() 
		{
			@Override public void onClick(View v) 
			{
				txtMensaje.setText("Enviando Cobranza....");
				m_btnSicronizarPagos.setEnabled(false);
				
				envioCB = new envioCobranza();
				envioCB.execute();
			}
		});
        
        return rootView;
	};	
	
	/**
	 * Sums the stored receipt payments per payment type and adds one table row per type, showing
	 * its description and subtotal, then shows the overall total. Rows with the same TiposPagosID
	 * must arrive next to each other to be merged. For example, rows (type 1, 100), (type 1, 50),
	 * (type 2, 30) produce subtotals 150.0 for type 1 and 30.0 for type 2. If type 1 appeared
	 * again later, it would get a second row. Any exception, such as an unparsable Importe, ends
	 * the method silently.
	 */
	private void cargoTotalCobranza()
	{
		try
		{
			db.open();			
			// -1 is the sentinel for "no group started yet". The first row therefore only opens a
			// group and emits nothing.
			int iTiposPagosID = -1;			
			double dImporte = 0;
			ArrayList<HashMap<String,String>> cobranza = new ArrayList<HashMap<String,String>>();
			ArrayList<HashMap<String,String>> tiposPagos = new ArrayList<HashMap<String,String>>();
			
			cobranza = db.obtenerPagosRecibos();
			double dImportePago = 0;
			int iTipoPagoID;
			int iCount = 0;
			for(HashMap<String,String> map : cobranza)
			{
				dImporte = Double.parseDouble(map.get("Importe"));
				// A change of type closes the previous group: its running sum is stored with the
				// old id, and the sum restarts at zero for the new id.
				if(iTiposPagosID != Integer.parseInt(map.get("TiposPagosID")))
				{
					if(iTiposPagosID != -1)
					{
						HashMap<String, String> mp = new HashMap<String, String>();
						mp.put("Importe", dImportePago + "");
						mp.put("TiposPagosID", iTiposPagosID + "");
						tiposPagos.add(mp);
					}
					
					iTiposPagosID = Integer.parseInt(map.get("TiposPagosID"));
					dImportePago = 0;
				}
				
				dImportePago += dImporte;
				
				iCount++;
				Log.i("COUNT", iCount + "-" + cobranza.size());
				// The loop emits a group only when the type changes, so the last group is flushed
				// when the final row is reached. An empty result list emits no rows at all.
				if(iCount == cobranza.size())
				{
					HashMap<String, String> mp = new HashMap<String, String>();
					mp.put("Importe", dImportePago + "");
					mp.put("TiposPagosID", iTiposPagosID + "");
					tiposPagos.add(mp);
				}
			}
			
			Log.i("Lista de Pagos", tiposPagos + "");
			
			String sTipoPago;
			// Each subtotal's description is found by a linear search of the payment types. An id
			// with no match is shown with an empty label.
			ArrayList<TiposPagos> formasDePago = db.obtenerTiposPagos(); 
			for(HashMap<String,String> map : tiposPagos)
			{
				iTipoPagoID = Integer.parseInt(map.get("TiposPagosID"));
				sTipoPago = "";
				Log.i("Formas de Pago SIZE: ", formasDePago.size() + "");
				for(int i = 0; i < formasDePago.size(); i++)
				{
					if(iTipoPagoID == formasDePago.get(i).tiposPagosID())
					{
						sTipoPago = formasDePago.get(i).tiposPagosDesc();
						break;
					}
				}
				
				Log.i("TIPO PAGO", sTipoPago);
				TableRow tr = new TableRow(m_ctxContext);
				TextView txtTipoPago = new TextView(m_ctxContext);
				txtTipoPago.setText(sTipoPago);
				
				TextView txtImporte = new TextView(m_ctxContext);
				// The subtotal is shown as Java's plain double text, for example "150.0", not with
				// the two-decimal format used for the overall total.
				txtImporte.setText(map.get("Importe"));
				
				SetLabelStyle(txtTipoPago);
				SetLabelStyle(txtImporte);
				
				tr.addView(txtTipoPago);
				tr.addView(txtImporte);
				m_tblCobros.addView(tr);
			}
			
			// The total comes from a separate database query, not from the subtotals above.
			// Locale.US forces a point as the decimal separator, so 1234.5 is shown as "1234.50".
			double dTotalCobranza = db.ObtenerTotalCobranza();
			txtTotalCobranza.setText(String.format(Locale.US, "%.2f", dTotalCobranza));			
			db.close();
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Zero width with weight 1 makes every cell in a TableRow take an equal share of the row
	 * width, so the description and amount columns split it evenly.
	 */
	private void SetLabelStyle(TextView view)
	{
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		lp.width = 0;
		lp.height = TableRow.LayoutParams.WRAP_CONTENT;
		lp.weight = 1;
		
		view.setPadding(5, 0, 5, 0);
		view.setTextSize(19);
		view.setTextColor(Color.parseColor("#FFFFFF"));
		view.setLayoutParams(lp);
	}
	
	/**
	 * Escapes HTML special characters so that client and article text can be placed in the XHTML
	 * that pasaraPDF hands to the XML parser. A null input returns null, which string
	 * concatenation then prints as "null".
	 */
	private static String escaparHtml(String texto)
	{
		return texto == null ? null : TextUtils.htmlEncode(texto);
	}
	
	/**
	 * The dialog is dismissed so that no window stays attached to a paused activity. The reference
	 * is kept so onResume can show the same dialog again.
	 */
	@Override public void onPause()
	{
		super.onPause();
		if(pDialog != null)
			pDialog.dismiss();
	}
	
	/**
	 * Restores the screen to match any running task. The sync task is checked first, then the
	 * receipt upload. While either runs, both buttons stay disabled and the dialog is shown again
	 * if it exists. When neither runs, both buttons are enabled and the last status text is shown.
	 */
	@Override public void onResume()
	{
		super.onResume();
		Log.i("RESUME","BEGIN");
		if(actDB != null && actDB.getStatus() == AsyncTask.Status.RUNNING)
		{
			Log.i("ACTDB RUNNING", "TRUE");
			if(pDialog != null)
			{
				Log.i("PDIALOG != NULL", "TRUE");
				pDialog.show();
				txtMensaje.setText("Sincronizando Base de Datos....");
				m_btnSicronizarPagos.setEnabled(false);
				m_btnReintentar.setEnabled(false);
			}
			else
				Log.i("PDIALOG != NULL", "FALSE");
		}
		else
		{
			Log.i("ACTDB RUNNING", "FALSE");
			if(envioCB != null && envioCB.getStatus() == AsyncTask.Status.RUNNING)
			{
				Log.i("ENVIO COB RUNNING", "TRUE");
				if(pDialog != null)
				{
					Log.i("PDIALOG != NULL", "TRUE");
					pDialog.show();
					txtMensaje.setText("Enviando Cobranza....");
					m_btnReintentar.setEnabled(false);
					m_btnSicronizarPagos.setEnabled(false);
				}
				else
					Log.i("PDIALOG != NULL", "FALSE");
			}
			else
			{
				m_btnReintentar.setEnabled(true);
				m_btnSicronizarPagos.setEnabled(true);
				
				if(m_strMensaje == null)
					txtMensaje.setText("Sincroinización de Datos");
				else
					txtMensaje.setText(m_strMensaje);
			}
		}
		
		Log.i("RESUME","END");
	}
	
	/**
	 * Background task that uploads the stored receipts. Its result selects the final message and
	 * whether the buttons are re-enabled.
	 */
	class envioCobranza extends AsyncTask<Void,Void,Boolean>
	{
		/**
		 * An existing dialog is reused as is, for example one left by the other task, so in that
		 * case the upload message is not applied.
		 */
		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			
			if(pDialog == null)
			{			
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Enviando Cobranza....Por favor espere...");
			    pDialog.setIndeterminate(false);
			    pDialog.setCancelable(false);
			    pDialog.show();
			}
		}
		
		/**
		 * Opens the database, runs the whole upload, and closes the database on both the success
		 * and the failure path. Failure details are left in m_strMensaje for onPostExecute.
		 */
		@Override protected Boolean doInBackground(Void... params)
		{
			Log.i("loadInBackground","START");
			db.open();
			Log.i("DATABASE", "OPENED");
			
			try
			{
				if(!enviarCobrosRealizados())
				{
					Log.e("ERROR", "al enviar COBROS. No se ENCONTRARON DATOS!");
					// The empty message is deliberate. The catch below appends ex.getMessage(),
					// which adds nothing, so the specific text that enviarCobrosRealizados stored
					// in m_strMensaje is what the user sees.
					throw new Exception("");
				}
				
				db.close();
				m_strMensaje = "Competado Correctamente!";
				Log.i("DATABASE", "CLOSED");
			}
			catch(Exception ex)
			{
				db.close();
				Log.i("DATABASE", "CLOSED");
				
				Log.e("ERROR", ex.getMessage());
				m_strMensaje += ex.getMessage();
				return false;
			}
			
			Log.i("loadInBackground","END");
			return true;
		};
		
		/**
		 * Runs on the UI thread and goes through m_fragActual, because the fragment that started
		 * the task may have been recreated. After success the buttons stay disabled until onResume
		 * re-enables them.
		 */
		@Override protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			Log.i("ON POST EXECUTE", "BEGIN");
			
			if(pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}
			
			if(!result)
			{
				m_fragActual.m_btnReintentar.setEnabled(true);
				m_fragActual.m_btnSicronizarPagos.setEnabled(true);
			    m_fragActual.txtMensaje.setText(m_strMensaje);
			}
			else
			{
				m_fragActual.txtMensaje.setText("Completado Correctamente!");
			}
			
			Log.i("ON POST EXECUTE", "END");
		};		
	}

	/**
	 * Reads all stored receipts and child rows and requires at least one receipt, one item and one
	 * payment. Retentions, discounts and agreements may be empty. It converts the rows, sends them
	 * with method "guardarRecibos", marks them exported, then deletes them. The delete happens
	 * only after both the send and the mark succeed, so any earlier failure leaves the receipts in
	 * place to be sent again. On failure the exception text goes into m_strMensaje and false is
	 * returned.
	 */
	private boolean enviarCobrosRealizados()
	{
		try
	    {
	    	Log.i("CARGANDO COBROS", "START");
	    	recibos = db.obtenerRecibos(0);
 	    	recibosItems = db.obtenerRecibosItems();
 	    	recibosPagos = db.obtenerRecibosPagos();
 	    	recibosRetenciones = db.obtenerRecibosRet();
 	    	recibosDescuentos = db.obtenerRecibosDesc();
 	    	recibosConvenios = db.obtenerRecibosConv();
 	    	Log.i("CARGANDO COBROS", "END");
 	    	
 	    	Log.i("DATOS DE LA DB", "OK");
 	    	
 	    	if(recibos.size() == 0)
 	    		throw new Exception("ERROR al obtener RECIBOS! Verifique si hay RECIBOS CARGADOS.");
 	    	else
 	    		Log.i("OBTENER RECIBOS", "OK");
 	    	
 	    	if(recibosItems.size() == 0)
 	    		throw new Exception("ERROR al obtener ITEMS! Verifique si hay ITEMS CARGADOS.");
 	    	else
 	    		Log.i("OBTENER RECIBOS ITEMS", "OK");
 	    	
 	    	if(recibosPagos.size() == 0)
 	    		throw new Exception("ERROR al obtener PAGOS! Verifique si hay PAGOS CARGADOS.");
 	    	else
 	    		Log.i("OBTENER RECIBOS PAGOS", "OK");
 	    	
 	    	JSONArray jArray = convertirDatosRecibos(recibos, recibosItems, recibosPagos, recibosRetenciones, recibosDescuentos, recibosConvenios);
 	    	if(jArray == null)
 	    		throw new Exception("ERROR al convertir DATOS!");
 	    	else
 	    		Log.i("CONVERTIR DATOS", "OK");
 	    	
 	    	// Indexes 0 to 5 are the fixed slots filled by convertirDatosRecibos: receipts, items,
 	    	// payments, retentions, discounts and agreements.
 	    	Log.i("RECIBOS", jArray.get(0).toString());
 	    	Log.i("RECIBOS ITEMS", jArray.get(1).toString());
 	    	Log.i("RECIBOS PAGOS", jArray.get(2).toString());
 	    	Log.i("RECIBOS RET", jArray.get(3).toString());
 	    	Log.i("RECIBOS DESC", jArray.get(4).toString());
 	    	Log.i("RECIBOS CONV", jArray.get(5).toString());
 	    	Log.i("ARRAY", jArray.toString());
 	    	
 	    	if(!realizarEnvio(jArray, "guardarRecibos"))
 	    		throw new Exception("ERROR al enviar RECIBOS!");
 	    	
 	    	if(!db.marcarRecibosComoExportados())
	    		throw new Exception("ERROR al MARCAR recibos como EXPORTADOS");
 	    	
 	    	if(!db.eliminarRecibos(false))
 	    		throw new Exception("ERROR al ELIMINAR RECIBOS");
	    }
	    catch(Exception e)
	    {
	    	Log.e("ERROR", e.getMessage());
			m_strMensaje = e.getMessage();
			return false;
	    }
		
		return true;
	}
	
	/**
	 * Builds one JSONArray with six slots. Each slot is an array of positional records, and within
	 * a record each field's index is fixed. The server reads fields by position, so reordering any
	 * put changes the meaning. For example, two receipts and no retentions give
	 * [[r1,r2],[items],[payments],[],[],[]]. The first three lists are iterated without a null
	 * check. The last three are checked, and null gives an empty array in their slot. Any
	 * exception returns null.
	 */
	private static JSONArray convertirDatosRecibos(ArrayList<HashMap<String,String>> recibos, ArrayList<HashMap<String,String>> recibosItems, ArrayList<HashMap<String,String>> recibosPagos, ArrayList<HashMap<String,String>> recibosRet, ArrayList<HashMap<String,String>> recibosDesc,  ArrayList<HashMap<String,String>> recibosConv)
    {
	    JSONArray jArray = new JSONArray();
	    JSONArray jArrayRec = new JSONArray();
	    JSONArray jArrayRecItems = new JSONArray();
	    JSONArray jArrayRecPagos = new JSONArray();
	    JSONArray jArrayRecRet = new JSONArray();
	    JSONArray jArrayRecDesc = new JSONArray();
	    JSONArray jArrayRecConv = new JSONArray();
	    
	    try
	    {
	    	int i = 0;
	    	for(HashMap<String,String> map : recibos)
	    	{
	    		JSONArray jArrayRecibos = new JSONArray();
	    		jArrayRecibos.put(0, map.get("RecibosID"));
	    		jArrayRecibos.put(1, map.get("ClientesID"));
	    		jArrayRecibos.put(2, map.get("Fecha"));
	    		jArrayRecibos.put(3, map.get("TotalInformado"));
	    		jArrayRecibos.put(4, map.get("TotalAbonado"));
	    		jArrayRecibos.put(5, map.get("TotalACuenta"));
	    		jArrayRecibos.put(6, map.get("TotalRetenciones"));
	    		jArrayRecibos.put(7, map.get("NroCpte"));
	    		jArrayRecibos.put(8, map.get("TotalDescuentos"));
	    		jArrayRecibos.put(9, map.get("TotalConvenios"));
	    		jArrayRecibos.put(10, map.get("Observaciones"));
	    		jArrayRecibos.put(11, map.get("VendedoresID"));
	    		
	    		Log.i("VendedoresID = ", map.get("VendedoresID"));
	    		
	    		// The counter i keeps receipt records packed from index 0 in list order. It is
	    		// reset before each of the following lists.
	    		jArrayRec.put(i, jArrayRecibos);
    			i++;
	    	}
	    	
	    	i = 0;
	    	for(HashMap<String,String> map : recibosItems)
	    	{
	    		JSONArray jArrayItems = new JSONArray();
	    		jArrayItems.put(0, map.get("RecibosItemsID"));
	    		jArrayItems.put(1, map.get("RecibosID"));
	    		jArrayItems.put(2, map.get("FacturasClientesID"));
	    		jArrayItems.put(3, map.get("TotalAbonado"));
	    		jArrayItems.put(4, map.get("SaldoCpbte"));
	    		jArrayItems.put(5, map.get("NuevoSaldo"));
	    		jArrayItems.put(6, map.get("TotalComprobante"));
	    		jArrayItems.put(7, map.get("NroCpbteCompleto"));
	    		jArrayItems.put(8, map.get("ClientesID"));
	    		jArrayItems.put(9, map.get("FechaFactura"));
	    		jArrayItems.put(10, map.get("PagosACuentaID"));
	    		
	    		jArrayRecItems.put(i, jArrayItems);
	    		i++;
	    	}
	    	
	    	i = 0;
	    	for(HashMap<String,String> map : recibosPagos)
	    	{
	    		JSONArray jArrayPag = new JSONArray();
	    		jArrayPag.put(0, map.get("RecibosPagosID"));
	    		jArrayPag.put(1, map.get("RecibosID"));
	    		jArrayPag.put(2, map.get("TiposPagosID"));
	    		jArrayPag.put(3, map.get("Importe"));
	    		jArrayPag.put(4, map.get("NroCpte"));
	    		jArrayPag.put(5, map.get("FechaEmis"));
	    		jArrayPag.put(6, map.get("FechaAcred"));
	    		jArrayPag.put(7, map.get("BancosID"));
	    		jArrayPag.put(8, map.get("Observaciones"));
	    		
	    		jArrayRecPagos.put(i, jArrayPag);
	    		i++;
	    	}
	    	
	    	i = 0;
	    	// A null list leaves jArrayRecRet empty, but it is still stored in slot 3, so the
	    	// six-slot layout always holds.
	    	if(recibosRet != null)
	    	{
		    	for(HashMap<String,String> map : recibosRet)
		    	{
		    		JSONArray jArrayRet = new JSONArray();
		    		jArrayRet.put(0, map.get("RecibosRetencionesID"));
		    		jArrayRet.put(1, map.get("RecibosID"));
		    		jArrayRet.put(2, map.get("FechaRet"));
		    		jArrayRet.put(3, map.get("NroRet"));
		    		jArrayRet.put(4, map.get("RetencionesTipoID"));
		    		jArrayRet.put(5, map.get("ImporteRet"));
		    		jArrayRet.put(6, map.get("ConceptoRet"));
		    		
		    		jArrayRecRet.put(i, jArrayRet);
		    		i++;
		    	}
	    	}
	    	
	    	i = 0;
	    	if(recibosDesc != null)
	    	{
		    	for(HashMap<String,String> map : recibosDesc)
		    	{
		    		JSONArray jArrayDesc = new JSONArray();
		    		jArrayDesc.put(0, map.get("RecibosDescuentosID"));
		    		jArrayDesc.put(1, map.get("RecibosID"));
		    		jArrayDesc.put(2, map.get("DescuentoPje"));
		    		jArrayDesc.put(3, map.get("DescuentoImp"));
		    		jArrayDesc.put(4, map.get("Observaciones"));
		    		
		    		jArrayRecDesc.put(i, jArrayDesc);
		    		i++;
		    	}
	    	}
	    	
	    	i = 0;
	    	if(recibosConv != null)
	    	{
		    	for(HashMap<String,String> map : recibosConv)
		    	{
		    		JSONArray jArrayConv = new JSONArray();
		    		jArrayConv.put(0, map.get("RecibosConveniosID"));
		    		jArrayConv.put(1, map.get("RecibosID"));
		    		jArrayConv.put(2, map.get("Importe"));
		    		jArrayConv.put(3, map.get("Observaciones"));
		    		
		    		jArrayRecConv.put(i, jArrayConv);
		    		i++;
		    	}
	    	}
	    	
	    	jArray.put(0, jArrayRec);
	    	jArray.put(1, jArrayRecItems);
	    	jArray.put(2, jArrayRecPagos);
	    	jArray.put(3, jArrayRecRet);
	    	jArray.put(4, jArrayRecDesc);
	    	jArray.put(5, jArrayRecConv);
	    	Log.i("OBJECTS INSERTED", "OK");
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();//Reportar el error
    		Log.i("ERROR", e.getMessage());
    		return null;
	    }
	    
	    return jArray;
    }
	
	/**
	 * Turns pending orders into a five-slot JSONArray: headers, items, item promotions,
	 * perceptions and no-sale records, each as positional records. The header fields
	 * RecargoFletePje, ImpuestosInternos and FacturarComoFinal default to "0", "0" and "false"
	 * when the key is absent, so those positions always hold a value. All five lists must be
	 * non-null because they are iterated directly.
	 */
	static JSONArray convertirDatos(ArrayList<HashMap<String,String>> encabezados, ArrayList<HashMap<String,String>> items, 
			  								ArrayList<HashMap<String,String>> itemsPromos, ArrayList<HashMap<String,String>> pedidosPercepciones,
			  								ArrayList<HashMap<String,String>> pedidosSinVenta)
    {
	    JSONArray jArray = new JSONArray();
	    JSONArray jArrayEnca = new JSONArray();
	    JSONArray jArrayItems = new JSONArray();
	    JSONArray jArrayItemsPromos = new JSONArray();
	    JSONArray jArrayPedidosPercepciones = new JSONArray();
	    JSONArray jArrayPedidosSinVenta = new JSONArray();
	    
	    try
	    {
	    	int i = 0;
	    	for(HashMap<String,String> map : encabezados)
	    	{
	    		JSONArray jArrayEncas = new JSONArray();
	    		jArrayEncas.put(0, map.get("EncaID"));
	    		jArrayEncas.put(1, map.get("Fecha"));
	    		jArrayEncas.put(2, map.get("ClientesID"));
	    		jArrayEncas.put(3, map.get("TiposComprobantesID"));
	    		jArrayEncas.put(4, map.get("Descuento"));
	    		jArrayEncas.put(5, map.get("Recargo"));
	    		jArrayEncas.put(6, map.get("ObservacionesCpbte"));
	    		jArrayEncas.put(7, map.get("TotalGravado"));
	    		jArrayEncas.put(8, map.get("IVA"));
	    		jArrayEncas.put(9, map.get("NetoGravado"));
	    		jArrayEncas.put(10, map.get("TotalPedido"));
	    		jArrayEncas.put(11, map.get("ObservacionesMarcam"));
	    		jArrayEncas.put(12, map.get("VendedoresID"));
	    		jArrayEncas.put(13, map.get("TotalNoGravado"));
	    		jArrayEncas.put(14, map.get("DtoImp"));
	    		jArrayEncas.put(15, map.get("RecargoFletePje") == null ? "0" : map.get("RecargoFletePje"));
	    		jArrayEncas.put(16, map.get("ImpuestosInternos") == null ? "0" : map.get("ImpuestosInternos"));
	    		jArrayEncas.put(17, map.get("FacturarComoFinal") == null ? "false" : map.get("FacturarComoFinal"));
	    		
	    		jArrayEnca.put(i, jArrayEncas);
    			i++;
	    	}
	    	
	    	i = 0;
	    	// p is a separate counter for the flat promotions array. It grows across all items,
	    	// while i counts only items.
	    	int p = 0;
	    	for(HashMap<String,String> map : items)
	    	{
	    		JSONArray jArrayEncasItems = new JSONArray();
	    		jArrayEncasItems.put(0, map.get("ItemsID"));
	    		jArrayEncasItems.put(1, map.get("EncaID"));
	    		jArrayEncasItems.put(2, map.get("ArticulosID"));
	    		jArrayEncasItems.put(3, map.get("PrecioVenta"));
	    		jArrayEncasItems.put(4, map.get("Bultos"));
	    		jArrayEncasItems.put(5, map.get("Unidades"));
	    		jArrayEncasItems.put(6, map.get("Dcto"));
	    		jArrayEncasItems.put(7, map.get("TotalItem"));
	    		jArrayEncasItems.put(8, map.get("PrecioLista"));
	    		jArrayEncasItems.put(9, map.get("ValoresIvaID"));
	    		jArrayEncasItems.put(10, map.get("IvaImporte"));
	    		jArrayEncasItems.put(11, map.get("IvaPje"));
	    		jArrayEncasItems.put(12, map.get("TotalItemNoGravado"));
	    		jArrayEncasItems.put(13, map.get("TotalItemGravado"));
	    		jArrayEncasItems.put(14, map.get("DtoItemImp"));
	    		jArrayEncasItems.put(15, map.get("ListaDirecta"));
	    		jArrayEncasItems.put(16, map.get("PrecioOriginal"));
	    		jArrayEncasItems.put(17, map.get("Oferta"));
	    		jArrayEncasItems.put(18, map.get("Dto2"));
	    		jArrayEncasItems.put(19, map.get("Dto3"));
	    		jArrayEncasItems.put(20, map.get("ArticulosPromocionesID"));
	    		jArrayEncasItems.put(21, map.get("PromoListaDirecta"));
	    		jArrayEncasItems.put(22, map.get("PromoOferta"));
	    		jArrayEncasItems.put(23, map.get("PorcentajeLista"));
	    		jArrayEncasItems.put(24, map.get("ImpuestosInternosPje"));
	    		jArrayEncasItems.put(25, map.get("ImpuestosInternosImp"));
	    		jArrayEncasItems.put(26, map.get("FletePje"));
	    		jArrayEncasItems.put(27, map.get("FleteImp"));
	    		jArrayEncasItems.put(28, map.get("Costo"));
	    		jArrayEncasItems.put(29, map.get("DescuentoAcciones"));
	    		
	    		jArrayItems.put(i, jArrayEncasItems);
	    		
	    		/*Agregando Items Promociones*/	    		
	    		for(HashMap<String,String> mapI : itemsPromos)
	    		{
	    			// A promotion row is matched to its item by ItemsID equal to PedidosItemsID.
	    			// The full promotion list is scanned for every item, so matched rows come out
	    			// grouped in item order. For example, items 10 and 11 with two promotions for
	    			// 11 place those two rows next to each other in slot 2. A non-numeric id
	    			// throws NumberFormatException, which the JSONException catch below does not
	    			// handle, so it reaches the caller's catch.
	    			if(Integer.parseInt(map.get("ItemsID")) == Integer.parseInt(mapI.get("PedidosItemsID")))
	    			{
	    				JSONArray jArrayEncasItemsPromos = new JSONArray();
			    		jArrayEncasItemsPromos.put(0, mapI.get("PedidosItemsPromocionesID"));
			    		jArrayEncasItemsPromos.put(1, mapI.get("PedidosItemsID"));
			    		jArrayEncasItemsPromos.put(2, mapI.get("ArticulosID"));
			    		jArrayEncasItemsPromos.put(3, mapI.get("Cantidad"));
			    		jArrayEncasItemsPromos.put(4, mapI.get("DescuentoPje"));
			    		jArrayEncasItemsPromos.put(5, mapI.get("ImporteVenta"));
			    		jArrayEncasItemsPromos.put(6, mapI.get("TotalItem"));
			    		jArrayEncasItemsPromos.put(7, mapI.get("Bultos"));
			    		jArrayEncasItemsPromos.put(8, mapI.get("Unidades"));
			    		// Absent ListaDirecta and Oferta keys on a promotion row are sent as
			    		// "false".
			    		jArrayEncasItemsPromos.put(9, mapI.get("ListaDirecta") == null ? "false" : mapI.get("ListaDirecta"));
			    		jArrayEncasItemsPromos.put(10, mapI.get("Oferta") == null ? "false" : mapI.get("Oferta"));
			    		
			    		jArrayItemsPromos.put(p, jArrayEncasItemsPromos);
			    		p++;
	    			}	
	    		}
	    		
	    		i++;
	    	}
	    	
	    	i = 0;
	    	for(HashMap<String,String> map : pedidosPercepciones)
	    	{
	    		JSONArray jArrayPercep = new JSONArray();
	    		jArrayPercep.put(0, map.get("PedidosEncaID"));
	    		jArrayPercep.put(1, map.get("Alicuota"));
	    		jArrayPercep.put(2, map.get("Importe"));
	    		jArrayPercep.put(3, map.get("Gravado"));
	    		
	    		jArrayPedidosPercepciones.put(i, jArrayPercep);
	    		i++;
	    	}
	    	
	    	i = 0;
	    	for(HashMap<String,String> map : pedidosSinVenta)
	    	{
	    		JSONArray jArrayPedidosSVenta = new JSONArray();
	    		jArrayPedidosSVenta.put(0, map.get("EncaID"));
	    		jArrayPedidosSVenta.put(1, map.get("NoResponde"));
	    		jArrayPedidosSVenta.put(2, map.get("TieneMercaderia"));
	    		jArrayPedidosSVenta.put(3, map.get("Otros"));
	    		jArrayPedidosSVenta.put(4, map.get("Observaciones"));
	    		
	    		jArrayPedidosSinVenta.put(i, jArrayPedidosSVenta);
	    		i++;
	    	}
	    	
	    	Log.i("JARRAY PEDIDOS SIN VENTA", jArrayPedidosSinVenta.toString());
	    	
	    	jArray.put(0, jArrayEnca);
	    	jArray.put(1, jArrayItems);
	    	jArray.put(2, jArrayItemsPromos);
	    	jArray.put(3, jArrayPedidosPercepciones);
	    	jArray.put(4, jArrayPedidosSinVenta);
	    	Log.i("OBJECTS INSERTED", "OK");
	    }
	    catch(JSONException e)
	    {
    		Log.e("ERROR", e.getMessage());
    		return null;
	    }
	    
	    return jArray;
    }
	
	/**
	 * Posts the JSON text to the named web service method and treats only the exact response "OK"
	 * as success; any other text returns false. A null response throws instead of returning false,
	 * and both callers catch that exception.
	 */
	private static boolean realizarEnvio(JSONArray json, String sMethod)
	{
		EnviosWebService ews = new EnviosWebService();
    	String strResp = ews.Send(json.toString(), sMethod);
    	Log.i("RESP", strResp);
    	
    	if(!strResp.equals("OK"))
    	{
    		Log.i("FALSE", "OK");
    		return false;
    	}
    	
    	return true;
	}
		
	/**
	 * Full sync. Pending orders are sent first, and a failure there is recorded in m_strMensaje
	 * without stopping the sync. Each master list is then downloaded in turn, and any download
	 * failure aborts before insertarRegistros, so local tables are rewritten only when every
	 * download succeeded. The lists are created in onCreateView and emptied at the start of each run.
	 */
	class actualizoDB extends AsyncTask<Void,Void,Boolean>
	{
		/**
		 * The task-level array is assigned only by cargarClientes. The other cargar methods
		 * declare a local jArray that hides this field.
		 */
		JSONArray jArray = new JSONArray();
		
		/**
		 * The dialog is created only when none exists, so a dialog left over from the other task
		 * keeps its message until setProgressDialogText changes it.
		 */
		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			
			if(pDialog == null)
			{			
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Enviando Pedidos Cargados....Por favor espere...");
			    pDialog.setIndeterminate(false);
			    pDialog.setCancelable(false);
			    pDialog.show();
			}
		}
		
		@Override protected Boolean doInBackground(Void... params)
		{
			Log.i("loadInBackground","START");
			db.open();
			Log.i("DATABASE", "OPENED");
			
			try
			{
				mListClientes.clear();
				mListArticulos.clear();
				mListArticulosPromociones.clear();
				mListArticulosPromocionesItems.clear();
				mListArticulosPromocionesRelacionados.clear();
				mListLineas.clear();
				mListSublineas.clear();
				mListStockArt.clear();
				mListDeudoresVarios.clear();
				mListDeudoresVariosItems.clear();
				mTiposPagos.clear();
				mBancos.clear();
				mRetencionesTipo.clear();
				mPercepciones.clear();
				mProveedores.clear();
				mArticulosProveedores.clear();
				mArticulosMarcas.clear();
				mArticulosListaDirecta.clear();
				
				// An order-upload failure is not thrown, so the master data download still runs.
				// enviarPedidosCargados has already stored its exception text, so the suffix is
				// appended after it, for example "ERROR al enviar PEDIDOS! - Error al enviar
				// PEDIDOS.". Success, including the case with no orders, clears the message to "".
				if(!enviarPedidosCargados())
				{
					m_strMensaje += " - Error al enviar PEDIDOS.";
					Log.e("ERROR", "al enviar PEDIDOS. Compruebe que haya PEDIDOS CARGADOS!");
				}
				else	
					m_strMensaje = "";
				
				// The dialog text is changed through a Runnable posted to the UI thread, so the
				// download below starts without waiting for the new message to appear.
				setProgressDialogText("Obteniendo listado de Clientes Actualizado....Por favor espere...");
				if(!cargarClientes())
				{
					// cargarClientes has already replaced m_strMensaje with its exception text, so
					// this suffix is appended to that text.
					m_strMensaje += " - ERROR al cargar CLIENTES!";
					throw new Exception("ERROR al cargar CLIENTES!");
				}
				else
					mDataHandler.setDataClientes(mListClientes);
				
				setProgressDialogText("Obteniendo listado de Articulos Actualizado....Por favor espere...");
				if(!cargarArticulos())
				{
					m_strMensaje += " - ERROR al cargar ARTICULOS!";
					throw new Exception("ERROR al cargar ARTICULOS!");
				}
				else
					mDataHandler.setDataClientes(mListArticulos);
				
				setProgressDialogText("Obteniendo listado de Articulos Promociones....Por favor espere...");
				if(!cargarArticulosPromociones())
					throw new Exception("ERROR al cargar ARTICULOS PROMOCIONES!");
				else
					mDataHandler.setDataClientes(mListArticulosPromociones);
				
				setProgressDialogText("Obteniendo listado de Articulos Promociones Items....Por favor espere...");
				if(!cargarArticulosPromocionesItems())
					throw new Exception("ERROR al cargar ARTICULOS PROMOCIONES ITEMS!");
				else
					mDataHandler.setDataClientes(mListArticulosPromocionesItems);
				
				setProgressDialogText("Obteniendo listado de Articulos Promociones Relacionados....Por favor espere...");
				if(!cargarArticulosPromocionesRelacionados())
					throw new Exception("ERROR al cargar ARTICULOS PROMOCIONES RELACIONADOS!");
				else
					mDataHandler.setDataClientes(mListArticulosPromocionesRelacionados);
								
				setProgressDialogText("Obteniendo Lineas....Por favor espere...");
				if(!cargarLineas())
					throw new Exception("ERROR al cargar LINEAS!");
				else
					mDataHandler.setDataClientes(mListLineas);
				
				setProgressDialogText("Obteniendo Sublineas....Por favor espere...");
				if(!cargarSublineas())
					throw new Exception("ERROR al cargar SUBLINEAS!");
				else
					mDataHandler.setDataClientes(mListSublineas);
				
				setProgressDialogText("Obteniendo Tipos Pagos....Por favor espere...");
				if(!cargarTiposPagos())
					throw new Exception("Error al cargar TIPOS PAGOS!");
				else
					mDataHandler.setDataTiposPagos(mTiposPagos);
				
				setProgressDialogText("Obteniendo Bancos....Por favor espere...");
				if(!cargarBancos())
					throw new Exception("Error al cargar BANCOS!");
				else
					mDataHandler.setDataBancos(mBancos);
				
				setProgressDialogText("Obteniendo Tipos Retenciones....Por favor espere...");
				if(!cargarRetencionesTipo())
					throw new Exception("Error al cargar Tipos Retenciones!");
				else
					mDataHandler.setDataRetencionesTipo(mRetencionesTipo);
				
				setProgressDialogText("Obteniendo Percepciones....Por favor espere...");
				if(!cargarPercepciones())
					throw new Exception("Error al cargar Percepciones!");
				else
					mDataHandler.setDataPercepciones(mPercepciones);
				
				setProgressDialogText("Obteniendo Proveedores....Por favor espere...");
				if(!cargarProveedores())
					throw new Exception("Error al cargar Proveedores!");
				else
					mDataHandler.setDataProveedores(mProveedores);
				
				setProgressDialogText("Obteniendo Articulos Proveedores....Por favor espere...");
				if(!cargarArticulosProveedores())
					throw new Exception("Error al cargar Articulos Proveedores!");
				else
					mDataHandler.setDataArticulosProveedores(mArticulosProveedores);
				
				setProgressDialogText("Obteniendo Articulos Marcas....Por favor espere...");
				if(!cargarArticulosMarcas())
					throw new Exception("Error al cargar Articulos Marcas!");
				else
					mDataHandler.setDataArticulosMarcas(mArticulosMarcas);
				
				setProgressDialogText("Obteniendo Articulos Lista Directa....Por favor espere...");
				if(!cargarArticulosListaDirecta())
					throw new Exception("Error al cargar Articulos Lista Directa!");
				else
					mDataHandler.setDataArticulosListaDirecta(mArticulosListaDirecta);
				
				// The stock, seller and balance downloads are not passed to mDataHandler. They are
				// used only by insertarRegistros.
				setProgressDialogText("Cargando Stock....Por favor espere...");
				if(!cargarStock())
					throw new Exception("ERROR al cargar STOCK!");
				
				setProgressDialogText("Cargando Datos Vendedor....Por favor espere...");
				if(!cargarDatosVendedor())
					throw new Exception("ERROR al cargar datos del VENDEDOR!");
				
				setProgressDialogText("Cargando Saldo Clientes....Por favor espere...");
				if(!cargarSaldoClientes())
					throw new Exception("ERROR al cargar SALDO CLIENTES!");
				
				setProgressDialogText("Cargando Saldo Clientes Items....Por favor espere...");
				if(!cargarSaldoClientesItems())
					throw new Exception("ERROR al cargar SALDO CLIENTES ITEMS!");
				
				setProgressDialogText("Insertando Registros....Por favor espere...");
				// The only step that writes the downloaded lists locally. Any earlier failure
				// throws first, so a partial download never reaches it.
				if(!insertarRegistros())
					throw new Exception("ERROR al Insertar Registros!");
				
				db.close();
				Log.i("DATABASE", "CLOSED");
				
				// A message left non-empty at this point can only come from a failed order upload,
				// so the run is reported as completed with errors rather than as a clean success.
				if(m_strMensaje != "")
					m_strMensaje += " - Completado con ERRORES.";
				else
					m_strMensaje = "Competado Correctamente!";
			}
			catch(Exception e)
			{
				// Appends the exception text only when the message does not already end with it,
				// which avoids duplicates. For example, a client failure leaves "… - ERROR al
				// cargar CLIENTES!", and the thrown message matches that ending, so it is not
				// added again. String.valueOf turns a null exception message into "null" for this
				// comparison.
				if(m_strMensaje == null || !m_strMensaje.endsWith(String.valueOf(e.getMessage())))
					m_strMensaje += " - " + e.getMessage();
				db.close();
				Log.i("DATABASE", "CLOSED");
				
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("loadInBackground","END");
			return true;
		};
		
		/**
		 * Fetches sublines with LineasWebService.Call(0), whose response has a "Sublineas" array.
		 * Each row needs SublineasID, LineasID and SublineaDescrip; getString throws on a missing
		 * key and the whole method returns false. A null response is turned into an exception that
		 * is caught here and likewise returns false.
		 */
		private boolean cargarSublineas()
		{
			Log.i("CARGAR SUBLINEAS", "START");
			LineasWebService wLineas = new LineasWebService();
			try 
			{
				String response = wLineas.Call(0);
				if(response != null)
	            {
	            	JSONObject jObject = new JSONObject(response);
            	    JSONArray jArray = jObject.getJSONArray("Sublineas");
            	    Log.i("SUBLINEAS COUNT", "" + jArray.length());
            	    for(int i = 0; i < jArray.length(); i++)
            	    {
            	    	JSONObject jo = jArray.getJSONObject(i);
            	    	String SublineasID = jo.getString("SublineasID");
                        String LineasID = jo.getString("LineasID");
                        String SublineaDescrip = jo.getString("SublineaDescrip");
                        
                        HashMap<String, String> map = new HashMap<String, String>();
    					map.put("SublineasID", SublineasID);
    					map.put("LineasID", LineasID);
    					map.put("SublineaDescrip", SublineaDescrip);
    					mListSublineas.add(map);
            	    }
            	    
            	    Log.i("LISTADO SUBLINEAS", "OK");
            	    Log.i("CARGAR SUBLINEAS", "END");
            	    return true;
	            }
	            else
	            {
	            	throw new Exception("JSONERROR: Error al convertir response a JSON");
	            }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
			}

			return false;
		}
		
		/**
		 * Same flow as cargarSublineas, but Call(1) returns the "Lineas" array, and each row needs
		 * LineasID and LineasDescripcion.
		 */
		private boolean cargarLineas()
		{
			Log.i("CARGAR LINEAS", "START");
			LineasWebService wLineas = new LineasWebService();
			try 
			{
				String response = wLineas.Call(1);
				if(response != null)
	            {
	            	JSONObject jObject = new JSONObject(response);
            	    JSONArray jArray = jObject.getJSONArray("Lineas");
            	    Log.i("LINEAS COUNT", "" + jArray.length());
            	    for(int i = 0; i < jArray.length(); i++)
            	    {
            	    	JSONObject jo = jArray.getJSONObject(i);
            	    	String LineasID = jo.getString("LineasID");
                        String LineasDescripcion = jo.getString("LineasDescripcion");
                        
                        HashMap<String, String> map = new HashMap<String, String>();
    					map.put("LineasID", LineasID);
    					map.put("LineasDescripcion", LineasDescripcion);
    					mListLineas.add(map);
            	    }
            	    
            	    Log.i("LISTADO LINEAS", "OK");
            	    Log.i("CARGAR LINEAS", "END");
            	    return true;
	            }
	            else
	            {
	            	throw new Exception("JSONERROR: Error al convertir response a JSON");
	            }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
			}

			return false;
		}
		
		/**
		 * On failure the sync button is re-enabled so the user can retry. On success it stays
		 * disabled until onResume runs with no task active. Both paths show m_strMensaje on the
		 * current fragment.
		 */
		@Override protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			Log.i("ON POST EXECUTE", "BEGIN");
			
			if(pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}
			
			if(!result)
			{
				m_fragActual.txtMensaje.setText(m_strMensaje);
				m_fragActual.m_btnReintentar.setEnabled(true);
			}
			else
			{
				m_fragActual.txtMensaje.setText(m_strMensaje);
				m_fragActual.m_btnReintentar.setEnabled(false);
			}
			
			Log.i("ON POST EXECUTE", "END");
		};		
	
	    /**
	     * Reads every pending order header, item, promotion, perception and no-sale row. When
	     * there are no headers nothing is sent and true is returned. Otherwise it converts the
	     * rows, optionally writes the PDF, sends with "guardarPedidos", marks the orders exported
	     * and deletes them. Each step runs only if the one before it succeeded.
	     */
	    private boolean enviarPedidosCargados()
	    {
	    	try
		    {
	    		// The new lists are replaced at once by the query results below. Their only effect
	    		// is that the static fields are non-null until those queries return.
	    		pedidosEnca = new ArrayList<HashMap<String,String>>();
		    	pedidosItems = new ArrayList<HashMap<String,String>>();
		    	pedidosItemsPromociones = new ArrayList<HashMap<String,String>>();
		    	pedidosPercepciones = new ArrayList<HashMap<String,String>>();
		    	pedidosSinVenta = new ArrayList<HashMap<String,String>>();
		    	
		    	pedidosEnca = db.obtenerPedidosEncabezado();
		    	pedidosItems = db.obtenerPedidosItems();
		    	pedidosItemsPromociones = db.obtenerPedidosItemsPromociones(-1);
		    	pedidosPercepciones = db.obtenerPedidosPercepciones(-1);
		    	pedidosSinVenta = db.obtenerPedidosSinVenta(-1);

		    	if(pedidosEnca.size() != 0)
		    	{
			    	Log.i("OBTENER PEDIDOS ENCA", "OK");
			    	Log.i("OBTENER PEDIDOS ITEMS", "OK");
			    	
			    	Log.i("CONVERTIR DATOS", "START");
			    	JSONArray jArray = convertirDatos(pedidosEnca, pedidosItems, pedidosItemsPromociones, pedidosPercepciones, pedidosSinVenta);
			    	if(jArray == null)
			    		throw new Exception("ERROR al convertir DATOS!");
			    	else
			    		Log.i("CONVERTIR DATOS", "END");
			    	
			    	// Slot 4 holds the no-sale records. getString returns the nested array as JSON
			    	// text for logging.
			    	Log.i("ARRAY PEDIDOS SIN VENTA", jArray.getString(4).toString());
			    	
			    	// The PDF is built from the local orders before they are sent, so it is
			    	// produced even when the send then fails.
			    	if(m_chkGenerarPDF.isChecked())
			    	{
			    		Log.i("GENERAR PDF", "TRUE"); 
			    		pasaraPDF();
			    	}
		    	
		    		if(!realizarEnvio(jArray, "guardarPedidos"))
		    			throw new Exception("ERROR al enviar PEDIDOS!");
		    		
		    		if(!db.marcarPedidosComoExportados())
		    			throw new Exception("ERROR al MARCAR pedidos como NO EXPORTADOS.");
		    		
		    		String result = db.eliminarPedidos();
		    		m_strMensaje = result;
		    	}
		    }
		    catch(Exception e)
		    {
				Log.e("ERROR", e.getMessage());
				m_strMensaje = e.getMessage();
				return false;
		    }
	    	
	    	return true;
	    }
	    
	    /**
	     * Writes the pending orders as an A4 PDF and opens it in a viewer app. It builds an XHTML
	     * string with one header table per order, followed by an items table with indented
	     * promotion sub-rows, and parses that string into the document with XMLWorker. Every
	     * exception is caught and logged, so a PDF failure never stops the order upload.
	     */
	    private void pasaraPDF()
	    {
	    	Document doc = null;
	    	FileOutputStream fos = null;
	    	try
	    	{
	    		Log.i("GENERAR PDF", "START");
	    		Date ahora = Calendar.getInstance().getTime();
				// The pattern "dd-MM-yyyy_HH-mm" has minute precision. Two exports in the same
				// minute get the same file name, and the older file is deleted first.
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy_HH-mm");
				String formattedDate = df.format(ahora);
				  
				// Nombre de fichero pdf sacado de Calendar
				String fileName = "Pedidos_Exportados_"+formattedDate+".pdf";
				Log.i("FILE NAME", fileName);
				 
				// The PDF goes under a "PedidosExportados" folder in external storage. If mkdirs
				// fails, opening the output stream below throws FileNotFoundException, which is
				// caught.
				File directorio = new File(Environment.getExternalStorageDirectory(), "PedidosExportados");
				
				if(!directorio.exists())
			       	directorio.mkdirs();			

				File archivo = new File(directorio, fileName);
				if(archivo.exists())
					archivo.delete();
						
				// Creamos el documento iText
				doc = new Document(PageSize.A4);
				 
				// Creando el objeto pdfwriter
				fos = new FileOutputStream(archivo);
				// The writer must be attached before doc.open(), and the metadata must be added
				// after it, as iText requires.
				PdfWriter pdfWriter = PdfWriter.getInstance(doc, fos);
				doc.open();
				doc.addAuthor("MAR-CAM");
				doc.addCreator("VENDEDOR");
				doc.addSubject("PEDIDOS EXPORTADOS");
				doc.addCreationDate();
				doc.addTitle("");
				
				XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
				
				String htmlAPdf = "<html>";
				htmlAPdf += "<head><style type='text/css'>"+
							".tg  {border-collapse:collapse;border-spacing:0;margin-top:15px; width:750px;}"+
							".tg td{font-family:Arial, sans-serif;font-size:14px;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;}"+
							".tg th{font-family:Arial, sans-serif;font-size:14px;font-weight:normal;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;}"+
							".tg .tg-8xqh{font-weight:bold;background-color:#c0c0c0}"+
							".tg .tg-yw4l{vertical-align:top}"+
							"h3 {text-align: center; font-family: arial, sans-serif;}"+
							"</style><h3>Listado de Pedidos Exportados</h3></head>";
				htmlAPdf += "<body>";
				
				ArrayList<HashMap<String,String>> array;								
		    	for(HashMap<String,String> enca : db.obtenerPedidos(0))
		    	{
		    		int iEncaID = Integer.parseInt(enca.get("EncaID"));
		    		String sFecha = enca.get("Fecha");
		    		String sCliente = enca.get("Cliente");
		    		String sDesc = enca.get("Descuento");
		    		String sRec = enca.get("Recargo");
		    		String sTotalPed = enca.get("TotalPedido");
		    		String sComprobante = enca.get("Comprobante");
		    		
		    		/*MOSTRANDO ENCABEZADO PEDIDOS*/		    		
		    		htmlAPdf += "<table class='tg'><col width:'90'/><col width:'400'/>"
		    				+ "<tr><th class='tg-8xqh'>Fecha</th><th class='tg-8xqh'>Cliente</th>"
		    				+ "<th class='tg-8xqh'>Comprobante</th><th class='tg-8xqh'>Dto%</th>"
		    				+ "<th class='tg-8xqh'>Rec%</th><th class='tg-8xqh'>Total Pedido</th></tr>";
		    		
		    		// substring(0, 10) keeps the first ten characters of the order date. A shorter
		    		// date string throws, and the catch below aborts the whole PDF.
		    		htmlAPdf += "<tr><td>"+sFecha.substring(0, 10)+"</td>"
		    					+ "<td>"+escaparHtml(sCliente)+"</td>"
		    					+ "<td>"+sComprobante+"</td>"
		    					+ "<td>"+sDesc+"</td>"
		    					+ "<td>"+sRec+"</td>"
		    					+ "<td>"+sTotalPed+"</td>"
		    					+ "</tr>";
		    		
		    		htmlAPdf += "</table>";
		    		
		    		/*MOSTRANDO ITEMS PEDIDOS*/
		    		array = new ArrayList<HashMap<String,String>>();		    		
		    		array = db.obtenerPedidosCargadosItems(iEncaID);
		    		int iItemsID;
		    		String strDesc;
		    		int iBultos, iUnidades;
		    		double dPrecio, dDto, dTotalItem;		    		
		    		
		    		// A null item list skips the items table for that order but keeps its header
		    		// table.
		    		if(array != null)
		    		{
		    			htmlAPdf += "<table><tr>"+
		    					"<th>Articulo</th>"+
		    					"<th>Bultos</th>"+
		    					"<th>Unidades</th>"+
		    					"<th>Precio</th>"+
		    					"<th>Dto%</th>"+
		    					"<th>Total Item</th>"+
		    					"</tr>";
		    			
			    		for (HashMap<String, String> map : array)
						{
							// The item id is kept so that its promotion rows can be loaded and
							// printed right under the item line.
							iItemsID = Integer.parseInt(map.get("PedidosItemsID"));		    			  
				    		strDesc = escaparHtml(map.get("Descripcion").toString());
				    		iBultos = Integer.parseInt(map.get("Bultos"));
				    		iUnidades = Integer.parseInt(map.get("Unidades"));
				    		dPrecio = Double.parseDouble(map.get("Precio"));
				    		dDto = Double.parseDouble(map.get("Dcto"));
				    		dTotalItem = Double.parseDouble(map.get("TotalItem"));
				    		
				    		htmlAPdf += "<tr>"+
			    						"<td>"+strDesc+"</td>"+			    						
				    					"<td style='text-align:center;'>"+iBultos+"</td>"+
					    				"<td style='text-align:center;'>"+iUnidades+"</td>"+
					    				"<td style='text-align:center;'>"+dPrecio+"</td>"+
					    				"<td style='text-align:center;'>"+dDto+"</td>"+
					    				"<td style='text-align:center;'>"+dTotalItem+"</td>"+
				    					"</tr>";
				    		
				    		/*MOSTRANDO ITEMS PROMOCIONES*/
				    		ArrayList<HashMap<String, String>> arrayProm = new ArrayList<HashMap<String,String>>();
				    		arrayProm = db.obtenerPedidosCargadosItemsPromociones(iItemsID);
				    		
				    		if(arrayProm != null && arrayProm.size() > 0)
				    		{
				    			for(HashMap<String,String> mapP : arrayProm)
				    			{
				    				strDesc = escaparHtml(mapP.get("Descripcion").toString());
						    		iBultos = Integer.parseInt(mapP.get("Bultos"));
						    		iUnidades = Integer.parseInt(mapP.get("Unidades"));
						    		dPrecio = Double.parseDouble(mapP.get("ImporteVenta"));
						    		dTotalItem = Double.parseDouble(mapP.get("TotalItem"));
				    				
				    				 // The promotion rows print the parent item's dDto, because
				    				 // dDto is not reassigned inside this loop, and their price
				    				 // comes from ImporteVenta.
				    				 htmlAPdf += "<tr>"+
						    						"<td style='font-size: 10px;'>---"+strDesc+"</td>"+
						    						"<td style='text-align:center; font-size: 12px;'>"+iBultos+"</td>"+
								    				"<td style='text-align:center; font-size: 12px;'>"+iUnidades+"</td>"+
								    				"<td style='text-align:center; font-size: 12px;'>"+dPrecio+"</td>"+
								    				"<td style='text-align:center; font-size: 12px;'>"+dDto+"</td>"+
								    				"<td style='text-align:center; font-size: 12px;'>"+dTotalItem+"</td>"+
						    					"</tr>";				    				
				    			}
				    		}
						}
			    		
			    		htmlAPdf += "</table>";
		    		}
		    	}
		    	htmlAPdf += "</body>";
		    	
		    	StringReader reader = new StringReader(htmlAPdf);
		    	// XMLWorker parses the markup as XML. Client and article text is escaped with
		    	// escaparHtml so characters like & or < do not break the parse.
		    	worker.parseXHtml(pdfWriter, doc, reader);
				doc.close();								
								
				// FLAG_ACTIVITY_NEW_TASK is needed because the view intent is started from a
				// Context rather than from an Activity. When no app can open PDFs, the Toast is
				// posted to the UI thread, since this code runs inside doInBackground.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(archivo), "application/pdf");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				try
				{
					m_ctxContext.startActivity(i);
				}
				catch(ActivityNotFoundException e)
				{
					m_actActivity.runOnUiThread(new Runnable()
					{
						@Override public void run()
						{
							Toast.makeText(m_ctxContext, "No tiene un APP para Abrir el ARCHIVO!", Toast.LENGTH_LONG).show();
						}
					});
				}
				
				Log.i("GENERAR PDF", "END");
	    	}
	    	catch (FileNotFoundException e)
	    	{
				e.printStackTrace();
				Log.e("ERROR",  e.getMessage());
			}
	    	catch (DocumentException e)
	    	{
				e.printStackTrace();
				Log.e("ERROR",  e.getMessage());
			}
	    	catch(Exception e)
	    	{
    			e.printStackTrace();
    			Log.e("ERROR",  e.getMessage());
    		}
	    	finally
	    	{
	    		// Closes the document if an exception struck after it was opened, then the file
	    		// stream. Errors while closing are only logged.
	    		try
	    		{
	    			if(doc != null && doc.isOpen())
	    				doc.close();
	    			if(fos != null)
	    				fos.close();
	    		}
	    		catch(Exception e)
	    		{
	    			Log.e("ERROR", e.getMessage() + "");
	    		}
	    	}
	    }
	    
		/**
		 * Downloads the seller's clients using a fixed start date and m_iVendedoresID. The
		 * getLastUpdate result is not used. Eighteen fields are required per row, and any missing
		 * key fails the whole list. On failure the exception text replaces m_strMensaje.
		 */
		private boolean cargarClientes()
		{
	    	Log.i("CARGAR CLIENTES", "START");
	    	ClientesWebService wClientes = new ClientesWebService();
			try 
			{
				db.getLastUpdate(1);
				// Se usa una fecha fija; la fecha de última actualización no se utiliza
				String strFecha = "01-01-2000";
				
				wClientes.SOAP_PARAMETER_FECHA = strFecha;
				wClientes.SOAP_PARAMETER_VENDEDORESID = m_iVendedoresID;
				String response = wClientes.Call();
				if(response != null)
	            {
	            	JSONObject jObject = new JSONObject(response);
            	    // The client rows are stored in the task-level jArray field rather than in a
            	    // local variable.
            	    jArray = jObject.getJSONArray("Clientes");
            	    
            	    for(int i = 0; i < jArray.length(); i++)
            	    {
	            	    JSONObject jo = jArray.getJSONObject(i);
	            	    String id = jo.getString("ClientesID");
	                    String nombre = jo.getString("RazonSocial");
	                    String nombreFantasia = jo.getString("NombreFantasia");
	                    String domicilio = jo.getString("Domicilio");
	                    String codigoPostal = jo.getString("CodigoPostal");
	                    String localidad = jo.getString("Localidad");
	                    String nroCuit = jo.getString("NroCuit");
	                    String condicionesiva = jo.getString("CondicionesIvaDescrip");
	                    String vendedoresid = jo.getString("VendedoresID");
	                    String descuento = jo.getString("Descuento");
	                    String recargo = jo.getString("Recargo");
	                    String activo = jo.getString("Activo");
	                    String fechaultimamod = jo.getString("FechaUltimaMod");
	                    String recargoFlete = jo.getString("RecargoFlete");
	                    String lugarEntrega = jo.getString("LugarEntrega");
	                    String nroLista = jo.getString("NroLista");
	                    String PercepExDesde = jo.getString("PercepExDesde");
	                    String PercepExHasta = jo.getString("PercepExHasta");
	                    
	                    HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("ClientesID", id);
	    				map.put("RazonSocial", nombre);
	    				map.put("NombreFantasia", nombreFantasia);
	    				map.put("Domicilio", domicilio);
	    				map.put("CodigoPostal", codigoPostal);
	    				map.put("Localidad", localidad);
	    				map.put("NroCuit", nroCuit);
	    				map.put("CondicionesIvaDescrip", condicionesiva);
	    				map.put("VendedoresID", vendedoresid);
	    				map.put("Descuento", descuento);
	    				map.put("Recargo", recargo);
	    				map.put("Activo", activo);
	    				map.put("FechaUltimaMod", fechaultimamod);
	    				map.put("RecargoFlete", recargoFlete);
	    				map.put("LugarEntrega", lugarEntrega);
	    				map.put("NroLista", nroLista);
	    				map.put("PercepExDesde", PercepExDesde);
	    				map.put("PercepExHasta", PercepExHasta);
	    				mListClientes.add(map);
					}
            	    
					Log.i("LISTADO CLIENTES", "OK");
        	    }
	            else
	            {
	            	throw new Exception("JSONERROR: Error al convertir response a JSON");
	            }
			} 
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				m_strMensaje = e.getMessage();
				return false;
			}

			 Log.i("CARGAR CLIENTES", "END");
			 return true;
		}
		
		/**
		 * Reuses ArticulosWebService for several endpoints by setting SOAP_ACTION, SOAP_PARAMETER
		 * and METHOD_NAME before Call(). The promotion methods below change the same three fields.
		 * All 31 article fields are required, and on failure the exception text replaces
		 * m_strMensaje.
		 */
		private boolean cargarArticulos()
		{
			Log.i("CARGAR ARTICULOS", "START");
	    	ArticulosWebService wArticulos = new ArticulosWebService();
			try 
			{
				db.getLastUpdate(2);
				String strFecha = "01-01-2000";
				
				wArticulos.SOAP_ACTION="http://tempuri.org/articulosActualizados";
				wArticulos.SOAP_PARAMETER = strFecha;
            	wArticulos.METHOD_NAME="articulosActualizados";
            	
				String response = wArticulos.Call();
				if(response != null)
	            {
	            	JSONObject json = new JSONObject(response);
            	    JSONArray jArray = json.getJSONArray("Articulos");  
            	    Log.i("ARTICULOS", jArray + "");
            	    Log.i("ARTICULOS COUNT", "" + jArray.length());
            	    
            	    for(int i = 0; i < jArray.length(); i++)
            	    {
	            	    JSONObject jo = jArray.getJSONObject(i);
	            	    String ArticulosID = jo.getString("ArticulosID");
	                    String ArticulosCodigo = jo.getString("ArticulosCodigo");
	                    String ArticulosDescripcion = jo.getString("ArticulosDescripcion");
	                    String Presentacion = jo.getString("Presentacion");
	                    String ValorIva = jo.getString("ValorIva");
	                    String PrecioVenta = jo.getString("PrecioVenta");
	                    String FechaUltimaMod = jo.getString("FechaUltimaMod");
	                    String DescripcionCompleta = jo.getString("DescripcionCompleta");
	                    String StockCondicional = jo.getString("StockCondicional");
	                    String ValoresIvaID = jo.getString("ValoresIvaID");
	                    String Activo = jo.getString("Activo");
	                    String ListaDirecta = jo.getString("ListaDirecta");
	                    String LineasID = jo.getString("LineasID");
	                    String SublineasID = jo.getString("SublineasID");
	                    String EnListaPrecio = jo.getString("EnListaPrecio");
	                    String PrecioOferta= jo.getString("PrecioOferta");
	                    String Lista1= jo.getString("Lista1");
	                    String Lista2= jo.getString("Lista2");
	                    String Lista3= jo.getString("Lista3");
	                    String Lista4= jo.getString("Lista4");
	                    String Lista5= jo.getString("Lista5");
	                    String Lista6= jo.getString("Lista6");
	                    String AptoCeliacos = jo.getString("AptoCeliacos");
	                    String AptoKosher = jo.getString("AptoKosher");
	                    String Veganos = jo.getString("Veganos");
	                    String Costo = jo.getString("Costo");
	                    String Impuesto2 = jo.getString("Impuesto2");
	                    String Flete = jo.getString("Flete");
	                    String ArticulosMarcasID = jo.getString("ArticulosMarcasID");
	                    String DescripcionListaPrecios = jo.getString("DescripcionListaPrecios");
	                    String ArticulosPresenta  = jo.getString("ArticulosPresenta");
	                    
	                    HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("ArticulosID", ArticulosID);
	    				map.put("ArticulosCodigo", ArticulosCodigo);
	    				map.put("ArticulosDescripcion", ArticulosDescripcion);
	    				map.put("Presentacion", Presentacion);
	    				map.put("ValorIva", ValorIva);
	    				map.put("PrecioVenta", PrecioVenta);
	    				map.put("FechaUltimaMod", FechaUltimaMod);
	    				map.put("DescripcionCompleta", DescripcionCompleta);
	    				map.put("StockCondicional", StockCondicional);
	    				map.put("ValoresIvaID", ValoresIvaID);
	    				map.put("Activo", Activo);
	    				map.put("ListaDirecta", ListaDirecta);
	    				map.put("LineasID", LineasID);
	    				map.put("SublineasID", SublineasID);
	    				map.put("EnListaPrecio", EnListaPrecio);
	    				map.put("PrecioOferta", PrecioOferta);
	    				map.put("Lista1", Lista1);
	    				map.put("Lista2", Lista2);
	    				map.put("Lista3", Lista3);
	    				map.put("Lista4", Lista4);
	    				map.put("Lista5", Lista5);
	    				map.put("Lista6", Lista6);
	    				map.put("AptoCeliacos", AptoCeliacos);
	    				map.put("AptoKosher", AptoKosher);
	    				map.put("Veganos", Veganos);
	    				map.put("Costo", Costo);
	    				map.put("Impuesto2", Impuesto2);
	    				map.put("Flete", Flete);
	    				map.put("ArticulosMarcasID", ArticulosMarcasID);
	    				map.put("DescripcionListaPrecios", DescripcionListaPrecios);
	    				map.put("ArticulosPresenta", ArticulosPresenta);
	    				mListArticulos.add(map);
					}
					Log.i("LISTADO ARTICULOS", "OK");
        	    }
	            else
	            {
	            	throw new Exception("JSONERROR: Error al convertir response a JSON");
	            }
			} 
			catch (Exception e) 
			{
				m_strMensaje = e.getMessage();
				Log.e("ERROR", e.getMessage());
				return false;
			}

			 Log.i("CARGAR ARTICULOS", "END");
			 return true;
		}
		
        /**
         * Downloads promotion headers. Empty strings in the flag and amount fields are replaced
         * with defaults before storing: "false" for flags and "0" for amounts and quantity bounds.
         * For example, "ImportePromo":"" is stored as "0" and "Oferta":"" as "false". A failure
         * returns false without touching m_strMensaje.
         */
        private boolean cargarArticulosPromociones()
        {
        	Log.i("CARGAR ARTICULOS PROMOCIONES", "START");
	    	ArticulosWebService wArticulos = new ArticulosWebService();
			try 
			{
				db.getLastUpdate(2);
				String strFecha = "01-01-2000";
				
				wArticulos.SOAP_ACTION="http://tempuri.org/articulosPromociones";
				wArticulos.SOAP_PARAMETER = strFecha;
            	wArticulos.METHOD_NAME="articulosPromociones";
            	
				String response = wArticulos.Call();
				if(response != null)
	            {
	            	JSONObject json = new JSONObject(response);
            	    JSONArray jArray = json.getJSONArray("ArticulosPromociones");  
            	    Log.i("ARTICULOS COUNT", "" + jArray.length());
            	    
            	    for(int i = 0; i < jArray.length(); i++)
            	    {
	            	    JSONObject jo = jArray.getJSONObject(i);
	            	    String ArticulosPromocionesID = jo.getString("ArticulosPromocionesID");
	                    String ArticulosID = jo.getString("ArticulosID");
	                    
	                    String ListaDirecta = 
	                    		jo.getString("ListaDirecta").length() == 0	? "false" : jo.getString("ListaDirecta");
	                    
	                    String Oferta = 
	                    		jo.getString("Oferta").length() == 0 ? "false" : jo.getString("Oferta");
	                    
	                    String ImporteUnico = 
	                    		jo.getString("ImporteUnico").length() == 0 ? "false" : jo.getString("ImporteUnico");
	                    
	                    String ImportePromo = 
	                    		jo.getString("ImportePromo").length() == 0 ? "0" : jo.getString("ImportePromo");
	                    
	                    String SolicitarCantidad = 
	                    		jo.getString("SolicitarCantidad").length() == 0 ? "false" : jo.getString("SolicitarCantidad");
	                    
	                    String CantidadEntreD = 
	                    		jo.getString("CantidadEntreD").length() == 0 ? "0" : jo.getString("CantidadEntreD");
	                    
	                    String CantidadEntreH = 
	                    		jo.getString("CantidadEntreH").length() == 0 ? "0" : jo.getString("CantidadEntreH");               
	                    
	                    HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("ArticulosPromocionesID", ArticulosPromocionesID);
	    				map.put("ArticulosID", ArticulosID);
	    				map.put("ListaDirecta", ListaDirecta);
	    				map.put("Oferta", Oferta);
	    				map.put("ImporteUnico", ImporteUnico);
	    				map.put("ImportePromo", ImportePromo);
	    				map.put("SolicitarCantidad", SolicitarCantidad);
	    				map.put("CantidadEntreD", CantidadEntreD);
	    				map.put("CantidadEntreH", CantidadEntreH);
	    				mListArticulosPromociones.add(map);
					}
					Log.i("LISTADO ARTICULOS PROMOCIONES", "OK");
        	    }
	            else
	            {
	            	throw new Exception("JSONERROR: Error al convertir response a JSON");
	            }
			} 
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}

			 Log.i("CARGAR ARTICULOS PROMOCIONES", "END");
			 return true;
        }
        
        /**
         * Downloads the article rows that make up each promotion, linked by
         * ArticulosPromocionesID. An empty PermiteRelacionados is stored as "false".
         */
        private boolean cargarArticulosPromocionesItems()
        {
        	Log.i("CARGAR ARTICULOS PROMOCIONES", "START");
	    	ArticulosWebService wArticulos = new ArticulosWebService();
			try 
			{
				db.getLastUpdate(2);
				String strFecha = "01-01-2000";
				
				wArticulos.SOAP_ACTION="http://tempuri.org/articulosPromocionesItems";
				wArticulos.SOAP_PARAMETER = strFecha;
            	wArticulos.METHOD_NAME="articulosPromocionesItems";
            	
				String response = wArticulos.Call();
				if(response != null)
	            {
	            	JSONObject json = new JSONObject(response);
            	    JSONArray jArray = json.getJSONArray("ArticulosPromocionesItems");  
            	    Log.i("ARTICULOS COUNT", "" + jArray.length());
            	    
            	    for(int i = 0; i < jArray.length(); i++)
            	    {
	            	    JSONObject jo = jArray.getJSONObject(i);
	            	    String ArticulosPromocionesItemsID = jo.getString("ArticulosPromocionesItemsID");
	            	    String ArticulosPromocionesID = jo.getString("ArticulosPromocionesID");
	            	    String ArticulosID = jo.getString("ArticulosID");
	            	    String Cantidad = jo.getString("Cantidad");
	            	    String DescuentoPje = jo.getString("DescuentoPje");
	            	    String ImporteVenta = jo.getString("ImporteVenta");
	            	    String TotalItem = jo.getString("TotalItem");
	            	    
	            	    String permiteRelacionados =
	            	    		jo.getString("PermiteRelacionados").length() == 0 ? "false" : jo.getString("PermiteRelacionados");
	            	    
	                    HashMap<String, String> map = new HashMap<String, String>();
	                    map.put("ArticulosPromocionesItemsID",ArticulosPromocionesItemsID);
	                    map.put("ArticulosPromocionesID", ArticulosPromocionesID);
	                    map.put("ArticulosID", ArticulosID);
	                    map.put("Cantidad", Cantidad);
	                    map.put("DescuentoPje", DescuentoPje);
	                    map.put("ImporteVenta", ImporteVenta);
	                    map.put("TotalItem", TotalItem);
	    				map.put("PermiteRelacionados", permiteRelacionados);
	    				mListArticulosPromocionesItems.add(map);
					}
					Log.i("LISTADO ARTICULOS PROMOCIONES ITEMS", "OK");
        	    }
	            else
	            {
	            	throw new Exception("JSONERROR: Error al convertir response a JSON");
	            }
			} 
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}

			 Log.i("CARGAR ARTICULOS PROMOCIONES ITEMS", "END");
			 return true;
        }
        
        /**
         * Downloads the articles related to each promotion as id triples. Any missing key fails
         * the whole list.
         */
        private boolean cargarArticulosPromocionesRelacionados()
        {
        	Log.i("CARGAR ARTICULOS PROMOCIONES", "START");
	    	ArticulosWebService wArticulos = new ArticulosWebService();
			try 
			{
				db.getLastUpdate(2);
				String strFecha = "01-01-2000";
				
				wArticulos.SOAP_ACTION="http://tempuri.org/articulosPromocionesRelacionados";
				wArticulos.SOAP_PARAMETER = strFecha;
            	wArticulos.METHOD_NAME="articulosPromocionesRelacionados";
            	
				String response = wArticulos.Call();
				if(response != null)
	            {
	            	JSONObject json = new JSONObject(response);
            	    JSONArray jArray = json.getJSONArray("ArticulosPromocionesRelacionados");  
            	    Log.i("ARTICULOS COUNT", "" + jArray.length());
            	    
            	    for(int i = 0; i < jArray.length(); i++)
            	    {
	            	    JSONObject jo = jArray.getJSONObject(i);
	            	    String ArticulosPromocionesRelacionadosID = jo.getString("ArticulosPromocionesRelacionadosID");
	            	    String ArticulosPromocionesID = jo.getString("ArticulosPromocionesID");
	            	    String ArticulosID = jo.getString("ArticulosID");
	            	    
	                    HashMap<String, String> map = new HashMap<String, String>();
	                    map.put("ArticulosPromocionesRelacionadosID",ArticulosPromocionesRelacionadosID);
	                    map.put("ArticulosPromocionesID", ArticulosPromocionesID);
	                    map.put("ArticulosID", ArticulosID);
	    				mListArticulosPromocionesRelacionados.add(map);
					}
					Log.i("LISTADO ARTICULOS PROMOCIONES RELACIONADOS", "OK");
        	    }
	            else
	            {
	            	throw new Exception("JSONERROR: Error al convertir response a JSON");
	            }
			} 
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}

			 Log.i("CARGAR ARTICULOS PROMOCIONES RELACIONADOS", "END");
			 return true;
        }
        
        /**
         * Downloads payment types as id and description pairs. These later provide the labels in
         * cargoTotalCobranza once stored locally.
         */
        private boolean cargarTiposPagos()
        {
        	Log.i("CARGAR TIPOS PAGOS", "START");
	    	TiposPagosWebService wTiposPagos = new TiposPagosWebService();
			try 
			{
				String response = wTiposPagos.Call();
				if(response != null)
	            {
					JSONObject jObject = new JSONObject(response);
        	        JSONArray jArray = jObject.getJSONArray("TiposPagos");
        	        Log.i("TIPOS_PAGOS COUNT", "" + jArray.length());
        	        for(int i = 0; i < jArray.length(); i++)
	        	    {
        	        	JSONObject jo = jArray.getJSONObject(i);
        	        	String TiposPagosID = jo.getString("TiposPagosID");
        	        	String Descripcion = jo.getString("Descripcion");
        	        	
        	        	HashMap<String, String> map = new HashMap<String, String>();
    					map.put("TiposPagosID", TiposPagosID);
    					map.put("Descripcion", Descripcion);
    					mTiposPagos.add(map);
	        	    }
        	        
        	        Log.i("LISTADO TIPOS PAGOS", "OK");
        	    }
        	    else
        	    {
        	    	throw new Exception("JSONERROR: Error al convertir response a JSON");
        	    }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("CARGAR TIPOS PAGOS", "END");
			return true;
        }
        
        /**
         * Downloads banks as id and name pairs from their own service. A null response or a
         * missing key returns false.
         */
        private boolean cargarBancos()
        {
        	Log.i("CARGAR BANCOS", "START");
	    	BancosWebService wBancos = new BancosWebService();
			try 
			{
				String response = wBancos.Call();
				if(response != null)
	            {
					JSONObject jObject = new JSONObject(response);
        	        JSONArray jArray = jObject.getJSONArray("Bancos");
        	        Log.i("BANCOS COUNT", "" + jArray.length());
        	        for(int i = 0; i < jArray.length(); i++)
	        	    {
        	        	JSONObject jo = jArray.getJSONObject(i);
        	        	String BancosID = jo.getString("BancosID");
        	        	String NombreDelBanco = jo.getString("NombreDelBanco");
        	        	
        	        	HashMap<String, String> map = new HashMap<String, String>();
    					map.put("BancosID", BancosID);
    					map.put("NombreDelBanco", NombreDelBanco);
    					mBancos.add(map);
	        	    }
        	        
        	        Log.i("LISTADO BANCOS", "OK");
        	    }
        	    else
        	    {
        	    	throw new Exception("JSONERROR: Error al convertir response a JSON");
        	    }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("CARGAR BANCOS", "END");
			return true;
        }
        
        /**
         * Downloads retention types as id and description pairs. The same null-or-missing-key rule
         * applies.
         */
        private boolean cargarRetencionesTipo()
        {
        	Log.i("CARGAR RETENCIONES TIPO", "START");
	    	RetencionesTipoWebService wRet = new RetencionesTipoWebService();
			try 
			{
				String response = wRet.Call();
				if(response != null)
	            {
					JSONObject jObject = new JSONObject(response);
        	        JSONArray jArray = jObject.getJSONArray("RetencionesTipo");
        	        Log.i("RETENCIONES TIPO COUNT", "" + jArray.length());
        	        for(int i = 0; i < jArray.length(); i++)
	        	    {
        	        	JSONObject jo = jArray.getJSONObject(i);
        	        	String RetencionesTipoID = jo.getString("RetencionesTipoID");
        	        	String DescripcionRetencion = jo.getString("DescripcionRetencion");
        	        	
        	        	HashMap<String, String> map = new HashMap<String, String>();
    					map.put("RetencionesTipoID", RetencionesTipoID);
    					map.put("DescripcionRetencion", DescripcionRetencion);
    					mRetencionesTipo.add(map);
	        	    }
        	        
        	        Log.i("LISTADO RETENCIONES TIPO", "OK");
        	    }
        	    else
        	    {
        	    	throw new Exception("JSONERROR: Error al convertir response a JSON");
        	    }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("CARGAR RETENCIONES TIPO", "END");
			return true;
        }
        
        /**
         * Downloads perception rates. Each row holds Alicuota, Iva and ImporteMinimo and has no id
         * field of its own.
         */
        private boolean cargarPercepciones()
        {
        	Log.i("CARGAR PERCEPCIONES", "START");
	    	PercepcionesWebService wRet = new PercepcionesWebService();
			try 
			{
				String response = wRet.Call();
				if(response != null)
	            {
					JSONObject jObject = new JSONObject(response);
        	        JSONArray jArray = jObject.getJSONArray("Percepciones");
        	        Log.i("PERCEPCIONES COUNT", "" + jArray.length());
        	        for(int i = 0; i < jArray.length(); i++)
	        	    {
        	        	JSONObject jo = jArray.getJSONObject(i);
        	        	String Alicuota = jo.getString("Alicuota");
        	        	String Iva = jo.getString("Iva");
        	        	String ImporteMinimo = jo.getString("ImporteMinimo");
        	        	
        	        	HashMap<String, String> map = new HashMap<String, String>();
        	        	map.put("Alicuota", Alicuota);
    					map.put("Iva", Iva);
    					map.put("ImporteMinimo", ImporteMinimo);
    					mPercepciones.add(map);
	        	    }
        	        
        	        Log.i("LISTADO PERCEPCIONES", "OK");
        	    }
        	    else
        	    {
        	    	throw new Exception("JSONERROR: Error al convertir response a JSON");
        	    }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("CARGAR PERCEPCIONES", "END");
			return true;
        }
        
        /**
         * ProveedoresWebService serves four lists here. Each call first selects the remote method
         * through METHOD_NAME, and the response array key matches that list.
         */
        private boolean cargarProveedores()
        {
        	Log.i("CARGAR PROVEEDORES", "START");
	    	ProveedoresWebService wProv = new ProveedoresWebService();
			try 
			{
				wProv.METHOD_NAME = "obtenerProveedores";
				String response = wProv.Call();
				if(response != null)
	            {
					JSONObject jObject = new JSONObject(response);
        	        JSONArray jArray = jObject.getJSONArray("Proveedores");
        	        Log.i("PROVEEDORES COUNT", "" + jArray.length());
        	        for(int i = 0; i < jArray.length(); i++)
	        	    {
        	        	JSONObject jo = jArray.getJSONObject(i);
        	        	String ProveedoresID = jo.getString("ProveedoresID");
        	        	String RazonSocial = jo.getString("RazonSocial");
        	        	
        	        	HashMap<String, String> map = new HashMap<String, String>();
        	        	map.put("ProveedoresID", ProveedoresID);
    					map.put("RazonSocial", RazonSocial);
    					mProveedores.add(map);
	        	    }
        	        
        	        Log.i("LISTADO PROVEEDORES", "OK");
        	    }
        	    else
        	    {
        	    	throw new Exception("JSONERROR: Error al convertir response a JSON");
        	    }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("CARGAR PROVEEDORES", "END");
			return true;
        }
        
        private boolean cargarArticulosProveedores()
        {
        	Log.i("CARGAR ARTICULOS PROVEEDORES", "START");
	    	ProveedoresWebService wProv = new ProveedoresWebService();
			try 
			{
				wProv.METHOD_NAME = "obtenerArticulosProveedores";
				String response = wProv.Call();
				if(response != null)
	            {
					JSONObject jObject = new JSONObject(response);
        	        JSONArray jArray = jObject.getJSONArray("ArticulosProveedores");
        	        Log.i("ARTICULOS PROVEEDORES COUNT", "" + jArray.length());
        	        for(int i = 0; i < jArray.length(); i++)
	        	    {
        	        	JSONObject jo = jArray.getJSONObject(i);
        	        	String ArticulosProveedoresID = jo.getString("ArticulosProveedoresID");
        	        	String ArticulosID = jo.getString("ArticulosID");
        	        	String ProveedoresID = jo.getString("ProveedoresID");
        	        	
        	        	HashMap<String, String> map = new HashMap<String, String>();
        	        	map.put("ArticulosProveedoresID", ArticulosProveedoresID);
    					map.put("ArticulosID", ArticulosID);
    					map.put("ProveedoresID", ProveedoresID);
    					mArticulosProveedores.add(map);
	        	    }
        	        
        	        Log.i("LISTADO ARTICULOS PROVEEDORES", "OK");
        	    }
        	    else
        	    {
        	    	throw new Exception("JSONERROR: Error al convertir response a JSON");
        	    }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("CARGAR ARTICULOS PROVEEDORES", "END");
			return true;
        }
        
        private boolean cargarArticulosMarcas()
        {
        	Log.i("CARGAR ARTICULOS MARCAS", "START");
	    	ProveedoresWebService wProv = new ProveedoresWebService();
			try 
			{
				wProv.METHOD_NAME = "obtenerArticulosMarcas";
				String response = wProv.Call();
				if(response != null)
	            {
					JSONObject jObject = new JSONObject(response);
        	        JSONArray jArray = jObject.getJSONArray("ArticulosMarcas");
        	        Log.i("ARTICULOS MARCAS COUNT", "" + jArray.length());
        	        for(int i = 0; i < jArray.length(); i++)
	        	    {
        	        	JSONObject jo = jArray.getJSONObject(i);
        	        	String ArticulosMarcasID = jo.getString("ArticulosMarcasID");
        	        	String MarcaDescripcion = jo.getString("MarcaDescripcion");
        	        	String SublineasID = jo.getString("SublineasID");
        	        	
        	        	HashMap<String, String> map = new HashMap<String, String>();
        	        	map.put("ArticulosMarcasID", ArticulosMarcasID);
    					map.put("MarcaDescripcion", MarcaDescripcion);
    					map.put("SublineasID", SublineasID);
    					mArticulosMarcas.add(map);
	        	    }
        	        
        	        Log.i("LISTADO ARTICULOS MARCAS", "OK");
        	    }
        	    else
        	    {
        	    	throw new Exception("JSONERROR: Error al convertir response a JSON");
        	    }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("CARGAR ARTICULOS MARCAS", "END");
			return true;
        }
        
        private boolean cargarArticulosListaDirecta()
        {
        	Log.i("CARGAR ARTICULOS MARCAS", "START");
	    	ProveedoresWebService wProv = new ProveedoresWebService();
			try 
			{
				wProv.METHOD_NAME = "obtenerArticulosListaDirecta";
				String response = wProv.Call();
				if(response != null)
	            {
					JSONObject jObject = new JSONObject(response);
        	        JSONArray jArray = jObject.getJSONArray("ArticulosListaDirecta");
        	        Log.i("ARTICULOS LISTA DIRECTA COUNT", "" + jArray.length());
        	        for(int i = 0; i < jArray.length(); i++)
	        	    {
        	        	JSONObject jo = jArray.getJSONObject(i);
        	        	String ArticulosID = jo.getString("ArticulosID");
        	        	String PjeL = jo.getString("PjeL");
        	        	
        	        	HashMap<String, String> map = new HashMap<String, String>();
        	        	map.put("ArticulosID", ArticulosID);
    					map.put("PjeL", PjeL);    					
    					mArticulosListaDirecta.add(map);
	        	    }
        	        
        	        Log.i("LISTADO ARTICULOS LISTA DIRECTA", "OK");
        	    }
        	    else
        	    {
        	    	throw new Exception("JSONERROR: Error al convertir response a JSON");
        	    }
			}
			catch (Exception e) 
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("CARGAR ARTICULOS LISTA DIRECTA", "END");
			return true;
        }
        
        /**
         * Downloads total stock per article. The server field "Unidades" is stored under the key
         * "Cantidad", which is the key the local stock insert receives. A null response fails the
         * step.
         */
        private boolean cargarStock() 
    	{
        	try
        	{
        		Log.i("CARGAR STOCK", "START");
    	    	ArticulosWebService aws = new ArticulosWebService();
    	    	String response = aws.StockTotal();
    			if(response != null)
    			{
    				JSONObject json = new JSONObject(response);
    				JSONArray jArray = json.getJSONArray("StockArt"); 
    				
    				for(int i = 0; i < jArray.length(); i++)
    	    		{
    	    			JSONObject jo = jArray.getJSONObject(i);
    	    			String ArticulosID = jo.getString("ArticulosID");
    	    			String Cantidad = jo.getString("Unidades");
    	    			
    	    			HashMap<String, String> map = new HashMap<String, String>();
    					map.put("ArticulosID", ArticulosID);
    					map.put("Cantidad", Cantidad);
    					mListStockArt.add(map);
    	    		}
    			}
    			else
    			{
    				throw new Exception("ERROR al recuperar el stock! Datos recibidos no válidos!");
    			}
    			
    	    	Log.i("CARGAR STOCK", "END");
        	}
        	catch(Exception e)
        	{
        		Log.e("ERROR", e.getMessage());
        		return false;
        	}
    	    
    	    return true;
    	}
        
        /**
         * Stores the seller service's raw response text for insertarVendedor. A null response, or
         * an exception, leaves m_strVendedor null and returns false.
         */
        private boolean cargarDatosVendedor()
		{
			Log.i("CARGAR DATOS VENDEDOR", "START");
			ClientesWebService wClientes = new ClientesWebService();	
			wClientes.SOAP_PARAMETER_VENDEDORESID = m_iVendedoresID;
			try 
			{
				String response = wClientes.Vendedor();
				if(response != null)
				{
					m_strVendedor = response;
					Log.i("CARGAR DATOS VENDEDOR", "END");
					return true;
				}
				else
					throw new Exception("ERROR al obtener datos del VENDEDOR");
			} 
			catch (Exception e) 
			{
				Log.i("ERROR", e.getMessage());
				m_strVendedor = null;
				return false;
			}
		}
        
        /**
         * Downloads the open invoices of this seller's clients. The request date is fixed, and
         * getLastUpdate(5) matters only as the null check noted below. VendedoresID is filled from
         * m_iVendedoresID rather than read from each row. A null response makes the JSONObject
         * constructor throw, which returns false.
         */
        private boolean cargarSaldoClientes()
    	{
    		try
    		{
    			Log.i("CARGAR SALDO CLIENTE", "START");
    			ClientesWebService cws = new ClientesWebService();
    			
    			String sDate = db.getLastUpdate(5);
    			// Falla si no hay fecha de última actualización registrada
    			sDate.equals(null);
    			String strDate = "01-01-2000 00:00:00";
    			
    			// This call takes (date, sellerId), while the items call below takes (sellerId,
    			// date).
    			String response = cws.obtenerSaldoClientes(strDate, m_iVendedoresID);
    			
            	JSONObject json = new JSONObject(response);
        	    JSONArray jArray = json.getJSONArray("DeudoresVarios");
        	    Log.i("DEUDORES VARIOS COUNT", "" + jArray.length());
        	    
        	    for(int i = 0; i < jArray.length(); i++)
        	    {
            	    JSONObject jo = jArray.getJSONObject(i);
            	    String ClientesID = jo.getString("ClientesID");
                    String NroComprobante = jo.getString("NroComprobante");
                    String TotalComprobante = jo.getString("TotalComprobante");
                    String SaldoComprobante = jo.getString("SaldoComprobante");
                    String FacturasClientesID = jo.getString("FacturasClientesID");
                    String FechaComprobante = jo.getString("FechaComprobante");
                    String RecargoCpbtePje = jo.getString("RecargoCpbtePje");
                    String DescuentoCpbtePje = jo.getString("DescuentoCpbtePje");
                    String ObservacionesImprimir = jo.getString("ObservacionesImprimir");
                    String PagosACuentaID = jo.getString("PagosACuentaID");
                    
                    String HayOfertas = jo.getString("HayOfertas");
                    String HayPromos = jo.getString("HayPromos");
                    String HayAutorizadas = jo.getString("HayAutorizadas");
                    
                    HashMap<String, String> map = new HashMap<String, String>();
    				map.put("ClientesID", ClientesID);
    				map.put("NroComprobante", NroComprobante);
    				map.put("TotalComprobante", TotalComprobante);
    				map.put("SaldoComprobante", SaldoComprobante);
    				map.put("FacturasClientesID", FacturasClientesID);
    				map.put("FechaComprobante", FechaComprobante);
    				map.put("RecargoCpbtePje", RecargoCpbtePje);
    				map.put("DescuentoCpbtePje", DescuentoCpbtePje);
    				map.put("VendedoresID", m_iVendedoresID + "");
    				map.put("ObservacionesImprimir", ObservacionesImprimir);
    				map.put("PagosACuentaID", PagosACuentaID);
    				
    				map.put("HayOfertas", HayOfertas);
    				map.put("HayPromos", HayPromos);
    				map.put("HayAutorizadas", HayAutorizadas);
    				mListDeudoresVarios.add(map);
        	    }
        	    
        	    Log.i("LISTADO ARTICULOS", "OK");
        	    Log.i("CARGAR SALDO CLIENTE", "END");
        	    
    		}
    		catch(Exception e)
    		{
    			Log.e("ERROR", e.getMessage());
    			return false;
    		}
    		
    		return true;
    	}
        
        /**
         * Downloads the line items of those invoices, linked to them by FacturasClientesID. The
         * same fixed date and null check on getLastUpdate(5) apply as in cargarSaldoClientes.
         */
        private boolean cargarSaldoClientesItems() 
		{
    		try
    		{
    			Log.i("CARGAR SALDO CLIENTE ITEMS", "START");
    			JSONArray jArray = new JSONArray();
    			ClientesWebService cws = new ClientesWebService();
    			
    			String sDate = db.getLastUpdate(5);
    			// Falla si no hay fecha de última actualización registrada
    			sDate.equals(null);
    			String strDate = "01-01-2000 00:00:00";
    			
    			String response = cws.obtenerSaldoClientesItems(m_iVendedoresID, strDate);
    			Log.i("response", response);
    			
            	JSONObject json = new JSONObject(response);
        	    jArray = json.getJSONArray("DeudoresVariosItems");
        	    Log.i("DEUDORES VARIOS COUNT ITEMS", "" + jArray.length());
        	    
        	    for(int i = 0; i < jArray.length(); i++)
        	    {
            	    JSONObject jo = jArray.getJSONObject(i);
            	    String FacturasClientesID = jo.getString("FacturasClientesID");
                    String Bultos = jo.getString("Bultos");
                    String Unidades = jo.getString("Unidades");
                    String PrecioIngresado = jo.getString("PrecioIngresado");
                    String Dto1 = jo.getString("Dto1");
                    String Descripcion = jo.getString("Descripcion");
                    String Dto2 = jo.getString("Dto2");
                    String Dto3 = jo.getString("Dto3");
                    
                    HashMap<String, String> map = new HashMap<String, String>();
    				map.put("FacturasClientesID", FacturasClientesID);
    				map.put("Bultos", Bultos);
    				map.put("Unidades", Unidades);
    				map.put("PrecioIngresado", PrecioIngresado);
    				map.put("Dto1", Dto1);
    				map.put("Descripcion", Descripcion);
    				map.put("Dto2", Dto2);
    				map.put("Dto3", Dto3);
    				mListDeudoresVariosItems.add(map);
        	    }
        	    
        	    Log.i("LISTADO ARTICULOS", "OK");
        	    Log.i("CARGAR SALDO CLIENTE ITEMS", "END");
    		}
    		catch(Exception e)
    		{
    			Log.e("ERROR", e.getMessage());
    			return false;
    		}
    		return true;
		}        
        
		/**
		 * Writes every downloaded list through DBAdapter, in a fixed order, and stops at the first
		 * insert that returns false. Only after all inserts succeed are the six update timestamps
		 * written, with the ids 1 to 6 that getLastUpdate reads back. Clientes is 1, Articulos 2
		 * and DeudoresVariosFacturas 5.
		 */
		private boolean insertarRegistros()
		{
			Log.i("InsertRecords", "BEGIN");
			Calendar calendario = Calendar.getInstance();
			SimpleDateFormat sdf =  new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()); 

			// One timestamp, taken before the inserts, is used for all six update records, so they
			// share the same "dd-MM-yyyy HH:mm:ss" value.
			String fecha = sdf.format(calendario.getTime());
			
			try
			{
				// Vendedor 51: se eliminan todas las tablas
				if(m_iVendedoresID == 51)
				{
					// Returns before any insert or timestamp update, so the downloaded lists are
					// discarded and the run still reports success.
					db.EliminarTablas();					
					return true;
				}
				
				if(!db.insertarClientes(mListClientes))
					throw new Exception("ERROR Insertando Clientes");
				
				Log.i("INSERTAR ARTICULOS", "START");
				if(!db.insertarArticulos(mListArticulos))
					throw new Exception("ERROR Insertando Articulos");
				Log.i("INSERTAR ARTICULOS", "END");
				
				Log.i("INSERTAR ARTICULOS PROMOCIONES", "START");
				if(!db.insertarArticulosPromociones(mListArticulosPromociones))
					throw new Exception("ERROR Insertando Articulos Promociones");
				Log.i("INSERTAR ARTICULOS PROMOCIONES", "END");
				
				if(!db.insertarArticulosPromocionesItems(mListArticulosPromocionesItems))
					throw new Exception("ERROR Insertando Articulos Promociones Items");
				
				if(!db.insertarArticulosPromocionesRelacionados(mListArticulosPromocionesRelacionados))
					throw new Exception("ERROR Insertando Articulos Promociones Relacionados");
				
				if(!db.insertarLineas(mListLineas))
					throw new Exception("ERROR Insertando LINEAS");
				
				if(!db.insertarSublineas(mListSublineas))
					throw new Exception("ERROR Insertando Sublineas");
				
				// The seller row is written from the raw response text together with the id parsed
				// at creation.
				if(!db.insertarVendedor(m_strVendedor, m_iVendedoresID))
					throw new Exception("ERROR al Insertar Vendedor");
				
				if(!db.insertarTiposPagos(mTiposPagos))
					throw new Exception("ERROR al Insertar Tipos Pagos");
				else
					Log.i("TIPOS PAGOS", "OK");				
				
				if(!db.insertarBancos(mBancos))
					throw new Exception("ERROR al Insertar BANCOS");
				else
					Log.i("BANCOS", "OK");
				
				if(!db.insertarRetencionesTipo(mRetencionesTipo))
					throw new Exception("ERROR al Insertar Tipos Retenciones");
				else
					Log.i("TIPOS RETENCIONES", "OK");
				
				if(!db.insertarPercepciones(mPercepciones))
					throw new Exception("ERROR al Insertar Percepciones");
				else
					Log.i("PERCEPCIONES", "OK");
					
				if(!db.insertarProveedores(mProveedores))
					throw new Exception("ERROR al Insertar Proveedores");
				else
					Log.i("PROVEEDORES", "OK");
				
				if(!db.insertarArticulosProveedores(mArticulosProveedores))
					throw new Exception("ERROR al Insertar Articulos Proveedores");
				else
					Log.i("ARTICULOS PROVEEDORES", "OK");
				
				if(!db.insertarArticulosMarcas(mArticulosMarcas))
					throw new Exception("ERROR al Insertar Articulos Marcas");
				else
					Log.i("ARTICULOS MARCAS", "OK");
				
				if(!db.insertarArticulosListaDirecta(mArticulosListaDirecta))
					throw new Exception("ERROR al Insertar Articulos Lista Directa");
				else
					Log.i("ARTICULOS LISTA DIRECTA", "OK");
				
				if(!db.insertarStockTotArt(mListStockArt))
					throw new Exception("ERROR al Insertar Stock");
				
				if(!db.insertarDeudoresVarios(mListDeudoresVarios))
					throw new Exception("ERROR al Insertar Deudores Varios");
				
				if(!db.insertarDeudoresVariosItems(mListDeudoresVariosItems))
					throw new Exception("ERROR al Insertar Deudores Varios items");
				
				// The timestamps are written only once all inserts succeed. A failed run keeps the
				// previous update records even if some tables were already written.
				db.updateRecord(1, "Clientes", fecha);
				db.updateRecord(2, "Articulos", fecha);
				db.updateRecord(3, "Vendedores", fecha);
				db.updateRecord(4, "StockTotalArt", fecha);
				db.updateRecord(5, "DeudoresVariosFacturas", fecha);
				db.updateRecord(6, "DeudoresVariosFacturasItems", fecha);
			}
			catch(Exception e)
			{
				Log.e("ERROR", e.getMessage());
				return false;
			}
			
			Log.i("InsertRecords", "END");
			return true;
		}
		
		/**
		 * Posts the new dialog text to the UI thread through the activity, because doInBackground
		 * runs on a worker thread. The caller continues at once, and the text changes once the UI
		 * thread runs the Runnable.
		 */
		private void setProgressDialogText(final String strMessage)
	    {
			Runnable cambiarMensaje =  new Runnable() 
			{
				@Override
				public void run()  
				{
					Log.i("CAMBIAR MENSAJE", "START");
					
					if(pDialog == null)
						Log.i("DIALOG", "NULL");
					
					pDialog.setMessage(strMessage);
					Log.i("CAMBIAR MENSAJE", "END");
				}
			};
			
			m_actActivity.runOnUiThread(cambiarMensaje);
			Log.i("DIALOG MENSAJE", "CAMBIADO OK");
	    }
	}
}
