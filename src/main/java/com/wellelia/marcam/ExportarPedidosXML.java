/*
 * Writes every row of PedidosEnca and PedidosItems to pedidos.xml in the app's external "Pedidos"
 * directory as soon as the view is created. The `ExportFile` task checks that storage is mounted,
 * opens the file, and wraps it in an `Exporter` stored in the static `exporter`. It then calls
 * `ExportData`, which walks sqlite_master and streams each table through `Exporter`'s
 * start/add/end calls. Errors set `m_bExportFailed`, which `onPostExecute` reports with a toast
 * after dismissing the shared progress dialog.
 */
package com.wellelia.marcam;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExportarPedidosXML
extends SherlockFragment {
	private static final String EXPORT_FILE_NAME = "/sdcard/documents/pedidos.xml" ;

	private Context m_ctxContext ;
	
	private DBAdapter dba ;

	private SQLiteDatabase db ;

	/**
	 * Reset in `onPreExecute`, set by any error caught in `doInBackground` or `ExportData`, and
	 * read in `onPostExecute`.
	 */
	private boolean m_bExportFailed ;

	/**
	 * Must be assigned in `doInBackground` before `ExportData` runs, because `ExportTable` and
	 * `closeExporterQuietly` use it.
	 */
	private static Exporter exporter ;
	/**
	 * Static so that `onResume` can find a task still running after the fragment is recreated.
	 */
	private static ExportFile expFile ;
	private static ProgressDialog pDialog ;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View rootView = inflater.inflate( R.layout.layout_exportar_pedidos, container, false);
		
		m_ctxContext = rootView.getContext() ;		
		dba = new DBAdapter( m_ctxContext ) ;
		
		// The export starts on every view creation, so recreating the view starts another export
		// run.
		expFile = new ExportFile();
		expFile.execute() ;

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		if( pDialog != null )
			pDialog.dismiss() ;
	}

	@Override
	public void onResume() {
		super.onResume() ;
		
		Log.i( "RESUME", "BEGIN" ) ;
		if( expFile != null && expFile.getStatus() == AsyncTask.Status.RUNNING ) {
			Log.i( "EXPFILE RUNNING", "TRUE" ) ;
			if( pDialog != null ) {
				Log.i( "PDIALOG != NULL", "TRUE" ) ;
				// A dialog built on an activity that has since been recreated cannot be shown again.
				if( pDialog.getOwnerActivity() != getActivity() ) {
					// The replacement becomes the shared dialog, so `onPostExecute` dismisses this
					// one.
					pDialog = new ProgressDialog( m_ctxContext ) ;
					pDialog.setMessage( "Enviando Pedidos Cargados....Por favor espere..." ) ;
					pDialog.setCancelable( false ) ;
				}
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
	 * Opens the database and writes the root element named after the database path. Each
	 * PedidosEnca and PedidosItems table found in sqlite_master is exported in full, with no
	 * filter on rows. The root is then closed, and the Exporter's buffered stream is closed, which
	 * flushes it. On any exception it sets the failure flag, closes the exporter without
	 * rethrowing, and closes the database.
	 */
	public void ExportData() {
		Log.i( "Exporting Data", "Start" ) ;
		
		dba.open();
		
		try {
			db = dba.getDataBase();
			Log.i( "DataBase ASIGNED", "OK" ) ;

			// The database file path becomes the `name` attribute of the root element.
			exporter.startDbExport( db.getPath() ) ;

			Log.i( "DBPATH", db.getPath() ) ;

			String sql = "SELECT * FROM sqlite_master" ;
			Cursor cur = db.rawQuery( sql, new String[] {} ) ;

			Log.d( "db","show tables, cur size " + cur.getCount() );
			cur.moveToFirst();

			while( cur.getPosition() < cur.getCount() ) {    
				String tableName = cur.getString( cur.getColumnIndex( "name" ) ) ;

				Log.i( "table name ", tableName ) ;

				if( tableName.equals( "PedidosEnca" ) || tableName.equals( "PedidosItems" ) ) {
					//Exporto las TABLAS
					ExportTable( tableName ) ;
				}

				cur.moveToNext();

			}

			cur.close();

			// This must come after every table is written, because `Exporter` emits its tags
			// strictly in call order.
			exporter.endDbExport() ;
			//Vuelco y cierro el archivo
			exporter.close() ;

			dba.close();
		} catch( IOException e ) {
			m_bExportFailed = true ;
			e.printStackTrace() ;

			// Close errors here are only printed, so the original failure remains the one
			// recorded.
			closeExporterQuietly() ;
			dba.close();
		} catch( Exception ex ) {
			m_bExportFailed = true ;
			Log.e( "ERROR", ex.getMessage() ) ;
			ex.printStackTrace() ;

			closeExporterQuietly() ;
			dba.close();
		}

		Log.i( "Exporting Data", "End" ) ;
	}

	private void closeExporterQuietly() {
		try {
			exporter.close() ;
		} catch( IOException e ) {
			e.printStackTrace() ;
		}
	}

	/**
	 * Every value is read with `getString`, so numbers are written in their text form. An
	 * IOException from the exporter propagates to `ExportData`'s catch.
	 */
	private void ExportTable( String tableName ) throws IOException {

		exporter.startTable( tableName ) ;   

		String sql = "SELECT * FROM " + tableName ;
		Cursor cur = db.rawQuery( sql, new String[] {} ) ;

		int numcols = cur.getColumnCount();  

		Log.i( "Start exporting table ", tableName ) ;

		for( int idx = 0; idx < numcols; idx++ ) {
			Log.i( "column ", cur.getColumnName( idx ) ) ;
		}

		cur.moveToFirst();

		while( cur.getPosition() < cur.getCount() ) {
			exporter.startRow() ;

			String name ;
			String val ;

			for( int idx = 0; idx < numcols; idx++ ) {
				name = cur.getColumnName( idx ) ;
				val = cur.getString( idx ) ;

				Log.i( "COLUMNS", "col '" + name + "' -- val '" + val + "'" ) ;

				exporter.addColumn( name, val ) ;
			}

			exporter.endRow();
			cur.moveToNext();
		}

		cur.close();

		exporter.endTable() ;        

	}

	/**
	 * Builds XML text by concatenation, e.g. <export-database name='<db path>'><table
	 * name='PedidosItems'><row><col name='c'>3</col></row></table></export-database>. Output sits
	 * in the buffer until flush or close.
	 */
	class Exporter {
		private static final String START_DB = "<export-database name='" ;
		private static final String END_DB = "</export-database>" ;

		private static final String START_TABLE = "<table name='" ;
		private static final String END_TABLE = "</table>" ;

		private static final String START_ROW = "<row>" ;
		private static final String END_ROW = "</row>" ;

		private static final String START_COL = "<col name='" ;
		/**
		 * Closes the single-quoted attribute and the start tag together.
		 */
		private static final String CLOSING_WITH_TICK = "'>" ;
		private static final String END_COL = "</col>" ;

		/**
		 * Output stays in this buffer until flush or close, so `close()` is needed for the file to
		 * get its content.
		 */
		private BufferedOutputStream _bos ;

		public Exporter() throws FileNotFoundException {
			this( new BufferedOutputStream( m_ctxContext.openFileOutput( EXPORT_FILE_NAME, Context.MODE_APPEND ) ) ) ;
		}

		public Exporter( BufferedOutputStream bos ) {
			_bos = bos;
		}

		/**
		 * Safe to call when no stream was ever set.
		 */
		public void close() throws IOException {
			if( _bos != null)
				_bos.close();
		}

		public void startDbExport( String dbName ) throws IOException {
			Log.i( "START DB EXPORT", "BEGIN" ) ;

			// Database and table names are inserted without escaping; only column values pass
			// through `htmlEncode`.
			String stg = START_DB + dbName + CLOSING_WITH_TICK ;
			// `getBytes()` uses the platform default charset, and no XML declaration is written.
			_bos.write( stg.getBytes() ) ;

			Log.i( "START DB EXPORT", "END" ) ;
		}

		public void endDbExport() throws IOException {
			Log.i( "END DB EXPORT", "BEGIN" ) ;

			_bos.write( END_DB.getBytes() ) ;

			Log.i( "END DB EXPORT", "END" ) ;
		}

		public void startTable( String tableName ) throws IOException {
			Log.i( "START TABLE", "BEGIN" ) ;

			String stg = START_TABLE + tableName + CLOSING_WITH_TICK ;
			_bos.write( stg.getBytes() ) ;

			Log.i( "START TABLE", "END" ) ;
		}

		public void endTable() throws IOException {
			Log.i( "END TABLE", "BEGIN" ) ;

			_bos.write( END_TABLE.getBytes() ) ;

			Log.i( "END TABLE", "END" ) ;
		}

		public void startRow() throws IOException {
			_bos.write( START_ROW.getBytes() ) ;
		}

		public void endRow() throws IOException {
			_bos.write( END_ROW.getBytes() ) ;
		}

		/**
		 * For example, `addColumn("Cant", "a<b")` writes `<col name='Cant'>a&lt;b</col>`.
		 */
		public void addColumn( String name, String val ) throws IOException {
			// A NULL column is written as an empty element, and text is escaped as XML.
			String stg = START_COL + name + CLOSING_WITH_TICK + ( val == null ? "" : TextUtils.htmlEncode( val ) ) + END_COL ;
			_bos.write( stg.getBytes() );
		}
	}
	
	//CLASE ASYNC
	class ExportFile extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute() ;
	        // Clearing the flag stops a failure from an earlier run from being reported again.
	        m_bExportFailed = false ;
	        
	        if( pDialog == null ) {
	        	pDialog = new ProgressDialog( m_ctxContext ) ;
		        pDialog.setMessage( "Enviando Pedidos Cargados....Por favor espere..." ) ;
		        pDialog.setIndeterminate( false ) ;
		        pDialog.setCancelable( false ) ;
		        pDialog.show() ;
	        }
	    }
	    @Override
	    protected Void doInBackground(Void... arg0) {
	    	try {
				Log.i( "BACKGROUND", "START" ) ;
				
				String fileName = "pedidos.xml" ;
				String filePath = "Pedidos" ;
				
				//Comprobando que el acceso a la memoria externa este disponible para Lectura y Escritura
				if( !isExternalStorageAvailableForRW() )
					throw new Exception( "Directorio NO disponible para RW." ) ;
				
				// `getExternalFilesDir` creates the "Pedidos" directory if needed.
				File myFile = new File( m_ctxContext.getExternalFilesDir( filePath ), fileName ) ;
	    		Log.i( "FILE CREATED", "OK" ) ;
				
				// Opened without append, so each run truncates and replaces the previous
				// pedidos.xml.
				FileOutputStream fOut = new FileOutputStream( myFile ) ; 
				BufferedOutputStream bOfs = new BufferedOutputStream( fOut ) ;

				// `ExportData` depends on this assignment happening first.
				exporter = new Exporter( bOfs ) ;
				
				ExportData() ;
				
				Log.i( "BACKGROUND", "END" ) ;
			} catch( Exception ex ) {
				// Only failures before or outside `ExportData` reach here, such as unmounted
				// storage or a file that cannot be opened; `ExportData` catches its own.
				m_bExportFailed = true ;
				Log.e( "ERROR", ex.getMessage() ) ;
				ex.printStackTrace() ;
			}

			return null;
	    }
	    
	    private boolean isExternalStorageAvailableForRW() {
	    	String extStorageState = Environment.getExternalStorageState();
	    	Log.i("Storage State=", extStorageState );
	        // A read-only mount is reported as MEDIA_MOUNTED_READ_ONLY, so it counts as
	        // unavailable.
	        if( Environment.MEDIA_MOUNTED.equals( extStorageState ) )
	            return true;
	        else
	        	return false ;
	    }
	    
	    @Override
	    protected void onPostExecute( Void aVoid ) {
	    	super.onPostExecute( aVoid ) ;
	    	
	        if( pDialog != null ){
	        	pDialog.dismiss() ;
	        	pDialog = null ;
	        }

	        // Only failure is reported; a successful run ends silently once the dialog closes.
	        if( m_bExportFailed )
	        	Toast.makeText( m_ctxContext, "Error al exportar los pedidos.", Toast.LENGTH_LONG ).show() ;
	    }
	}
}
