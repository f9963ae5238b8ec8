/*
 * Lists stored receipts in a table and lets the user delete or unmark them. onCreateView starts
 * CargarComprobantes, which reads receipt maps from DBAdapter on a worker thread and stores them
 * in the static list and count. onPostExecute then turns each map into one nested table row
 * through cargarListado. Tapping or long-pressing a row stores its index in m_iRowPos and opens a
 * context menu, whose two choices confirm through dialog listeners that read the row's hidden id
 * and call the database. The bulk button deletes through eliminarRecibos(true) and swaps in the
 * Inicio fragment.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VerCobrosExportados extends SherlockFragment
{
	
	private Context ctx;
	private Activity act;
	TableLayout m_tblComprobantes;
	TableLayout m_tblComprobantesItems;
	TextView m_txtCantidadRecibos;
	Button m_btnEliminarRecibos;
	TextView m_lblTitulo;
	/**
	 * One adapter per created view; every use below opens it and closes it again on both the
	 * success and failure paths.
	 */
	private DBAdapter db;
	/**
	 * Receipt count shown in m_txtCantidadRecibos; set by the task and lowered by one for each row
	 * removed through the context menu.
	 */
	int m_iCant;
	int m_iRowPos;
	/**
	 * Static fields; onResume shows the dialog again while the task is still running, and
	 * onDestroy releases both.
	 */
	private static ProgressDialog pDialog;
	private static CargarComprobantes cargarCptes;
	/**
	 * Static, so it is shared across instances; onCreateView resets it to an empty list and the
	 * task then replaces it with the database result.
	 */
	private static ArrayList<HashMap<String, String>> m_lstComprobantes;
	
	/**
	 * Created with each instance and shown only after the bulk delete succeeds.
	 */
	Fragment inicio = new Inicio();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
        View rootView = inflater.inflate(R.layout.layout_ver_cobros_realizados, container, false);
        
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        ctx = rootView.getContext();
        db = new DBAdapter(rootView.getContext());
        act = getActivity();
        
        m_tblComprobantes = (TableLayout)rootView.findViewById(R.id.m_tblComprobantes);
        // Resetting here means a failed load leaves an empty list, so onPostExecute adds no rows.
        m_lstComprobantes = new ArrayList<HashMap<String,String>>();
        
        m_txtCantidadRecibos = (TextView)rootView.findViewById(R.id.m_txtCantidadDeRecibos);
        m_lblTitulo = (TextView)rootView.findViewById(R.id.m_lblTitulo);
        
        m_lblTitulo.setText("Cobros Exportados");
        
        // A new task starts on every view creation and overwrites the static reference that
        // onResume and onDestroy check.
        cargarCptes = new CargarComprobantes();
        cargarCptes.execute();
        
        m_btnEliminarRecibos = (Button)rootView.findViewById(R.id.m_btnEliminarRecibos);
        
        m_btnEliminarRecibos.setOnClickListener(new View.OnClickListener() 
        {	
			@Override
			public void onClick(View v) 
			{
				// Confirmation for the bulk delete; the Yes listener does the database work and
				// the No listener only dismisses.
				final AlertDialog alert = new AlertDialog.Builder(ctx).create();
				alert.setTitle("Cancelar");
				alert.setMessage("¿Eliminar Recibos?");
				alert.setCancelable(true);
				alert.setButton(DialogInterface.BUTTON_POSITIVE, "Sí", new DialogInterface.OnClickListener() 
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	db.open();
				    	
				    	// The adapter is closed before the early return, so a failed delete keeps
				    	// the open/close pairing and leaves this screen showing.
				    	if(!db.eliminarRecibos(true))
				    	{
				    		db.close();
				    		Toast.makeText(ctx, "No se pudo Eliminar los Recibos!", Toast.LENGTH_LONG).show();
				    		return;
				    	}
				    	
				    	db.close();
				    	// On success the screen is replaced rather than refreshed, so the table
				    	// rows are not cleared here.
				    	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				   		ft.replace(R.id.content_frame, inicio, "inicio");
				   		ft.commit();
				    	
				    	alert.dismiss();
				    }
				});
				
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() 
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	alert.dismiss();
				    }
				});
				alert.show();
			}
		});
        
        return rootView;
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Only dismisses; the reference is kept so onResume can show the same dialog again if
		// loading is still in progress.
		if(pDialog != null)
		{
			Log.i("PDIALOG ON PAUSE", "NOT NULL");
			pDialog.dismiss();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(cargarCptes != null)
		{
			// Only a task still in RUNNING state brings the dialog back; a finished task has
			// already cleared pDialog in onPostExecute.
			if(cargarCptes.getStatus() == Status.RUNNING)
			{
				if(pDialog != null)
				{
					Log.i("PDIALOG ON RESUME", "NOT NULL");
					pDialog.show();
				}
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// The task and its dialog belong to this fragment's activity, so both are released here.
		if(cargarCptes != null) { cargarCptes.cancel(false); cargarCptes = null; }
		if(pDialog != null) { pDialog.dismiss(); pDialog = null; }
	}
	
	/**
	 * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread,
	 * in that order, sharing results through m_lstComprobantes and m_iCant.
	 */
	class CargarComprobantes extends AsyncTask<Void, Void, Boolean>
	{	
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// A dialog still held in the static field is neither replaced nor shown again here.
			if(pDialog == null)
			{
				pDialog = new ProgressDialog(ctx);
				pDialog.setMessage("Cargando Datos. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			db.open();
			Log.i("DATABASE", "OPENED");
			
			try
			{
				ArrayList<HashMap<String, String>> arrayComprobantes = new ArrayList<HashMap<String, String>>();
				// A null result is turned into an exception so the catch below logs it, closes the
				// adapter and reports false.
				arrayComprobantes = db.obtenerRecibosHist(1);
				Log.i("Comprobantes", arrayComprobantes + "");
				
				if(arrayComprobantes != null)
				{
					Log.i("COUNT", arrayComprobantes.size() + "");
					// Written on the worker thread and read by onPostExecute on the UI thread
					// after the task finishes.
					m_lstComprobantes = arrayComprobantes; 
					Log.i("COUNT COMPROBANTES", m_lstComprobantes.size() + "");
					m_iCant = m_lstComprobantes.size();
				}
				else
					throw new Exception("ERROR al obtener Comprobantes o no se encontraron Comprobantes!");
			}
			catch(Exception e)
			{
				Log.e("ERROR", e.getMessage());
				db.close();
				return false;
			}
			
			db.close();
			Log.i("DATABASE", "CLOSED");
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			Log.i("RESULT", result + "");
			// Clearing the field stops onResume from re-showing a dialog for a finished load.
			if(pDialog != null) { pDialog.dismiss(); pDialog = null; }
			
			// Rows depend only on the list contents, not on result, so a failed load adds nothing
			// and leaves the count text unchanged.
			if(m_lstComprobantes.size() != 0)
			{
				Log.i("COMPROBANTES = ", m_lstComprobantes.toString());
				
				for(HashMap<String, String> map : m_lstComprobantes)
				{
					String RecibosID = map.get("RecibosID");
					String Cliente = map.get("Cliente");
					String Fecha = map.get("Fecha");
					String TotalInformado = map.get("TotalInformado");
					String TotalAbonado = map.get("TotalAbonado");
					String TotalACuenta;
					
					// matches("") is true only for an empty string, so an empty total becomes "0"
					// before cargarListado parses it; the four optional totals get this default,
					// while TotalInformado and TotalAbonado are passed on as read.
					if(map.get("TotalACuenta").matches(""))
						TotalACuenta = "0";
					else
						TotalACuenta = map.get("TotalACuenta");
					
					String TotalRetenciones;
					
					if(map.get("TotalRetenciones").matches(""))
						TotalRetenciones = "0";
					else
						TotalRetenciones = map.get("TotalRetenciones");
					
					String NroCpte = map.get("NroCpte");
					String Descuentos;
					
					if(map.get("TotalDescuentos").matches(""))
						Descuentos = "0";
					else
						Descuentos = map.get("TotalDescuentos");
					
					String Convenios;
					
					if(map.get("TotalConvenios").matches(""))
						Convenios = "0";
					else
						Convenios = map.get("TotalConvenios");
					
					String Observaciones = map.get("Observaciones");
						
					Log.i("Campos Obtenidos", "OK");
					
					// Every slash in the date becomes a dash.
					Fecha = Fecha.replace("/", "-");
					
					// Length is measured without spaces, but the cut is taken from the original
					// string: "ABCDE12345678" has 13 characters and becomes "12345678", while
					// "0001 00001234" has 12 and becomes "000100001234".
					if(NroCpte.replace(" ", "").length() > 12)
					{
						Log.i("MAYOR", "OK");
						NroCpte = NroCpte.substring(5, NroCpte.length());
					}
					else
						NroCpte = NroCpte.replace(" ", "");
					
					// One table row per map, added in list order.
					cargarListado(RecibosID, Cliente, Fecha, TotalInformado,
							TotalAbonado, TotalACuenta, TotalRetenciones, NroCpte, Descuentos, Convenios, Observaciones);
				}
				
				// Shows the count stored by the task rather than counting the rows added.
				m_txtCantidadRecibos.setText(m_iCant + "");
			}
		}
	}
	
	/**
	 * Builds the row as tr1 > tl1 > three rows, each wrapping its own TableLayout with one inner
	 * row; the dialog listeners walk tr1 > tl1 > tr11 > tl11 > tr111 > child 0 to find the id
	 * cell, so reordering these views breaks that lookup. Always returns true.
	 */
	private boolean cargarListado(String RecibosID, String sCliente, String sFecha, String sTotalInformado, String sTotalAb, String sTotalACta,
			String sTotalRet, String sNroCpte, String sDescuentos, String sConvenios, String sObserva)
	{
		Log.i("CARGAR ITEM", "START");
		
		// Hidden cell holding the receipt id, read back from the context menu handlers
		TextView txtRecibosID = new TextView(ctx);
		txtRecibosID.setText(RecibosID);
		txtRecibosID.setVisibility(View.GONE);
		
		TextView txtClienteLabel = new TextView(ctx);
		txtClienteLabel.setText("Cliente:");
		// Width 0 with a weight splits the row width among cells by weight.
		setTextViewStyle(txtClienteLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtCliente = new TextView(ctx);
		
		// Names longer than 20 characters are cut to their first 20, so a 25-character name shows
		// only its first 20.
		txtCliente.setText((sCliente.length() > 20) ? sCliente.substring(0, 20) : sCliente);
		
		// Weight 5 gives the client name five shares of the first line, against one for each other
		// cell there.
		setTextViewStyle(txtCliente, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 5, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		txtCliente.setTypeface(null, Typeface.BOLD);
		
		TextView txtFechaCpbteLabel = new TextView(ctx);
		txtFechaCpbteLabel.setText("Fecha:");
		setTextViewStyle(txtFechaCpbteLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtFechaCpbte = new TextView(ctx);
		txtFechaCpbte.setText(sFecha);
		setTextViewStyle(txtFechaCpbte, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		txtFechaCpbte.setTypeface(null, Typeface.BOLD);
		
		TextView txtTotalInfLabel = new TextView(ctx);
		txtTotalInfLabel.setText("Total Inf:");
		setTextViewStyle(txtTotalInfLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalInf = new TextView(ctx);
		// Double.parseDouble throws NumberFormatException on empty or non-numeric text; Locale.US
		// keeps a dot separator whatever the device locale, so "1234.5" is shown as "1234.50".
		txtTotalInf.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sTotalInformado)));
		setTextViewStyle(txtTotalInf, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		txtTotalInf.setTypeface(null, Typeface.BOLD);
		
		//FILA 2
		
		TextView txtTotalAbLabel = new TextView(ctx);
		txtTotalAbLabel.setText("Total Ab:");
		setTextViewStyle(txtTotalAbLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalAb = new TextView(ctx);
		txtTotalAb.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sTotalAb)));
		setTextViewStyle(txtTotalAb, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtTotalRetLabel = new TextView(ctx);
		txtTotalRetLabel.setText("Total Ret:");
		setTextViewStyle(txtTotalRetLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalRet = new TextView(ctx);
		txtTotalRet.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sTotalRet)));
		setTextViewStyle(txtTotalRet, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtTotalDescLabel = new TextView(ctx);
		txtTotalDescLabel.setText("Total Desc:");
		setTextViewStyle(txtTotalDescLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalDesc = new TextView(ctx);
		txtTotalDesc.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sDescuentos)));
		setTextViewStyle(txtTotalDesc, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtTotalConvLabel = new TextView(ctx);
		txtTotalConvLabel.setText("Total Conv:");
		setTextViewStyle(txtTotalConvLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalConv = new TextView(ctx);
		txtTotalConv.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sConvenios)));
		setTextViewStyle(txtTotalConv, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		//FILA 3
		
		TextView txtTotalACtaLabel = new TextView(ctx);
		txtTotalACtaLabel.setText("Total A Cta:");
		setTextViewStyle(txtTotalACtaLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalACta = new TextView(ctx);
		txtTotalACta.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sTotalACta)));
		setTextViewStyle(txtTotalACta, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		
		TextView txtObsLabel = new TextView(ctx);
		txtObsLabel.setText("Observ:");
		setTextViewStyle(txtObsLabel, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.LEFT);
		
		TextView txtObs = new TextView(ctx);
		txtObs.setText(sObserva);
		setTextViewStyle(txtObs, 0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.LEFT);
		
		//ROW 1
		final TableRow tr1 = new TableRow(ctx);
		
		final TableLayout tl1 = new TableLayout(ctx);
		
		final TableRow tr11 = new TableRow(ctx);
		
		final TableLayout tl11 = new TableLayout(ctx);
		
		TableRow tr111 = new TableRow(ctx);
		// The id cell must stay the first child of this inner row, because both dialog listeners
		// read child 0.
		tr111.addView(txtRecibosID);
		tr111.addView(txtFechaCpbteLabel);
		tr111.addView(txtFechaCpbte);
		tr111.addView(txtClienteLabel);
		tr111.addView(txtCliente);
		tr111.addView(txtTotalInfLabel);
		tr111.addView(txtTotalInf);
		
		tl11.addView(tr111);
		
		tr11.addView(tl11);
		tl1.addView(tr11);
		
		//ROW 2
		
		TableRow tr12 = new TableRow(ctx);
		
		TableLayout tl12 = new TableLayout(ctx);
		
		TableRow tr121 = new TableRow(ctx);
		tr121.addView(txtTotalAbLabel);
		tr121.addView(txtTotalAb);
		tr121.addView(txtTotalRetLabel);
		tr121.addView(txtTotalRet);
		tr121.addView(txtTotalDescLabel);
		tr121.addView(txtTotalDesc);
		tr121.addView(txtTotalConvLabel);
		tr121.addView(txtTotalConv);
		
		tl12.addView(tr121);
		
		tr12.addView(tl12);
		tl1.addView(tr12);
		
		//ROW3
		
		TableRow tr13 = new TableRow(ctx);
		
		TableLayout tl13 = new TableLayout(ctx);
		
		TableRow tr131 = new TableRow(ctx);
		tr131.addView(txtTotalACtaLabel);
		tr131.addView(txtTotalACta);
		tr131.addView(txtObsLabel);
		tr131.addView(txtObs);
		
		tl13.addView(tr131);
		
		tr13.addView(tl13);
		tl1.addView(tr13);
		
		tr1.addView(tl1);
		
		tr1.setBackgroundResource(R.drawable.list_selector);
		
		// Registering also lets a long press open the menu, and onCreateContextMenu then sets
		// m_iRowPos from this row.
		registerForContextMenu(tr1);
		
		tr1.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// m_iRowPos is set here and in onCreateContextMenu, and the dialog listeners use it
            	// both to find the id cell and to remove the row.
            	m_iRowPos = m_tblComprobantes.indexOfChild(tr1);
            	
            	act.openContextMenu(v);
            }
		});
		
		// Because the index is found with indexOfChild when clicked, it stays correct after
		// earlier rows are removed.
		m_tblComprobantes.addView(tr1);
		
		Log.i("CARGAR ITEM", "END");
		
		return true;
	}
	
	@Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
	 {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  // v is the registered outer row, so this is its current index in the table.
	  m_iRowPos = m_tblComprobantes.indexOfChild(v);
	  
	  menu.setHeaderTitle("Opciones");
	  // Both items get the same id, so onContextItemSelected tells them apart by title.
	  menu.add(0, v.getId(), 0, "Eliminar Pago");
	  menu.add(0, v.getId(), 0, "Marcar como No EXPORTADO");
	 }
	
	DialogInterface.OnClickListener deleteDialogClickListener = new DialogInterface.OnClickListener() 
	 {            
	  @Override
	  public void onClick(DialogInterface dialog, int which) 
	  {
	   // Only the positive button acts; the same listener gets No clicks, which fall to default
	   // and do nothing.
	   switch (which){
	   case DialogInterface.BUTTON_POSITIVE:
	    //Yes button clicked
		   Log.i("BUTTON CLICKED = ", "Yes button clicked");
		   
		   // Relies on m_iRowPos still pointing at the row whose menu was opened.
		   TableRow tr1 = (TableRow)m_tblComprobantes.getChildAt(m_iRowPos);
		   TableLayout tl1 = (TableLayout)tr1.getChildAt(0);
		   TableRow tr11 = (TableRow)tl1.getChildAt(0);
		   TableLayout tl11 = (TableLayout)tr11.getChildAt(0);
		   TableRow tr111 = (TableRow)tl11.getChildAt(0);
		   
		   TextView txtRecibosID = (TextView)tr111.getChildAt(0);
		   
		   int iRecibosID = Integer.parseInt(txtRecibosID.getText().toString());
		   
		   db.open();
		   Log.i("DATABASE", "OPEN");
		   
		   // The row is removed and the count lowered only when the database reports success.
		   if(!db.eliminarRecibo(iRecibosID, true, false))
		   		Toast.makeText(ctx, "No se pudo Eliminar el Recibo!", Toast.LENGTH_LONG).show();
		   else
		   {
			   m_tblComprobantes.removeViewAt(m_iRowPos);
			   Toast.makeText(ctx, "Comprobante Eliminado!", Toast.LENGTH_LONG).show();
			   // The count shown is the one loaded by the task, lowered once per removed row.
			   m_iCant--;
			   m_txtCantidadRecibos.setText(m_iCant + "");
		   }
		   
		   db.close();
		   Log.i("DATABASE", "CLOSE");
		   
		   break;

	   default:
	    break;
	   }
	  }
	 };
	 
	 DialogInterface.OnClickListener notExportedDialogClickListener = new DialogInterface.OnClickListener() 
	 {            
	  @Override
	  public void onClick(DialogInterface dialog, int which) 
	  {
	   switch (which){
	   case DialogInterface.BUTTON_POSITIVE:
	    //Yes button clicked
		   Log.i("BUTTON CLICKED = ", "Yes button clicked");
		   
		   TableRow tr1 = (TableRow)m_tblComprobantes.getChildAt(m_iRowPos);
		   TableLayout tl1 = (TableLayout)tr1.getChildAt(0);
		   TableRow tr11 = (TableRow)tl1.getChildAt(0);
		   TableLayout tl11 = (TableLayout)tr11.getChildAt(0);
		   TableRow tr111 = (TableRow)tl11.getChildAt(0);
		   
		   TextView txtRecibosID = (TextView)tr111.getChildAt(0);
		   
		   int iRecibosID = Integer.parseInt(txtRecibosID.getText().toString());
		   
		   db.open();
		   Log.i("DATABASE", "OPEN");
		   
		   // The mark call must succeed before anything else happens; then eliminarRecibo runs
		   // with its last flag true, its result is not checked, and the row is removed from the
		   // table.
		   if(!db.marcarReciboComoExportado(0, true, iRecibosID))
		   		Toast.makeText(ctx, "No se pudo Marcar el Recibo como No EXPORTADO!", Toast.LENGTH_LONG).show();
		   else
		   {
			   db.eliminarRecibo(iRecibosID, true, true);
			   m_tblComprobantes.removeViewAt(m_iRowPos);
			   Toast.makeText(ctx, "Comprobante No Exportado!", Toast.LENGTH_LONG).show();
			   m_iCant--;
			   m_txtCantidadRecibos.setText(m_iCant + "");
		   }
		   
		   db.close();
		   Log.i("DATABASE", "CLOSE");
		   
		   break;

	   default:
	    break;
	   }
	  }
	 };
	
	@Override
	 public boolean onContextItemSelected(MenuItem item) 
	 {   
	  // Each matching choice opens a Yes/No dialog whose one listener handles both buttons.
	  if(item.getTitle() == "Eliminar Pago"){
	   new AlertDialog.Builder(ctx).setMessage("¿Elimina?").setPositiveButton("Sí", deleteDialogClickListener)
	     .setNegativeButton("No", deleteDialogClickListener).show();
	  }
	  
	  if(item.getTitle() == "Marcar como No EXPORTADO"){
		   new AlertDialog.Builder(ctx).setMessage("¿No Exportado?").setPositiveButton("Sí", notExportedDialogClickListener)
		     .setNegativeButton("No", notExportedDialogClickListener).show();
		  }
	  
	  // Returns whatever the superclass reports, whether or not a dialog was opened.
	  return super.onContextItemSelected(item);
	 }
	
	/**
	 * Applies TableRow layout params, text size, padding, color and gravity in one call;
	 * Color.parseColor throws IllegalArgumentException for text that is not a valid color string.
	 */
	private void setTextViewStyle(TextView view, int iWidth, int iHeight, int iWeight, float size, int iPadLeft, int iPadTop, int iPadRight, int iPadBottom, String sColor, int iGrav)
	{
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		
		lp.width = iWidth;
		lp.height = iHeight;
		lp.weight = iWeight;
		view.setLayoutParams(lp);
		// setTextSize(float) reads the value as scaled pixels, so 17 follows the user's font-size
		// setting.
		view.setTextSize(size);
		
		// Padding values are raw pixels, not density-independent units.
		view.setPadding(iPadLeft, iPadTop, iPadRight, iPadBottom);
		view.setTextColor(Color.parseColor(sColor));
		view.setGravity(iGrav);
	}
}
