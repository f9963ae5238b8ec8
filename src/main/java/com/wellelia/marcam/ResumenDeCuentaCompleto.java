/*
 * Loads the stored receipts from the local database on a background task as soon as the view is
 * created. On a button press it turns them into an HTML statement with one table per client. It
 * then renders that HTML to an A4 PDF under external storage and hands the file to a PDF viewer.
 * The loading task fills the shared list m_lstComprobantes; the generating task reads it, builds
 * htmlAPdf off the UI thread, and writes the file in its onPostExecute. Both tasks share one
 * static progress dialog, which is created only when none is showing and cleared when a task
 * finishes.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

public class ResumenDeCuentaCompleto extends SherlockFragment {
	Activity act;
	private static Context m_ctxContext;
	/**
	 * Shared by both tasks; null means no dialog is showing, and each onPreExecute creates one
	 * only in that case.
	 */
	private static ProgressDialog pDialog;
	Button m_btnExportaraPDF;
	private static cargarResumen resumen;
	private static generarResumen genResumen;
	/**
	 * Filled by cargarResumen and read by the export button and generarResumen; it starts empty,
	 * so a click before loading finishes shows the no-data toast.
	 */
	private static ArrayList<HashMap<String, String>> m_lstComprobantes;
	String fileName = "ResumenDeCuentaCompleto.pdf";
	/**
	 * Written in generarResumen.doInBackground and read in its onPostExecute, which AsyncTask runs
	 * afterwards.
	 */
	String htmlAPdf = "";
	DBAdapter db;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_resumen_de_cuenta, container, false);

		m_ctxContext = rootView.getContext();
		db = new DBAdapter(rootView.getContext());
		m_lstComprobantes = new ArrayList<HashMap<String, String>>();
		m_btnExportaraPDF =  (Button) rootView.findViewById(R.id.m_btnPasaraPDF);
		act = this.getActivity();
		
		Log.i("RESUMEN DE CUENTA COMPLETO", "OK");

		// Loading starts immediately, while export is gated only on the list being non-empty at
		// click time.
		resumen = new cargarResumen();
		resumen.execute();
		
		m_btnExportaraPDF.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				if(m_lstComprobantes.size() == 0)
				{
					Toast.makeText(m_ctxContext, "No se han encontrado DATOS!", Toast.LENGTH_LONG).show();
				}
				else
				{
					genResumen = new generarResumen();
					genResumen.execute();
				}
			}
		
		});

		return rootView;
	}

	/**
	 * Replaces m_lstComprobantes with the rows from db; on a null result or any exception it logs,
	 * returns false and leaves the previous list in place. The caller must have opened db first.
	 */
	private boolean cargarFacturas() 
	{
		try {
			ArrayList<HashMap<String, String>> arrayComprobantes = new ArrayList<HashMap<String, String>>();

			arrayComprobantes = db.obtenerComprobantes(-1);
			Log.i("Comprobantes", "" + arrayComprobantes);

			if (arrayComprobantes == null)
				throw new Exception("ERROR al obtener Comprobantes o no se encontraron Comprobantes!");
			
			Log.i("COUNT", "" + arrayComprobantes.size());

			m_lstComprobantes = arrayComprobantes;
			Log.i("COUNT COMPROBANTES", "" + m_lstComprobantes.size());
			
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());

			return false;
		}
		return true;
	}

	class cargarResumen extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A new dialog is created only when none is up, so overlapping tasks share a single
			// dialog.
			if(pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);				
				pDialog.setMessage("Cargando Datos. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// The database must be open before cargarFacturas queries it, and it is closed again
			// after the load.
			db.open();
			Log.i("DATABASE", "OPENED");
			
			try
			{
				cargarFacturas();
			} catch (Exception e) {
				Log.e("ERROR", e.getMessage());
				return false;
			}
	
			db.close();
			Log.i("DATABASE", "CLOSED");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.i("RESULT", result+"");
			
			// Nulling the field after dismissing lets the next task's onPreExecute create a fresh
			// dialog.
			if(pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}
			
			if(m_lstComprobantes.size() == 0) {
			}
		}
	}
	
	class generarResumen extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);				
				pDialog.setMessage("Generando Resumen...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			db.open();

			// dSaldoTotal accumulates the current client's balances; an iClientesID of -1 means no
			// table has been opened yet.
			double dSaldoTotal = 0;
			int iClientesID = -1;
			
			try
			{
				String strClienteNombre;
				int iCount = 0;

				htmlAPdf = "<html>";
				
				htmlAPdf += "<head><style>" +
				        "table {font-family: arial, sans-serif;border-collapse: collapse;width: 100%;}" +
				        "h3 {    text-align: center;    font-family: arial, sans-serif;}" +
				        "td, th {" +
				        "border: 1px solid #dddddd;" +
				        "text-align: left;" +
				        "padding: 8px;" +
				    "}" +
				    "\ttfoot td{" +
				    "border: none" +
				    "}"+
				    "tr:nth-child(even) {" +
				        "background-color: #dddddd;" +
				    "}" +
				    "</style></head>";
				
				htmlAPdf += "<body>";

				// Rows are grouped by client: a new table starts whenever ClientesID changes
				for(HashMap<String,String> comprobante: m_lstComprobantes)
				{
					String strClientesID = comprobante.get("ClientesID");
					
					// A change of client closes the previous table with its total footer (skipped
					// for the first row) and opens a new table headed by the client's name. Rows
					// are not sorted here, so a client whose rows are not adjacent gets one table
					// per run.
					if(Integer.parseInt(strClientesID) != iClientesID)
					{
						if(iClientesID != -1)
						{
							String strSaldoTotal = String.format(Locale.US, "%.2f", dSaldoTotal);
							
							htmlAPdf += "</tbody>";
							htmlAPdf += "<tfoot><tr><td colspan='4'>Total: "+strSaldoTotal+"</td></tr></tfoot>";
							htmlAPdf += "</table>";
						}
						
						dSaldoTotal = 0;
						strClienteNombre = comprobante.get("RazonSocial");
						
						htmlAPdf += "<table>";
						// The name is HTML-encoded so characters such as & or < do not break the
						// XHTML parsed later.
						htmlAPdf += "<thead><tr><th colspan='4'>Resumen de Cuenta: "+TextUtils.htmlEncode(String.valueOf(strClienteNombre))+"</th></tr>";
						htmlAPdf += "<tr style='background-color: #dddddd;'>";
						htmlAPdf += "<th>Nro. Cpbte.</th><th>Fecha</th><th>Total</th><th>Saldo</th></tr></thead>";
						htmlAPdf += "<tbody>";
						
						iClientesID = Integer.parseInt(strClientesID);
					}

					
					String strNroCpbte = comprobante.get("NroComprobante");
					String strFechaCpbte = comprobante.get("FechaComprobante");
					String strTotal = comprobante.get("TotalComprobante");
					String strSaldo = comprobante.get("SaldoComprobante");
					String strObservacionesImprimir = comprobante.get("ObservacionesImprimir");

					// Both amounts are reformatted to two decimals with a dot via Locale.US. The
					// footer adds up the rounded saldo strings, so saldos 1.5 and 2.25 give cells
					// "1.50" and "2.25" and a total of 3.75. A non-numeric value throws and ends
					// the task with false.
					strSaldo = String.format(Locale.US, "%.2f", Double.parseDouble(strSaldo));
					strTotal = String.format(Locale.US, "%.2f", Double.parseDouble(strTotal));
					
					Log.i("TOTAL: ", "strTotal");
					Log.i("SALDO: ", "strSaldo");
					dSaldoTotal += Double.parseDouble(strSaldo);
					
					Log.i("OBSERVACIONES IMPRIMIR", strObservacionesImprimir);

					// Dates need at least 10 characters; slashes become dashes and anything past
					// the tenth character is dropped, so "aa/bb/cccc xx" becomes "aa-bb-cccc".
					strFechaCpbte = strFechaCpbte.replace("/", "-");
					strFechaCpbte = strFechaCpbte.substring(0, 10);
					// Keeps the first character plus everything from index 5 on, with spaces
					// removed, which requires at least 5 characters. For example, "A1234 0005"
					// becomes "A0005", and stripping A, B and X when the cell is written leaves
					// "0005".
					strNroCpbte = strNroCpbte.substring(0,1) +
							strNroCpbte.substring(5,strNroCpbte.length()).replace(" ", "");
					
					htmlAPdf += "<tr>";
					htmlAPdf += "<td>"+strNroCpbte.replace("A", "").replace("B", "").replace("X", "")+"</td>";
					htmlAPdf += "<td>"+strFechaCpbte+"</td>";
					htmlAPdf += "<td>"+strTotal+"</td>";
					htmlAPdf += "<td>"+strSaldo+"</td>";
					htmlAPdf += "</tr>";

					
					iCount++;
					
					Log.i("COUNT AND SIZE", iCount+"-"+m_lstComprobantes.size());
					
					// The last row closes the final table here, because no later client change
					// will do it.
					if(iCount == m_lstComprobantes.size())
					{
						String strSaldoTotal = String.format(Locale.US, "%.2f", dSaldoTotal);
						
						htmlAPdf += "</tbody>";
						htmlAPdf += "<tfoot><tr><td colspan='4'>Total: "+strSaldoTotal+"</td></tr></tfoot>";
						htmlAPdf += "</table>";
						
					}
				}
				
				htmlAPdf += "</body>";	
				htmlAPdf += "</html>";
				
				Log.i("HTML = ", htmlAPdf);
			} 
			catch (Exception e) 
			{
				// Any parse or substring failure ends up here and returns false, so onPostExecute
				// writes no file.
				e.printStackTrace();
				return false;
			}
			finally
			{
				// Runs on both success and failure, so the database is closed either way.
				db.close();
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);
			Log.i("RESULT", result+"");
			
			if(pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}
			
			if(result)
			{
				try
				{
					// An existing Saldos folder is deleted and recreated, and any earlier file
					// with the same name is removed, so each export writes a new file.
					File directorio = new File(Environment.getExternalStorageDirectory(), "Saldos");
					
					if(!directorio.exists()) directorio.mkdirs();				
					else
					{
						directorio.delete();
						directorio.mkdirs();
					}
					
					File archivo = new File(directorio, fileName);
					if(archivo.exists()) archivo.delete();
		            
		            // step 1
		            Document doc = new Document(PageSize.A4);
		            FileOutputStream fos = new FileOutputStream(archivo);
		            boolean generado = false;
		            try {
		            // step 2
		            PdfWriter pdfWriter = PdfWriter.getInstance(doc, fos);
		            // step 3
		            doc.open();
		            // step 4
		            doc.addAuthor("DISTRIBUIDORA");
		            doc.addCreator("VENDEDOR");
		            doc.addSubject("RESUMEN DE CUENTA COMPLETO");
		            doc.addCreationDate();
		            doc.addTitle("RESUMEN DE CUENTA");
		                      
		            XMLWorkerHelper worker = XMLWorkerHelper.getInstance();
		   
		            StringReader sr = new StringReader(htmlAPdf);
		            // XMLWorker parses htmlAPdf as XHTML and lays it out into doc through
		            // pdfWriter, which requires doc to be open already.
		            worker.parseXHtml(pdfWriter, doc, sr);
		            doc.close();
		            generado = true;
		            } finally {
		                // On any failure the document and stream are closed, ignoring their own
		                // errors, and the partial file is deleted before the exception reaches the
		                // catches below.
		                if (!generado) {
		                    if (doc.isOpen()) {
		                        try { doc.close(); } catch (RuntimeException ignored) { }
		                    }
		                    try { fos.close(); } catch (IOException ignored) { }
		                    archivo.delete();
		                }
		            }
		            
		            
		        	// Asks whichever installed app handles application/pdf to show the file;
		        	// NEW_TASK allows the start from a plain Context.
		        	Intent target = new Intent(Intent.ACTION_VIEW);
		        	target.setDataAndType(Uri.fromFile(archivo),"application/pdf");
		        	target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	
		        	try {
		                m_ctxContext.startActivity(target);
		            } catch (ActivityNotFoundException e) {
		                Toast.makeText(m_ctxContext, "No tiene un APP para Abrir el ARCHIVO!",
		                        Toast.LENGTH_LONG).show();
		            }					
				} 
				catch (FileNotFoundException e)
				{
					// File-creation and PDF errors all end in the same toast, with no viewer
					// launched.
					e.printStackTrace();
					Toast.makeText(m_ctxContext, "No se pudo generar el ARCHIVO!", Toast.LENGTH_LONG).show();
				} 
				catch (DocumentException e) 
				{
					e.printStackTrace();
					Toast.makeText(m_ctxContext, "No se pudo generar el ARCHIVO!", Toast.LENGTH_LONG).show();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					Toast.makeText(m_ctxContext, "No se pudo generar el ARCHIVO!", Toast.LENGTH_LONG).show();
				}
			}
			
			
		}
	}
}
