/*
 * Runs one step of a payment-entry flow: it takes a client, a selected total, withholdings and
 * discounts from the fragment arguments, shows the amount to pay, and lets the user add convenio
 * rows (an amount plus notes) to a table. The table rows are the only live record of convenios,
 * and every total is recomputed by reading the rows' text back. Both bottom buttons turn the rows
 * into a list of maps and pass it, with every other argument, in a new Bundle to the next or
 * previous fragment. That is how rows survive navigation: onCreateView redraws them from
 * "pagosConvenios".
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class IngresarPagosConvenios extends SherlockFragment {
	private Context ctx;
	/**
	 * Static, so it is shared by all instances and reassigned on each onCreateView; row clicks use
	 * it to open the context menu.
	 */
	private static Activity act;
	
	//GUI
	TableLayout m_tblConvenios;
	TextView m_txtRazonSocial, m_txtTotalSel, m_txtRetenciones, m_txtDescImp, m_txtAbona, m_txtTotalConvenios, m_txtTotalAbona;
	Button m_btnContinuar, m_btnCancelar, m_btnIngresarConv;
	
	//Variables
	int m_iRowPos;
	/**
	 * These collections are only received from the arguments and handed on unchanged; this
	 * fragment never reads their contents.
	 */
	ArrayList<HashMap<String, String>> facturasPagos;
	ArrayList<HashMap<String,String>> pagosRetenciones;
	ArrayList<HashMap<String,String>> pagosItems;
	ArrayList<HashMap<String,String>> pagosDescuentos;
	ArrayList<HashMap<String,String>> pagosConvenios;
	HashMap<String, String> pagosEnca;
	
	int mClientesID;
	String mRazonSocial;
	/**
	 * The three amounts come from the arguments. Their difference is the base amount to pay before
	 * convenios.
	 */
	double mTotalSel;
	double mTotalRet;
	double mDescuentos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_ingresar_pagos_convenios, container, false);
		ctx = rootView.getContext();
		act = getActivity();
		
		//===== GUI =====
		m_tblConvenios = (TableLayout) rootView.findViewById(R.id.m_tblConvenios);
		m_txtRazonSocial = (TextView) rootView.findViewById(R.id.m_txtRazonSocial);
		m_txtTotalSel = (TextView) rootView.findViewById(R.id.m_txtTotalSel);
		m_txtRetenciones = (TextView) rootView.findViewById(R.id.m_txtRetenciones);
		m_txtDescImp = (TextView) rootView.findViewById(R.id.m_txtDescImp);
		m_txtAbona = (TextView) rootView.findViewById(R.id.m_txtAbona);
		m_txtTotalConvenios = (TextView) rootView.findViewById(R.id.m_txtTotalConv);
		m_txtTotalAbona = (TextView) rootView.findViewById(R.id.m_txtTotalAbona);
		m_btnContinuar = (Button) rootView.findViewById(R.id.m_btnContinuar);
		m_btnCancelar = (Button) rootView.findViewById(R.id.m_btnCancelar);
		m_btnIngresarConv = (Button) rootView.findViewById(R.id.m_btnIngresarConv);
		
		facturasPagos = new ArrayList<HashMap<String,String>>();
		pagosRetenciones = new ArrayList<HashMap<String,String>>();
		pagosItems = new ArrayList<HashMap<String,String>>();
		pagosDescuentos = new ArrayList<HashMap<String,String>>();
		pagosConvenios = new ArrayList<HashMap<String,String>>();
		pagosEnca = new HashMap<String, String>();
		
		//==== LEVANTO LOS PARAMETROS DEL BUNDLE ====
		Bundle b = getArguments();
		
		//Clientes ID
		mClientesID = b.getInt("clientesID");
		Log.i("ClientesID", "" + b.getInt("clientesID"));
		
		//Razon Social
		mRazonSocial = b.getString("razonSocial");
		Log.i("Razon Social", mRazonSocial);
		
		//Total Sel
		mTotalSel = b.getDouble("totalSel");
		Log.i("Total Sel", "" + mTotalSel);
			
		//Retenciones
		mTotalRet = b.getDouble("retenciones");
		Log.i("Retenciones", "" + mTotalRet);
		
		//Descuentos
		mDescuentos = b.getDouble("descuentos");
		Log.i("Descuentos", "" + mDescuentos);
		
		m_txtRazonSocial.setText(mRazonSocial);
		m_txtTotalSel.setText(String.format(Locale.US, "%.2f", mTotalSel));
		m_txtRetenciones.setText(String.format(Locale.US, "%.2f", mTotalRet));
		m_txtDescImp.setText(String.format(Locale.US, "%.2f", mDescuentos));
		// Example: totalSel 1000, retenciones 50, descuentos 25 shows "925.00". Locale.US forces a
		// dot separator, so CalcularTotales can read this text back with Double.parseDouble.
		m_txtAbona.setText(String.format(Locale.US, "%.2f", mTotalSel - mTotalRet - mDescuentos));
		// The final amount starts equal to the base amount, and CalcularTotales lowers it as rows
		// are added.
		m_txtTotalAbona.setText(m_txtAbona.getText().toString());
		
		m_btnContinuar.setOnClickListener(new ButtonPressed(true));
		m_btnCancelar.setOnClickListener(new ButtonPressed(false));
		m_btnIngresarConv.setOnClickListener(IngresarConvClick);

		Log.i("HASTA ACA 3", "OK");
		
		//REDIBUJAR LOS CONVENIOS
		if(b.getSerializable("pagosConvenios") != null) {
			pagosConvenios = (ArrayList<HashMap<String,String>>) b.getSerializable("pagosConvenios");
			for(HashMap<String, String> pagosConv : pagosConvenios) {
				IngresarConv(Double.parseDouble(pagosConv.get("importeConv")), pagosConv.get("observaciones"));
			}
		}
		
		//Facturas Pagos
		if(b.getSerializable("facturasPagos") != null) {
            facturasPagos = (ArrayList<HashMap<String, String>>) b
                    .getSerializable("facturasPagos");			
		}
		
		//Pagos Retenciones
		if (b.getSerializable("pagosRetenciones") != null) {
            pagosRetenciones = (ArrayList<HashMap<String, String>>) b
                    .getSerializable("pagosRetenciones");			
		}
		
		//Pagos Items
		if (b.getSerializable("pagosItems") != null) {
            pagosItems = (ArrayList<HashMap<String, String>>) b
                    .getSerializable("pagosItems");			
		}
		
		//Pagos Descuentos
		if (b.getSerializable("pagosDescuentos") != null) {
            pagosDescuentos = (ArrayList<HashMap<String, String>>) b
                    .getSerializable("pagosDescuentos");			
		}
		
		//PagosEnca
		if (b.getSerializable("pagosEnca") != null) {
            pagosEnca = (HashMap<String, String>) b
                    .getSerializable("pagosEnca");			
		}
		
		Log.i("HASTA ACA 4", "OK");
        return rootView;
    }
	
	/**
	 * Adds one row, with the amount in child 0 and the notes in child 1, then recomputes totals.
	 * CalcularTotales and ButtonPressed read the cells by those indexes. Returns false, leaving
	 * the totals unchanged, if anything throws.
	 */
	private boolean IngresarConv(double dImporte, String sObserva) {
		boolean isOk = true;
		try
		{
			Log.i("IMPORTE CONV", "" + dImporte);
			Log.i("ADD VIEW", "BEGIN");
			
            final TableRow tr = new TableRow(ctx);
            TableRow.LayoutParams lp = new TableRow.LayoutParams();
            lp.topMargin = 5;
            lp.bottomMargin = 5;
            tr.setLayoutParams(lp);
			TextView txtImporte = new TextView(ctx), txtObserva = new TextView(ctx);
			
			// The amount is stored as two-decimal US-format text. Totals and navigation use that
			// text as the row's value.
			txtImporte.setText(String.format(Locale.US, "%.2f", dImporte));
			txtObserva.setText(sObserva);
			
			SetLabelStyle(txtImporte);
			SetLabelStyle(txtObserva);
			
			txtImporte.setTypeface(null, Typeface.BOLD);
			txtImporte.setGravity(Gravity.CENTER);

			tr.addView(txtImporte);
			tr.addView(txtObserva);
            
            tr.setBackgroundResource(R.drawable.list_selector);
            // Registering the row enables the long-press menu. The click listener below opens the
            // same menu on a single tap.
            registerForContextMenu(tr);	
			tr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remember the selected row and open its context menu
					m_iRowPos = m_tblConvenios.indexOfChild(tr);
					act.openContextMenu(v);
				}
            });			
			
            m_tblConvenios.addView(tr);
			Log.i("ADD VIEW", "END");
			
            CalcularTotales();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i("ERROR!:", e.getMessage());
			isOk = false;
		}
		return isOk;		
	}
	
	/**
	 * Sums the amount cell of every row and subtracts the sum from the base amount label. Example:
	 * base 925.00 and rows 100.00 and 25.50 give convenios 125.50 and a final amount of 799.50. An
	 * empty table gives 0.00 and leaves the base amount unchanged. A sum above the base produces a
	 * negative final amount.
	 */
	private void CalcularTotales() {
		double dTotalConv = 0;
		// Reads the base amount label, not the fields, so the result follows whatever that label
		// shows.
		double dTotalSel = Double.parseDouble(m_txtAbona.getText().toString());
		
		//Recalculo el total de los Convenios
		for (int i=0; i < m_tblConvenios.getChildCount(); i++) {
			TableRow tr = (TableRow)m_tblConvenios.getChildAt(i);
			TextView txtImporte = (TextView)tr.getChildAt(0);//Importe
			
			dTotalConv += Double.parseDouble(txtImporte.getText().toString());			
		}
		
		Log.i("Total Convenios", "" + dTotalConv);
		
		//Recalculo el Total a Abonar
		dTotalSel -= dTotalConv;
		
		m_txtTotalConvenios.setText(String.format(Locale.US, "%.2f", dTotalConv));
		m_txtTotalAbona.setText(String.format(Locale.US, "%.2f", dTotalSel));
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  // Records which row raised the menu, so a long press also selects the row to delete.
	  m_iRowPos = m_tblConvenios.indexOfChild(v);
	  menu.setHeaderTitle("Opciones");
	  menu.add(Menu.NONE, v.getId(), 0, "Eliminar Convenio");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  // Only the delete item is handled here. The row at m_iRowPos is removed and totals are
	  // rebuilt from the remaining rows.
	  if(item.getTitle()=="Eliminar Convenio"){
		  //Borro el convenio de la tabla
		  m_tblConvenios.removeViewAt(m_iRowPos);
		  
		  //Refresco el Total a Abonar
		  CalcularTotales();
	  }
	  
	  return super.onContextItemSelected(item);
	}	
	
	/**
	 * A width of 0 with weight 1 makes the amount and notes columns split the row width equally.
	 */
	private void SetLabelStyle(TextView view) {
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		lp.width = 0;
		lp.height = TableRow.LayoutParams.WRAP_CONTENT;
		lp.weight = 1;
		view.setLayoutParams(lp);
		
		view.setPadding(30, 5, 17, 5);
		view.setTextSize(17);
		view.setTextColor(Color.parseColor("#383838"));
	}
	
	/**
	 * Opens a dialog for one new convenio. The accept button is wired to AceptarConv with this
	 * dialog's own fields, so each dialog validates and closes itself.
	 */
	private android.view.View.OnClickListener IngresarConvClick  = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Dialog dlg = new Dialog(ctx);
			
			dlg.setContentView(R.layout.layout_ingresar_pagos_convenios_items);
			dlg.setTitle("Insertar Convenio");
			
			final TextView txtImporte = (TextView) dlg.findViewById(R.id.m_txtImporteConv);
			final TextView txtObservaciones = (TextView) dlg.findViewById(R.id.m_txtObservaciones);
			final Button btnAceptarConv = (Button) dlg.findViewById(R.id.m_btnAceptar);
			
    		btnAceptarConv.setOnClickListener(new AceptarConv(txtImporte, txtObservaciones, dlg));
    		
    		// Leaving the amount field normalizes it, for example "12.5" becomes "12.50". Invalid
    		// text is only logged.
    		txtImporte.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			@Override
    			public void onFocusChange(View v, boolean hasFocus) {
    				// Empty or unparsable text is left alone. Otherwise the amount is rewritten
    				// with two decimals.
    				if(!txtImporte.getText().toString().matches("")) {
    					try {
    						txtImporte.setText(String.format(Locale.US, "%.2f", Double.parseDouble(txtImporte.getText().toString())));
    					} catch (NumberFormatException e) {
    						Log.i("IMPORTE CONV", "Formato invalido");
    					}
    				}
    			}
    		});			
			
			dlg.show();
		}		
	};
	
	/**
	 * Checks the dialog input before adding a row. An empty amount or unparsable text shows a
	 * toast and keeps the dialog open. The dialog closes only after IngresarConv succeeds.
	 */
	private class AceptarConv implements android.view.View.OnClickListener {
		TextView mTxtImporte, mTxtObserva;
		Dialog mDlg;
		
		public AceptarConv(TextView txtImporte, TextView txtObserva, Dialog dlg){
			mTxtImporte = txtImporte;
			mTxtObserva = txtObserva;
			mDlg = dlg;
		}
		
		@Override
		public void onClick(View v) {
			Log.i("OnClick","START");
			if(mTxtImporte.getText().toString().matches("")) {
				Toast.makeText(ctx, "Debe ingresar el Importe!", Toast.LENGTH_LONG).show();
			} else {
				double dImporte;
				try {
					dImporte = Double.parseDouble(mTxtImporte.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(ctx, "Error al Insertar Convenio! Verifique que los datos ingresados sean correctos.", Toast.LENGTH_LONG).show();
					return;
				}
				// Notes may be empty; only the amount is required.
				String sObserva = mTxtObserva.getText().toString();
				if (!IngresarConv(dImporte, sObserva)) {
					Toast.makeText(ctx, "Error al Insertar Convenio! Verifique que los datos ingresados sean correctos.", Toast.LENGTH_LONG).show();
				} else {
					mDlg.dismiss();
					Log.i("OnClick","END");
				}
			}			
		}    		
	}
	
	/**
	 * A single listener class serves both buttons: true replaces the screen with IngresarPagos,
	 * and false replaces it with IngresarPagosDescuentos. Both carry the same Bundle.
	 */
	private class ButtonPressed implements View.OnClickListener {
		boolean mContinuar = false;
		
		public ButtonPressed(boolean bContinuar) {
			mContinuar = bContinuar;
		}
		
		@Override
		public void onClick(View v) {
			//Put the value
	        Bundle b = new Bundle();

	        //Recorro los Convenios ingresados
	        ArrayList<HashMap<String, String>> pagosConv = new ArrayList<HashMap<String, String>>();
			// Each row becomes a map under "importeConv" and "observaciones", the keys
			// onCreateView reads to redraw rows on return.
			for (int i=0; i < m_tblConvenios.getChildCount(); i++) {
				TableRow tr = (TableRow)m_tblConvenios.getChildAt(i);
				HashMap<String, String> conv = new HashMap<String, String>();
				conv.put("importeConv", ((TextView)tr.getChildAt(0)).getText().toString());//Importe
				conv.put("observaciones", ((TextView)tr.getChildAt(1)).getText().toString());//Observaciones
				
				pagosConv.add(conv);
			}			
			
	        b.putSerializable("pagosItems", pagosItems);
	        b.putSerializable("facturasPagos", facturasPagos);
	        b.putSerializable("pagosRetenciones", pagosRetenciones);
	        b.putSerializable("pagosEnca", pagosEnca);
	        b.putSerializable("pagosDescuentos", pagosDescuentos);
	        // The convenios are stored in a freshly built list rather than the pagosConvenios
	        // field, so deletions made on this screen are carried over.
	        b.putSerializable("pagosConvenios", pagosConv);
	        b.putInt("clientesID", mClientesID);
	        b.putString("razonSocial", mRazonSocial);
	        b.putDouble("totalSel", mTotalSel);
	        b.putDouble("retenciones", mTotalRet);
	        b.putDouble("descuentos", mDescuentos);
	        // The convenio total is parsed from its label, for example "125.50" becomes 125.5. The
	        // label holds "0.00" or a value CalcularTotales wrote in US format.
	        b.putDouble("convenios", Double.parseDouble(m_txtTotalConvenios.getText().toString())); 
	        
			// The chosen fragment replaces whatever is in content_frame, and the transaction
			// applies only once commit is called.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction(); 
			
			if (mContinuar) {
				Fragment ingresarPagos = new IngresarPagos();
				ingresarPagos.setArguments(b);
		        ft.replace(R.id.content_frame, ingresarPagos, "ingresarPagos");
			} else {
				Fragment ingresarPagosDescuentos = new IngresarPagosDescuentos();
				ingresarPagosDescuentos.setArguments(b);
		        ft.replace(R.id.content_frame, ingresarPagosDescuentos, "ingresarPagosDescuentos");
			}
	        
	        ft.commit();			
		}    		
	}	
}
