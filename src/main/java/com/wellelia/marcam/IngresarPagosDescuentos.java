/*
 * Lets the user add and remove discounts on a payment before it moves on to the next step of a
 * multi-screen entry flow. onCreateView reads the client, the selected total and the retentions
 * from the arguments, shows them, and rebuilds any discount rows passed back in. The table rows
 * themselves hold the discount state: IngresarDesc adds a row of three cells and CalcularTotales
 * sums the second cell of every row. ButtonPressed reads the cells back by position, packs them
 * with the carried-over lists into a Bundle, and replaces this fragment with the next or the
 * previous one.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class IngresarPagosDescuentos extends SherlockFragment 
{
	// VARIABLES GLOBALES
	private static Activity act;
	/**
	 * Context of the inflated root view, used to build the dialog, the table rows and the toasts.
	 */
	private Context ctx;
	
	// DETALLE DE PAGOS
	ArrayList<HashMap<String, String>> facturasPagos;
	/**
	 * Lists from earlier steps of the flow; this fragment never edits them and only passes them
	 * on.
	 */
	ArrayList<HashMap<String, String>> pagosRetenciones;
	ArrayList<HashMap<String, String>> pagosItems;
	/**
	 * Read only in onCreateView to rebuild rows; the list sent onward is rebuilt from the table
	 * instead.
	 */
	ArrayList<HashMap<String, String>> pagosDescuentos;
	ArrayList<HashMap<String, String>> pagosConvenios;	
	HashMap<String, String> pagosEnca;
	
	// ELEMENTOS DEL LAYOUT
	TableLayout m_tblDescuentos;
	Button m_btnCancelar;
	Button m_btnContinuar;
	Button m_btnIngresarDesc;	
	TextView m_txtRazonSocial;
	TextView m_txtTotalSel;
	TextView m_txtRetenciones;
	TextView m_txtAbona;
	TextView m_txtTotalAbona;
	TextView m_txtTotalDescuentos;
		
	// VARIABLES
	int m_iRowPos;
	int mClientesID;
	String mRazonSocial;
	/**
	 * Both come from the arguments and are forwarded unchanged; only m_txtAbona derives from them.
	 */
	double mTotalSel;
	double mTotalRet;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {     
    	// getArguments() must be set before this runs, because b is used without a null check.
    	View rootView = inflater.inflate(R.layout.layout_ingresar_pagos_descuentos, container, false);  
    	
    	// IDENTIFICO EL CONTEXTO
        ctx = rootView.getContext();
        
        // IDENTIFICO LA ACTIVIDAD
        act = getActivity();
        
        // ELEMENTOS DEL LAYOUT
        m_tblDescuentos = (TableLayout) rootView.findViewById(R.id.m_tblDescuentos);
        m_btnContinuar = (Button) rootView.findViewById(R.id.m_btnContinuar);
        m_btnCancelar = (Button) rootView.findViewById(R.id.m_btnCancelar);
        m_btnIngresarDesc = (Button) rootView.findViewById(R.id.m_btnIngresarDesc);
        m_txtRazonSocial = (TextView) rootView.findViewById(R.id.m_txtRazonSocial);
        m_txtTotalSel = (TextView) rootView.findViewById(R.id.m_txtTotalSel);
        m_txtRetenciones = (TextView) rootView.findViewById(R.id.m_txtRetenciones);
        m_txtAbona = (TextView) rootView.findViewById(R.id.m_txtAbona);
        m_txtTotalAbona = (TextView) rootView.findViewById(R.id.m_txtTotalAbona);
        m_txtTotalDescuentos = (TextView) rootView.findViewById(R.id.m_txtTotalDescuentos);
        
        // INICIALIZAR ARREGLOS
        facturasPagos = new ArrayList<HashMap<String, String>>();
        pagosRetenciones = new ArrayList<HashMap<String, String>>();
        pagosItems = new ArrayList<HashMap<String, String>>();
        pagosDescuentos = new ArrayList<HashMap<String, String>>();
        pagosConvenios = new ArrayList<HashMap<String, String>>();
        pagosEnca = new HashMap<String, String>();
        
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
		
		// ESCRIBO LOS DATOS DEL CLIENTE
        m_txtRazonSocial.setText(mRazonSocial);
		m_txtTotalSel.setText(String.format(Locale.US, "%.2f", mTotalSel));
		m_txtRetenciones.setText(String.format(Locale.US, "%.2f", mTotalRet));
		// Amount to pay before discounts, for example 1000.00 selected minus 50.00 retained gives
		// 950.00.
		m_txtAbona.setText(String.format(Locale.US, "%.2f", (mTotalSel - mTotalRet)));
		// With no rows yet, the total after discounts equals the amount to pay; CalcularTotales
		// overwrites it later.
		m_txtTotalAbona.setText(m_txtAbona.getText().toString());
		
		// LISTENERS
		m_btnContinuar.setOnClickListener(new ButtonPressed(true));
		m_btnCancelar.setOnClickListener(new ButtonPressed(false));
		m_btnIngresarDesc.setOnClickListener(IngresarDescClick);		
		
		// ======================= DATOS =====================
		// (SOLO SI VIENEN EN EL BUNDLE)
		if (b.getSerializable("pagosDescuentos") != null)
		{
			// Rows are restored through IngresarDesc so that the totals are recomputed as well.
			// This must run after m_txtAbona is set, because CalcularTotales parses it, and the
			// stored values must be numeric text, as ButtonPressed writes them.
			pagosDescuentos = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosDescuentos");
			for (HashMap<String, String> desc2: pagosDescuentos)
			{
				IngresarDesc(Double.parseDouble(desc2.get("descuentoPje")), desc2.get("observaciones"), Double.parseDouble(desc2.get("descuentoImp")));
			}
		}
		// HISTORIAL DE DATOS DEL PROCESO
		if (b.getSerializable("facturasPagos") != null)
		{
			// Each list replaces its empty default only when present, so none of them is null when
			// passed forward.
			facturasPagos = (ArrayList<HashMap<String, String>>) b.getSerializable("facturasPagos");
		}
		if (b.getSerializable("pagosRetenciones") != null)
		{
			pagosRetenciones = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosRetenciones");
		}
		if (b.getSerializable("pagosItems") != null)
		{
			pagosItems = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosItems");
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
    private View.OnClickListener IngresarDescClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// DIALOG
			final Dialog dlg = new Dialog(ctx);
			dlg.setContentView(R.layout.layout_ingresar_pagos_descuentos_items);
			dlg.setTitle("Insertar Descuento");
			
			// ELEMENTOS DEL LAYOUT
			final TextView txtDescuentoPje = (TextView) dlg.findViewById(R.id.m_txtDescuentoPje);
			final TextView txtObservaciones = (TextView) dlg.findViewById(R.id.m_txtObservaciones);
			final TextView txtDescuentoImp = (TextView) dlg.findViewById(R.id.m_txtDescuentoImp);
			Button btnAceptarDesc = (Button) dlg.findViewById(R.id.m_btnAceptar);
			
			// LISTENERS
			btnAceptarDesc.setOnClickListener(new AceptarDesc(txtDescuentoPje, txtObservaciones, txtDescuentoImp, dlg));
			txtDescuentoPje.addTextChangedListener(new TextWatcher() {				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				
				@Override
				public void afterTextChanged(Editable s) 
				{
					// An empty percentage, or one that does not parse, sets the amount to 0.00.
					if (!txtDescuentoPje.getText().toString().matches(""))
					{
						try
						{
							double dDesctoPje = Double.parseDouble(txtDescuentoPje.getText().toString());
							// The base is the total already reduced by earlier discounts, so
							// percentages compound. With 950.00 to pay, a 10% row gives 95.00 and
							// leaves 855.00, and a second 10% then gives 85.50.
							double dTotalSel = Double.parseDouble(m_txtTotalAbona.getText().toString());
							double dDtoImp = dTotalSel * (dDesctoPje / 100);
							
							txtDescuentoImp.setText(String.format(Locale.US, "%.2f", dDtoImp));
						}
						catch (NumberFormatException ex)
						{
							txtDescuentoImp.setText("0.00");
						}
					}
					else
					{
						txtDescuentoImp.setText("0.00");
					}
					
				}
			});
			// Runs on both gaining and losing focus, reformatting valid input to two decimals;
			// invalid text is left as typed and only logged.
			txtDescuentoPje.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if (!txtDescuentoPje.getText().toString().matches(""))
					{
						try
						{
							txtDescuentoPje.setText(String.format(Locale.US, "%.2f", Double.parseDouble(txtDescuentoPje.getText().toString())));
						}
						catch (NumberFormatException ex)
						{
							Log.i("DESCUENTO PJE", "Formato invalido");
						}
					}
				}
			});
			
			// MOSTRAR DIALOG
			dlg.show();			
		}
	};
	/**
	 * Accepts the dialog: it validates the percentage, adds the row and closes the dialog only
	 * when the row was added.
	 */
	private class AceptarDesc implements View.OnClickListener
	{
		TextView mTxtDescuentoPje;
		TextView mTxtObserva;
		TextView mTxtDescuentoImp;
		Dialog mDlg;
		
		public AceptarDesc(TextView txtDescuentoPje, TextView txtObserva, TextView txtDescuentoImp, Dialog dlg)
		{
			this.mTxtDescuentoPje = txtDescuentoPje;
			this.mTxtObserva = txtObserva;
			this.mTxtDescuentoImp = txtDescuentoImp;
			this.mDlg = dlg;
		}
		
		@Override
		public void onClick(View v) 
		{
			Log.i("OnClick", "START");
			
			// matches("") is true only for an empty string; a blank of spaces goes on to parsing
			// and fails there.
			if (this.mTxtDescuentoPje.getText().toString().matches(""))
			{
				Toast.makeText(ctx, "Debe ingresar un Descuento!", Toast.LENGTH_LONG).show();
			}
			else
			{
				double dDesctoPje;
				try
				{
					dDesctoPje = Double.parseDouble(this.mTxtDescuentoPje.getText().toString());
				}
				catch (NumberFormatException ex)
				{
					Toast.makeText(ctx, "Error al Insertar Descuento! Verifique que los datos ingresados sean correctos.", Toast.LENGTH_LONG).show();
					return;
				}
				String sObserva = this.mTxtObserva.getText().toString();
				double dDesctoImp = Double.parseDouble(this.mTxtDescuentoImp.getText().toString());
				
				// INGRESAR EL DESCUENTO AL TABLELAYOUT
				if (!IngresarDesc(dDesctoPje, sObserva, dDesctoImp))
				{
					Toast.makeText(ctx, "Error al Insertar Descuento! Verifique que los datos ingresados sean correctos.", Toast.LENGTH_LONG).show();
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
	 * Returns true once the row is in the table and the totals are refreshed, and false on any
	 * exception, which is logged. The cell order (percentage, amount, notes) is a rule:
	 * CalcularTotales reads index 1 and ButtonPressed reads indexes 0 to 2.
	 */
	private boolean IngresarDesc(double dDesctoPje, String sObserva, double dDesctoImp)
	{
		boolean ok = false;
		try
		{
			Log.i("ADD VIEW", "BEGIN");
			
			 // CREAR FILA EN EL TABLE LAYOUT
			final TableRow tr = new TableRow(ctx);
			android.widget.TableRow.LayoutParams lp = new android.widget.TableRow.LayoutParams();	
			lp.topMargin = 5;
			lp.bottomMargin = 5;
			tr.setLayoutParams(lp);
			
			// CREAR LABELS
			TextView txtDescuentoPje = new TextView(ctx);
			TextView txtDescuentoImp = new TextView(ctx);
			TextView txtObserva = new TextView(ctx);		
					
			// SETEO LOS ELEMENTOS EN EL LAYOUT
			txtDescuentoPje.setText(String.format(Locale.US, "%.2f", dDesctoPje));
			txtDescuentoImp.setText(String.format(Locale.US, "%.2f", dDesctoImp));
			txtObserva.setText(sObserva);
			
			// SETEAR FORMATO
			SetLabelStyle(txtDescuentoPje);
			SetLabelStyle(txtDescuentoImp);
			SetLabelStyle(txtObserva);
			
			// SETTEAR NEGRITA Y CENTRADO
			txtDescuentoPje.setTypeface(null, Typeface.BOLD);
			txtDescuentoPje.setGravity(Gravity.CENTER);
			txtDescuentoImp.setTypeface(null, Typeface.BOLD);
			txtDescuentoImp.setGravity(Gravity.CENTER);
	
			// AGREGO LOS LABELS A LA FILA DEL TABLE LAYOUT
			tr.addView(txtDescuentoPje);
			tr.addView(txtDescuentoImp);
			tr.addView(txtObserva);						
	
			// SETEO EL BACKGROUND
			tr.setBackgroundResource(R.drawable.list_selector);
			
			// CONTEXT MENU
			registerForContextMenu(tr);
			tr.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					// The index is saved before the menu opens, so onContextItemSelected removes
					// this row.
					m_iRowPos = m_tblDescuentos.indexOfChild(tr);
					act.openContextMenu(v);
					
				}
			});		
					
			// AGREGO LA FILA AL TABLE LAYOUT
			m_tblDescuentos.addView(tr);
			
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
	 * Starts from m_txtAbona rather than the discounted total, so repeated calls give the same
	 * result. For example, with 950.00 to pay and rows of 95.00 and 85.50, the discounts total
	 * 180.50 and 769.50 remains.
	 */
	private void CalcularTotales()
	{
		double dTotalSel = Double.parseDouble(m_txtAbona.getText().toString());
		double dTotalDesc = 0;
		
		Log.i("ABONA = ", "" + dTotalSel);
				
		for (int i = 0; i < m_tblDescuentos.getChildCount(); i++)
		{
			TableRow tr = (TableRow)m_tblDescuentos.getChildAt(i);
			// Every child of the table must be a TableRow whose second cell holds numeric text, as
			// IngresarDesc builds it.
			double dDesctoImp = Double.parseDouble(((TextView)tr.getChildAt(1)).getText().toString());			
			dTotalDesc += dDesctoImp;
		}
		
		Log.i("Total Descuentos", "" + dTotalDesc);
		
		// SETEO LOS ELEMENTOS EN EL LAYOUT
		m_txtTotalDescuentos.setText(String.format(Locale.US, "%.2f", dTotalDesc));
		m_txtTotalAbona.setText(String.format(Locale.US, "%.2f", (dTotalSel - dTotalDesc)));
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{		
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Recomputes the index from the pressed row, which covers the long-press path that skips
		// the click listener.
		m_iRowPos = m_tblDescuentos.indexOfChild(v);
		menu.setHeaderTitle("Opciones");
		menu.add(0, v.getId(), 0, "Eliminar Descuento");		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		if(item.getTitle()=="Eliminar Descuento")
		{
			// Removes the row at the position saved when the menu was opened, then refreshes the
			// totals.
			m_tblDescuentos.removeViewAt(m_iRowPos);	
			// RECALCULO LOS TOTALES
			CalcularTotales();
		}
		
		return super.onContextItemSelected(item);
	}
	/**
	 * A width of 0 with a weight of 1 makes the three cells share the row width equally.
	 */
	private void SetLabelStyle(TextView view)
	{
		android.widget.TableRow.LayoutParams lp = new android.widget.TableRow.LayoutParams();												
		lp.width = 0;
		lp.height = TableRow.LayoutParams.WRAP_CONTENT;
		lp.weight = 1f;
		view.setLayoutParams(lp);
		
		view.setPadding( 30, 5, 17, 5);
		view.setTextSize(17);
		view.setTextColor(Color.parseColor("#383838"));
	}
		
	// CLASES
	private class ButtonPressed implements View.OnClickListener
	{	
		/**
		 * True moves on to the agreements step; false goes back to the retentions step.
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
			// The discount list is rebuilt from the table as displayed, using the same keys that
			// onCreateView reads when this fragment is shown again.
			ArrayList<HashMap<String, String>> pagosDesc = new ArrayList<HashMap<String, String>>();
			
			// CARGO ITEMS DE DESCUENTOS
			for (int i = 0; i < m_tblDescuentos.getChildCount(); i++)
			{
				TableRow tr = (TableRow)m_tblDescuentos.getChildAt(i);
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("descuentoPje", ((TextView)tr.getChildAt(0)).getText().toString());
				map.put("descuentoImp", ((TextView)tr.getChildAt(1)).getText().toString());
				map.put("observaciones", ((TextView)tr.getChildAt(2)).getText().toString());
				
				pagosDesc.add(map);
			}
			Log.i("Descuentos", pagosDesc.toString());
			
			// ENVIO LOS ARREGLOS AL SIGUIENTE FRAGMENT
			b.putSerializable("pagosItems", pagosItems);
			b.putSerializable("facturasPagos", facturasPagos);
			b.putSerializable("pagosRetenciones", pagosRetenciones);
			b.putSerializable("pagosEnca", pagosEnca);
			b.putSerializable("pagosDescuentos", pagosDesc);
			b.putSerializable("pagosConvenios", pagosConvenios);
			
			b.putInt("clientesID", mClientesID);
			b.putString("razonSocial", mRazonSocial);
			b.putDouble("totalSel", mTotalSel);
			b.putDouble("retenciones", mTotalRet);
			// The discount total is parsed from its label, which CalcularTotales always writes
			// with two decimals, or which the layout supplies when no row has been added yet.
			b.putDouble("descuentos", Double.parseDouble(m_txtTotalDescuentos.getText().toString()));
						
			// HACER LA TRANSACCION HACIA EL SIG FRAGMENT
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								
			// REEMPLAZAR EL FRAGMENT ACTUAL POR EL QUE SIGUE
			if (this.mContinuar)
			{
				android.support.v4.app.Fragment ingresarPagosConvenios = new IngresarPagosConvenios();
				ingresarPagosConvenios.setArguments(b);
				
				ft.replace(R.id.content_frame, ingresarPagosConvenios, "ingresarPagosConvenios");				
			}
			else
			{
				android.support.v4.app.Fragment ingresarPagosRetenciones = new IngresarPagosRetenciones();
				ingresarPagosRetenciones.setArguments(b);
				
				ft.replace(R.id.content_frame, ingresarPagosRetenciones, "ingresarPagosRetenciones");							
			}
			
			// COMMIT
			ft.commit();			 			
	    }
	}
}
