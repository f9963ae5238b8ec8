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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Last step of the payment flow: it takes the payments (type, bank, amount, number, dates), builds
 * the receipt header and saves the whole receipt with GuardarPagos. Cancelar goes back to the
 * agreements screen with every list from the Bundle.
 */
public class IngresarPagos extends SherlockFragment 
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
	
	// TIPOS DE PAGOS Y BANCOS
	ArrayList<TiposPagos> m_lstTiposPagos;
	ArrayList<Bancos> m_lstBancos;
	
	// ELEMENTOS DEL LAYOUT
	TableLayout m_tblPagos;
	Button m_btnCancelar;
	Button m_btnContinuar;
	Button m_btnIngresarPago;	
	TextView m_txtRazonSocial;
	TextView m_txtTotalSel;
	TextView m_txtRetenciones;
	TextView m_txtDescImp;
	TextView m_txtConvenios;
	TextView m_txtAbona;
	TextView m_txtTotalPagos;
	TextView m_txtNroCpte;
	TextView m_txtObservaciones;
		
	// VARIABLES
	int m_iRowPos;
	int mClientesID;
	String mRazonSocial;
	double mTotalSel;
	double mTotalRet;
	double mDescuentos;
	double mConvenios;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {     
    	View rootView = inflater.inflate(R.layout.layout_ingresar_pagos, container, false);  
    	
    	// IDENTIFICO EL CONTEXTO
        ctx = rootView.getContext();
        
        // IDENTIFICO LA ACTIVIDAD
        act = getActivity();
        
        // ELEMENTOS DEL LAYOUT
        m_tblPagos = (TableLayout) rootView.findViewById(R.id.m_tblPagos);
        m_btnContinuar = (Button) rootView.findViewById(R.id.m_btnContinuar);
        m_btnCancelar = (Button) rootView.findViewById(R.id.m_btnCancelar);
        m_btnIngresarPago = (Button) rootView.findViewById(R.id.m_btnIngresarPago);
        m_txtRazonSocial = (TextView) rootView.findViewById(R.id.m_txtRazonSocial);
        m_txtTotalSel = (TextView) rootView.findViewById(R.id.m_txtTotalSel);
        m_txtRetenciones = (TextView) rootView.findViewById(R.id.m_txtRetenciones);
        m_txtDescImp = (TextView) rootView.findViewById(R.id.m_txtDescImp);
        m_txtConvenios = (TextView) rootView.findViewById(R.id.m_txtConvenios);
        m_txtAbona = (TextView) rootView.findViewById(R.id.m_txtAbona);
        m_txtTotalPagos = (TextView) rootView.findViewById(R.id.m_txtTotalPagos);
        m_txtNroCpte = (TextView) rootView.findViewById(R.id.m_txtNroCpte);
        m_txtObservaciones = (TextView) rootView.findViewById(R.id.m_txtObservaciones);
        
        // INICIALIZAR ARREGLOS
        facturasPagos = new ArrayList<HashMap<String, String>>();
        pagosRetenciones = new ArrayList<HashMap<String, String>>();
        pagosItems = new ArrayList<HashMap<String, String>>();
        pagosDescuentos = new ArrayList<HashMap<String, String>>();
        pagosConvenios = new ArrayList<HashMap<String, String>>();
        pagosEnca = new HashMap<String, String>();
        
        // TIPOS DE PAGOS Y BANCOS PARA EL DIALOG
        DBAdapter db = new DBAdapter(ctx);
        db.open();
        m_lstTiposPagos = db.obtenerTiposPagos();
        m_lstBancos = db.obtenerBancos();
        db.close();
        // The placeholder with id -1 at index 0 is a payment without bank.
        m_lstBancos.add(0, new Bancos(-1, "SIN BANCO"));
        
        // GET DATA FROM BUNDLE
        Bundle b = getArguments();
        mClientesID = b.getInt("clientesID");
        Log.i("ClientesID", "" + b.getInt("clientesID"));
        mRazonSocial = b.getString("razonSocial");
        Log.i("Razon Social", mRazonSocial);
        mTotalSel = b.getDouble("totalSel");
        Log.i("Total Sel", "" + mTotalSel);
        mTotalRet = b.getDouble("retenciones");
        Log.i("Retenciones", "" + mTotalRet);
        mDescuentos = b.getDouble("descuentos");
        Log.i("Descuentos", "" + mDescuentos);
        mConvenios = b.getDouble("convenios");
        Log.i("Convenios", "" + mConvenios);
		
		// ESCRIBO LOS DATOS DEL CLIENTE
        m_txtRazonSocial.setText(mRazonSocial);
		// Locale.US keeps '.' as the decimal separator, because these labels are read back with
		// Double.parseDouble.
		m_txtTotalSel.setText(String.format(Locale.US, "%.2f", mTotalSel));
		m_txtRetenciones.setText(String.format(Locale.US, "%.2f", mTotalRet));
		m_txtDescImp.setText(String.format(Locale.US, "%.2f", mDescuentos));
		m_txtConvenios.setText(String.format(Locale.US, "%.2f", mConvenios));
		// What the payments must cover. For example totalSel 1000, retenciones 50, descuentos 25
		// and convenios 25 give 900.00.
		m_txtAbona.setText(String.format(Locale.US, "%.2f", mTotalSel - mTotalRet - mDescuentos - mConvenios));
		
		// LISTENERS
		m_btnContinuar.setOnClickListener(new ButtonPressed(true));
		m_btnCancelar.setOnClickListener(new ButtonPressed(false));
		m_btnIngresarPago.setOnClickListener(IngresarPagoClick);		
		
		// ======================= DATOS =====================
		// (SOLO SI VIENEN EN EL BUNDLE)
		if (b.getSerializable("pagosItems") != null)
		{
			// Payments restored when returning to this screen are rebuilt as table rows, with the
			// keys written in ButtonPressed.
			pagosItems = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosItems");
			for (HashMap<String, String> pago: pagosItems)
			{
				IngresarPago(Integer.parseInt(pago.get("TiposPagosID")), Double.parseDouble(pago.get("Importe")), pago.get("NroCpte"), pago.get("FechaEmis"), pago.get("FechaAcred"), Integer.parseInt(pago.get("BancosID")), pago.get("Observa"));
			}
		}
		// HISTORIAL DE DATOS DEL PROCESO
		if (b.getSerializable("facturasPagos") != null)
		{
			facturasPagos = (ArrayList<HashMap<String, String>>) b.getSerializable("facturasPagos");
		}
		if (b.getSerializable("pagosRetenciones") != null)
		{
			pagosRetenciones = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosRetenciones");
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
    private View.OnClickListener IngresarPagoClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// DIALOG
			final Dialog dlg = new Dialog(ctx);
			dlg.setContentView(R.layout.layout_ingresar_pagos_items);
			dlg.setTitle("Insertar Pago");
			
			// ELEMENTOS DEL LAYOUT
			Spinner spnTiposPagos = (Spinner) dlg.findViewById(R.id.m_spnTiposPagos);
			Spinner spnBancos = (Spinner) dlg.findViewById(R.id.m_spnBancos);
			TextView txtImporte = (TextView) dlg.findViewById(R.id.m_txtImporte);
			TextView txtNroCpte = (TextView) dlg.findViewById(R.id.m_txtNroCpte);
			TextView txtFechaEmis = (TextView) dlg.findViewById(R.id.m_txtFechaEmis);
			TextView txtFechaAcred = (TextView) dlg.findViewById(R.id.m_txtFechaAcred);
			TextView txtObserva = (TextView) dlg.findViewById(R.id.m_txtObservaciones);
			Button btnAceptarPago = (Button) dlg.findViewById(R.id.m_btnAceptar);
			
			// TIPOS DE PAGOS Y BANCOS
			ArrayAdapter<TiposPagos> adpTipos = new ArrayAdapter<TiposPagos>(ctx, R.layout.layout_spinner, m_lstTiposPagos);
			adpTipos.setDropDownViewResource(R.layout.layout_spinner);
			spnTiposPagos.setAdapter(adpTipos);
			ArrayAdapter<Bancos> adpBancos = new ArrayAdapter<Bancos>(ctx, R.layout.layout_spinner, m_lstBancos);
			adpBancos.setDropDownViewResource(R.layout.layout_spinner);
			spnBancos.setAdapter(adpBancos);
			
			// LISTENERS
			btnAceptarPago.setOnClickListener(new AceptarPago(spnTiposPagos, spnBancos, txtImporte, txtNroCpte, txtFechaEmis, txtFechaAcred, txtObserva, dlg));
			
			// MOSTRAR DIALOG
			dlg.show();			
		}
	};
	/**
	 * Handles Aceptar in the payment dialog. The dialog is closed only after the row was added; on
	 * an empty amount or an error it stays open.
	 */
	private class AceptarPago implements View.OnClickListener
	{
		Spinner mSpnTipos;
		Spinner mSpnBancos;
		TextView mTxtImporte;
		TextView mTxtNroCpte;
		TextView mTxtFechaEmis;
		TextView mTxtFechaAcred;
		TextView mTxtObserva;
		Dialog mDlg;
		
		public AceptarPago(Spinner spnTipos, Spinner spnBancos, TextView txtImporte, TextView txtNroCpte, TextView txtFechaEmis, TextView txtFechaAcred, TextView txtObserva, Dialog dlg)
		{
			this.mSpnTipos = spnTipos;
			this.mSpnBancos = spnBancos;
			this.mTxtImporte = txtImporte;
			this.mTxtNroCpte = txtNroCpte;
			this.mTxtFechaEmis = txtFechaEmis;
			this.mTxtFechaAcred = txtFechaAcred;
			this.mTxtObserva = txtObserva;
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
				TiposPagos tipo = (TiposPagos) this.mSpnTipos.getSelectedItem();
				Bancos banco = (Bancos) this.mSpnBancos.getSelectedItem();
				double dImporte;
				try
				{
					dImporte = Double.parseDouble(this.mTxtImporte.getText().toString());
				}
				catch (NumberFormatException ex)
				{
					Toast.makeText(ctx, "Error al Insertar Pago! Verifique que los datos ingresados sean correctos.", Toast.LENGTH_LONG).show();
					return;
				}
				
				// INGRESAR EL PAGO AL TABLELAYOUT
				if (!IngresarPago(tipo.tiposPagosID(), dImporte, this.mTxtNroCpte.getText().toString(), this.mTxtFechaEmis.getText().toString(), this.mTxtFechaAcred.getText().toString(), banco.bancosID(), this.mTxtObserva.getText().toString()))
				{
					Toast.makeText(ctx, "Error al Insertar Pago! Verifique que los datos ingresados sean correctos.", Toast.LENGTH_LONG).show();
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
	 * Appends one payment row and refreshes the total. Cells 0 and 6 hold the hidden type and
	 * bank ids, cell 2 the amount. It returns false on any exception.
	 */
	private boolean IngresarPago(int iTiposPagosID, double dImporte, String sNroCpte, String sFechaEmis, String sFechaAcred, int iBancosID, String sObserva)
	{
		boolean ok = false;
		try
		{
			Log.i("ADD VIEW", "BEGIN");
			
			// DESCRIPCION DEL TIPO DE PAGO Y DEL BANCO
			String sTipo = "";
			for (TiposPagos tipo : m_lstTiposPagos)
			{
				if (tipo.tiposPagosID() == iTiposPagosID)
				{
					sTipo = tipo.tiposPagosDesc();
				}
			}
			String sBanco = "";
			for (Bancos banco : m_lstBancos)
			{
				if (banco.bancosID() == iBancosID)
				{
					sBanco = banco.bancoDesc();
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
			TextView txtImporte = new TextView(ctx);
			TextView txtNroCpte = new TextView(ctx);
			TextView txtFechaEmis = new TextView(ctx);
			TextView txtFechaAcred = new TextView(ctx);
			TextView txtBancoID = new TextView(ctx);
			TextView txtBanco = new TextView(ctx);
			TextView txtObserva = new TextView(ctx);
					
			// SETEO LOS ELEMENTOS EN EL LAYOUT
			txtTipoID.setText("" + iTiposPagosID);
			txtTipoID.setVisibility(View.GONE);
			txtTipo.setText(sTipo);
			txtImporte.setText(String.format(Locale.US, "%.2f", dImporte));
			txtNroCpte.setText(sNroCpte);
			txtFechaEmis.setText(sFechaEmis);
			txtFechaAcred.setText(sFechaAcred);
			txtBancoID.setText("" + iBancosID);
			txtBancoID.setVisibility(View.GONE);
			txtBanco.setText(sBanco);
			txtObserva.setText(sObserva);
			
			// SETEAR FORMATO
			SetLabelStyle(txtTipo);
			SetLabelStyle(txtImporte);
			SetLabelStyle(txtNroCpte);
			SetLabelStyle(txtFechaEmis);
			SetLabelStyle(txtFechaAcred);
			SetLabelStyle(txtBanco);
			SetLabelStyle(txtObserva);
			
			// SETTEAR NEGRITA Y CENTRADO
			txtImporte.setTypeface(null, Typeface.BOLD);
			txtImporte.setGravity(Gravity.CENTER);
	
			// AGREGO LOS LABELS A LA FILA DEL TABLE LAYOUT
			tr.addView(txtTipoID);
			tr.addView(txtTipo);
			tr.addView(txtImporte);
			tr.addView(txtNroCpte);
			tr.addView(txtFechaEmis);
			tr.addView(txtFechaAcred);
			tr.addView(txtBancoID);
			tr.addView(txtBanco);
			tr.addView(txtObserva);
	
			// SETEO EL BACKGROUND
			tr.setBackgroundResource(R.drawable.list_selector);
			
			// CONTEXT MENU
			registerForContextMenu(tr);
			tr.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					// The row's index is stored at tap time because the context menu handler
					// removes the row by this position.
					m_iRowPos = m_tblPagos.indexOfChild(tr);
					act.openContextMenu(v);
					
				}
			});		
					
			// AGREGO LA FILA AL TABLE LAYOUT
			m_tblPagos.addView(tr);
			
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
	 * Recomputes the payments total from the table itself: the sum of column 2 of every row.
	 */
	private void CalcularTotales()
	{
		double dTotalPagos = 0;
				
		for (int i = 0; i < m_tblPagos.getChildCount(); i++)
		{
			TableRow tr = (TableRow)m_tblPagos.getChildAt(i);
			dTotalPagos += Double.parseDouble(((TextView)tr.getChildAt(2)).getText().toString());
		}
		
		Log.i("Total Pagos", "" + dTotalPagos);
		
		// SETEO LOS ELEMENTOS EN EL LAYOUT
		m_txtTotalPagos.setText(String.format(Locale.US, "%.2f", dTotalPagos));
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{		
		super.onCreateContextMenu(menu, v, menuInfo);
		
		m_iRowPos = m_tblPagos.indexOfChild(v);
		menu.setHeaderTitle("Opciones");
		menu.add(0, v.getId(), 0, "Eliminar Pago");		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		if(item.getTitle()=="Eliminar Pago")
		{
			// Removes the row at the position saved when the menu was opened, then refreshes the
			// total.
			m_tblPagos.removeViewAt(m_iRowPos);	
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
		 * True saves the receipt; false goes back to the agreements screen. Both rebuild the
		 * payment list from the table rows.
		 */
		boolean mContinuar = false;
		
		public ButtonPressed(boolean bContinuar)
		{
			this.mContinuar = bContinuar;
		}
		
		@Override
		public void onClick(View v) 
		{			 			
			ArrayList<HashMap<String, String>> pagos = new ArrayList<HashMap<String, String>>();
			
			// CARGO ITEMS DE PAGOS (CLAVES QUE LEE GuardarPagos, BANCO -1 = SIN BANCO)
			for (int i = 0; i < m_tblPagos.getChildCount(); i++)
			{
				TableRow tr = (TableRow)m_tblPagos.getChildAt(i);
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("TiposPagosID", ((TextView)tr.getChildAt(0)).getText().toString());
				map.put("Importe", ((TextView)tr.getChildAt(2)).getText().toString());
				map.put("NroCpte", ((TextView)tr.getChildAt(3)).getText().toString());
				map.put("FechaEmis", ((TextView)tr.getChildAt(4)).getText().toString());
				map.put("FechaAcred", ((TextView)tr.getChildAt(5)).getText().toString());
				map.put("BancosID", ((TextView)tr.getChildAt(6)).getText().toString());
				map.put("Observa", ((TextView)tr.getChildAt(8)).getText().toString());
				
				pagos.add(map);
			}
			Log.i("Pagos", pagos.toString());
			
			if (this.mContinuar)
			{
				if (pagos.size() == 0)
				{
					Toast.makeText(ctx, "Debe ingresar un Pago!", Toast.LENGTH_LONG).show();
					return;
				}
				
				// ENCABEZADO DEL RECIBO: INFORMADO = COMPROBANTES SELECCIONADOS, ABONADO = PAGOS,
				// A CUENTA = LO QUE LOS PAGOS EXCEDEN DE LO QUE HAY QUE ABONAR
				double dTotalPagos = Double.parseDouble(m_txtTotalPagos.getText().toString());
				double dACuenta = dTotalPagos - Double.parseDouble(m_txtAbona.getText().toString());
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
				
				pagosEnca.put("ClientesID", "" + mClientesID);
				pagosEnca.put("Fecha", sdf.format(new Date()));
				pagosEnca.put("TotalInformado", "" + mTotalSel);
				pagosEnca.put("TotalAbonado", "" + dTotalPagos);
				pagosEnca.put("TotalACuenta", "" + (dACuenta > 0 ? dACuenta : 0));
				pagosEnca.put("TotalRetenciones", "" + mTotalRet);
				pagosEnca.put("TotalDescuentos", "" + mDescuentos);
				pagosEnca.put("TotalConvenios", "" + mConvenios);
				pagosEnca.put("NroCpte", m_txtNroCpte.getText().toString());
				pagosEnca.put("Observaciones", m_txtObservaciones.getText().toString());
				
				// GUARDO EL RECIBO
				DBAdapter db = new DBAdapter(ctx);
				db.open();
				boolean bGuardado = db.GuardarPagos(pagosEnca, pagos, pagosRetenciones, facturasPagos, pagosDescuentos, pagosConvenios, db.getVendedorID(-1));
				db.close();
				
				if (!bGuardado)
				{
					Toast.makeText(ctx, "Error al Guardar el Pago!", Toast.LENGTH_LONG).show();
					return;
				}
				
				Toast.makeText(ctx, "Pago Guardado Correctamente!", Toast.LENGTH_LONG).show();
				
				// VUELVO A LA LISTA DE CLIENTES
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, new BuscarCliente(), "buscarCliente");
				ft.commit();
				return;
			}
			
			// ENVIO LOS ARREGLOS AL FRAGMENT ANTERIOR
			Bundle b = new Bundle();
			b.putSerializable("pagosItems", pagos);
			b.putSerializable("facturasPagos", facturasPagos);
			b.putSerializable("pagosRetenciones", pagosRetenciones);
			b.putSerializable("pagosEnca", pagosEnca);
			b.putSerializable("pagosDescuentos", pagosDescuentos);
			b.putSerializable("pagosConvenios", pagosConvenios);
			
			b.putInt("clientesID", mClientesID);
			b.putString("razonSocial", mRazonSocial);
			b.putDouble("totalSel", mTotalSel);
			b.putDouble("retenciones", mTotalRet);
			b.putDouble("descuentos", mDescuentos);
			b.putDouble("convenios", mConvenios);
			
			android.support.v4.app.Fragment ingresarPagosConvenios = new IngresarPagosConvenios();
			ingresarPagosConvenios.setArguments(b);
			
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, ingresarPagosConvenios, "ingresarPagosConvenios");
			ft.commit();			 			
	    }
	}
}
