/*
 * Lists orders that are marked as exported in the local database, as rows of a table. The rows are
 * loaded by the cargarPedidos AsyncTask, which onCreateView starts after it has set the shared
 * static context and DBAdapter. Tapping a row opens a dialog with the order's items. A long press
 * records the row position in m_RowPos, which onContextItemSelected then reads to mark that order
 * as not exported or to delete it. Three buttons open the seller's order status in a browser,
 * delete all exported orders, or rebuild the table's rows and items as HTML and render them into a
 * PDF through iText XMLWorker.
 */
package com.wellelia.marcam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VerPedidosExportados extends SherlockFragment {

	/**
	 * Each child of this table is a TableRow built by insertarPedidos. The PDF export and the
	 * context menu read its cells by fixed index, so the column order there must not change.
	 */
	TableLayout m_tblPedidosExportados;
	/**
	 * Points at the table inside whichever items dialog was opened most recently;
	 * cargarPedidosItems appends rows to it.
	 */
	TableLayout m_tblPedidosItems;
	/**
	 * Static and shared by the load task, the click handlers and the context menu; each use opens
	 * and closes it around its own queries.
	 */
	private static DBAdapter db;
	/**
	 * The running load task; onResume checks its status to decide whether the progress dialog
	 * should be shown again.
	 */
	private static cargarPedidos cp;
	/**
	 * Filled on the background thread by doInBackground and read in onPostExecute; it stays null
	 * if the query throws.
	 */
	private ArrayList<HashMap<String, String>> m_lstPedidos;
	/**
	 * Index of the last long-pressed row, used by onContextItemSelected to find which order to act
	 * on.
	 */
	int m_RowPos;
	Button m_btnPasaraPDF;
	Button m_btnEliminarPedidos;
	Button m_btnVerEstado;
	int iVendedoresID;
	
	/**
	 * Fragment shown in place of this one after all exported orders are deleted.
	 */
	Fragment inicio = new Inicio();
	
	/**
	 * Static progress dialog shared between the task and the lifecycle callbacks; onPostExecute
	 * resets it to null so that the next load creates a new one.
	 */
	private static ProgressDialog pDialog;
	private static Context m_ctxContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(
				R.layout.layout_ver_pedidos_exportados, container, false);
		
		// Stored statically because the listeners, the task and the dialogs all build views and
		// toasts from this context.
		m_ctxContext = rootView.getContext();
		db = new DBAdapter(m_ctxContext);
		
		db.open();
		// The seller ID is read once here and then used to build the status page address.
		iVendedoresID = db.getVendedorID(-1);
		db.close();
		
		m_tblPedidosExportados = (TableLayout) rootView
				.findViewById(R.id.m_tblPedidosExportados);
		m_lstPedidos = new ArrayList<HashMap<String, String>>();

		m_btnPasaraPDF = (Button)rootView.findViewById(R.id.m_btnPasaraPDF);
		m_btnEliminarPedidos = (Button)rootView.findViewById(R.id.m_btnEliminarPedidos);
		m_btnVerEstado = (Button)rootView.findViewById(R.id.m_btnVerEstadoPedidos);
				
		m_btnVerEstado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The seller ID is appended as the last path segment of the status page.
				String urlString = "https://ventas.example:7680/PedidosVendedor/" + iVendedoresID;
	            
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // Chrome is tried first; if it is not installed, the catch below clears the
	            // package so that any app able to handle the link can open it.
	            intent.setPackage("com.android.chrome");
	            try 
	            {
	            	m_ctxContext.startActivity(intent);
	            }
	            catch (ActivityNotFoundException ex) 
	            {
	                intent.setPackage(null);
	                m_ctxContext.startActivity(intent);
	            }
			}
		});

		m_btnEliminarPedidos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for confirmation before deleting; both buttons close the dialog themselves.
				final AlertDialog alert = new AlertDialog.Builder(m_ctxContext).create();
    	        alert.setTitle("Cancelar");
    	        alert.setMessage("¿Eliminar Pedidos Exportados?");
    	        alert.setCancelable(true);
    	        
    	        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Sí", new DialogInterface.OnClickListener() {
    	        	public void onClick(DialogInterface dialog, int which) {
    	        		// Runs the bulk delete, then replaces this fragment with the start screen
    	        		// whatever the delete returned, so the emptied list is never shown.
    	        		db.open();
						if(db.eliminarPedidos(true))
						{
							
						}
						
						db.close();
    	        		
    	        		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						ft.replace(R.id.content_frame, inicio , "inicio");
						ft.commit(); 
    	        		
    	        		alert.dismiss();
    	        	}
    	        });
    	        
    	        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
    	        	public void onClick(DialogInterface dialog, int which) {
    	        		alert.dismiss();
    	        	}
    	        });
    	        
    	        alert.show();
			}

		});
		
		// Builds one HTML document from the rows currently in the table, with a summary table per
		// order followed by its items table, and has XMLWorker render it into an A4 PDF, which is
		// then offered to a viewer app.
		m_btnPasaraPDF.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FileOutputStream fos = null;
				try {
					String fileName = "PedidosExportados.pdf";
					File directorio = new File(Environment.getExternalStorageDirectory(), "Saldos");
					
					 // The Saldos folder on external storage is created when it is missing and
					 // recreated when it exists.
					 if(!directorio.exists())
					 {
						 directorio.mkdirs();
					 }
					 else
					 {
						 directorio.delete();
						 directorio.mkdirs();
					 }

					 // Any earlier export with the same name is deleted so the new PDF takes its
					 // place.
					 File archivo = new File(directorio,  fileName);

					 if (archivo.exists())
					 {
						 archivo.delete();
					 }

					Document doc = new Document(PageSize.A4);
					fos = new FileOutputStream(archivo);
					// The writer is attached before doc.open so it receives the document's
					// content; doc.open must come before parseXHtml writes into it.
					PdfWriter pdfWriter = PdfWriter.getInstance(doc,
								fos);

					doc.open();
					doc.addAuthor("MAR-CAM");
					doc.addCreator("VENDEDOR");
					doc.addSubject("PEDIDOS EXPORTADOS");
					doc.addCreationDate();
					doc.addTitle("");

					XMLWorkerHelper worker = XMLWorkerHelper
							.getInstance();

					// The header holds the CSS for the tg class used by the order tables, plus a
					// centered title.
					String htmlAPdf = "<html>";
					htmlAPdf += "<head><style type='text/css'>.tg  {border-collapse:collapse;border-spacing:0;margin-top:15px; width:750px;}.tg td{font-family:Arial, sans-serif;font-size:14px;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;}.tg th{font-family:Arial, sans-serif;font-size:14px;font-weight:normal;padding:10px 5px;border-style:solid;border-width:1px;overflow:hidden;word-break:normal;}.tg .tg-8xqh{font-weight:bold;background-color:#c0c0c0}.tg .tg-yw4l{vertical-align:top}h3 {text-align: center; font-family: arial, sans-serif;}</style><h3>Listado de Pedidos Exportados</h3></head>";
					htmlAPdf += "<body>";
					
					// Works from the views rather than from m_lstPedidos, so only rows still in
					// the table are exported; rows removed through the context menu are left out.
					for (int i = 0; i < m_tblPedidosExportados.getChildCount(); i++) {
						TableRow tr = (TableRow) m_tblPedidosExportados.getChildAt(i);

						// Cell 0 is the hidden order ID set by insertarPedidos; cells 3 to 5 hold
						// values already formatted to two decimals.
						int iEncaID = Integer.parseInt(((TextView)tr.getChildAt(0)).getText().toString());
						String sFecha = ((TextView)tr.getChildAt(1)).getText().toString();
						String sCliente = ((TextView)tr.getChildAt(2)).getText().toString();
						String sDesc = ((TextView)tr.getChildAt(3)).getText().toString();
						String sRec = ((TextView)tr.getChildAt(4)).getText().toString();
						String sTotalPed = ((TextView)tr.getChildAt(5)).getText().toString();
						String sComprobante = ((TextView)tr.getChildAt(6)).getText().toString();
						
						htmlAPdf += "<table class='tg'><col width:'90'/><col width:'400'/><tr><th class='tg-8xqh'>Fecha</th><th class='tg-8xqh'>Cliente</th><th class='tg-8xqh'>Comprobante</th><th class='tg-8xqh'>Dto%</th><th class='tg-8xqh'>Rec%</th><th class='tg-8xqh'>Total Pedido</th></tr>";
						// Only the first 10 characters of the date text are used, so a shorter
						// value throws here and falls through to the general catch, which shows
						// the error toast. Client and document text are HTML-encoded so characters
						// such as & or < cannot break the XHTML parse.
						htmlAPdf += "<tr>" 
								  + "<td>" + sFecha.substring(0, 10) + "</td>" 
								  + "<td>" + TextUtils.htmlEncode(sCliente) + "</td>"
								  + "<td>" + TextUtils.htmlEncode(sComprobante) + "</td>"
								  + "<td>" + sDesc + "</td>" 
								  + "<td>" + sRec + "</td>" 
								  + "<td>" + sTotalPed + "</td>" 
								  + "</tr>";
						
						htmlAPdf += "</table>";
						
						ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();

						db.open();
						// Items are looked up per order by the ID read from the row; a null result
						// leaves the order without an items table.
						array = db.obtenerPedidosEliminadosItems(iEncaID);
						db.close();

						if (array != null) {
							htmlAPdf += "<table><tr><th>Articulo</th><th>Bultos</th><th>Unidades</th><th>Precio</th><th>Dto%</th><th>Total Item</th></tr>";
							for (HashMap<String, String> map : array) {
								String strDesc =  map.get("Descripcion").toString();
								int iBultos = Integer.parseInt(map.get("Bultos"));
								int iUnidades = Integer.parseInt(map.get("Unidades"));
								double dPrecio = Double.parseDouble(map.get("Precio"));
								double dDto = Double.parseDouble(map.get("Dcto"));
								double dTotalItem = Double.parseDouble(map.get("TotalItem"));

								// Raw double values are written here without formatting, unlike
								// the on-screen dialog, which shows two decimals.
								htmlAPdf += "<tr>" 
										  + "<td>" + TextUtils.htmlEncode(strDesc) + "</td>"
										  + "<td>" + iBultos + "</td>"
										  + "<td>" + iUnidades + "</td>"
										  + "<td>" + dPrecio + "</td>"
										  + "<td>" + dDto + "</td>" 
										  + "<td>" + dTotalItem + "</td>" 
										  + "</tr>";
							}

							htmlAPdf += "</table>";
						}
					}
					
					htmlAPdf += "</body>";

					// The string is parsed as XHTML, so every tag opened above must also be
					// closed.
					StringReader reader = new StringReader(htmlAPdf);

					worker.parseXHtml(pdfWriter, doc,
								reader);

					// Closing the document finishes the PDF; the stream itself is closed in the
					// finally block.
					doc.close();

					// Opens the file with whatever app is registered for application/pdf; if there
					// is none, only a toast is shown.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(archivo), "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					try {
						m_ctxContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(m_ctxContext, "No tiene un APP para Abrir el ARCHIVO!", Toast.LENGTH_LONG).show();
					}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("ERROR", e.getMessage());
				} catch (DocumentException e) {
					e.printStackTrace();
					Log.e("ERROR", e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ERROR", "Error al generar el PDF", e);
					Toast.makeText(m_ctxContext, "Se ha producido un ERROR!", Toast.LENGTH_LONG).show();
				} finally {
					// Runs on every path, including the early failure before the stream was
					// created, hence the null check.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		// The task is started last, so the table exists and the shared context and DBAdapter are
		// set before it runs.
		cp = new cargarPedidos();
		cp.execute();

		return rootView;
	}

	/**
	 * The progress dialog is dismissed while paused so it is not left attached to a window that is
	 * going away.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// dismiss dialog to avoid memory leaked error
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	/**
	 * Shows the dialog again only if loading is still running; onPostExecute will dismiss it and
	 * set it to null.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Restore dialog state if AsyncTask is still running
		if (cp != null && cp.getStatus() == AsyncTask.Status.RUNNING && pDialog != null) {
			pDialog.show();
		}
	}

	/**
	 * Acts on the order in row m_RowPos, which the row's long-click listener set just before this
	 * menu appeared. On failure the database is closed, the error is logged and false is returned.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		db.open();
		
		try {	
			// The branch is chosen from the selected item's title as compared here; the first
			// branch re-marks the order and the second deletes it.
			if (item.getTitle() != "Eliminar") {
				// obtener el dato de la row
				TableRow tr = (TableRow)m_tblPedidosExportados.getChildAt(m_RowPos);
				TextView txtEncaID = (TextView)tr.getChildAt(0);
				int iEncaId = Integer.parseInt(txtEncaID.getText().toString());
	
				// marcar el pedido como no exportado
				ArrayList<HashMap<String, String>> map = db.obtenerPedidoEncabezado(iEncaId, true);
				// The header and the items are both loaded before the call, and
				// marcarComoNoExportado receives them along with the ID.
				ArrayList<HashMap<String, String>> mapItems = db.obtenerPedidosItems(iEncaId, true);
				
				// A false result becomes an exception, so the row stays in the table and the catch
				// below handles the cleanup.
				if (!db.marcarComoNoExportado(iEncaId, map, mapItems))
					throw new Exception("No se ha podido marcar el pedido como NO EXPORTADO!");
	
				// The row is removed only after the database change succeeded, so the table stays
				// in step with the data.
				m_tblPedidosExportados.removeViewAt(m_RowPos);
				Toast.makeText(m_ctxContext, "El pedido ha sido Marcado como NO EXPORTADO!", Toast.LENGTH_LONG).show();
				
				db.close();
				return true;
			} else {
				// obtener el dato de la row
				TableRow tr = (TableRow)m_tblPedidosExportados.getChildAt(m_RowPos);
				TextView txtEncaID = (TextView)tr.getChildAt(0);
				int iEncaId = Integer.parseInt(txtEncaID.getText().toString());
	
				// eliminar el pedido
				if (!db.eliminarPedido(iEncaId, true))
					throw new Exception("ERROR al ELIMINAR PEDIDO!");
	
				// Same rule as above: the row leaves the table only after eliminarPedido returned
				// true.
				m_tblPedidosExportados.removeViewAt(m_RowPos);
				Toast.makeText(m_ctxContext, "Se ha ELIMINADO el PEDIDO!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			db.close();
			Log.e("ERROR", e.getMessage());
			return false;
		}
		
		db.close();
		return true;
	}

	/**
	 * Both entries use the clicked view's ID; onContextItemSelected tells them apart by title.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Opciones");
		menu.add(0, v.getId(), 0, "Marcar como No EXPORTADO");
		menu.add(0, v.getId(), 0, "Eliminar");
	}

	/**
	 * Loads the exported orders from the database off the UI thread, then builds one table row per
	 * order on the UI thread.
	 */
	class cargarPedidos extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Create a new progress dialog
			if (pDialog == null) {

				// A dialog is created only when none exists; it cannot be cancelled, so it stays
				// until onPostExecute dismisses it.
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Cargando pedidos. Espere un momento...");
				pDialog.setIndeterminate(false);

				// dialog non-cancelable
				pDialog.setCancelable(false);

				// Display the progress dialog
				pDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			db.open();
			Log.i("DATABASE", "OPENED");

			try {
				// Runs on a worker thread, so no views are touched here; the result is passed
				// through the m_lstPedidos field.
				m_lstPedidos = db.obtenerPedidosEliminados(true);
				Log.i("PEDIDOS EXPORTADOS CARGADOS", "OK");

			} catch (Exception e) {
				Log.e("ERROR", e.getMessage());

			}

			db.close();
			Log.i("DATABASE", "CLOSED");

			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground, so building views here is allowed.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			// insertar todos los registros en la tabla
			if (m_lstPedidos == null)
				Toast.makeText(m_ctxContext, "No hay pedidos cargados!",
						Toast.LENGTH_LONG).show();
			else {
				// Each map must have numeric EncaID, Descuento, Recargo and TotalPedido values; a
				// missing or non-numeric one throws out of the loop.
				for (HashMap<String, String> map : m_lstPedidos) {
					int iEncaID = Integer.parseInt(map.get("EncaID"));
					String strFecha = map.get("Fecha");
					String strCliente = map.get("Cliente");
					double dDescuento = Double.parseDouble(map.get("Descuento"));
					double dRecargo = Double.parseDouble(map.get("Recargo"));
					double dTotalPedido = Double
							.parseDouble(map.get("TotalPedido"));
					String strComprobante = map.get("Comprobante");
					String strObsCpbte = map.get("ObservacionesCpbte");

					insertarPedidos(iEncaID, strFecha, strCliente, dDescuento,
							dRecargo, dTotalPedido, strComprobante, strObsCpbte);
				}
			}
		}

		// cargar los data del pedido
		private void insertarPedidos(final int iEncaID, final String strFecha,
				final String strCliente, double dDescuento, double dRecargo,
				double dTotalPedido, String strComprobante, final String strObsCpbte) {
			Log.i("INSERTAR PEDIDOS", "BEGIN");
			// Builds one order row with cells in this order: hidden ID, date, client, discount,
			// surcharge, total, document. The export and the context menu depend on that order.
			final TableRow tr = new TableRow(m_ctxContext);
			final TextView txtEncaID = new TextView(m_ctxContext);
			txtEncaID.setText(iEncaID + "");
			// INVISIBLE rather than GONE, so the ID cell still takes up space in the row while its
			// text stays readable through getText.
			txtEncaID.setVisibility(View.INVISIBLE);
			tr.addView(txtEncaID);
			final TextView txtFecha = new TextView(m_ctxContext);
			txtFecha.setText(strFecha);
			setTextViewStyle(txtFecha);
			tr.addView(txtFecha);
			final TextView txtCliente = new TextView(m_ctxContext);
			txtCliente.setText(strCliente);
			setTextViewStyle(txtCliente);
			tr.addView(txtCliente);
			final TextView txtDescuento = new TextView(m_ctxContext);
			// Locale.US forces a dot as the decimal mark, so 12.5 is shown as 12.50 on any device
			// language.
			txtDescuento.setText(String.format(Locale.US, "%.2f", dDescuento));
			setTextViewStyle(txtDescuento);
			tr.addView(txtDescuento);
			final TextView txtRecargo = new TextView(m_ctxContext);
			txtRecargo.setText(String.format(Locale.US, "%.2f", dRecargo));
			setTextViewStyle(txtRecargo);
			tr.addView(txtRecargo);
			final TextView txtTotalPedido = new TextView(m_ctxContext);
			txtTotalPedido.setText(String.format(Locale.US, "%.2f", dTotalPedido));
			setTextViewStyle(txtTotalPedido);
			tr.addView(txtTotalPedido);
			final TextView txtComprobante = new TextView(m_ctxContext);
			txtComprobante.setText(strComprobante);
			setTextViewStyle(txtComprobante);
			tr.addView(txtComprobante);

			tr.setBackgroundResource(R.drawable.list_selector);
			// A tap reloads the order's items from the database using the hidden ID, instead of
			// reusing the list loaded earlier.
			tr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int iPedidosEncaID = Integer.parseInt(txtEncaID.getText().toString());
					Log.i("PEDIDOS ENCA ID", iPedidosEncaID + "");

					ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();

					db.open();
					array = db.obtenerPedidosEliminadosItems(iPedidosEncaID);
					db.close();

					// A null result shows nothing; otherwise a new dialog with the order's notes
					// and items is built each time.
					if (array != null) {
						// declarar el dialog
						Dialog dlg = new Dialog(m_ctxContext);
						dlg.setContentView(R.layout.layout_ver_pedidos_cargados_items);
						dlg.setTitle("Items");
						dlg.setCancelable(true);
						
						TextView txtObsCpbte = (TextView)dlg.findViewById(R.id.m_txtObservacionesCpbte);
						txtObsCpbte.setText(strObsCpbte);
						
						// The shared field is pointed at this dialog's table before
						// cargarPedidosItems adds rows to it.
						m_tblPedidosItems = (TableLayout) dlg
								.findViewById(R.id.m_tblPedidosItems);

						// cargamos la cabecera de los itms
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

						TextView txtUnidadesLabel = new TextView(
								dlg.getContext());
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

						// The header goes in first; its column order (Articulo, Precio, Bultos,
						// Unidades, Dto, Total) matches the cells that cargarPedidosItems adds.
						m_tblPedidosItems.addView(tr);
						Log.i("ENCABEZADO DE ITEMS", "OK");

						// The dialog is shown only if every item parses; an unparsable number
						// shows the error toast and no dialog.
						try {
							for (HashMap<String, String> map : array) {
								String strDesc =  map.get("Descripcion").toString();
								int iBultos = Integer.parseInt(map.get("Bultos"));
								int iUnidades = Integer.parseInt(map.get("Unidades"));
								double dPrecio = Double.parseDouble(map.get("Precio"));
								double dDto = Double.parseDouble(map.get("Dcto"));
								double dTotalItem = Double.parseDouble(map.get("TotalItem"));

								cargarPedidosItems(dlg, strDesc, iBultos,
										iUnidades, dPrecio, dDto, dTotalItem);
							}

							dlg.show();
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("ERROR", e.getMessage());
							Toast.makeText(m_ctxContext, "Se ha producido un ERROR!", Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			});
			// Makes a long press on the row open the context menu built in onCreateContextMenu.
			registerForContextMenu(tr);

			tr.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// Returning false leaves the long click unconsumed, so the context menu still
					// opens after m_RowPos is set.
					m_RowPos = m_tblPedidosExportados
							.indexOfChild(tr);
					return false;
				}
			});

			// New rows are appended at the end, so the table keeps the order of m_lstPedidos.
			m_tblPedidosExportados.addView(tr);
			Log.i("INSERTAR PEDIDOS", "END");
		}

		// cargar los items del pedido
		private void cargarPedidosItems(Dialog dlg, String strDesc,
				int iBultos, int iUnidades, double dPrecio, double dDto,
				double dTotalItem) {
			// Adds one item row to the open dialog's table, with prices and percentages formatted
			// to two decimals using the US locale.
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
			txtBultos.setText(iBultos + "");
			setItemTextViewStyle(txtBultos);
			tr.addView(txtBultos);

			TextView txtUnidades = new TextView(dlg.getContext());
			txtUnidades.setText(iUnidades + "");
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

			m_tblPedidosItems.addView(tr);
		}

		// cargar el estilo de los textView
		private void setTextViewStyle(TextView view) {
			// Order rows use dark text; setItemTextViewStyle uses the same size and padding with a
			// light color for the items dialog.
			view.setTextSize(20);
			view.setPadding(10, 5, 10, 5);
			view.setTextColor(Color.parseColor("#2B2B2B"));
			view.setGravity(Gravity.CENTER);
		}

		private void setItemTextViewStyle(TextView view) {
			view.setTextSize(20);
			view.setPadding(10, 5, 10, 5);
			view.setTextColor(Color.parseColor("#FFFAF0"));
			view.setGravity(Gravity.CENTER);
		}

	}
}
