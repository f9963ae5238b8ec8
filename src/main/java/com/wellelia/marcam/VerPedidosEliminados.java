/*
 * Lists deleted orders in a table and shows an order's line items in a dialog when it is tapped.
 * onCreateView inflates the layout, creates a DBAdapter and starts cargarPedidosEliminados. Its
 * background step reads the order headers into m_lstPedidos, and its UI-thread step adds one
 * clickable TableRow per order. Tapping a row reads that order's items from the database and fills
 * a Dialog table through cargarPedidosItems. The progress dialog, context, adapter and task are
 * static fields, so onPause and onResume act on the same dialog the task created.
 */
package com.wellelia.marcam;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VerPedidosEliminados extends SherlockFragment 
{
	/**
	 * Created by onPreExecute only when null, and dismissed and reset to null by onPostExecute.
	 * onPause only dismisses it, so onResume can show the same instance again while the task runs.
	 */
	private static ProgressDialog pDialog;
	/**
	 * Context of the inflated root view, used for every view, dialog and toast built here,
	 * including inside the task and click handler.
	 */
	private static Context m_ctxContext;
	private static DBAdapter db;
	
	TableLayout m_tblPedidosEliminados;
	
	/**
	 * Kept so onResume can check whether the load is still RUNNING.
	 */
	private static cargarPedidosEliminados cp;
	
	/**
	 * Header rows written in doInBackground and read in onPostExecute on the UI thread.
	 */
	private ArrayList<HashMap<String, String>> m_lstPedidos;
	
	/**
	 * Points at the table of the most recently opened items dialog; cargarPedidosItems appends to
	 * it, so it must be assigned before that method runs.
	 */
	TableLayout m_tblPedidosEliminadosItems;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.layout_ver_pedidos_eliminados, container, false);
		
		m_ctxContext = rootView.getContext();
		
		db = new DBAdapter(m_ctxContext);
		
		m_tblPedidosEliminados = (TableLayout) rootView.findViewById(R.id.m_tblPedidosEliminados);
		
		// Cleared so onPreExecute builds a new dialog bound to this view's context instead of
		// reusing an earlier one.
		pDialog = null;
		
		cp = new cargarPedidosEliminados();
		
		// The load runs asynchronously; the view is returned at once and rows are added later by
		// onPostExecute.
		cp.execute();
		
		return rootView;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (pDialog != null)
		{
			pDialog.dismiss();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// After onPostExecute has run, pDialog is null, so a finished load never brings the dialog
		// back.
		if ( cp != null && cp.getStatus() == AsyncTask.Status.RUNNING)
        {
            if( pDialog != null)
                pDialog.show();
        }
	}
	
	class cargarPedidosEliminados extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			if (pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Cargando pedidos. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			// The adapter is opened and closed around each read, both here and in the row click
			// handler.
			db.open();
			
			Log.i("DATABASE", "OPENED");
			
			try
			{
				// If this throws, m_lstPedidos is cleared, so onPostExecute shows the "no orders"
				// toast.
				m_lstPedidos = db.obtenerPedidosEliminados(false);
			}
			catch (Exception e)
			{
				m_lstPedidos = null;
				Log.e("ERROR", e.getMessage());
			}
			
			db.close();
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if (pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}
			// A null list shows the toast; an empty list adds no rows and shows no message.
			if (m_lstPedidos == null)
			{
				Toast.makeText(m_ctxContext, "No hay pedidos cargados!", Toast.LENGTH_LONG).show();
			}
			else
			{
				// Each map must hold EncaID as integer text and Descuento, Recargo and TotalPedido
				// as decimal text, or parsing throws here.
				for(HashMap<String, String> m_lstActual : m_lstPedidos)
				{
					int iEncaID = Integer.parseInt(m_lstActual.get("EncaID"));
					String strFecha = m_lstActual.get("Fecha");
					String strCliente = m_lstActual.get("Cliente");
					double dDescuento = Double.parseDouble(m_lstActual.get("Descuento"));
					double dRecargo = Double.parseDouble(m_lstActual.get("Recargo"));
					double dTotalPedido = Double.parseDouble(m_lstActual.get("TotalPedido"));
					String strComprobante = m_lstActual.get("Comprobante");
					String strObsCpbte = m_lstActual.get("ObservacionesCpbte");
					
					insertarPedidos(iEncaID,
									strFecha,
									strCliente,
									dDescuento,
									dRecargo,
									dTotalPedido,
									strComprobante,
									strObsCpbte);
				}
			}
		}
		private void insertarPedidos(int iEncaID, String strFecha, String strCliente, double dDescuento, double dRecargo, double dTotalPedido, String strComprobante, final String strObsCpbte)
		{
			TableRow tr = new TableRow(m_ctxContext);
			
			// The order ID is carried in a hidden first cell so the click listener can read it
			// back from the row. INVISIBLE still takes layout space.
			final TextView txtEncaID = new TextView(m_ctxContext);
			txtEncaID.setText("" + iEncaID);
			txtEncaID.setVisibility(View.INVISIBLE);
			tr.addView(txtEncaID);
			
			TextView txtFecha = new TextView(m_ctxContext);
			txtFecha.setText(strFecha);
			setTextViewStyle(txtFecha);
			tr.addView(txtFecha);
			
			TextView txtCliente = new TextView(m_ctxContext);
			txtCliente.setText(strCliente);
			setTextViewStyle(txtCliente);
			tr.addView(txtCliente);
			
			TextView txtDescuento = new TextView(m_ctxContext);
			// Locale.US keeps a dot as the decimal separator whatever the device locale; for
			// example 12.5 becomes "12.50".
			txtDescuento.setText(String.format(Locale.US, "%.2f", dDescuento));
			setTextViewStyle(txtDescuento);
			tr.addView(txtDescuento);
			
			TextView txtRecargo = new TextView(m_ctxContext);
			txtRecargo.setText(String.format(Locale.US, "%.2f", dRecargo));
			setTextViewStyle(txtRecargo);
			tr.addView(txtRecargo);
			
			TextView txtTotalPedido = new TextView(m_ctxContext);
			txtTotalPedido.setText(String.format(Locale.US, "%.2f", dTotalPedido));
			setTextViewStyle(txtTotalPedido);
			tr.addView(txtTotalPedido);
			
			TextView txtComprobante = new TextView(m_ctxContext);
			txtComprobante.setText(strComprobante);
			setTextViewStyle(txtComprobante);
			tr.addView(txtComprobante);
			
			tr.setBackgroundResource(R.drawable.list_selector);
			
			tr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Reverses the setText on the hidden cell; for example, text "42" gives order
					// ID 42.
					int iPedidosEncaID = Integer.parseInt(txtEncaID.getText().toString());
					Log.i("PEDIDOS ENCA ID", "" + iPedidosEncaID);
					ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String,String>>();
					
					db.open();
					array = db.obtenerPedidosEliminadosItems(iPedidosEncaID);
					db.close();
					
					// When the items query returns null, the tap shows nothing.
					if (array != null)
					{
						// Each tap builds a new Dialog from the layout, so the header row below
						// goes into an empty table every time.
						Dialog dlg = new Dialog(m_ctxContext);
						dlg.setContentView(R.layout.layout_ver_pedidos_cargados_items);
						dlg.setTitle("Items");
						dlg.setCancelable(true);
						
						TextView txtObsCpbte = (TextView)dlg.findViewById(R.id.m_txtObservacionesCpbte);
						txtObsCpbte.setText(strObsCpbte);
						
						// Reassigned on every tap so cargarPedidosItems writes into this dialog's
						// table and not an earlier one.
						m_tblPedidosEliminadosItems = (TableLayout)dlg.findViewById(R.id.m_tblPedidosItems);
						
						TableRow tr = new TableRow(dlg.getContext());
						TextView txtDescLabel = new TextView(dlg.getContext());
						txtDescLabel.setText("Articulo");
						txtDescLabel.setTextSize(20);
						txtDescLabel.setPadding(5, 0, 0, 0);
						tr.addView(txtDescLabel);
						
						TextView txtPrecioLabel = new TextView(dlg.getContext());
						txtPrecioLabel.setText("Precio");
						txtPrecioLabel.setTextSize(20);
						txtPrecioLabel.setPadding(5, 0, 0, 0);
						tr.addView(txtPrecioLabel);
						
						TextView txtBultosLabel = new TextView(dlg.getContext());
						txtBultosLabel.setText("Bultos");
						txtBultosLabel.setTextSize(20);
						txtBultosLabel.setPadding(5, 0, 0, 0);
						tr.addView(txtBultosLabel);
						
						TextView txtUnidadesLabel = new TextView(dlg.getContext());
						txtUnidadesLabel.setText("Unidades");
						txtUnidadesLabel.setTextSize(20);
						txtUnidadesLabel.setPadding(5, 0, 0, 0);
						tr.addView(txtUnidadesLabel);
						
						TextView txtDtoLabel = new TextView(dlg.getContext());
						txtDtoLabel.setText("Dto");
						txtDtoLabel.setTextSize(20);
						txtDtoLabel.setPadding(5, 0, 0, 0);
						tr.addView(txtDtoLabel);
						
						TextView txtTotalLabel = new TextView(dlg.getContext());
						txtTotalLabel.setText("Total");
						txtTotalLabel.setTextSize(20);
						txtTotalLabel.setPadding(5, 0, 0, 0);
						tr.addView(txtTotalLabel);
						
						m_tblPedidosEliminadosItems.addView(tr);
						
						Log.i("ENCABEZADO DE ITEMS", "OK");
						
						// If any item fails to parse, the dialog is never shown and a toast
						// reports the error instead.
						try
						{
							for(HashMap<String, String> m_lstActual : array)
							{
								String strDesc = m_lstActual.get("Descripcion").toString();
								int iBultos = Integer.parseInt(m_lstActual.get("Bultos"));
								int iUnidades = Integer.parseInt(m_lstActual.get("Unidades"));
								double dPrecio = Double.parseDouble(m_lstActual.get("Precio"));
								double dDto = Double.parseDouble(m_lstActual.get("Dcto"));
								double dTotalItem = Double.parseDouble(m_lstActual.get("TotalItem"));
								
								cargarPedidosItems(dlg, strDesc, iBultos, iUnidades, dPrecio, dDto, dTotalItem);
							}
							
							dlg.show();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Log.e("ERROR", String.valueOf(e.getMessage()));
							Toast.makeText(m_ctxContext, "Se ha producido un ERROR!", Toast.LENGTH_LONG).show();
						}
					}
				}
				
				// Adds one item row with columns in the same order as the header: article, price,
				// bultos, units, discount and total, using two-decimal US formatting for the
				// amounts.
				private void cargarPedidosItems(Dialog dlg, String strDesc, int iBultos, int iUnidades, double dPrecio, double dDto, double dTotalItem) 
				{
					TableRow tr = new TableRow(dlg.getContext());
					
					TextView txtArticulo = new TextView(dlg.getContext());
					txtArticulo.setText(strDesc);
					setItemTextViewStyle(txtArticulo);
					tr.addView(txtArticulo);
					
					TextView txtPrecio = new TextView(dlg.getContext());
					txtPrecio.setText(String.format(Locale.US, "%.2f", dPrecio));
					setItemTextViewStyle(txtPrecio);
					tr.addView(txtPrecio);
					
					TextView txtBultos = new TextView(dlg.getContext());
					txtBultos.setText("" + iBultos);
					setItemTextViewStyle(txtBultos);
					tr.addView(txtBultos);
					
					TextView txtUnidades = new TextView(dlg.getContext());
					txtUnidades.setText("" + iUnidades);
					setItemTextViewStyle(txtUnidades);
					tr.addView(txtUnidades);
					
					TextView txtDcto = new TextView(dlg.getContext());
					txtDcto.setText(String.format(Locale.US, "%.2f", dDto));
					setItemTextViewStyle(txtDcto);
					tr.addView(txtDcto);
					
					TextView txtTotalItem = new TextView(dlg.getContext());
					txtTotalItem.setText(String.format(Locale.US, "%.2f", dTotalItem));
					setItemTextViewStyle(txtTotalItem);
					tr.addView(txtTotalItem);
					
					m_tblPedidosEliminadosItems.addView(tr);
				}
			});
			
			m_tblPedidosEliminados.addView(tr);
		}
		/**
		 * Used by every visible cell of the order list. It differs from setItemTextViewStyle only
		 * in text color.
		 */
		private void setTextViewStyle(TextView txt)
		{
			txt.setTextSize(20);
			txt.setPadding(10, 5, 10, 5);
			txt.setTextColor(Color.parseColor("#2B2B2B"));
			txt.setGravity(Gravity.CENTER);
		}
		
		private void setItemTextViewStyle(TextView txt)
		{
			txt.setTextSize(20);
			txt.setPadding(10, 5, 10, 5);
			txt.setTextColor(Color.parseColor("#FFFAF0"));
			txt.setGravity(Gravity.CENTER);
		}
	}
}
