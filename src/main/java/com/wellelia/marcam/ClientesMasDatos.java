/*
 * Shows the full record of one customer, found by the int argument clientesID, and offers two
 * actions. onCreateView binds the text views, and CargarDatosCliente fills them from a database
 * map. It also caches the discount, surcharge and active flag. The order button refuses inactive
 * customers and otherwise hands a bundle of strings to CargarPedidos2. The account button passes
 * the id as an int, plus the company name, to ResumenDeCuenta. Both actions replace whatever
 * occupies content_frame.
 */
package com.wellelia.marcam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.HashMap;

public class ClientesMasDatos extends SherlockFragment
{
    TextView        m_txtClientesID;
    TextView        m_txtRazonSocial;
    TextView        m_txtNombreFantasia;
    TextView        m_txtDomicilio;
    TextView        m_txtLocalidad;
    TextView        m_txtCodigoPostal;
    TextView        m_txtNroCuit;
    TextView        m_txtCondicion;
    TextView        m_txtDescuento;
    TextView        m_txtRecargo;
    TextView        m_txtLugarEntrega;
    TextView        m_txtNroLista;
    TextView        m_txtPercepExDesde;
    TextView        m_txtPercepExHasta;
    /**
     * Read with getInt, so a missing argument yields 0.
     */
    int             m_iClientesID;
    /**
     * Starts false and is set only after a successful load, so if loading fails the order button
     * treats the customer as inactive.
     */
    boolean         m_bActivo;
    /**
     * Kept as the raw strings from the database map and forwarded unchanged to the order screen.
     */
    String          m_strDescuento;
    String          m_strRecargo;
    Button          m_btnCargarPedido;
    Button          m_btnVerResumenDeCuenta;

    /**
     * Each target fragment is created once with this fragment, and new arguments are set on it at
     * every click.
     */
    Fragment        cargarPedidos = new CargarPedidos2();
    Fragment        resumenDeCuenta = new ResumenDeCuenta();
    
    
    private Context m_ctxContext;
    private DBAdapter db;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
    						 ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.layout_clientes_mas_datos, container, false);

        m_ctxContext = rootView.getContext();
        db = new DBAdapter(m_ctxContext);

        
        // getArguments() must be non-null here, so callers have to set arguments before showing
        // this fragment.
        m_iClientesID = getArguments().getInt("clientesID");
        
        Log.i("CLIENTES ID CLIENTES MAS DATOS", "" + m_iClientesID);
        
        // Obtener los Controles
        
        m_txtClientesID   = (TextView) rootView.findViewById(R.id.m_txtClientesID);
    	// Every view must be bound before CargarDatosCliente runs, because that method writes
    	// straight into them.
    	m_txtRazonSocial = (TextView) rootView.findViewById(R.id.m_txtRazonSocial);
    	m_txtNombreFantasia = (TextView) rootView.findViewById(R.id.m_txtNombreFantasia);
    	m_txtDomicilio = (TextView) rootView.findViewById(R.id.m_txtDomicilio);
    	m_txtLocalidad = (TextView) rootView.findViewById(R.id.m_txtLocalidad);
    	m_txtCodigoPostal = (TextView) rootView.findViewById(R.id.m_txtCodigoPostal);
    	m_txtNroCuit = (TextView) rootView.findViewById(R.id.m_txtNroCuit);
    	m_txtCondicion = (TextView) rootView.findViewById(R.id.m_txtCondicion);
    	m_txtDescuento = (TextView) rootView.findViewById(R.id.m_txtDescuento);
    	m_txtRecargo = (TextView) rootView.findViewById(R.id.m_txtRecargo);
    	m_txtLugarEntrega = (TextView) rootView.findViewById(R.id.m_txtLugarEntrega);
    	m_txtNroLista = (TextView) rootView.findViewById(R.id.m_txtNroLista);
        m_btnCargarPedido     = (Button) rootView.findViewById(R.id.m_btnCargarPedido);
        m_btnVerResumenDeCuenta = (Button) rootView.findViewById(R.id.m_btnResumenDeCuenta);
        
        
        // Cargar los Datos
        
        CargarDatosCliente();
        
        m_btnCargarPedido.setOnClickListener(new View.OnClickListener()
        {

    		@Override
    		public void onClick(View v) 
    		{
    			Log.i("CARGAR PEDIDO CLICKED", "OK");
                
    			// Depends on the flag cached by CargarDatosCliente at view creation.
    			if (m_bActivo == false)
    			{
    				Toast.makeText(m_ctxContext, "El cliente Se Encuentra INACTIVO!", Toast.LENGTH_LONG).show();
    			}
    			else
    			{
    		        Bundle b1 = new Bundle();
    		        // The id is sent as a string, so 125 becomes "125". EncaID is always empty and
    		        // RecargoFlete is always "0" from this screen, and NroLista is read back from
    		        // its text view as displayed.
    		        b1.putString("clientesID", "" + m_iClientesID);
    		        b1.putString("nombre", m_txtRazonSocial.getText().toString());
    		        b1.putString("condicion", m_txtCondicion.getText().toString());
    		        b1.putString("descuento", m_strDescuento);
    		        b1.putString("recargo", m_strRecargo);
    		        b1.putString("EncaID", "");
    		        b1.putString("RecargoFlete", "0");
    		        b1.putString("NroLista", m_txtNroLista.getText().toString());

    		        Log.i("SET ARGUMENTS", "OK");
    		        
    		        cargarPedidos.setArguments(b1);
    		        
    		        FragmentTransaction ft;
    		        ft = getActivity().getSupportFragmentManager().beginTransaction();
    		        
    		        // The transaction is not added to the back stack, so Back does not return to
    		        // this screen.
    		        ft.replace(R.id.content_frame,  cargarPedidos, "cargarPedidos");
    		        ft.commit();
    			}
    		}
        	
        });
        
    	m_btnVerResumenDeCuenta.setOnClickListener(new View.OnClickListener()
    	{

    		@Override
    		public void onClick(View v) 
    		{

    			Bundle b1 = new Bundle();
			    // Unlike the order bundle, this one carries the id as an int.
			    b1.putInt("clientesID", m_iClientesID);
			    b1.putString("RazonSocial", m_txtRazonSocial.getText().toString());
			    
			    resumenDeCuenta.setArguments(b1);
			    
			    FragmentTransaction ft;
			    ft = getActivity().getSupportFragmentManager().beginTransaction();
			    
			    ft.replace(R.id.content_frame,  resumenDeCuenta, "resumenDeCuenta");
			    ft.commit();
			}
    	});
        
        return rootView;
    }

    private void CargarDatosCliente()
    {
        HashMap<String, String> clienteDatos = null;
        
        String strBool;
        Boolean bActivo;
        
        try
        {
            db.open();
            Log.i("DATABASE", "OPEN");
            // A null map counts as failure and is raised as an exception, so it reaches the same
            // catch block and its message is toasted.
            clienteDatos = db.obtenerClienteCompleto(m_iClientesID);
            
            
            if (clienteDatos == null)
            {
                throw new Exception("No se pudieron Cargar los DATOS!");
            }
            else
            {
            	m_txtClientesID.setText("" + m_iClientesID);
            	m_txtRazonSocial.setText(clienteDatos.get("RazonSocial"));
            	m_txtNombreFantasia.setText(clienteDatos.get("NombreFantasia"));
            	m_txtDomicilio.setText(clienteDatos.get("Domicilio"));
            	m_txtLocalidad.setText(clienteDatos.get("Localidad"));
            	m_txtCodigoPostal.setText(clienteDatos.get("CodigoPostal"));
            	m_txtNroCuit.setText(clienteDatos.get("NroCuit"));
            	m_txtCondicion.setText(clienteDatos.get("Condicion"));
            	m_strDescuento =clienteDatos.get("Descuento");
            	m_strRecargo = clienteDatos.get("Recargo");
            	m_txtDescuento.setText(m_strDescuento);
            	m_txtRecargo.setText(m_strRecargo);
            	m_txtLugarEntrega.setText(clienteDatos.get("LugarEntrega"));
            	m_txtNroLista.setText(clienteDatos.get("NroLista"));
            	strBool = clienteDatos.get("Activo");
            	// Boolean.valueOf yields true only for "true" in any letter case, so "1" or null
            	// leaves the customer inactive.
            	bActivo = Boolean.valueOf(strBool);
            	m_bActivo = bActivo;
            	
            }
            
            
        }
        catch (Exception e)
        {
            Log.e("ERROR", e.getMessage());
            e.printStackTrace();
            Toast.makeText(m_ctxContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        finally
        {
            // Runs on both the success and failure paths, so the database is closed either way.
            db.close();
            Log.i("DATABASE", "CLOSE");
        }
    }
    
}
