/*
 * Shows the orders that were loaded but not yet sent in a table, with a running grand total. When
 * the view is created, the fragment opens a DBAdapter and starts a background task that reads the
 * order headers. Back on the UI thread, the task builds one row per header and sums the totals.
 * Tapping a row opens a dialog with that order's items. A long press stores the row's index in
 * m_RowPos, and the context menu then uses it either to delete the order (putting each item's
 * quantity back into stock) or to reopen the order in CargarPedidos2 through a Bundle. The
 * progress dialog and the task are static and shared, so the pause and resume hooks hide and
 * re-show the dialog while a load is still running.
 */
package com.wellelia.marcam;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class VerPedidosCargados extends SherlockFragment
{
	
	/**
	 * Static, so it is shared by every instance of the fragment and replaced on each onCreateView;
	 * the task and the row builders all create their views from it.
	 */
	private static Context m_ctxContext;
	private static DBAdapter db;
	TableLayout m_tblPedidosCargados;
	TextView m_txtTotal;
	
	TableLayout m_tblPedidosItems;
	private ArrayList<HashMap<String, String>> m_lstPedidos;
	private static ProgressDialog pDialog; // Progress Dialog
	/**
	 * Kept so onResume can check whether the load started in onCreateView is still running.
	 */
	private static cargarPedidos cp;
	/**
	 * Set by each row's long-click listener just before its context menu opens, and read by
	 * onContextItemSelected to find the row to act on.
	 */
	int m_RowPos;

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        final View rootView = inflater.inflate(R.layout.layout_ver_pedidos_cargados, container, false);
        
        m_ctxContext = rootView.getContext();
        
        db = new DBAdapter(m_ctxContext);
		
        m_tblPedidosCargados = (TableLayout)rootView.findViewById(R.id.m_tblPedidosCargados);
		
		// Starts empty, so if the background query throws, onPostExecute still sees a non-null
		// list and shows a total of 0.00 instead of the toast.
		m_lstPedidos = new ArrayList<HashMap<String,String>>();
		
		m_txtTotal = (TextView)rootView.findViewById(R.id.m_txtTotal);
		
		// Every onCreateView starts a new load and replaces the static task reference.
		cp = new cargarPedidos();
		cp.execute();
		
        return rootView;
    }
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The dialog is only dismissed, not cleared, so onResume can show the same instance again
		// if the task has not finished.
		if(pDialog != null)
			pDialog.dismiss();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(cp != null)
		{
			// A task that has finished has already dismissed the dialog and set it to null in
			// onPostExecute, so the dialog is re-shown only while the task is running.
			if(cp.getStatus() == AsyncTask.Status.RUNNING){
				if(pDialog != null)
					pDialog.show();
			}
		}
	}
	
	/**
	 * METODO PARA MANEJAR LOS EVENTOS DEL MENU CONTEXTUAL (ELIMINAR/EDITAR)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{	
		// The stock helpers called below open and close the adapter themselves; the close at the
		// end of the method runs after an edit or a successful delete.
		db.open();
				
		// The menu item's title picks the branch; any title other than this one is treated as the
		// edit action.
		if(item.getTitle()=="Eliminar")
		{
			try
			{
				//OBTENGO LA FILA SELECCIONADA...
				TableRow tr = (TableRow) m_tblPedidosCargados.getChildAt(m_RowPos);

				//OBTENGO EL ID DE LA ENCABEZADO DEL PEDIDO...
				TextView txtEncaID = (TextView)tr.getChildAt(0);
				// Cell 0 is the hidden header id written by insertarPedidos; if its text is not
				// numeric, parsing throws and the catch below returns false.
				int iEncaId = Integer.parseInt(txtEncaID.getText().toString());
				
				//OBTENGO LOS ITEMS DEL PEDIDO SELECCIONADO...
				ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
				// The items are read before the order is deleted, so their quantities are still
				// available for returning stock.
				array = db.obtenerPedidosCargadosItems(iEncaId);
				
				//ELIMINO EL PEDIDO SELECCIONADO...
				if(!db.eliminarPedido(iEncaId, false))
					throw new Exception("ERROR al ELIMINAR PEDIDO!");

				//RECORRO TODOS LOS ITEMS DEL PEDIDO...
				if(array != null)
				for(HashMap<String, String> map : array)
				{
					int iArticulosID = Integer.parseInt(map.get("ArticulosID"));
					int iPresenta = Integer.parseInt(map.get("Presenta"));
					int iBultos = Integer.parseInt(map.get("Bultos"));
					int iUnidades = Integer.parseInt(map.get("Unidades"));
					
					// Quantity in single units: for example, 3 packs with a presentation of 12,
					// plus 5 loose units, gives 3*12+5 = 41 units put back into stock.
					int iCantidad = (iBultos*iPresenta) + iUnidades;
					calcularStockRestante(iCantidad, iArticulosID);
				}

				//ELIMINO EL PEDIDO SELECCIONADO DE LA TABLA...
				double dTotalPedido = Double.parseDouble(((TextView)tr.getChildAt(5)).getText().toString());
				// The grand total is reduced by this row's cell 5: for example, 150.00 - 40.25
				// prints as "109.75". The US locale keeps the decimal point readable by
				// parseDouble.
				m_txtTotal.setText(String.format(Locale.US, "%.2f", Double.parseDouble(m_txtTotal.getText().toString()) - dTotalPedido));
				m_tblPedidosCargados.removeViewAt(m_RowPos);
				
				Toast.makeText(m_ctxContext, "Se ha ELIMINADO el PEDIDO!", Toast.LENGTH_LONG).show();
				
			}
			catch(Exception e)
			{
				db.close();
				Log.e("ERROR", String.valueOf(e.getMessage()), e);
				
				// Returning false reports the item as not handled; the row and the total stay as
				// they were.
				return false;
			}
		}
		else
		{
			Log.i("EDITAR", "START");
			
			//OBTENGO LA FILA SELECCIONADA...
			TableRow tr = (TableRow) m_tblPedidosCargados.getChildAt(m_RowPos);
			
			//OBTENGO EL ID DE LA ENCABEZADO DEL PEDIDO...
			TextView txtEncaID = (TextView)tr.getChildAt(0);
			// The edit branch reads the same fixed cell positions; cells 2, 3 and 4 hold the
			// client name and the discount and surcharge already formatted with two decimals.
			int iEncaId = Integer.parseInt(txtEncaID.getText().toString());
			
			Bundle b = new Bundle();
			
			TextView txtCliente = (TextView)tr.getChildAt(2);
			String Cliente = txtCliente.getText().toString();
			
			TextView txtDescuento = (TextView)tr.getChildAt(3);
			String Descuento = txtDescuento.getText().toString();
			
			TextView txtRecargo = (TextView)tr.getChildAt(4);
			String Recargo = txtRecargo.getText().toString();
			
			TextView txtClientesID = (TextView)tr.getChildAt(7);
			int iClientesID = Integer.parseInt(txtClientesID.getText().toString());
			
			//OBTENGO EL RecargoFletePje DEL PEDIDO...
			TextView txtRecargoFletePje = (TextView)tr.getChildAt(8);
			// Cell 8 holds the freight percentage as the text of a double, such as "0.0" when the
			// header had no value.
			String sRecargoFletePje = txtRecargoFletePje.getText().toString();

			//OBTENGO LA CONDICION FRENTE AL IVA DEL CLIENTE...
			String Condicion = db.obtenerClienteCondicion(iClientesID);
			
			//DETERMINO SI EL CLIENTE ES PERCEPCION (S/N)...
			Boolean bPercepciones = false;
			// Opens the adapter again before the remaining client lookups; it is closed once the
			// exemption check is done.
			db.open();
			
			//consulto por el NroLista del cliente seleccionado...
			String sNroLista = db.obtenerClienteNroLista(iClientesID);
			
			//Consulto por las percepciones si el cliente es RESPONSABLE INSCRIPTO...
			if(Condicion.contains("RESP"))
			{
				// Perceptions are considered only when the client's condition contains "RESP"; for
				// every other condition, bPercepciones stays false.
				String PercepExDesde = db.obtenerPercepExDesde(iClientesID);
				
				if(!"".equals(PercepExDesde))
				{
					String PercepExHasta = db.obtenerPercepExHasta(iClientesID);
			
					try 
					{
						// Both dates are parsed as dd/MM/yyyy in the default time zone, so each
						// one is midnight at the start of its day.
						Date fechaD = new SimpleDateFormat("dd/MM/yyyy").parse(PercepExDesde);
						Date fechaH = new SimpleDateFormat("dd/MM/yyyy").parse(PercepExHasta);
						Date currentTime = Calendar.getInstance().getTime();
						
						Log.i("FECHA D", fechaD+"");
						Log.i("FECHA H", fechaH+"");
						Log.i("CURRENT DATE", currentTime+"");
						
						// The client is exempt only strictly between the two instants. With a
						// range from 01/03 to 31/03, a check at 10:00 on 31/03 falls after
						// midnight of 31/03, so perceptions are applied.
						if(currentTime.after(fechaD) && currentTime.before(fechaH))
							bPercepciones = false;
						else
							bPercepciones = true;
						
						Log.i("CALCULAR PERCEPCIONES (EN CLIENTES)", bPercepciones+"");
					}
					catch (ParseException e) 
					{
						e.printStackTrace();
						// A date that cannot be parsed applies perceptions, as if there were no
						// exemption.
						bPercepciones = true;
					}					
				}
				else
					// No exemption dates: perceptions are applied, as when the order was taken.
					bPercepciones = true;
			}
			
			//CIERRO LA BASE DE DATOS...
			db.close();
			
			//SETEO POR DEFAULT LA LISTA 0...
			if(sNroLista.equals(""))
				sNroLista = "0";
			
			
			// Every value is passed as a String, including the numeric ids and the flag as "true"
			// or "false".
			b.putString("EncaID", iEncaId+"");
        	b.putString("nombre", Cliente);
			b.putString("condicion", Condicion);
        	b.putString("clientesID", iClientesID+"");
        	b.putString("descuento", Descuento);
        	b.putString("recargo", Recargo);
        	b.putString("RecargoFlete", sRecargoFletePje);
        	b.putString("NroLista", sNroLista);
        	b.putString("Percepciones", bPercepciones ? "true" : "false");
			
        	Log.i("BUNDLES SET", "OK");

        	//RECREAR VISTA PARA CARGAR PEDIDOS (COMO SI FUERA DESDE CLIENTES)
        	//======================================================================================
			Fragment cargarPedidos = new CargarPedidos2();
			cargarPedidos.setArguments(b);
	        
        	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			// Replaces whatever is in content_frame, this list included, with the order editor
			// under the tag "cargarPedidos".
			ft.replace(R.id.content_frame, cargarPedidos, "cargarPedidos");
			ft.commit();
			//======================================================================================
			
			Log.i("FRAGMENT COMMITED", "OK");

		}
		
		db.close();
		
		return true;
	}

	/**
	 * METODO PARA HABILITAR LOS MENUES CONTEXTUALES PARA CADA ITEM DE LA LISTA...
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	
		menu.setHeaderTitle("Opciones");
		// Both items use the pressed view's id and differ only in group; onContextItemSelected
		// tells them apart by title.
		menu.add(0, v.getId(), 0, "Eliminar");
		menu.add(1, v.getId(), 0, "Editar");//groupId, itemId, order, title
	}

	
	
	/**
	 * Restores stock by reading the article's current stock, adding the returned quantity and
	 * writing the sum back: for example, 10 + 41 = 51.
	 */
	private void calcularStockRestante(int iCantidad, int iArticulosID)
	{
		//OBTENGO EL STOCK ACTUAL DEL ARTICULO DESDE LA BASE DE DATOS...
		double dStock = obtenerStock(iArticulosID);
		
		//OBTENGO EL NUEVO STOCK RESULTANTE DESPUES DE DEVOLVER LA CANTIDAD PEDIDA...
		dStock += (double)iCantidad;
		
		//ACTUALIZO EL STOCK CON LA SUMA DE LA CANTIDAD PEDIDA...
		insertarNuevoStock(dStock, iArticulosID);
	}
	
	/**
	 * OBTENER STOCK POR ARTICULO (EN BASE AL ID)
	 */
	private Double obtenerStock(int articulosID)
	{
		// Opens and closes the adapter around this single lookup.
		db.open();
		
		double dStock = 0.0;
		dStock = db.obtenerStockArticulo(articulosID);
		
		db.close();
		
		return dStock;
	}
	
	/**
	 * INSERTAR NUEVO STOCK POR ARTICULO
	 */
	private boolean insertarNuevoStock(double dStock, int iArticulosID)
	{
		db.open();
		
		// Reports whether actualizarStock succeeded; the adapter is closed on both outcomes.
		boolean bExito = false;

		//INSERTO NUEVO STOCK...
		if(db.actualizarStock(dStock, iArticulosID))
		{
			bExito = true;
			db.close();
		}
		else
		{
			bExito = false;
			db.close();
		}
		
		return bExito;
	}
	


	/**
	 * Runs the header query off the UI thread, then builds the table rows and the total on the UI
	 * thread in onPostExecute.
	 */
	class cargarPedidos extends AsyncTask<Void,Void,Void>
	{
		
		@Override
		protected void onPreExecute() 
    	{
			super.onPreExecute();
			
			// A dialog is created only when none is showing, so a load started after a rotation
			// builds a new one bound to the current context; onPostExecute clears the field.
			if(pDialog == null || !pDialog.isShowing())
			{
				pDialog = new ProgressDialog(m_ctxContext);
		        pDialog.setMessage("Cargando pedidos. Espere un momento...");
		        pDialog.setIndeterminate(false);
		        // Not cancelable, so the user waits until onPostExecute dismisses it.
		        pDialog.setCancelable(false);
		        pDialog.show();
			}
		}
	    
		@Override
		protected Void doInBackground(Void... params)
		{
			db.open();
			Log.i("DATABASE", "OPENED");
			
			try
			{
				// Replaces the list created in onCreateView; if the query throws, the earlier list
				// is kept.
				m_lstPedidos = db.obtenerPedidos(0);  //0 CARGADOS (NO ENVIADOS)
			}
			catch(Exception e)
			{
				Log.e("ERROR", e.getMessage());
			}
			
			db.close();
			Log.i("DATABASE", "CLOSED");
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		
			if(pDialog != null)
			{
				// Setting the field to null makes the next onPreExecute build a new dialog and
				// keeps onResume from showing this one again.
				pDialog.dismiss();
				pDialog = null;
			}
			
			if(m_lstPedidos != null)
			{
				double dTotal = 0;
				
				//RECORRO LOS ENCABEZADOS DE PEDIDOS Y LOS AGREGO A LA TABLA DE PEDIDOS...
				for(HashMap<String, String> map : m_lstPedidos)
				{
					int iEncaID = Integer.parseInt(map.get("EncaID"));
					int iClientesID = Integer.parseInt(map.get("ClientesID"));
					String strFecha = map.get("Fecha");
					String strCliente = map.get("Cliente");
					double dDescuento = Double.parseDouble(map.get("Descuento"));
					double dRecargo = Double.parseDouble(map.get("Recargo"));
					double dTotalPedido = Double.parseDouble(map.get("TotalPedido"));
					String strComprobante = map.get("Comprobante");
					String strObsCpbte = map.get("ObservacionesCpbte");
					// A header without a freight percentage gets 0.0 instead of a parse error.
					double d = (map.get("RecargoFletePje") == null) ? 0.0 : Double.parseDouble(map.get("RecargoFletePje")); 
					
					// For example, orders of 100.50 and 49.50 give a total shown as "150.00".
					dTotal += dTotalPedido;
					
					Log.i("CLIENTESID", iClientesID+"");
					
					insertarPedidos(iEncaID, strFecha, strCliente, dDescuento, dRecargo, dTotalPedido, strComprobante, strObsCpbte, iClientesID, d);
				}
				
				m_txtTotal.setText(String.format(Locale.US, "%.2f", dTotal));
			}
			else
				Toast.makeText(m_ctxContext, "No hay pedidos cargados!", Toast.LENGTH_LONG).show();
		
		
			return;
		}
		
		
		
		
		/**
		 * The cell order is fixed: 0 header id, 1 date, 2 client, 3 discount, 4 surcharge, 5
		 * total, 6 voucher, 7 client id, 8 freight percentage. onContextItemSelected reads cells
		 * by these positions, so reordering them changes what it reads.
		 */
		private void insertarPedidos(int iEncaID, String strFecha, String strCliente, double dDescuento, double dRecargo, double dTotalPedido, String strComprobante, String strObsCpbte, int iClientesID, double dRecargoFletePje)
		{
			//AGREGAR UN NUEVO RENGLON A LA TABLA DE ENCABEZADOS DE PEDIDOS CARGADOS
			TableRow tr = new TableRow(m_ctxContext);
			
			TextView txtEncaID = new TextView(m_ctxContext);
			txtEncaID.setText(""+iEncaID);
			// INVISIBLE keeps the cell's space in the table, while the freight cell below uses
			// GONE and takes no space.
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
			
			TextView txtClientesID = new TextView(m_ctxContext);
			txtClientesID.setText(""+iClientesID);
			txtClientesID.setVisibility(View.INVISIBLE);
			tr.addView(txtClientesID);
			
			TextView txtRecargoFletePje = new TextView(m_ctxContext);
			txtRecargoFletePje.setText(""+dRecargoFletePje);
			txtRecargoFletePje.setVisibility(View.GONE);
			tr.addView(txtRecargoFletePje);
			
			tr.setBackgroundResource(R.drawable.list_selector);
			
			tr.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					//MANEJO LOS EVENTOS DE CLICK SOBRE EL ITEM PEDIDO...
					int iPedidosEncaID = Integer.parseInt(txtEncaID.getText().toString());
					Log.i("PEDIDOS ENCA ID", iPedidosEncaID+"");
					
					//OBTENGO LOS ITEMS DEL PEDIDO ENCABEZADO SELECCIONADO
					ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
					db.open();
					// The items are queried on the UI thread on every tap.
					array = db.obtenerPedidosCargadosItems(iPedidosEncaID);
					db.close();
					
					// When the query returns null, nothing is shown.
					if(array!=null) //SI HAY VALORES EN EL ARRAY DE ITEMS CARGO EL DIALOG...
					{
						Dialog dlg = new Dialog(m_ctxContext);
						dlg.setContentView(R.layout.layout_ver_pedidos_cargados_items);
						dlg.setTitle("Items");
						dlg.setCancelable(true);
					
						Log.i("DIALOG", "OK");

						TextView txtObsCpbte = (TextView) dlg.findViewById(R.id.m_txtObservacionesCpbte);
						txtObsCpbte.setText(strObsCpbte);
						
						// The shared field is pointed at this dialog's table before the loop,
						// because cargarPedidosItems appends its rows to whatever table the field
						// holds.
						m_tblPedidosItems = (TableLayout)dlg.findViewById(R.id.m_tblPedidosItems);

						//ENCABEZADO
						//========================================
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
						
						TextView txtDto2Label = new TextView(dlg.getContext());
						txtDto2Label.setText("Dto2");
						txtDto2Label.setTextSize(20);
						txtDto2Label.setPadding(5, 0, 0, 0);
						tr.addView(txtDto2Label);
						
						TextView txtDto3Label = new TextView(dlg.getContext());
						txtDto3Label.setText("Dto3");
						txtDto3Label.setTextSize(20);
						txtDto3Label.setPadding(5, 0, 0, 0);
						tr.addView(txtDto3Label);
						
						TextView txtTotalLabel = new TextView(dlg.getContext());
						txtTotalLabel.setText("Total");
						txtTotalLabel.setTextSize(20);
						txtTotalLabel.setPadding(5, 0, 0, 0);
						tr.addView(txtTotalLabel);
						
						//AGREGO EL RENGLON A LA TABLA...
						m_tblPedidosItems.addView(tr);
						//========================================
						
						Log.i("ENCABEZADO DE ITEMS", "OK");
					
						// If any item value fails to parse, the dialog is never shown and a toast
						// appears instead; rows added before the failure go away with the dialog.
						try
						{
							for(HashMap<String, String> map : array)
							{
								String strDesc = map.get("Descripcion").toString();
								int iBultos = Integer.parseInt(map.get("Bultos"));
								int iUnidades = Integer.parseInt(map.get("Unidades"));
								double dPrecio = Double.parseDouble(map.get("Precio"));
								double dDto = Double.parseDouble(map.get("Dcto"));
								double dTotalItem = Double.parseDouble(map.get("TotalItem"));
								
								Log.i("DTO 2", map.get("Dto2")+"");
								Log.i("DTO 3", map.get("Dto3")+"");

								// Dto2 and Dto3 may be missing from an item and default to 0.0,
								// whereas Dcto must be present.
								double dDto2 = (map.get("Dto2") == null) ? 0.0 : Double.parseDouble(map.get("Dto2"));
								double dDto3 = (map.get("Dto3") == null) ? 0.0 : Double.parseDouble(map.get("Dto3"));
								
								cargarPedidosItems(dlg, strDesc, iBultos, iUnidades, dPrecio, dDto, dDto2, dDto3, dTotalItem);
							}
							
							dlg.show();
						}
						catch(Exception e){
							e.printStackTrace();
							Log.e("ERROR", e.getMessage());
							Toast.makeText(m_ctxContext, "Se ha producido un ERROR!", Toast.LENGTH_LONG).show();
						}
					
					}
				}
			});
			
			//ASIGNO EL MENU CONTEXTUAL PARA CADA FILA...
			registerForContextMenu(tr);
			
			tr.setOnLongClickListener(new View.OnLongClickListener() 
			{
				
				@Override
				public boolean onLongClick(View view) 
				{
					// The index is taken at long-press time, because positions shift as rows are
					// removed; returning false lets the context menu registered above open
					// afterwards.
					m_RowPos = m_tblPedidosCargados.indexOfChild(tr);
					
					return false;
				}
			});
			
			//AGREGO EL RENGLON A LA TABLA...
			m_tblPedidosCargados.addView(tr);
		}
		
		
		/**
		 * Builds one item row whose column order matches the header labels added in the click
		 * listener.
		 */
		private void cargarPedidosItems(Dialog dlg, String strDesc, int iBultos, int iUnidades, double dPrecio, double dDto, double dDto2, double dDto3, double dTotalItem)
		{
			TableRow tr = new TableRow(dlg.getContext());
			
			TextView txtArticulo = new TextView(dlg.getContext());
			txtArticulo.setText(strDesc);
			this.setItemTextViewStyle(txtArticulo);
			tr.addView(txtArticulo);
			
			TextView txtPrecio = new TextView(dlg.getContext());
			txtPrecio.setText(String.format(Locale.US, "%.2f", dPrecio));
			this.setItemTextViewStyle(txtPrecio);
			tr.addView(txtPrecio);
			
			TextView txtBultos = new TextView(dlg.getContext());
			txtBultos.setText(iBultos+"");
			this.setItemTextViewStyle(txtBultos);
			tr.addView(txtBultos);

			TextView txtUnidades = new TextView(dlg.getContext());
			txtUnidades.setText(iUnidades+"");
			this.setItemTextViewStyle(txtUnidades);
			tr.addView(txtUnidades);
			
			TextView txtDcto = new TextView(dlg.getContext());
			txtDcto.setText(String.format(Locale.US, "%.2f", dDto));
			this.setItemTextViewStyle(txtDcto);
			tr.addView(txtDcto);
			
			TextView txtDto2 = new TextView(dlg.getContext());
			txtDto2.setText(String.format(Locale.US, "%.2f", dDto2));
			this.setItemTextViewStyle(txtDto2);
			tr.addView(txtDto2);
			
			TextView txtDto3 = new TextView(dlg.getContext());
			txtDto3.setText(String.format(Locale.US, "%.2f", dDto3));
			this.setItemTextViewStyle(txtDto3);
			tr.addView(txtDto3);
			
			TextView txtTotalItem = new TextView(dlg.getContext());
			txtTotalItem.setText(String.format(Locale.US, "%.2f", dTotalItem));
			this.setItemTextViewStyle(txtTotalItem);
			tr.addView(txtTotalItem);

			
			//AGREGO EL RENGLON A LA TABLA...
			m_tblPedidosItems.addView(tr);
		}
		
		/**
		 * ESTILO PARA LA CELDA DEL ENCABEZADO DE PEDIDOS
		 */
		private void setTextViewStyle(TextView view){
			view.setTextSize(20);
			view.setPadding(10, 5, 10, 5);
			// Dark text for the header rows on the main list.
			view.setTextColor(Color.parseColor("#2B2B2B"));
			view.setGravity(Gravity.CENTER);
		}
		
		
		/**
		 * ESTILO PARA LOS ITEMS DEL EL ENCABEZADO DEL PEDIDO SELECCIONADO (DIALOG CON ITEMS DEL PEDIDO SELECCIONADO)
		 */
		private void setItemTextViewStyle(TextView view){
			view.setTextSize(20);
			view.setPadding(10, 5, 10, 5);
			// Light text for the item rows shown in the dialog.
			view.setTextColor(Color.parseColor("#FFFAF0"));
			view.setGravity(Gravity.CENTER);
		}
		
		
		
		
	}
    
}
