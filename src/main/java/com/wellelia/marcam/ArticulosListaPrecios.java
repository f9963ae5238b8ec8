/*
 * Builds the price-list screen. onCreateView binds the widgets, then runs cargarDatos to fill the
 * supplier autocomplete and the line spinner from the database. It also wires listeners: choosing
 * a line reloads the subline spinner, and pressing the button hands the chosen line, subline,
 * supplier ID and checkbox flags to a PasaraPDF job. Database access is opened in one helper and
 * closed in another, so the order of the helper calls matters. The offers and direct-list
 * checkboxes are kept mutually exclusive. The last PDF job is held in a static field shared by
 * every instance of this fragment.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticulosListaPrecios extends SherlockFragment {
	
	// LISTAS //
	ArrayList<LlenarListaProveedores> m_lstProv;
	/**
	 * Both lists start with a sentinel entry whose ID is -1, so index 0 of each spinner means
	 * nothing chosen. m_lstSublineas is set to null when no line is chosen.
	 */
	ArrayList<Lineas> m_lstLineas;
	ArrayList<Sublineas> m_lstSublineas;

	// ARRAYS //
	String[] m_aProv;
	
	// AUTOCOMPLETETEXTVIEW //
	AutoCompleteTextView m_atvProv;
	
	// SPINNERS //
	Spinner m_ddlProv;
	Spinner m_ddlLineas;
	Spinner m_ddlSublineas;
	
	// BUTTONS //
	Button m_btnGenerarPDF;
	
	// CHECK BUTTONS //
	CheckBox m_chkIvaIncluido;
	CheckBox m_chkMostrarOfertas;
	CheckBox m_chkListaDirecta;
	
	/**
	 * Static, so it outlives this fragment and is shared by all instances; onDestroy clears it
	 * only when it was built with this instance's context.
	 */
	private static PasaraPDF pdf;
	
	Activity act;

	DBAdapter db;

	Context m_ctxContext;
	
	public ArticulosListaPrecios(){
		
	}
	
	/**
	 * Opens the database once for both loaders. cargarProveedores leaves it open and cargarLineas
	 * closes it, so the two calls must stay in this order.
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
		// Each entry is built as name, " - ", ID and ";", e.g. supplier X with ID 12 becomes "X -
		// 12;". The click listener, the button handler and tieneProveedorID read the ID back from
		// the last '-' and ';', so this format must not change.
		for(int i = 0; i < m_lstProv.size(); i++){
			// getProveedoresID returns a string; a non-numeric ID throws NumberFormatException
			// here and aborts the whole load.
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
		
		ArrayList<HashMap<String, String>> RegistrosDB = db.obtenerLineas();
		// Closes the connection opened by cargarDatos; any later DB call needs its own open().
		db.close();

		Log.i( "DB", "CLOSED" );
		
		m_lstLineas = new ArrayList<Lineas>();
		
		// Sentinel at index 0 with ID -1; when it is selected, cargarSublineas(int) empties the
		// subline spinner.
		m_lstLineas.add(new Lineas( -1, "LINEAS" ));
		
		for (HashMap<String, String> linea : RegistrosDB) {
			m_lstLineas.add(new Lineas( Integer.parseInt(linea.get("LineasID")), linea.get("LineasDescripcion")) );
		}

		// ArrayAdapter renders each Lineas through toString, which returns the description.
		ArrayAdapter<Lineas> LineasAdapter = new ArrayAdapter<Lineas>(m_ctxContext, R.layout.layout_spinner, m_lstLineas);
		LineasAdapter.setDropDownViewResource(R.layout.layout_spinner);
		m_ddlLineas.setAdapter(LineasAdapter);
		
	}
	
	/**
	 * A positive line ID fills the subline spinner with that line's sublines after a -1 sentinel.
	 * Zero or a negative ID (the sentinel) empties the spinner and sets m_lstSublineas to null,
	 * which the PDF button later treats as "use all sublines". Both branches close the connection
	 * opened here.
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
			m_ddlSublineas.setAdapter(SublineasAdapter);
			
			Log.i( "CARGANDO SUBLINEAS", "END" );
			
		} else {
			
			m_ddlSublineas.setAdapter( null );
			m_lstSublineas = null;
			db.close();
			
		}
		
	}

	/**
	 * Fills m_lstSublineas with the sublines of every line, again after a -1 sentinel, without
	 * touching the spinner. The PDF button calls it when no line is chosen, so the job still gets
	 * a full subline list.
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
		View rootView = inflater.inflate( R.layout.layout_articulos_lista_precios, container, false);
		
		// This context feeds the adapters and the DBAdapter, and it is the value onDestroy
		// compares against the static pdf.
		m_ctxContext = rootView.getContext();
		act = getActivity();

		db = new DBAdapter( m_ctxContext );
		
		m_atvProv = (AutoCompleteTextView)rootView.findViewById( R.id.m_txbProveedores );
		m_btnGenerarPDF = (Button)rootView.findViewById( R.id.m_btnGenerarPDF );
		m_ddlLineas = (Spinner)rootView.findViewById( R.id.m_ddlLineas );
		m_ddlSublineas = (Spinner)rootView.findViewById( R.id.m_ddlSubLineas );
		m_chkIvaIncluido = (CheckBox)rootView.findViewById( R.id.m_chkIvaIncluido );
		m_chkMostrarOfertas = (CheckBox)rootView.findViewById( R.id.m_chkMostrarOfertas );
		m_chkListaDirecta = (CheckBox)rootView.findViewById( R.id.m_chkListaDirecta );
		
		m_chkMostrarOfertas.setOnCheckedChangeListener(presionarMostrarOfertas);
		m_chkListaDirecta.setOnCheckedChangeListener(presionarListaDirecta);
		
		// cargarDatos writes into m_atvProv and m_ddlLineas, so it must run after the lookups
		// above.
		cargarDatos();
		
		// Parses the supplier ID out of the chosen "name - ID;" suggestion and only logs it; the
		// button handler repeats this parse on its own.
		m_atvProv.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> gpdAdapter, View v, int position, long id )
			{

				String sProvText;
				
				if( m_atvProv.getText().length() == 0 ){
					
					sProvText = "";
					
				} else {
					
					sProvText = m_atvProv.getText().toString();
					
				}
				
				Log.i( "DESC PROV", sProvText );			
				
				int iProvID = -1;
				String sProvIDString;
				
				if( sProvText != "" ){
					
					sProvText.substring( 0, sProvText.lastIndexOf( "-" ) );
					int iIndex1 = m_atvProv.getText().toString().lastIndexOf( "-" ) + 1;
					int iIndex2 = m_atvProv.getText().toString().lastIndexOf( ";" );
					
					Log.i( "INDEX 1, INDEX 2: ", "" + iIndex1 + "-" + iIndex2 );
					
					sProvIDString = m_atvProv.getText().toString().substring( iIndex1, iIndex2 );
					sProvIDString = sProvIDString.trim();
					
					Log.i( "PROVEEDOR ID STRING: ", "" + sProvIDString );
					
					iProvID = Integer.parseInt( sProvIDString );
					
				}
				
				Log.i( "PROVEEDOR ID: ", "" + iProvID );
			
			}
			
		});
		
		// Each line selection reloads the sublines, so the subline spinner follows the currently
		// selected line.
		m_ddlLineas.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected( AdapterView<?> gpdAdapter, View v, int position, long iIndex )
			{
				
				Log.i( "ITEM SELECTED INDEX: ", "" + iIndex);
				
				int iLineasID = ((Lineas)m_ddlLineas.getSelectedItem()).lineasID();
				
				Log.i( "ITEM SELECTED ID: ", "" + iLineasID);
				
				cargarSublineas( iLineasID );
				
			}

			@Override
			public void onNothingSelected( AdapterView<?> gpdAdapter )
			{
				
			}
			
		});
		
		m_btnGenerarPDF.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v )
			{
				
				// With no line chosen (ID -1), the subline ID is forced to -1. Otherwise the
				// selected subline is read, and its sentinel also yields -1.
				int iLineasID = ((Lineas)m_ddlLineas.getSelectedItem()).lineasID();
				int iSublineasID;
				
				if( iLineasID < 0 ){
					
					iSublineasID = -1;
					
				} else {
					
					iSublineasID = ((Sublineas)m_ddlSublineas.getSelectedItem()).sublineasID();
					
				}
				
				Log.i( "LineasID", "" + iLineasID );
				Log.i( "SublineasID", "" + iSublineasID );
				
				// bNormal is the opposite of the direct-list checkbox and goes to the PasaraPDF
				// constructor.
				Boolean bNormal = !m_chkListaDirecta.isChecked();
				
				Log.i( "NORMAL = ", (  bNormal ? "TRUE" : "FALSE" ) );
				
				String sProvText;
				
				if( m_atvProv.getText().length() == 0 ){
					
					sProvText = "";
					
				} else {
					
					sProvText = m_atvProv.getText().toString();
					
				}
				
				Log.i( "DESC PROV", sProvText );			
				
				int iProvID = -1;
				String sProvIDString;
				String sProv = "";
				// Hand-typed text without a parsable " - ID;" tail is discarded here, so the parse
				// below can rely on both separators being present.
				if( !tieneProveedorID( sProvText ) ){
					sProvText = "";
				}
				
				if( sProvText != "" ){
					
					sProvText.substring( 0, sProvText.lastIndexOf( "-" ) );
					// For "X - 12;" iIndex1 points just after '-' and iIndex2 at ';', giving "
					// 12", which is trimmed and parsed as 12. Typed text without such an ID was
					// emptied above, so it filters no supplier.
					int iIndex1 = m_atvProv.getText().toString().lastIndexOf( "-" ) + 1;
					int iIndex2 = m_atvProv.getText().toString().lastIndexOf( ";" );
					
					Log.i( "INDEX 1, INDEX 2: ", "" + iIndex1 + "-" + iIndex2 );
					
					sProvIDString = m_atvProv.getText().toString().substring( iIndex1, iIndex2 );
					sProvIDString = sProvIDString.trim();
					
					Log.i( "PROVEEDOR ID STRING: ", "" + sProvIDString );
					
					iProvID = Integer.parseInt( sProvIDString );
					
					// sProv keeps everything up to and including the last '-', e.g. "X - 12;"
					// gives "X -".
					sProv = m_atvProv.getText().toString().substring( 0, iIndex1 );
					
				}
				
				Log.i( "PROVEEDOR ID: ", "" + iProvID );
				
				// The job is created first, and all its fields below are assigned before execute()
				// is called.
				pdf = new PasaraPDF( iLineasID, iSublineasID, bNormal );
				
				// A null list means no line was chosen, so all sublines are loaded instead. This
				// call opens and closes the database itself before db is handed to the job.
				if( m_lstSublineas == null ){
					
					cargarSublineas();
					
				}
				
				pdf.m_lstLineas = m_lstLineas;
				pdf.m_lstSublineas = m_lstSublineas;
				pdf.m_ctxContext = m_ctxContext;
				pdf.m_iProvID = iProvID;
				pdf.db = db;
				pdf.m_bIvaIncluido = m_chkIvaIncluido.isChecked();
				pdf.m_bOfertas = m_chkMostrarOfertas.isChecked();
				pdf.m_sProv = sProv;
				pdf.execute();
				
			}
			
		});
		
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops the static reference only when the job was built from this fragment's context, so
		// a job started by another instance is kept.
		if( pdf != null && pdf.m_ctxContext == m_ctxContext ){
			pdf = null;
		}
	}

	/**
	 * Returns true only when the text has a '-' followed later by a ';' and the trimmed part
	 * between them parses as an int. E.g. "X - 12;" is true, while "X - ab;", "X 12" and an empty
	 * string are false.
	 */
	private static boolean tieneProveedorID( String sTexto )
	{
		int iGuion = sTexto.lastIndexOf( "-" );
		int iPuntoComa = sTexto.lastIndexOf( ";" );
		if( iGuion < 0 || iPuntoComa <= iGuion ) return false;
		try {
			Integer.parseInt( sTexto.substring( iGuion + 1, iPuntoComa ).trim() );
			return true;
		} catch( NumberFormatException e ) {
			return false;
		}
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
		 * The spinner shows this text, so the placeholder appears as "LINEAS".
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
		 * Parent line ID, kept so a list loaded for all lines still records which line each
		 * subline belongs to.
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
	
	/* 
	 * EVENTOS DE LOS CHECKBOX
		*/
	// Este evento es para el chk_mostrarOfertas:
	android.widget.CompoundButton.OnCheckedChangeListener presionarMostrarOfertas = new CompoundButton.OnCheckedChangeListener()
	{
		// Checking offers unchecks direct list; unchecking offers leaves the other box alone. The
		// setChecked(false) fires the other listener, which does nothing because its box is then
		// unchecked, so the pair cannot loop.
		@Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
		{
			if( m_chkMostrarOfertas.isChecked() )
			{
				m_chkListaDirecta.setChecked( false );
			}
		}
	};

	// Este evento es para el chk_listaDirecta:
	android.widget.CompoundButton.OnCheckedChangeListener presionarListaDirecta = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
		{
			// Mirror of the offers listener: checking direct list clears offers.
			if( m_chkListaDirecta.isChecked() )
			{
				m_chkMostrarOfertas.setChecked( false );
			}
		}
	};

	
}
