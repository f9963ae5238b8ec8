package com.wellelia.marcam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Retention step of the payment flow: it sits between the voucher selection (Cancelar goes back
 * there) and the discounts screen (Continuar), and passes every payment list from the Bundle on
 * to the next screen.
 */
public class IngresarPagosRetenciones extends SherlockFragment 
{
	// VARIABLES GLOBALES
	private static Activity act;
	private Context ctx;
	
	// DETALLE DE PAGOS
	ArrayList<HashMap<String, String>> facturasPagos;
	ArrayList<HashMap<String, String>> pagosRetenciones;
	ArrayList<HashMap<String, String>> pagosItems;
	ArrayList<HashMap<String, String>> pagosDescuentos;
	ArrayList<HashMap<String, String>> pagosConvenios;	
	HashMap<String, String> pagosEnca;
	
	// TIPOS DE RETENCIONES
	ArrayList<RetencionesTipo> m_lstTiposRetenciones;
	
	// ELEMENTOS DEL LAYOUT
	TableLayout m_tblRetenciones;
	Button m_btnCancelar;
	Button m_btnContinuar;
	Button m_btnIngresarRet;	
	TextView m_txtRazonSocial;
	TextView m_txtTotalSel;
	TextView m_txtTotalRetenciones;
	TextView m_txtTotalAbona;
		
	// VARIABLES
	int m_iRowPos;
	int mClientesID;
	String mRazonSocial;
	double mTotalSel;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {     
    	View rootView = inflater.inflate(R.layout.layout_ingresar_pagos_retenciones, container, false);  
    	
    	// IDENTIFICO EL CONTEXTO
        ctx = rootView.getContext();
        
        // IDENTIFICO LA ACTIVIDAD
        act = getActivity();
        
        // ELEMENTOS DEL LAYOUT
        m_tblRetenciones = (TableLayout) rootView.findViewById(R.id.m_tblRetenciones);
        m_btnContinuar = (Button) rootView.findViewById(R.id.m_btnContinuar);
        m_btnCancelar = (Button) rootView.findViewById(R.id.m_btnCancelar);
        m_btnIngresarRet = (Button) rootView.findViewById(R.id.m_btnIngresarRet);
        m_txtRazonSocial = (TextView) rootView.findViewById(R.id.m_txtRazonSocial);
        m_txtTotalSel = (TextView) rootView.findViewById(R.id.m_txtTotalSel);
        m_txtTotalRetenciones = (TextView) rootView.findViewById(R.id.m_txtTotalRetenciones);
        m_txtTotalAbona = (TextView) rootView.findViewById(R.id.m_txtTotalAbona);
        
        // INICIALIZAR ARREGLOS
        facturasPagos = new ArrayList<HashMap<String, String>>();
        pagosRetenciones = new ArrayList<HashMap<String, String>>();
        pagosItems = new ArrayList<HashMap<String, String>>();
        pagosDescuentos = new ArrayList<HashMap<String, String>>();
        pagosConvenios = new ArrayList<HashMap<String, String>>();
        pagosEnca = new HashMap<String, String>();
        
        // TIPOS DE RETENCIONES PARA EL DIALOG
        DBAdapter db = new DBAdapter(ctx);
        db.open();
        m_lstTiposRetenciones = db.obtenerTiposRetenciones();
        db.close();
        
        // GET DATA FROM BUNDLE
        Bundle b = getArguments();
        mClientesID = b.getInt("clientesID");
        Log.i("ClientesID", "" + b.getInt("clientesID"));
        mRazonSocial = b.getString("razonSocial");
        Log.i("Razon Social", mRazonSocial);
        mTotalSel = b.getDouble("totalSel");
        Log.i("Total Sel", "" + mTotalSel);
		
		// ESCRIBO LOS DATOS DEL CLIENTE
        m_txtRazonSocial.setText(mRazonSocial);
		// Locale.US keeps '.' as the decimal separator, because these labels are read back with
		// Double.parseDouble.
		m_txtTotalSel.setText(String.format(Locale.US, "%.2f", mTotalSel));
		// Before any retention, what remains to pay is the selected total.
		m_txtTotalAbona.setText(m_txtTotalSel.getText().toString());
		
		// LISTENERS
		m_btnContinuar.setOnClickListener(new ButtonPressed(true));
		m_btnCancelar.setOnClickListener(new ButtonPressed(false));
		m_btnIngresarRet.setOnClickListener(IngresarRetClick);		
		
		// ======================= DATOS =====================
		// (SOLO SI VIENEN EN EL BUNDLE)
		if (b.getSerializable("pagosRetenciones") != null)
		{
			// Retentions restored when returning to this screen are rebuilt as table rows, with
			// the keys written in ButtonPressed.
			pagosRetenciones = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosRetenciones");
			for (HashMap<String, String> ret: pagosRetenciones)
			{
				IngresarRet(Integer.parseInt(ret.get("RetencionesTipoID")), ret.get("FechaRet"), ret.get("NroRet"), Double.parseDouble(ret.get("Importe")), ret.get("ConceptoRet"));
			}
		}
		// HISTORIAL DE DATOS DEL PROCESO
		if (b.getSerializable("facturasPagos") != null)
		{
			facturasPagos = (ArrayList<HashMap<String, String>>) b.getSerializable("facturasPagos");
		}
		if (b.getSerializable("pagosItems") != null)
		{
			pagosItems = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosItems");
		}		
		if (b.getSerializable("pagosDescuentos") != null)
		{
			pagosDescuentos = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosDescuentos");
		}
		if (b.getSerializable("pagosConvenios") != null)
		{
			pagosConvenios = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosConvenios");
		}
		if (b.getSerializable("pagosEnca") != null)
		{
			pagosEnca = (HashMap<String, String>) b.getSerializable("pagosEnca");
		}
    	
        return rootView;
    }
    
    // LISTENERS
    private View.OnClickListener IngresarRetClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// DIALOG
			final Dialog dlg = new Dialog(ctx);
			dlg.setContentView(R.layout.layout_ingresar_pagos_retenciones_items);
			dlg.setTitle("Insertar Retencion");
			
			// ELEMENTOS DEL LAYOUT
			Spinner spnTiposRetenciones = (Spinner) dlg.findViewById(R.id.m_spnTiposRetenciones);
			TextView txtFechaRet = (TextView) dlg.findViewById(R.id.m_txtFechaRet);
			TextView txtNroRet = (TextView) dlg.findViewById(R.id.m_txtNroRet);
			TextView txtImporte = (TextView) dlg.findViewById(R.id.m_txtImporteRet);
			TextView txtConceptoRet = (TextView) dlg.findViewById(R.id.m_txtConceptoRet);
			Button btnAceptarRet = (Button) dlg.findViewById(R.id.m_btnAceptar);
			
			// TIPOS DE RETENCIONES
			ArrayAdapter<RetencionesTipo> adapter = new ArrayAdapter<RetencionesTipo>(ctx, R.layout.layout_spinner, m_lstTiposRetenciones);
			adapter.setDropDownViewResource(R.layout.layout_spinner);
			spnTiposRetenciones.setAdapter(adapter);
			
			// LISTENERS
			btnAceptarRet.setOnClickListener(new AceptarRet(spnTiposRetenciones, txtFechaRet, txtNroRet, txtImporte, txtConceptoRet, dlg));
			
			// MOSTRAR DIALOG
			dlg.show();			
		}
	};
	/**
	 * Handles Aceptar in the retention dialog. The dialog is closed only after the row was added;
	 * on an empty amount or an error it stays open.
	 */
	private class AceptarRet implements View.OnClickListener
	{
		Spinner mSpnTipos;
		TextView mTxtFechaRet;
		TextView mTxtNroRet;
		TextView mTxtImporte;
		TextView mTxtConceptoRet;
		Dialog mDlg;
		
		public AceptarRet(Spinner spnTipos, TextView txtFechaRet, TextView txtNroRet, TextView txtImporte, TextView txtConceptoRet, Dialog dlg)
		{
			this.mSpnTipos = spnTipos;
			this.mTxtFechaRet = txtFechaRet;
			this.mTxtNroRet = txtNroRet;
			this.mTxtImporte = txtImporte;
			this.mTxtConceptoRet = txtConceptoRet;
			this.mDlg = dlg;
		}
		
		@Override
		public void onClick(View v) 
		{
			Log.i("OnClick", "START");
			
			if (this.mTxtImporte.getText().toString().matches(""))
			{
				Toast.makeText(ctx, "Debe ingresar el Importe!", Toast.LENGTH_LONG).show();
			}
			else
			{
				RetencionesTipo tipo = (RetencionesTipo) this.mSpnTipos.getSelectedItem();
				double dImporte;
				try
				{
					dImporte = Double.parseDouble(this.mTxtImporte.getText().toString());
				}
				catch (NumberFormatException ex)
				{
					Toast.makeText(ctx, "Error al Insertar Retencion! Verifique que los datos ingresados sean correctos.", Toast.LENGTH_LONG).show();
					return;
				}
				
				// INGRESAR LA RETENCION AL TABLELAYOUT
				if (!IngresarRet(tipo.retencionesTipoID(), this.mTxtFechaRet.getText().toString(), this.mTxtNroRet.getText().toString(), dImporte, this.mTxtConceptoRet.getText().toString()))
				{
					Toast.makeText(ctx, "Error al Insertar Retencion! Verifique que los datos ingresados sean correctos.", Toast.LENGTH_LONG).show();
				}
				else
				{
					this.mDlg.dismiss();
					Log.i("OnClick", "END");
				}				
			}
		}
	}
	/**
	 * Appends one retention row and refreshes the totals. Cell 0 holds the hidden type id, cell 4
	 * the amount. It returns false on any exception.
	 */
	private boolean IngresarRet(int iRetencionesTipoID, String sFechaRet, String sNroRet, double dImporte, String sConceptoRet)
	{
		boolean ok = false;
		try
		{
			Log.i("ADD VIEW", "BEGIN");
			
			// DESCRIPCION DEL TIPO DE RETENCION
			String sTipo = "";
			for (RetencionesTipo tipo : m_lstTiposRetenciones)
			{
				if (tipo.retencionesTipoID() == iRetencionesTipoID)
				{
					sTipo = tipo.retencionesTipoDesc();
				}
			}
			
			 // CREAR FILA EN EL TABLE LAYOUT
			final TableRow tr = new TableRow(ctx);
			android.widget.TableRow.LayoutParams lp = new android.widget.TableRow.LayoutParams();	
			lp.topMargin = 5;
			lp.bottomMargin = 5;
			tr.setLayoutParams(lp);
			
			// CREAR LABELS
			TextView txtTipoID = new TextView(ctx);
			TextView txtTipo = new TextView(ctx);
			TextView txtFechaRet = new TextView(ctx);
			TextView txtNroRet = new TextView(ctx);
			TextView txtImporte = new TextView(ctx);
			TextView txtConceptoRet = new TextView(ctx);
					
			// SETEO LOS ELEMENTOS EN EL LAYOUT
			txtTipoID.setText("" + iRetencionesTipoID);
			txtTipoID.setVisibility(View.GONE);
			txtTipo.setText(sTipo);
			txtFechaRet.setText(sFechaRet);
			txtNroRet.setText(sNroRet);
			txtImporte.setText(String.format(Locale.US, "%.2f", dImporte));
			txtConceptoRet.setText(sConceptoRet);
			
			// SETEAR FORMATO
			SetLabelStyle(txtTipo);
			SetLabelStyle(txtFechaRet);
			SetLabelStyle(txtNroRet);
			SetLabelStyle(txtImporte);
			SetLabelStyle(txtConceptoRet);
			
			// SETTEAR NEGRITA Y CENTRADO
			txtImporte.setTypeface(null, Typeface.BOLD);
			txtImporte.setGravity(Gravity.CENTER);
	
			// AGREGO LOS LABELS A LA FILA DEL TABLE LAYOUT
			tr.addView(txtTipoID);
			tr.addView(txtTipo);
			tr.addView(txtFechaRet);
			tr.addView(txtNroRet);
			tr.addView(txtImporte);
			tr.addView(txtConceptoRet);
	
			// SETEO EL BACKGROUND
			tr.setBackgroundResource(R.drawable.list_selector);
			
			// CONTEXT MENU
			registerForContextMenu(tr);
			tr.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					// The row's index is stored at tap time because the context menu handler
					// removes the row by this position.
					m_iRowPos = m_tblRetenciones.indexOfChild(tr);
					act.openContextMenu(v);
					
				}
			});		
					
			// AGREGO LA FILA AL TABLE LAYOUT
			m_tblRetenciones.addView(tr);
			
			Log.i("ADD VIEW", "END");
			
			// RECALCULO LOS TOTALES
			CalcularTotales();
			ok = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.i("ERROR!:", ex.getMessage());
			ok = false;
		}
		
		return ok;
	}
	/**
	 * Recomputes the totals from the table itself: the sum of column 4 of every row, subtracted
	 * from the selected total. For example, 1000.00 with rows of 50.00 and 25.50 gives retentions
	 * of 75.50 and 924.50 remaining.
	 */
	private void CalcularTotales()
	{
		double dTotalRet = 0;
				
		for (int i = 0; i < m_tblRetenciones.getChildCount(); i++)
		{
			TableRow tr = (TableRow)m_tblRetenciones.getChildAt(i);
			dTotalRet += Double.parseDouble(((TextView)tr.getChildAt(4)).getText().toString());
		}
		
		Log.i("Total Retenciones", "" + dTotalRet);
		
		// SETEO LOS ELEMENTOS EN EL LAYOUT
		m_txtTotalRetenciones.setText(String.format(Locale.US, "%.2f", dTotalRet));
		m_txtTotalAbona.setText(String.format(Locale.US, "%.2f", (mTotalSel - dTotalRet)));
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{		
		super.onCreateContextMenu(menu, v, menuInfo);
		m_iRowPos = m_tblRetenciones.indexOfChild(v);
		
		menu.setHeaderTitle("Opciones");
		menu.add(0, v.getId(), 0, "Eliminar Retencion");		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		if(item.getTitle()=="Eliminar Retencion")
		{
			// Removes the row at the position saved when the menu was opened, then refreshes the
			// totals.
			m_tblRetenciones.removeViewAt(m_iRowPos);	
			// RECALCULO LOS TOTALES
			CalcularTotales();
		}
		
		return super.onContextItemSelected(item);
	}
	private void SetLabelStyle(TextView view)
	{
		view.setPadding( 30, 5, 17, 5);
		view.setTextSize(17);
		view.setTextColor(Color.parseColor("#383838"));
	}
		
	// CLASES
	private class ButtonPressed implements View.OnClickListener
	{	
		/**
		 * True moves forward to the discounts screen; false goes back to the voucher selection.
		 * Both rebuild the retention list from the table rows, so the entries survive navigation
		 * in either direction.
		 */
		boolean mContinuar = false;
		
		public ButtonPressed(boolean bContinuar)
		{
			this.mContinuar = bContinuar;
		}
		
		@Override
		public void onClick(View v) 
		{			 			
			Bundle b = new Bundle();
			ArrayList<HashMap<String, String>> pagosRet = new ArrayList<HashMap<String, String>>();
			
			// CARGO ITEMS DE RETENCIONES (CLAVES QUE LEE GuardarPagos)
			for (int i = 0; i < m_tblRetenciones.getChildCount(); i++)
			{
				TableRow tr = (TableRow)m_tblRetenciones.getChildAt(i);
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("RetencionesTipoID", ((TextView)tr.getChildAt(0)).getText().toString());
				map.put("FechaRet", ((TextView)tr.getChildAt(2)).getText().toString());
				map.put("NroRet", ((TextView)tr.getChildAt(3)).getText().toString());
				map.put("Importe", ((TextView)tr.getChildAt(4)).getText().toString());
				map.put("ConceptoRet", ((TextView)tr.getChildAt(5)).getText().toString());
				
				pagosRet.add(map);
			}
			Log.i("Retenciones", pagosRet.toString());
			
			// ENVIO LOS ARREGLOS AL SIGUIENTE FRAGMENT
			b.putSerializable("pagosItems", pagosItems);
			b.putSerializable("facturasPagos", facturasPagos);
			b.putSerializable("pagosRetenciones", pagosRet);
			b.putSerializable("pagosEnca", pagosEnca);
			b.putSerializable("pagosDescuentos", pagosDescuentos);
			b.putSerializable("pagosConvenios", pagosConvenios);
			
			b.putInt("clientesID", mClientesID);
			b.putString("razonSocial", mRazonSocial);
			b.putDouble("totalSel", mTotalSel);
			// The retention total is taken from the label that CalcularTotales last set.
			b.putDouble("retenciones", Double.parseDouble(m_txtTotalRetenciones.getText().toString()));
						
			// HACER LA TRANSACCION HACIA EL SIG FRAGMENT
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								
			// REEMPLAZAR EL FRAGMENT ACTUAL POR EL QUE SIGUE
			if (this.mContinuar)
			{
				android.support.v4.app.Fragment ingresarPagosDescuentos = new IngresarPagosDescuentos();
				ingresarPagosDescuentos.setArguments(b);
				
				ft.replace(R.id.content_frame, ingresarPagosDescuentos, "ingresarPagosDescuentos");				
			}
			else
			{
				android.support.v4.app.Fragment seleccionarCptesClientes = new SeleccionarComprobantesClientes();
				seleccionarCptesClientes.setArguments(b);
				
				ft.replace(R.id.content_frame, seleccionarCptesClientes, "seleccionarCptesClientes");							
			}
			
			// COMMIT
			ft.commit();			 			
	    }
	}
}
