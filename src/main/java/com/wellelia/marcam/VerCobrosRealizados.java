/*
 * Shows the receipts stored in the local database as a scrollable table and lets the user delete
 * one, mark one as exported, or delete all of them. onCreateView resets the list and starts
 * CargarComprobantes. Its doInBackground reads the receipts into the static m_lstComprobantes and
 * m_iCant, and its onPostExecute turns each map into a nested table row through cargarListado.
 * Tapping a row stores its index in m_iRowPos and opens the context menu, whose confirmation
 * listeners read the hidden receipt id back out of that row and call DBAdapter. The static pDialog
 * and cargarCptes are shared between the task and the pause/resume callbacks.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VerCobrosRealizados extends SherlockFragment {
	
	/**
	 * Holds one outer TableRow per receipt; a row's child index here is what m_iRowPos stores.
	 */
	TableLayout m_tblComprobantes;
	TableLayout m_tblComprobantesItems;
	private Context ctx;
	/**
	 * Replaced wholesale by the background task with the list DBAdapter returns; onCreateView
	 * resets it to empty before each load.
	 */
	static private ArrayList<HashMap<String, String>> m_lstComprobantes;
	/**
	 * Static so the task and the lifecycle callbacks see the same dialog; onPostExecute nulls it
	 * once loading ends.
	 */
	private static ProgressDialog pDialog;
	private DBAdapter db;
	/**
	 * Kept so onResume can check whether loading is still running and show the dialog again.
	 */
	private static CargarComprobantes cargarCptes;
	private ScrollView vScroll;
	private HorizontalScrollView hScroll;
	/**
	 * mx and my hold the last touch position used by onTouchEvent to compute drag deltas.
	 */
	private float mx;
	private float my;
	/**
	 * Index of the row last tapped or long-pressed, set before the context menu opens and read by
	 * both confirmation listeners.
	 */
	int m_iRowPos;
	private Activity act;
	TextView m_txtCantidadRecibos;
	/**
	 * Receipt count shown in m_txtCantidadRecibos: set to the loaded list size and decremented
	 * after each successful removal.
	 */
	int m_iCant;
	/**
	 * Fragment that replaces this screen in content_frame after all receipts are deleted.
	 */
	Fragment inicio = new Inicio();
	Button m_btnEliminarRecibos;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_ver_cobros_realizados, container, false);
		
		vScroll = (ScrollView) rootView.findViewById(R.id.vScroll);
		hScroll = (HorizontalScrollView) rootView.findViewById(R.id.hScroll);
		
		// Locks the hosting activity to portrait while this fragment is shown.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// initialize the context
		ctx = rootView.getContext();

		db = new DBAdapter(rootView.getContext());
		act = getActivity();
		// initialize the TableLayout
		m_tblComprobantes = (TableLayout) rootView.findViewById(R.id.m_tblComprobantes);
		
		// initialize the list
		m_lstComprobantes = new ArrayList<HashMap<String, String>>();
    	
    	m_txtCantidadRecibos = (TextView) rootView.findViewById(R.id.m_txtCantidadDeRecibos);
    	
		// call the async task
    	cargarCptes = new CargarComprobantes();
    	// Started only after the list reset and the count view lookup, because onPostExecute reads
    	// both.
    	cargarCptes.execute();
    	
    	m_btnEliminarRecibos = (Button) rootView.findViewById(R.id.m_btnEliminarRecibos);
    	m_btnEliminarRecibos.setOnClickListener(new OnClickListener() {
    		@Override
			public void onClick(View v) {
				final AlertDialog alert = new AlertDialog.Builder(ctx).create();
				alert.setTitle("Cancelar");
				alert.setMessage("¿Eliminar Recibos?");
				alert.setCancelable(true);
				alert.setButton(alert.BUTTON_POSITIVE, "Sí", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The database is opened just for this call and closed on both the failure
						// and the success path.
						db.open();
						// If the receipts could not be deleted, the user is told and the screen stays.
						if (!db.eliminarRecibos(false)) {
							db.close();
							Toast.makeText(ctx, "No se pudieron Eliminar los Recibos!", Toast.LENGTH_LONG).show();
							alert.dismiss();
							return;
						}
						db.close();
						// On success the whole screen is swapped for inicio instead of clearing
						// the table, so no rows remain to refresh.
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	            
						ft.replace(R.id.content_frame, inicio, "inicio");
						ft.commit();
						
						alert.dismiss();
					}
				});
				alert.setButton(alert.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
					}
				});
				alert.show();
			}
    	});
		
		return rootView;
	}	
    
    /* On PAUSE fragment */
    @Override
    public void onPause() {
    	// Dismissing avoids showing the dialog while paused; the reference is kept, so onResume
    	// can show the same dialog again.
    	super.onPause();
    	if (pDialog != null) {
    		Log.i("PDIALOG ON PAUSE", "NOT NULL");
    		pDialog.dismiss();    		
    	}
    }
    /* On RESUME fragment */
    @Override
    public void onResume() {
    	super.onResume();
    	if (cargarCptes != null) {
    		// Re-shown only while loading is still running; after onPostExecute pDialog is null,
    		// so nothing is shown.
    		if (cargarCptes.getStatus() == Status.RUNNING && pDialog != null) {
        		Log.i("PDIALOG ON RESUME", "NOT NULL");
                pDialog.show();
        	}            
    	}        
    }
    
    /**
     * Builds one receipt row and appends it to m_tblComprobantes, returning true on every path.
     * The total strings go through Double.parseDouble, so each must be numeric; a non-numeric
     * value throws NumberFormatException before the row is added.
     */
    private boolean cargarListado(String RecibosID, String sCliente, String sFecha, String sTotalInformado, String sTotalAb, String sTotalACta, String sTotalRet, String sNroCpte, String sDescuentos, String sConvenios, String sObserva){
    	Log.i("CARGAR ITEM", "START");
		Log.i("RECIBOSID = ", RecibosID);
    	// Kept invisible but placed as the first child of the first inner row, the exact position
    	// the delete and export listeners read the id from.
    	TextView txtRecibosID = new TextView(ctx);
		txtRecibosID.setText(RecibosID);
		txtRecibosID.setVisibility(View.GONE);
    	
		TextView txtClienteLabel = new TextView(ctx);
		txtClienteLabel.setText("Cliente:");
		setTextViewStyle(txtClienteLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtCliente = new TextView(ctx);
		// Names longer than 20 characters are cut to their first 20; a 25-character name shows
		// only its first 20.
		txtCliente.setText((sCliente.length()>20)?sCliente.substring(0, 20):sCliente);
		setTextViewStyle(txtCliente, 0, LayoutParams.WRAP_CONTENT, 5, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		txtCliente.setTypeface(null, Typeface.BOLD);
		
		TextView txtFechaCpbteLabel = new TextView(ctx);
		txtFechaCpbteLabel.setText("Fecha:");
		setTextViewStyle(txtFechaCpbteLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtFechaCpbte = new TextView(ctx);
		txtFechaCpbte.setText(sFecha);
		setTextViewStyle(txtFechaCpbte, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		txtFechaCpbte.setTypeface(null, Typeface.BOLD);
		
		TextView txtTotalInfLabel = new TextView(ctx);
		txtTotalInfLabel.setText("Total Inf:");
		setTextViewStyle(txtTotalInfLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalInf = new TextView(ctx);
		// Locale.US forces a dot decimal separator and two decimals whatever the device locale, so
		// "1234.5" shows as "1234.50".
		txtTotalInf.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sTotalInformado)));
		setTextViewStyle(txtTotalInf, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		txtTotalInf.setTypeface(null, Typeface.BOLD);
		
		TextView txtTotalAbLabel = new TextView(ctx);
		txtTotalAbLabel.setText("Total Ab:");
		setTextViewStyle(txtTotalAbLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalAb = new TextView(ctx);
		txtTotalAb.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sTotalAb)));	
		setTextViewStyle(txtTotalAb, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtTotalRetLabel = new TextView(ctx);
		txtTotalRetLabel.setText("Total Ret:");
		setTextViewStyle(txtTotalRetLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalRet = new TextView(ctx);
		txtTotalRet.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sTotalRet)));	
		setTextViewStyle(txtTotalRet, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtTotalDescLabel = new TextView(ctx);
		txtTotalDescLabel.setText("Total Desc:");
		setTextViewStyle(txtTotalDescLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalDesc = new TextView(ctx);
		txtTotalDesc.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sDescuentos)));	
		setTextViewStyle(txtTotalDesc, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtTotalConvLabel = new TextView(ctx);
		txtTotalConvLabel.setText("Total Conv:");
		setTextViewStyle(txtTotalConvLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalConv = new TextView(ctx);
		txtTotalConv.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sConvenios)));	
		setTextViewStyle(txtTotalConv, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtTotalACtaLabel = new TextView(ctx);
		txtTotalACtaLabel.setText("Total A Cta:");
		setTextViewStyle(txtTotalACtaLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.RIGHT);
		
		TextView txtTotalACta = new TextView(ctx);
		txtTotalACta.setText(String.format(Locale.US, "%.2f", Double.parseDouble(sTotalACta)));	
		setTextViewStyle(txtTotalACta, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.CENTER);
		
		TextView txtObsLabel = new TextView(ctx);
		txtObsLabel.setText("Observ:");
		setTextViewStyle(txtObsLabel, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.LEFT);
		
		TextView txtObs = new TextView(ctx);
		txtObs.setText(sObserva);
		setTextViewStyle(txtObs, 0, LayoutParams.WRAP_CONTENT, 1, 17, 5, 5, 5, 5, "#2B2B2B", Gravity.LEFT);
		
		// Layout is tr1 holding tl1, which holds three rows, each wrapping its own TableLayout and
		// row: date/client/total informed, then the four totals, then on-account total and notes.
		// Each line therefore sizes its columns on its own.
		final TableRow tr1 = new TableRow(ctx);
		
		TableLayout tl1 = new TableLayout(ctx);
		
		TableRow tr11 = new TableRow(ctx);
		
		TableLayout tl11 = new TableLayout(ctx);
		
		TableRow tr111 = new TableRow(ctx);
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
		
		// Registering tr1 makes it a context-menu source; the menu items come from
		// onCreateContextMenu.
		tr1.setBackgroundResource(R.drawable.list_selector);
		registerForContextMenu(tr1);
		// Returns false so the long press is not consumed and the registered context menu still
		// opens after the position is recorded.
		tr1.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				m_iRowPos = m_tblComprobantes.indexOfChild(tr1);
				return false;
			}
		});
		// A plain tap records the row's position the same way and opens the context menu
		// explicitly through the activity.
		tr1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_iRowPos = m_tblComprobantes.indexOfChild(tr1);
				act.openContextMenu(v);
			}
		});
		
		// add the row to the table
		m_tblComprobantes.addView(tr1);
    	
    	Log.i("CARGAR ITEM", "END");
    	return true;
    }
    
    /**
     * Both items carry the view's id, so onContextItemSelected tells them apart only by their
     * titles.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle("Opciones");
        menu.add(0, v.getId(), 0, "Eliminar Pago");
        menu.add(0, v.getId(), 0, "Marcar como Exportado");
    }
    
    /**
     * Only opens a confirmation dialog; the actual change happens in deleteDialogClickListener or
     * exportedDialogClickListener when "Sí" is pressed.
     */
    public boolean onContextItemSelected(MenuItem item){
    	if(item.getTitle()=="Eliminar Pago"){
    		
			new AlertDialog.Builder(ctx)
			.setMessage("¿Elimina?")
			.setPositiveButton("Sí", deleteDialogClickListener)
			.setNegativeButton("No", deleteDialogClickListener).show();
    			
    	}
        else if(item.getTitle()=="Marcar como Exportado"){
    		
			new AlertDialog.Builder(ctx)
			.setMessage("¿Marcar como Exportado?")
			.setPositiveButton("Sí", exportedDialogClickListener)
			.setNegativeButton("No", exportedDialogClickListener).show();
    			
    	}
    	return super.onContextItemSelected(item);
    }
    
    /**
     * Only the positive button does work; "No" falls through the switch and the dialog just
     * closes.
     */
    DialogInterface.OnClickListener deleteDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                //Yes button clicked
            	Log.i("BUTTON CLICKED = ", "Yes button clicked");
            	Log.i("ROW POS DELETE", ""+m_iRowPos);
            	
            	// the hidden receipt id is the first view of the row's first inner row
            	TableRow tr1 = (TableRow) m_tblComprobantes.getChildAt(m_iRowPos);
	    		TableLayout tl1 = (TableLayout) tr1.getChildAt(0);
	    		TableRow tr11 = (TableRow) tl1.getChildAt(0);
	    		TableLayout tl11 = (TableLayout) tr11.getChildAt(0);
	    		TableRow tr111 = (TableRow) tl11.getChildAt(0);
	    		TextView txtRecibosID = (TextView) tr111.getChildAt(0);
	    		// The id text was set from the map's RecibosID, so it must parse as an int.
	    		int iRecibosID = Integer.parseInt(txtRecibosID.getText().toString());
	    		Log.i("RECIBOSID = ", ""+iRecibosID);
            	db.open();
            	Log.i("DATABASE","OPEN");
            	if (!db.eliminarRecibo(iRecibosID, false, false)) {
                	Toast.makeText(ctx, "No se pudo Eliminar El Recibo!", Toast.LENGTH_LONG).show();
                } else {
                	// Removing the view shifts later rows up by one; each tap recomputes m_iRowPos
                	// with indexOfChild, so no stale index is reused.
                	m_tblComprobantes.removeViewAt(m_iRowPos);
                	m_iCant--;
                	Toast.makeText(ctx, "Comprobante Eliminado!", Toast.LENGTH_LONG).show();
                }
            	
            	db.close();
            	Log.i("DATABASE","CLOSE");
            	
            	// Refreshed on both branches; after a failure it shows the unchanged count.
            	m_txtCantidadRecibos.setText(""+m_iCant);
            	break;
            }
        }
    };
    
    /**
     * Marks the receipt as exported and then removes it from the working list, so the row
     * disappears only if both database calls succeed.
     */
    DialogInterface.OnClickListener exportedDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                //Yes button clicked
            	Log.i("BUTTON CLICKED = ", "Yes button clicked");
            	
            	TableRow tr1 = (TableRow) m_tblComprobantes.getChildAt(m_iRowPos);
	    		TableLayout tl1 = (TableLayout) tr1.getChildAt(0);
	    		TableRow tr11 = (TableRow) tl1.getChildAt(0);
	    		TableLayout tl11 = (TableLayout) tr11.getChildAt(0);
	    		TableRow tr111 = (TableRow) tl11.getChildAt(0);
	    		TextView txtRecibosID = (TextView) tr111.getChildAt(0);
	    		int iRecibosID = Integer.parseInt(txtRecibosID.getText().toString());
            	db.open();
            	Log.i("DATABASE","OPEN");
            	// Flag 1 is written first; if it fails, nothing else is attempted and the row
            	// stays.
            	if (!db.marcarReciboComoExportado(1, false , iRecibosID)) {
                	Toast.makeText(ctx, "No se pudo Marcar como Exportado!", Toast.LENGTH_LONG).show();
                } else {
                	if (!db.eliminarRecibo(iRecibosID, false, false)) {
                    	// Writes flag 0 back so a receipt that could not be removed does not stay
                    	// marked as exported.
                    	db.marcarReciboComoExportado(0, false, iRecibosID);
                    	Toast.makeText(ctx, "No se pudo ENVIAR al HISTORICO!", Toast.LENGTH_LONG).show();
                    } else {
                    	m_tblComprobantes.removeViewAt(m_iRowPos);
                    	m_iCant--;
                    	Toast.makeText(ctx, "Comprobante Marcado como Exportado!", Toast.LENGTH_LONG).show();
                    }
                }
            	
            	db.close();
            	Log.i("DATABASE","CLOSE");
            	
            	m_txtCantidadRecibos.setText(""+m_iCant);
            	break;
            }
        }
    };
	
	/**
	 * Width 0 with a weight makes the TableRow split free space by weight. In the first line the
	 * gone id view takes no space and the weights are 1+1+1+5+1+1 = 10, so the client name gets
	 * 5/10 of the width. setTextSize(float) takes sp, padding is in pixels, and Color.parseColor
	 * expects a "#RRGGBB" string.
	 */
	private void setTextViewStyle(TextView view, int iWidth, int iHeight, int iWeight, float size, int iPadLeft, int iPadTop, int iPadRight, int iPadBottom, String sColor, int iGrav) {
    	TableRow.LayoutParams lp = new TableRow.LayoutParams();
    	lp.width = iWidth;
    	lp.height = iHeight;
    	lp.weight = iWeight;
    	view.setLayoutParams(lp);
    	view.setTextSize(size);
    	view.setPadding(iPadLeft, iPadTop, iPadRight, iPadBottom);
    	view.setTextColor(Color.parseColor(sColor));
    	view.setGravity(iGrav);
    }
    
    /**
     * Drag handling: ACTION_DOWN stores the start point, and ACTION_MOVE scrolls both scroll views
     * by the finger's delta, then stores the new point so each move scrolls only its increment.
     * Moving from x=100 to x=80 gives scrollBy(20, …), pushing content left. ACTION_UP applies the
     * final delta. Returning true consumes every event.
     */
    public boolean onTouchEvent(MotionEvent event) {
		Log.i("TOUCH START", "OK");
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mx = event.getX();
            my = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            float currentX = event.getX();
            float currentY = event.getY();            
            vScroll.scrollBy((int) (mx - currentX), (int) (my - currentY));
            hScroll.scrollBy((int) (mx - currentX), (int) (my - currentY));
            break;
        case MotionEvent.ACTION_MOVE:
        	currentX = event.getX();
            currentY = event.getY();            
            vScroll.scrollBy((int) (mx - currentX), (int) (my - currentY));
            hScroll.scrollBy((int) (mx - currentX), (int) (my - currentY));
            mx = currentX;
            my = currentY;
            break;
        }
 
        return true;
    }
	
	/**
	 * Reads the receipts off the UI thread, then builds the table rows in onPostExecute on the UI
	 * thread, where views may be created.
	 */
	class CargarComprobantes extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created only when no dialog exists, so a dialog kept from before a pause is not
			// duplicated.
			if (pDialog == null) {
				pDialog = new ProgressDialog(ctx);
	            pDialog.setMessage("Cargando Datos. Espere un momento...");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(false);
	            pDialog.show();
			}
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Opened and closed within this method; a null result is turned into an exception so
			// it shares the catch block's close-and-return-false path.
			db.open();
			Log.i("DATABASE","OPENED");
			try {
				ArrayList<HashMap<String, String>> arrayComprobantes = new ArrayList<HashMap<String, String>>();
				arrayComprobantes = db.obtenerRecibos(0);
				Log.i("Comprobantes", ""+arrayComprobantes);
				if (arrayComprobantes != null) {
					Log.i("COUNT", ""+arrayComprobantes.size());
					m_lstComprobantes = arrayComprobantes;
					Log.i("COUNT COMPROBANTES", ""+m_lstComprobantes.size());
					// The count starts at the number of loaded receipts; the delete and export
					// listeners decrement it.
					m_iCant = m_lstComprobantes.size();
				} else {
					throw new Exception("ERROR al obtener Comprobantes o no se encontraron Comprobantes!");
				}
			} catch (Exception e) {
				Log.e("ERROR", e.getMessage());
				db.close();
				return false;
			}
			db.close();
			Log.i("DATABASE","CLOSED");
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			Log.i("RESULT", ""+result);
            // Nulled after dismissal so onResume won't show it again and the next task run creates
            // a fresh one.
            if (pDialog != null) {
            	pDialog.dismiss();
            	pDialog = null;
            }
			// On failure the list still holds the empty list set in onCreateView, so no rows are
			// built and the count label keeps its layout text.
			if (!result) {
				Toast.makeText(ctx, "No se pudieron cargar los Comprobantes!", Toast.LENGTH_LONG).show();
			}
			if (m_lstComprobantes.size() != 0) { 
				Log.i("COMPROBANTES = ", m_lstComprobantes.toString());
				for (HashMap<String, String> map : m_lstComprobantes) {
					String RecibosID = map.get("RecibosID");
					String Cliente = map.get("Cliente");
					String Fecha = map.get("Fecha");
					String TotalInformado = map.get("TotalInformado");
					String TotalAbonado = map.get("TotalAbonado");
					String TotalACuenta = "";
					// matches("") is true only for an empty string; empty totals become "0" so
					// Double.parseDouble in cargarListado does not throw on them.
					if (map.get("TotalACuenta").matches("")) {
						TotalACuenta = "0";
					} else {
						TotalACuenta = map.get("TotalACuenta");
					}
					String TotalRetenciones = "";
					if (map.get("TotalRetenciones").matches("")) {
						TotalRetenciones = "0";
					} else {
						TotalRetenciones = map.get("TotalRetenciones");
					}
					String NroCpte = map.get("NroCpte");
					String TotalDescuentos = "";
					if (map.get("TotalDescuentos").matches("")) {
						TotalDescuentos = "0";
					} else {
						TotalDescuentos = map.get("TotalDescuentos");
					}
					String TotalConvenios = "";
					if (map.get("TotalConvenios").matches("")) {
						TotalConvenios = "0";
					} else {
						TotalConvenios = map.get("TotalConvenios");
					}
					String Observaciones = map.get("Observaciones");
					Log.i("Campos Obtenidos", "OK");
					// Dates stored with slashes, such as dd/mm/yyyy, are displayed with dashes, as
					// dd-mm-yyyy.
					Fecha = Fecha.replace("/", "-");
					// When the number has more than 12 characters once spaces are removed, its
					// first 5 characters are dropped from the original string, spaces included;
					// otherwise only the spaces are removed.
					if (NroCpte.replace(" ", "").length()>12){
						Log.i("MAYOR", "OK");
						NroCpte = NroCpte.substring(5, NroCpte.length());
					} else {
						NroCpte = NroCpte.replace(" ", "");
					}
					cargarListado(RecibosID,Cliente,Fecha,TotalInformado,TotalAbonado,TotalACuenta,TotalRetenciones,NroCpte,TotalDescuentos,TotalConvenios,Observaciones); 
				}
				// Set once, after every row is built, from the count taken in doInBackground.
				m_txtCantidadRecibos.setText(""+m_iCant);
			}
		}
    }
}
