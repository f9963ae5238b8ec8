/*
 * Exports the loaded orders as XML and hands the file to a share chooser when the button is
 * pressed. The background task first opens the database and stores its handle in the shared static
 * `sqlite`. `writeXml` and `ExportTable` then read that handle and fill the shared `serializer`
 * with the unexported rows of the three order tables, writing to an internal file named after the
 * seller. Next the file is copied by `moveFile` into the app's external "Archivos" directory.
 * `SendFileByEmail` then offers the copy through a chooser, after which the orders are marked
 * exported and deleted. `m_strFileName` must be set before `moveFile` and `SendFileByEmail` run,
 * and `m_strMessage` collects the diagnostic text shown when the task fails.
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
import android.support.v4.content.FileProvider;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlSerializer;

public class ExportarPedidos extends SherlockFragment {

	/*------------------  CLASS VARIABLES --------------------*/

	private static Context m_ctxContext ;
	/**
	 * Opened at the start of each background run and closed on every return path of
	 * `doInBackground`.
	 */
	private static DBAdapter db ;
	/**
	 * Assigned in `doInBackground` before `writeXml` runs; `writeXml` and `ExportTable` query
	 * through it.
	 */
	private static SQLiteDatabase sqlite ;
	private static Activity act;

	private Exporter exp;
	private String m_strMessage;
	/**
	 * Set from the internal file's name and later reused as the name of both the external copy and
	 * the shared file.
	 */
	private static String m_strFileName;
	/**
	 * Created fresh by each `writeXml` call and shared with `ExportTable`, so every table element
	 * lands inside the single SQLiteDB root.
	 */
	private XmlSerializer serializer;

	/**
	 * Static, so it outlives a fragment instance: it is built in `onPreExecute` only when null,
	 * nulled in `onPostExecute`, and reshown in `onResume` while a task runs.
	 */
	private static ProgressDialog pDialog ;

	//----------------------------- CONTROLS -----------------------------------------------
	Button m_btnExportar ;
	TextView m_txtMensaje ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate( R.layout.layout_exportar_pedidos, container, false );
		
		// These statics are replaced on every view creation, so the task always uses the most
		// recent context and activity.
		m_ctxContext = rootView.getContext();
		db = new DBAdapter( m_ctxContext ) ;
		act = this.getActivity() ;

		m_btnExportar = (Button) rootView.findViewById( R.id.m_btnExportar ) ;
		m_txtMensaje = (TextView) rootView.findViewById( R.id.m_txtMensaje ) ;
		
		m_txtMensaje.setText( "Presione Comenzar para exportar los pedidos Cargados a un Archivo XML, que luego se enviará por CORREO..." ) ;
		m_txtMensaje.setVisibility( View.VISIBLE ) ;

		m_btnExportar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick( View v ) {
				//Desabilito el boton de exportar
				m_btnExportar.setEnabled( false );
				m_txtMensaje.setText( "Exportando Pedidos...." ) ;

				// A new task is built on each press because an AsyncTask instance can be executed
				// only once.
				exp = new Exporter() ;
				exp.execute() ;
			}
		}) ; 

		return rootView;
	}
	/*------------------ AsyncTask ------------------------*/
	class Exporter extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground( Void... aVoid ) {

			Log.i( "BACKGROUND", "BEGIN" ) ;

			// Opened outside the try so that every branch below can call `db.close()` itself.
			db.open();
			Log.i( "DATABASE", "OPENED" ) ;

			try {
				//Obtengo la Database
				sqlite = db.getDataBase() ;

				Log.i( "DATABASE ASIGNED", "OK" ) ;

				//El archivo XML se nombra con el nombre del vendedor
				int iVendedoresID = db.getVendedorID( -1 ) ;
				String strNombre = db.obtenerVendedoresNombre( iVendedoresID ) ;
				// For seller ID 22 only the first 13 characters (indexes 0 to 12) are kept for the
				// file name.
				if( iVendedoresID == 22 )
					strNombre = strNombre.substring( 0, 13 ) ;

				// An empty name aborts the run before any file is touched.
				if( strNombre.equals( "" ) )
					throw new Exception( "ERROR al Obtener Nombre del Vendedor!" ) ;

				File fl = null ;

				String xml = "" ;
				try {
					//Creo el Archivo con Nombre del Vendedor
					fl = new File( m_ctxContext.getFilesDir(), strNombre.replace(  " ", "_" ) + ".xml" ) ;

					m_strFileName = fl.getName() ;
					Log.i( "m_strFileName = ", m_strFileName ) ;

					//Si existe el Archivo, lo Borro
					if( fl.exists() ) {
						fl.delete() ;
						Log.i( "File Deleted", "OK" ) ;	
					}

					Log.i( "FILE CREATED", "OK" ) ;

					// `openFileOutput` resolves the bare name inside `getFilesDir()`, which is the
					// same file as `fl`.
					FileOutputStream fos = m_ctxContext.openFileOutput( m_strFileName, Context.MODE_APPEND );
					try {
						// `writeXml` returns "OK" on success or null on error, with its error text
						// left in `m_strMessage`.
						xml = writeXml( fos ) ;
					} finally {
						fos.close() ;
					}
				} catch( Exception ex ) {
					throw new Exception( ex.getMessage() + "- ERROR al GENERAR el ARCHIVO." ) ;
				}

				// A null result means serialization failed, so the run stops before the copy, send
				// and delete steps.
				if( xml == null || xml.equals( "" ) ) {
					db.close() ;
					return false ;
				}
				else {
					// `doInBackground` runs off the UI thread, so the label change has to be
					// posted to it.
					act.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							m_txtMensaje.setText( "Enviando por Email " ) ;
						}
					});					

					//*****************************************
					ContextWrapper ct = new ContextWrapper( m_ctxContext ) ;
					File sd = ct.getExternalFilesDir( "Archivos" ) ;
					String dir = ct.getFilesDir().toString() ;
					Log.i( "DIRECTORY", dir ) ;

					//Archivo XML que Copio
					File file = new File( dir + "//" + m_strFileName ) ;
					//Si el Archivo Existe, entonces...
					if( file.exists() )
						Log.i( "EL ARCHIVO", "EXISTE" ) ;
					else
						Log.i( "EL ARCHIVO", "NO EXISTE" ) ;
					Log.i( "Archivo", file.getAbsolutePath() ) ;

					m_strMessage += "ARCHIVO para MOVER: " + file.getAbsolutePath() + "- " ;
					m_strMessage += "Ubicación Destino: " + sd.getAbsolutePath() + "/" + m_strFileName + "- " ;
					// `moveFile` returns an empty string on success, otherwise the exception
					// message.
					String success = moveFile( dir, m_strFileName, sd.getAbsolutePath(), m_strFileName ) ;
					if( !success.equals( "" ) )
						throw new Exception( "No se ha podido mover el Archivo!: " + success ) ;
					//*****************************************

					//Enviar Correo XML
					if( !SendFileByEmail() )
						throw new Exception( "Error al enviar por EMAIL!" ) ;
					else {
						//Marcar los pedidos como exportados
						if( !db.marcarPedidosComoExportados() )
							throw new Exception( "Error al Marcar Pedidos Como Exportados!" ) ;
						else
							//Si se ha podido marcar como exportado entonces se deben eliminar los pedidos
							if( !db.eliminarPedidos( false ) )
								throw new Exception( "Error al Eliminar Pedidos!" ) ;
					}
				}

				db.close() ;
				// On success the collected diagnostic text is replaced, so it is never shown.
				m_strMessage = "Exportado Correctamente!" ;

			} catch( Exception ex ) {				

				Log.e( "ERROR", ex.getMessage() ) ;
				ex.printStackTrace() ;

				db.close() ; 
				Log.i( "DATABASE", "CLOSED" ) ;

				// The failure text is appended to whatever earlier steps stored, and
				// `onPostExecute` displays the combined message.
				m_strMessage += ex.getMessage() ;
				return false ;
			}

			Log.i( "BACKGROUND", "END" ) ;
			return true ;
		}

		@Override
		protected void onPostExecute( final Boolean result ) {
			super.onPostExecute( result ) ;

			// `onPostExecute` already runs on the UI thread, so `runOnUiThread` executes the
			// runnable immediately.
			act.runOnUiThread( new Runnable() {
				@Override
				public void run() {

					if( !result ) {
						m_txtMensaje.setText( "No se ha completado el proceso..." + m_strMessage ) ;
						Toast.makeText( m_ctxContext, "ERROR: No se ha podido completar el proceso!: " + m_strMessage, Toast.LENGTH_LONG ).show() ;
						m_btnExportar.setEnabled( true ) ;
					}
					else
						m_txtMensaje.setText( "El proceso se ha completado correctamente!" ) ;
				} 
			}) ; 

			// Nulling the field lets the next `onPreExecute` build a new dialog instead of reusing
			// a dismissed one.
			if( pDialog != null ){
				pDialog.dismiss() ;
				pDialog = null ;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute() ;

			if( pDialog == null ) {
				pDialog = new ProgressDialog( m_ctxContext ) ;
				pDialog.setMessage( "Por favor espere..." ) ;
				pDialog.setIndeterminate( false ) ;
				pDialog.setCancelable( false ) ;
				pDialog.show() ;
			}
		}
		
		/**
		 * Picks the last account name matching the email pattern as the chooser title. It builds a
		 * FileProvider content URI for the external copy and starts an `ACTION_SEND` chooser with
		 * the file as `EXTRA_STREAM`. It returns true as soon as the chooser is started, not when
		 * mail is sent. Only an encoding error yields false; other exceptions propagate to
		 * `doInBackground`'s catch.
		 */
		private boolean SendFileByEmail() {
			
			boolean boole = false ;
			try {
				String email = "";
				
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			    Account[] accounts = AccountManager.get(m_ctxContext).getAccounts() ;
			    
			    for (Account account : accounts) {
			        // Later matches overwrite earlier ones, so with several email-like accounts
			        // the last one wins.
			        if (emailPattern.matcher( account.name ).matches()) {
			            email = account.name;
			        }
			    }
				
				//Codifico el nombre del archivo
				String fileName = URLEncoder.encode( m_strFileName, "UTF-8" ) ;
				
				ContextWrapper ct = new ContextWrapper( m_ctxContext ) ;
				
				//Se Obtiene la Ubicacion donde esta el archivo XML
				String PATH = ct.getExternalFilesDir( "Archivos" ) + "/" + m_strFileName.trim();
				// Replaces the text accumulated during the copy step.
				m_strMessage = "Archivo MAIL: " + PATH + "- " ;
				
				Log.i( "PROVIDER", ct.getPackageName() + ".provider" ) ;
				
				// The authority must match a provider declared by the app; FileProvider throws
				// IllegalArgumentException for an unknown authority or a path outside its
				// configured roots.
				Uri uri = FileProvider.getUriForFile( ct, ct.getPackageName() + ".provider", new File( PATH ) ) ;
				Intent i1 = new Intent( Intent.ACTION_SEND );
				i1.setType( "text/plain" );
				i1.putExtra( Intent.EXTRA_EMAIL, "" ) ;
				i1.putExtra( Intent.EXTRA_SUBJECT, "Pedidos Cargados Desde Tablet" ) ;
				i1.putExtra( Intent.EXTRA_TEXT, "" );
				i1.putExtra( Intent.EXTRA_STREAM, uri );
				
				m_ctxContext.startActivity( Intent.createChooser( i1, email ) );
				
				boole = true ;

			} catch( UnsupportedEncodingException e1 ) {
				e1.printStackTrace() ;
			}

			return boole ;
		}
		
	} //CLASS Exporter AsyncTask

	@Override
	public void onPause() {
		super.onPause();
		if( pDialog != null )
			pDialog.dismiss() ;
	}

	@Override
	public void onResume() {
		super.onResume() ;

		// The dialog is restored only while this fragment's task is still running.
		if( exp != null && exp.getStatus() == AsyncTask.Status.RUNNING ) {
			Log.i( "EXPFILE RUNNING", "TRUE" ) ;
			if( pDialog != null ) {
				Log.i( "PDIALOG != NULL", "TRUE" ) ;
				pDialog.show() ;
			}
			else
				Log.i( "PDIALOG != NULL", "FALSE" ) ;
		}
		else
			Log.i( "EXPFILE RUNNING", "FALSE" ) ;

		Log.i( "RESUME", "END" ) ;
	}

	/**
	 * Writes the XML document: a SQLiteDB root holding one element per order table, in the order
	 * those tables appear in sqlite_master. It returns "OK" on success; on error it returns null
	 * and stores the message in `m_strMessage`.
	 */
	private String writeXml( FileOutputStream fos ) {
		String strMessage = null ;
		Log.i( "SERIALIZE", "BEGIN" ) ;

		serializer = Xml.newSerializer();

		try {
			serializer.setOutput( fos, "UTF-8" ) ;
			serializer.startDocument( null, true ) ;

			serializer.startTag( "", "SQLiteDB" ) ;

			// sqlite_master lists indexes and other schema objects as well as tables, so entries
			// are filtered by name below.
			String sql = "SELECT * FROM sqlite_master" ;
			Cursor cur = sqlite.rawQuery( sql, new String[] {}) ;

			Log.d( "db","show tables, cur size " + cur.getCount() );
			cur.moveToFirst();

			while( cur.getPosition() < cur.getCount() ) {    
				String tableName = cur.getString( cur.getColumnIndex( "name" ) ) ;

				Log.i( "table name ", tableName ) ;

				if( tableName.equals( "PedidosEnca" ) || tableName.equals( "PedidosItems" ) || tableName.equals( "PedidosItemsPromociones" ) ) {					
					//Exporto las TABLAS
					if( !ExportTable( tableName ) ) {
						cur.close() ;
						throw new Exception( "ERROR al exportar TABLA: " + tableName + ". Compruebe que haya pedidos CARGADOS!" ) ;
					}
				}

				cur.moveToNext();
			}
			cur.close() ;

			serializer.endTag( "", "SQLiteDB" ) ;
			serializer.endDocument() ;
			serializer.flush();
			// The stream is closed here, and the caller's finally block closes it again.
			fos.close();

			Log.i( "SERIALIZE", "END" ) ;

			return "OK" ;
		} catch (Exception e ) {

			Log.e( "ERROR", e.getMessage() ) ;
			e.printStackTrace() ;

			m_strMessage = e.getMessage();
		}

		return strMessage;
	}

	/**
	 * Writes one table element with a `fila` child per row and one child per column. PedidosEnca
	 * and PedidosItems contribute only rows whose Exportado is 'false', while
	 * PedidosItemsPromociones contributes all rows. Returns false on zero matching rows
	 * (promotions excepted) or on any exception.
	 */
	private boolean ExportTable( String tableName ) {
		boolean boole = false ;
		Cursor cur = null ;
		try {
			String sql = "SELECT * FROM " + tableName ;

			if( !tableName.equals( "PedidosItemsPromociones" ) ) 
				sql += " WHERE Exportado = 'false'" ;

			cur = sqlite.rawQuery( sql, new String[] {}) ;

			Log.i( "RowCount", cur.getCount() + "" );

			// For example, if PedidosItems has 0 unexported rows the method returns false, while
			// an empty promotions table still produces an empty element.
			if( cur.getCount() == 0 && !tableName.equals( "PedidosItemsPromociones" ) )
				return boole ;

			int numcols = cur.getColumnCount();

			// The rename happens after the query, so the SQL still uses the real table name and
			// only the XML element changes.
			if( tableName.equals( "PedidosEnca" ) )
				tableName = "PedidosEncabezado" ;

			serializer.startTag( "", tableName ) ;

			Log.i( "Start exporting table ", tableName ) ;

			for( int idx = 0; idx < numcols; idx++ ) {
				Log.i( "column ", cur.getColumnName( idx ) ) ;
			}

			cur.moveToFirst();

			while( cur.getPosition() < cur.getCount() ) {

				serializer.startTag( "", "fila" );

				for (int idx = 0; idx < numcols; idx++) {
					String name = cur.getColumnName(idx).toString() ;
					// Float columns go through `getDouble`, so a stored 12.5 is written as "12.5";
					// every other type uses `getString`, which gives null for NULL.
					String val = cur.getType(idx) == Cursor.FIELD_TYPE_FLOAT ? "" + cur.getDouble(idx) : cur.getString(idx) ;

					Log.i( "COLUMNS", "col '" + name + "' -- val '" + val + "'" );

					// EncaID and ItemsID are written under the names PedidosID and PedidosItemsID;
					// all other column names become element names unchanged.
					if( name.equals( "EncaID" ) )
						name = "PedidosID" ;

					if( name.equals( "ItemsID" ) )
						name = "PedidosItemsID" ;

					serializer.startTag( "", name );

					if( val == null )
						val = "" ;

					serializer.text( val ) ;

					Log.i( "VAL", val ) ;

					serializer.endTag( "", name );
				}

				serializer.endTag( "", "fila" );
				cur.moveToNext();
			}

			cur.close();

			serializer.endTag( "", tableName ) ;    

			boole = true ;
		} catch( Exception ex ) {
			Log.e( "ERROR", ex.getMessage() ) ;
			ex.printStackTrace() ;
		} finally {
			// Ensures the cursor is closed when an exception skips the close above.
			if( cur != null )
				cur.close() ;
		}

		return boole ;
	}

	/**
	 * Copies the source to the destination in 1024-byte chunks and deletes the source only after
	 * both streams are closed. It returns an empty string on success or the exception message on
	 * failure. The existence check uses `m_strFileName`, and the only caller passes that same name
	 * as `outputFile`.
	 */
	private String moveFile( String inputPath, String inputFile, String outputPath, String outputFile ) {

		InputStream in = null ;
		OutputStream out = null ;

		try {
			//Creando el Archivo Destino
			File fl = new File( outputPath, m_strFileName ) ;
			if( fl.exists() ) {
				fl.delete() ;
				Log.i( "File Deleted", "OK" ) ;	
			}

			//Obteniendo stream del Archivo Origen
			in = new FileInputStream( inputPath + "/" + inputFile ) ;
			//Obteniendo stream del Archivo Destino			
			out = new FileOutputStream( outputPath + "/" + outputFile ) ;

			byte[] buffer = new byte[1024] ;
			int read ;
			while(( read = in.read( buffer ) ) != -1 )
				out.write( buffer, 0, read ) ;

			in.close() ;
			in = null ;

			out.flush();
			out.close() ;
			out = null ;

			// The source is removed only after a complete copy, so a failed copy leaves the
			// internal file in place.
			new File( inputPath + "/" + inputFile ).delete() ;

		} catch( Exception e ) {
			Log.e( "ERROR", e.getMessage() ) ;
			e.printStackTrace() ;

			return e.getMessage() ;
		}
		return "" ;
	}
}
