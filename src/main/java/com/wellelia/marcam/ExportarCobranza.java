/*
 * Exports receipt rows not yet marked as exported from the local SQLite database to an XML file,
 * then hands the file to a share chooser for email. A button click starts an Exporter AsyncTask.
 * Its background step names the file after the seller and calls writeXml, which calls ExportTable
 * per receipt table through one shared serializer. It then copies the file to external storage
 * with moveFile, opens the chooser through SendFileByEmail, and finally marks the receipts as
 * exported and deletes them. Context, activity, database adapter, progress dialog and file name
 * are static fields shared by these steps, so onCreateView must run before any export.
 */
package com.wellelia.marcam;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlSerializer;

public class ExportarCobranza extends SherlockFragment {
	
	Button m_btnExportar;
	TextView m_txtMensaje;
	
	/**
	 * Result text set by the background steps and by writeXml on failure, and read by
	 * onPostExecute for the on-screen message and toast.
	 */
	private String m_strMessage;
	/**
	 * Static so the task and helper methods reach it; set in onCreateView and overwritten each
	 * time the view is created.
	 */
	private static Context m_ctxContext;
	private static Activity act;
	private static SQLiteDatabase sqlite;
	private static DBAdapter db;
	/**
	 * Shared across exports; created only when null in onPreExecute and nulled when dismissed, so
	 * at most one dialog is shown.
	 */
	private static ProgressDialog pDialog;
	private Exporter exp;
	/**
	 * Created anew by writeXml and then written to by ExportTable, which relies on writeXml having
	 * set the output and opened the root tag.
	 */
	private XmlSerializer serializer;
	/**
	 * File name without a path, set in doInBackground before writeXml, moveFile and
	 * SendFileByEmail read it.
	 */
	private static String m_strFileName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		final View rootView = inflater.inflate(R.layout.layout_exportar_pedidos, container, false);
		
		m_ctxContext = rootView.getContext();
		db = new DBAdapter(m_ctxContext);
		act = getActivity();
		
		m_btnExportar = (Button)rootView.findViewById(R.id.m_btnExportar);
		m_txtMensaje = (TextView)rootView.findViewById(R.id.m_txtMensaje);
		
		m_txtMensaje.setText("Presione Comenzar para exportar los pedidos Cargados a un Archivo XML, que luego se enviará por CORREO...");
		m_txtMensaje.setVisibility(View.VISIBLE);
		
		m_btnExportar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Disabled so a second click cannot start a parallel export over the same file and
				// rows; onPostExecute re-enables it only on failure.
				m_btnExportar.setEnabled(false);
				m_txtMensaje.setText("Exportando Pedidos....");
				exp = new Exporter();
				exp.execute();
			}
		});
		
		return rootView;
	}

	
	class Exporter extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();

		    // Skipped while a dialog from an earlier run still exists.
		    if (pDialog == null) {
		    	pDialog = new ProgressDialog(m_ctxContext);
		    	pDialog.setMessage("Por favor espere...");
		    	pDialog.setIndeterminate(false);
		    	pDialog.setCancelable(false);
		    	pDialog.show();
		    }
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			Log.i("BACKGROUND", "BEGIN");
			db.open();
			Log.i("DATABASE", "OPENED");
			
			try{
				
				sqlite = db.getDataBase();
				Log.i("DATABASE ASIGNED", "OK");
			
				int iVendedoresID = db.getVendedorID(-1);
				String strNombre = db.obtenerVendedoresNombre(iVendedoresID);
				
				if(iVendedoresID == 22){
					
					strNombre = strNombre.substring(0, 13);
				}
				
				// An empty name would produce a file called just ".xml", so the export stops here.
				if(strNombre.equals("")){
					
					throw new Exception("ERROR al Obtener Nombre del Vendedor!");
				}
				
				// Spaces become underscores, e.g. a seller name "Vendedor Norte" gives
				// Vendedor_Norte.xml in internal storage.
				File fl = new File(m_ctxContext.getFilesDir(), strNombre.replace(" ", "_") + ".xml");
				m_strFileName = fl.getName();
				Log.i("m_strFileName = ", m_strFileName);
	            
	            // Deleted first because the stream below opens in append mode; without this a new
	            // document would be appended after the old one.
	            if (fl.exists()) {
	                fl.delete();
	                Log.i("File Deleted", "OK");
	            }
	            
	            Log.i("FILE CREATED", "OK");
	            
	            FileOutputStream fos = m_ctxContext.openFileOutput(m_strFileName, Context.MODE_APPEND);
	            String xml = writeXml(fos);
	            
	            // writeXml returns null on any failure and has already set m_strMessage, so
	            // nothing is moved, sent or marked.
	            if(xml == null){
	            	
	            	db.close();
					return false;
	            }else{
	            
		            act.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							m_txtMensaje.setText("Enviando por Email ");
						}
					});
		        	
		        	ContextWrapper ct = new ContextWrapper(m_ctxContext);
					File sd = Environment.getExternalStorageDirectory();
					
					String dir = ct.getFilesDir().toString();
					Log.i("DIRECTORY", dir);
					File file = new File(dir + "//" + m_strFileName);
					
					if(file.exists()){
						Log.i("EL ARCHIVO", "EXISTE" );
					}else{
						Log.i("EL ARCHIVO", "NO EXISTE" );
					}
					
					Log.i("Archivo", file.getAbsolutePath());
					Log.i("Directorio Destino", sd.getAbsolutePath());
					
					boolean success = moveFile(dir, m_strFileName, sd.getAbsolutePath(), m_strFileName);
					
						
					if(!success){
						
						throw new Exception("No se ha podido mover el Archivo!");
					}
					
					if(!SendFileByEmail()){
						
						throw new Exception("Error al enviar por EMAIL!");
					}
					
					// Marking and deleting run only after the chooser has started, so a failure in
					// any earlier step leaves the receipts in place for another try.
					if(!db.marcarRecibosComoExportados()){
						
						throw new Exception("Error al Marcar Pedidos Como Exportados!");
					}
					
					if(!db.eliminarRecibos(false)){
						
						throw new Exception("Error al Eliminar Recibos!");
					}
					
					db.close();
					
					m_strMessage = "Exportado Correctamente!";
	            }
			} catch (Exception e) {
				// Every failing step ends here: its message becomes m_strMessage and the task
				// reports false.
				Log.e("ERROR", e.getMessage());
				e.printStackTrace();
				db.close();
				Log.i("DATABASE", "CLOSED");
				m_strMessage = e.getMessage();
				return false;
			}
			
			Log.i("BACKGROUND", "END");
			return true;
		}
		
		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// On failure the button is enabled again for a retry; on success it stays
					// disabled.
					if(result == false){
						
						m_txtMensaje.setText("No se ha completado el proceso..." + m_strMessage);
						m_btnExportar.setEnabled(true);
						Toast.makeText(m_ctxContext, "ERROR: No se ha podido completar el proceso!: " + m_strMessage, Toast.LENGTH_LONG).show();
					}else{
						
						m_txtMensaje.setText("El proceso se ha completado correctamente!");
					}
				}
			});
			
			if (pDialog != null) {
				
			    pDialog.dismiss();
			    pDialog = null;
			}
		}
	}

	/**
	 * Writes a document with root SQLiteDB into fos, walking sqlite_master and exporting only the
	 * six receipt tables through ExportTable. Returns "OK" on success and null on any exception,
	 * leaving the error text in m_strMessage; the cursor and stream are closed in every case.
	 */
	private String writeXml(FileOutputStream fos){
		
		String strMensaje = null;
		Cursor cur = null;
		Log.i("SERIALIZE", "BEGIN");
		serializer = Xml.newSerializer();
		
		try {

			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, true);
			serializer.startTag("", "SQLiteDB");

			// Lists every schema entry, not only tables; entries whose name is not one of the
			// receipt tables fall through the filter below.
			String sql="SELECT * FROM sqlite_master";
			cur = sqlite.rawQuery(sql, new String[0]);

			String tableName;

			Log.d("db", "show tables, cur size " + cur.getCount());
			cur.moveToFirst();

			while (cur.getPosition() < cur.getCount()) {

				tableName = cur.getString(cur.getColumnIndex("name"));
				Log.i("table name ", tableName);

				if(tableName.equals("Recibos") 	            		||
						tableName.equals("RecibosItems") 		||
						tableName.equals("RecibosPagos") 		||
						tableName.equals("RecibosRetenciones") 	||
						tableName.equals("RecibosDescuentos") 	||
						tableName.equals("RecibosConvenios")){

					boolean bExportar = ExportTable(tableName);

					//PROBLEMA AL HACER EL EXPORT
					if(!bExportar){

						// ExportTable returns false both for zero matching rows and for errors.
						// Only these three tables are required, so empty RecibosRetenciones,
						// RecibosDescuentos or RecibosConvenios do not stop the export.
						if(tableName.equals("Recibos") || tableName.equals("RecibosItems") || tableName.equals("RecibosPagos")){

							throw new Exception("ERROR al exportar TABLA: " + tableName + ". Compruebe que haya COBROS CARGADOS!");
						}
					}
				}

				cur.moveToNext();
			}

			serializer.endTag("", "SQLiteDB");
			serializer.endDocument();
			serializer.flush();
			fos.close();
			Log.i("SERIALIZE", "END");
			strMensaje = "OK";
			
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());
			e.printStackTrace();
			m_strMessage = e.getMessage();
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeQuietly(fos);
		}
		
		return strMensaje;
	}
	
	/**
	 * Appends one element named Tablet plus the table name, holding a fila element per row with
	 * one child element per column. Returns false, writing nothing, when the query yields no rows,
	 * and false on any exception; otherwise true.
	 */
	private boolean ExportTable(final String tableName){
		
		boolean bExportado = true;
		Cursor cur = null;
		
		try {
			
			// Only rows tied to receipts with Exportado = 0 are selected.
			String sql =  "SELECT * FROM " + tableName;
			
			if(tableName != "Recibos"){
				
				sql += " WHERE RecibosID in (SELECT RecibosID FROM Recibos WHERE Exportado = 0)";
			}else{
				
				sql += " WHERE Exportado = 0";
			}
			
			cur = sqlite.rawQuery(sql, new String[0]);

			Log.i("RowCount", cur.getCount() + "");
			
			if(cur.getCount() == 0){
				
				// Returning here writes no element for the table; the finally block still closes
				// the cursor.
				return false;
			}
			
			int numcols = cur.getColumnCount();

			String s = "Tablet" + tableName;
			Log.i("Table Name = ", s);
			serializer.startTag("", s);	
			Log.i("Start exporting table ", s);
			
			// the columns
			for (int idx = 0; idx < numcols; idx++) {
				Log.i("column ", cur.getColumnName(idx));
			}

			cur.moveToFirst();

			// data
			while (cur.getPosition() < cur.getCount()) {
				serializer.startTag("", "fila");
				String val, col;
				for (int idx = 0; idx < numcols; idx++) {
					col = cur.getColumnName(idx);
					// Floats go through getDouble, so a stored 12.5 is written as "12.5"; every
					// other type uses getString, which gives null for SQL NULL.
					val = cur.getType(idx) == Cursor.FIELD_TYPE_FLOAT ? "" + cur.getDouble(idx) : cur.getString(idx);
					Log.i("COLUMNS", "col '" + col + "' -- val '" + val +  "'");
					
					// ID columns get a Tablet prefix, e.g. RecibosID becomes the element
					// TabletRecibosID.
					if(col.equals("RecibosID") 				||
							col.equals("RecibosItemsID") 	||
							col.equals("RecibosRetencionesID") 	||
							col.equals("RecibosDescuentosID") 	||
							col.equals("RecibosConveniosID") 		||
							col.equals("RecibosPagosID")){
						
						col = "Tablet" + col;
					}
					
					Log.i("ID COLUMN NAME = ", col);
					serializer.startTag("", col);
					// SQL NULL is written as an empty element.
					if (val == null) {
						val = "";
					}
					serializer.text(val);
					Log.i("VAL", val);
					serializer.endTag("", col);
				}
				serializer.endTag("", "fila");
				cur.moveToNext();
			}
			
			cur.close();
			// end table
			serializer.endTag("", s);	
			
			bExportado = true;
		} catch (Exception e) {
			
			bExportado = false;
			Log.e("ERROR", e.getMessage());
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return bExportado;
	}
	
	/**
	 * Copies inputPath/inputFile to outputPath/outputFile in 1024-byte chunks, then deletes the
	 * source. Returns true after the copy and false on any exception; both streams also pass
	 * through closeQuietly in finally.
	 */
	private boolean moveFile(String inputPath, String inputFile, String outputPath, String outputFile) {
		InputStream in = null;
		OutputStream out = null;
    	
    	try 
    	{ 
    		// Clears an earlier export at the destination; it uses m_strFileName, which the only
    		// caller also passes as outputFile.
    		File fl = new File(outputPath, m_strFileName);
    		
            if (fl.exists()) {
                fl.delete();
                Log.i("File Deleted", "OK");
            }
    		
            in = new FileInputStream(inputPath + "/" + inputFile); 
			out = new FileOutputStream(outputPath + "/" + outputFile); 
    	       
			byte[] buffer = new byte[1024]; 
    	    int read; 
    	
    	    while ((read = in.read(buffer)) != -1) 
    	    { 
    	    	out.write(buffer, 0, read); 
    	    } 
    	    
    	    in.close(); 
    	    out.flush();
    	    out.close();
    	    
    	    // The source is removed only after the copy has been flushed and closed.
    	    new File(inputPath + "/" + inputFile).delete();
    	    
    	    return true;
    	}catch(Exception e){
    	
    		Log.e("ERROR", e.getMessage());
    		e.printStackTrace();
    		return false;
    	} finally {
    		closeQuietly(in);
    		closeQuietly(out);
    	}
    } 
	
	/**
	 * Closes c, ignoring null and printing an IOException instead of throwing it, so cleanup in
	 * finally blocks cannot replace the method's result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a share chooser with an ACTION_SEND intent carrying the exported file from external
	 * storage. Returns true once the chooser is started and false only when URL encoding fails;
	 * other exceptions propagate to the caller's catch.
	 */
	private boolean SendFileByEmail(){
		
		try {
			
			String email = "";
			final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			final Account[] accounts = AccountManager.get(m_ctxContext).getAccounts();
			
			// The last account whose name matches the email pattern wins and is passed as the
			// chooser's title; it stays empty if none match.
			for (Account account : accounts) {
			   if(emailPattern.matcher(account.name).matches()){
			       
			      email = account.name;
			   }
			}
			
			String fileName = m_strFileName;
			// URL encoding leaves letters, digits, dots and underscores unchanged, so a name like
			// Vendedor_Norte.xml is kept as is.
			fileName = URLEncoder.encode(fileName,"UTF-8");
			final String PATH=Environment.getExternalStorageDirectory()+"/" + fileName.trim();
			Uri uri = Uri.parse("file://"+PATH);
			Intent i = new Intent(Intent.ACTION_SEND);  
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL, "");  
			i.putExtra(Intent.EXTRA_SUBJECT, "Cobranza Desde Tablet");  
			i.putExtra(Intent.EXTRA_TEXT   , "");  
			i.putExtra(Intent.EXTRA_STREAM, uri);  
			
			m_ctxContext.startActivity(Intent.createChooser(i, email));
			
			return true;
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
