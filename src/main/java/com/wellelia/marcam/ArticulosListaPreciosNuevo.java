/*
 * Price-list fragment built on a layout with TableLayouts for lines and sublines instead of
 * spinners. onCreateView binds the widgets and creates the DBAdapter. The loading helpers follow
 * an open-then-close pattern: cargarDatos opens the database, cargarProveedores fills the supplier
 * autocomplete, and cargarLineas builds the line list and closes the database. The line and
 * subline lists each begin with a -1 sentinel entry, and an adapter is built for each list.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticulosListaPreciosNuevo extends SherlockFragment {
	
	// LISTAS //
	ArrayList<LlenarListaProveedores> m_lstProv;
	ArrayList<Lineas> m_lstLineas;
	ArrayList<Sublineas> m_lstSublineas;

	// ARRAYS //
	String[] m_aProv;
	
	// AUTOCOMPLETETEXTVIEW //
	AutoCompleteTextView m_atvProv;
	
	// SPINNER //
	Spinner m_ddlProv;
	
	// BUTTONS //
	Button m_btnGenerarPDF;
	
	// CHECK BOXES //
	CheckBox m_chkIvaIncluido;
	CheckBox m_chkMostrarOfertas;
	CheckBox m_chkListaDirecta;
	
	// TABLE LAYOUTS //
	TableLayout m_tblLineas;
	TableLayout m_tblSublineas;
	
	private static PasaraPDF pdf;
	
	Activity act;

	DBAdapter db;

	Context m_ctxContext;
	
	public ArticulosListaPreciosNuevo(){
		
	}
	
	/**
	 * Opens the database for both loaders. cargarLineas closes it, so it must run after
	 * cargarProveedores.
	 */
	private void cargarDatos() {
		
		db.open();
		
		Log.i( "DB", "OPENED" );
		
		Log.i( "CARGANDO DATOS", "BEGIN" );
		
		cargarProveedores();
		cargarLineas();
		
		Log.i( "CARGANDO DATOS", "END" );
		
	}
	
	private void cargarProveedores(){
		
		Log.i( "OBTENER PROVEEDORES", "START" );
		
		m_lstProv = db.obtenerProveedores();
		
		Log.i( "OBTENER PROVEEDORES", "END" );
		
		// AGREGAMOS LOS ELEMENTOS DE LA LISTA DE PROVEEDORES AL ARRAY QUE LLENARA EL AUTOCOMPLETETEXTVIEW //
		m_aProv = new String[m_lstProv.size()];
		// Builds "name - ID;" strings, e.g. ID 12 for supplier X gives "X - 12;", so the ID can be
		// read back between the last '-' and ';'.
		for(int i = 0; i < m_lstProv.size(); i++){
			// A non-numeric supplier ID throws NumberFormatException here and stops the load.
			int iProveedoresID = Integer.parseInt(m_lstProv.get( i ).getProveedoresID());
			String sProv = m_lstProv.get( i ).getRazonSocial(); 
			m_aProv[i] = sProv + " - " + iProveedoresID + ";";
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_ctxContext, android.R.layout.simple_list_item_1, m_aProv );
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		
		m_atvProv.setThreshold( 0 );
		m_atvProv.setAdapter( adapter );
		
	}
	
	private void cargarLineas(){
		
		// Reads the lines, then closes the connection opened by cargarDatos.
		ArrayList<HashMap<String, String>> RegistrosDB = db.obtenerLineas();
		db.close();

		Log.i( "DB", "CLOSED" );
		
		m_lstLineas = new ArrayList<Lineas>();
		
		// Placeholder with ID -1 at index 0 meaning no line chosen.
		m_lstLineas.add(new Lineas( -1, "LINEAS" ));
		
		for (HashMap<String, String> linea : RegistrosDB) {
			m_lstLineas.add(new Lineas( Integer.parseInt(linea.get("LineasID")), linea.get("LineasDescripcion")) );
		}

		// Each entry is displayed through Lineas.toString, i.e. its description.
		ArrayAdapter<Lineas> LineasAdapter = new ArrayAdapter<Lineas>(m_ctxContext, R.layout.layout_spinner, m_lstLineas);
		LineasAdapter.setDropDownViewResource(R.layout.layout_spinner);
		
	}
	
	/**
	 * A positive line ID loads that line's sublines after a -1 sentinel; zero or a negative ID
	 * sets m_lstSublineas to null.
	 */
	private void cargarSublineas(int iLineasID){
		
		db.open();
		
		Log.i( "DB", "OPENED" );
		
		Log.i( "CARGANDO SUBLINEAS", "BEGIN" );
		
		if(iLineasID > 0){
		
			ArrayList<HashMap<String, String>> RegistrosDB = db.obtenerSublineas( iLineasID );
			
			db.close();
	
			Log.i( "DB", "CLOSED" );
			
			m_lstSublineas = new ArrayList<Sublineas>();
			
			m_lstSublineas.add( new Sublineas(-1, -1, "SUBLINEAS") );
			
			for (HashMap<String, String> Sublinea : RegistrosDB) {
				m_lstSublineas.add( new Sublineas( Integer.parseInt( Sublinea.get("SublineasID") ),
			   												Integer.parseInt( Sublinea.get("LineasID") ),
			   												Sublinea.get("SublineaDescrip") ) );
			}
			
			ArrayAdapter<Sublineas> SublineasAdapter = new ArrayAdapter<Sublineas>(m_ctxContext, R.layout.layout_spinner, m_lstSublineas);
			SublineasAdapter.setDropDownViewResource(R.layout.layout_spinner);
			
			Log.i( "CARGANDO SUBLINEAS", "END" );
			
		} else {
			
			m_lstSublineas = null;
			
		}
		
	}

	/**
	 * Loads the sublines of all lines into m_lstSublineas after a -1 sentinel, opening and closing
	 * the database itself.
	 */
	public void cargarSublineas(){
		
		db.open();
		
		Log.i( "DB", "OPENED" );
		
		Log.i( "CARGANDO SUBLINEAS", "BEGIN" );
		
		ArrayList<HashMap<String, String>> RegistrosDB = db.obtenerSublineas();
		db.close();

		Log.i( "DB", "CLOSED" );
		
		m_lstSublineas = new ArrayList<Sublineas>();
		
		m_lstSublineas.add( new Sublineas(-1, -1, "SUBLINEAS") );
		
		for (HashMap<String, String> Sublinea : RegistrosDB) {
			m_lstSublineas.add( new Sublineas( Integer.parseInt( Sublinea.get("SublineasID") ),
		   												Integer.parseInt( Sublinea.get("LineasID") ),
		   												Sublinea.get("SublineaDescrip") ) );
		}
		
		Log.i( "CARGANDO SUBLINEAS", "END" );
			
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState )
	{
		View rootView = inflater.inflate( R.layout.layout_articulos_lista_precios_nuevo, container, false);
		
		// This context is used for the DBAdapter and for the adapters the loaders build.
		m_ctxContext = rootView.getContext();
		act = getActivity();

		// Only constructed here; each loader calls open() before querying.
		db = new DBAdapter( m_ctxContext );
		
		m_atvProv = (AutoCompleteTextView)rootView.findViewById( R.id.m_txbProveedores );
		m_btnGenerarPDF = (Button)rootView.findViewById( R.id.m_btnGenerarPDF );
		m_tblLineas = (TableLayout)rootView.findViewById( R.id.m_tblLineas );
		m_tblSublineas = (TableLayout)rootView.findViewById( R.id.m_tblSublineas );
		m_chkIvaIncluido = (CheckBox)rootView.findViewById( R.id.m_chkIvaIncluido );
		m_chkMostrarOfertas = (CheckBox)rootView.findViewById( R.id.m_chkMostrarOfertas );
		m_chkListaDirecta = (CheckBox)rootView.findViewById( R.id.m_chkListaDirecta );
		
		return rootView;
	}
	
	// Clase que maneja las Lineas //
	public class Lineas {
		
		/**
		 * ID -1 marks the placeholder entry added in cargarLineas.
		 */
		private int mLineasID;
		private String mDescripcion;

		public Lineas(int iLineasID, String Descripcion)
		{
			mLineasID = iLineasID;
			mDescripcion = Descripcion;
		}

		public int lineasID()
		{
			return mLineasID;
		}

		public String lineasDescrip()
		{
			return mDescripcion;
		}

		/**
		 * ArrayAdapter shows this description for each item.
		 */
		public String toString()
		{
			return  mDescripcion;
		}
	}
			
	// Clase que maneja las Sublineas //
	public class Sublineas {
		
		private int mSublineasID;
		/**
		 * Parent line ID of this subline.
		 */
		private int mLineasID;
		private String mDescripcion;

		public Sublineas(int iSublineasID, int iLineasID, String Descripcion)
		{
			mSublineasID = iSublineasID;
			mLineasID = iLineasID;
			mDescripcion = Descripcion;
		}

		public int sublineasID()
		{
			return mSublineasID;
		}
		
		public int lineasID()
		{
			return mLineasID;
		}

		public String sublineasDescrip()
		{
			return mDescripcion;
		}

		public String toString()
		{
			return  mDescripcion;
		}
		
	}
	
}
