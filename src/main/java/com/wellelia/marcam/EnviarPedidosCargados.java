/*
 * Uploads the orders stored on the device in a background loader and shows the outcome. The loader
 * checks Wi-Fi, reads header and item rows through DBAdapter, and packs them into a two-element
 * JSON array. It sends that array through PedidosWebService, then marks the orders exported and
 * deletes them. Context, database, dialog, views, message and result code all live in static
 * fields, so onCreateView must run before any loader is built. The loader reports to the views
 * inflated most recently. A retry button starts a new loader when a run fails.
 */
package com.wellelia.marcam;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnviarPedidosCargados extends SherlockFragment implements LoaderManager.LoaderCallbacks<JSONObject> {
	
	/**
	 * Holds the latest loader, whether it came from LoaderManager or from the retry button.
	 * onResume checks it to decide whether to show the dialog again.
	 */
	private static enviarPedidos enviar;
	static DBAdapter db;
	/**
	 * There is one dialog for all runs. The loader constructor creates it only when it is null,
	 * and deliverResult dismisses it and clears it.
	 */
	private static ProgressDialog pDialog;
	
	/**
	 * Set in onCreateView. The loader constructor uses it for the dialog and isConnected uses it
	 * for the connectivity service.
	 */
	static Context m_ctxContext;
	
	static Button btnReintentar;
	static TextView txtMessage;
	
	/**
	 * Holds the exception message from the last failed run, or the success text after a good run.
	 * Both result handlers display it.
	 */
	static String m_strMessage = "";
	/**
	 * -1 means failure and 0 means success. The background thread writes it and the main-thread
	 * handlers read it afterwards.
	 */
	static int iResult = -1;
	
	
    private static ArrayList<HashMap<String, String>> pedidosEnca;
    private static ArrayList<HashMap<String, String>> pedidosItems;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.layout_enviar_pedidos, container, false);
		
		m_ctxContext = rootView.getContext();
		
		db = new DBAdapter(m_ctxContext);
		
		pedidosEnca = new ArrayList<HashMap<String,String>>();
		pedidosItems = new ArrayList<HashMap<String,String>>();
		
		txtMessage = (TextView)rootView.findViewById(R.id.m_txtMensaje);
		btnReintentar = (Button)rootView.findViewById(R.id.m_btnReintentar);
		// The retry loader is built directly and is not registered with the LoaderManager, so its
		// result reaches the screen only through the code inside deliverResult.
		btnReintentar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtMessage.setText("Reintentando Enviar Pedidos......");
				enviar = new enviarPedidos(getActivity());
	        	enviar.forceLoad();
			}
		});
		
		return rootView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // With id 10, initLoader reuses a loader already kept under that id, for example after a
        // rotation, and calls onCreateLoader only when none exists.
        getLoaderManager().initLoader(10, null, this);
	}
    
    @Override
    public void onPause(){
    	super.onPause();
    	// Hides the dialog while the fragment is paused. onResume shows it again if the loader is
    	// still started.
    	if(pDialog != null){
    		Log.i("PDIALOG ON PAUSE","NOT NULL");
    		pDialog.dismiss();
    	}
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	if(enviar!=null && enviar.isStarted()){
    		Log.i("ENVIAR", "STARTED");
    		if(pDialog != null){
    			Log.i("PDIALOG ON RESUME","NOT NULL");
    			pDialog.show();
    		}
    	}
    }
    
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		// forceLoad starts the background work as soon as the loader is created, before initLoader
		// returns it.
		enviar = new enviarPedidos(getActivity());
    	enviar.forceLoad();	
		return enviar;
	}

	/**
	 * Being static, the loader holds no fragment reference; it reaches the screen and the database
	 * only through the static fields.
	 */
	public static class enviarPedidos extends AsyncTaskLoader<JSONObject> {
		
		public enviarPedidos(Context context) {
			super(context);
			
			// Runs on the calling thread. If a dialog is left over from an earlier run, that
			// dialog is reused and is not shown again here.
			if (pDialog == null) {
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();

			}
		}

		@Override
		public JSONObject loadInBackground() {
			
			JSONObject json = new JSONObject();
			
			try {
				
				// Only a Wi-Fi connection counts; mobile data is treated as no connection.
				if (!isConnected()) {
					throw new Exception("ERROR, No hay conexión!");
				} else {

						Thread.sleep(1000);
						
						db.open();
						Log.i("DATABASE", "OPENED");
						
						pedidosEnca = db.obtenerPedidosEncabezado();
						pedidosItems = db.obtenerPedidosItems();
						
						// If either table is empty, the run aborts, and the exception text becomes
						// the message shown to the user.
						if(pedidosEnca.size() == 0){
							throw new Exception("ERROR al obtener ENCABEZADO! Verifique si hay PEDIDOS CARGADOS.");
						}else{
							Log.i("OBTENER PEDIDOS ENCA","OK");
							if(pedidosItems.size() == 0){
								throw new Exception("ERROR al obtener ITEMS! Verifique si hay ITEMS CARGADOS.");
							}else{
								Log.i("OBTENER PEDIDOS ITEMS","OK");
								
								// Index 0 of the array holds the headers and index 1 holds the
								// items, which the log lines below rely on.
								JSONArray jArray = convertirDatos(pedidosEnca,pedidosItems);
								
								if(jArray == null){
									throw new Exception("ERROR al convertir DATOS!");
								}else{
									Log.i("CONVERTIR DATOS","OK");
									
									Log.i("ARRAY ENCA", jArray.get(0).toString());
									Log.i("ARRAY ITEMS", jArray.get(1).toString());
									Log.i("ARRAY", jArray.toString());
									
									// The steps run in order: send, mark as exported, delete. If
									// marking or deleting fails, the orders have already reached
									// the server but stay in the database.
									if(!enviarPedidos(jArray)){
										throw new Exception("ERROR al enviar PEDIDOS!");
									}else{
										if(!db.marcarPedidosComoExportados()){
											throw new Exception("ERROR al MARCAR pedidos como EXPORTADOS");
										}else if(!db.eliminarPedidos(false)){
											throw new Exception("ERROR al ELIMINAR pedidos");
										}else{
											db.close();
											Log.i("DATABASE", "CLOSED");
										}
									}
								
								}
							
							}
							
						}				
				}
			} catch (Exception e) {
				// Every failure path ends here. The message is stored for display, the result is
				// set to -1, the database is closed, and null is delivered.
				Log.e("ERROR", e.getMessage());
				
				m_strMessage = e.getMessage();
				iResult = -1;
				
				db.close();
				return null;
			}

			// The empty JSONObject carries no data; success is signalled only through iResult.
			iResult = 0;
			return json;
		}
		
		@Override
		public void deliverResult(JSONObject data) {
			super.deliverResult(data);
			Log.i("Deliver Result","START");
			
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			
			if(iResult == -1){
				Log.i("ERROR","La operación NO se concretó CORRECTAMENTE!");
				btnReintentar.setVisibility(View.VISIBLE);
			}else{
				Log.i("OK","La operación SE concretó CORRECTAMENTE!");
				m_strMessage = "La operación SE concretó CORRECTAMENTE!";
				btnReintentar.setVisibility(View.INVISIBLE);
			}
			txtMessage.setText(m_strMessage);
			
			Log.i("Deliver Result","END");
		}
		
	}
	
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
		Log.i("LOADER","FINISHED");
		
		if(iResult == -1){
			Log.i("ERROR","La operación NO se concretó CORRECTAMENTE!");
			btnReintentar.setVisibility(View.VISIBLE);
		}else{
			Log.i("OK","La operación SE concretó CORRECTAMENTE!");
			m_strMessage = "La operación SE concretó CORRECTAMENTE!";
			btnReintentar.setVisibility(View.INVISIBLE);
		}
		txtMessage.setText(m_strMessage);
	}
	
	@Override
	public void onLoaderReset(Loader<JSONObject> arg0) {
		
	}

	
	
	/**
	 * Turns each row map into a 15-element positional array, so the column order here is the
	 * contract with the server. For example, a header whose EncaID is "7" yields an array starting
	 * with "7" followed by its Fecha. The function returns [headers, items].
	 */
	private static JSONArray convertirDatos(ArrayList<HashMap<String, String>> encabezados, 
											ArrayList<HashMap<String, String>> items){
		
		JSONArray jArray = new JSONArray();
		JSONArray jArrayEnca = new JSONArray();
	    JSONArray jArrayItems = new JSONArray();
		
		try{
		    int i = 0;
		    for(HashMap<String,String> map : encabezados){
		    	JSONArray jArrayEncas = new JSONArray();
		    	jArrayEncas.put(0, map.get("EncaID"));
		    	jArrayEncas.put(1, map.get("Fecha"));
		    	jArrayEncas.put(2, map.get("ClientesID"));
		    	jArrayEncas.put(3, map.get("TiposComprobantesID"));
		    	jArrayEncas.put(4, map.get("Descuento"));
		    	jArrayEncas.put(5, map.get("Recargo"));
		    	jArrayEncas.put(6, map.get("ObservacionesCpbte"));
		    	jArrayEncas.put(7, map.get("TotalGravado"));
		    	jArrayEncas.put(8, map.get("IVA"));
		    	jArrayEncas.put(9, map.get("NetoGravado"));
		    	jArrayEncas.put(10, map.get("TotalPedido"));
		    	jArrayEncas.put(11, map.get("ObservacionesMarcam"));
		    	jArrayEncas.put(12, map.get("VendedoresID"));
		    	jArrayEncas.put(13, map.get("TotalNoGravado"));
		    	jArrayEncas.put(14, map.get("DtoImp"));
		    	jArrayEnca.put(i,jArrayEncas);
		    	i++;
		    }
		    
		    // The counter is reset so the item arrays are indexed from 0 in their own array.
		    i = 0;
		    for(HashMap<String,String> map : items){
		    	JSONArray jArrayEncasItems = new JSONArray();
		    	jArrayEncasItems.put(0, map.get("ItemsID"));
		    	jArrayEncasItems.put(1, map.get("EncaID"));
		    	jArrayEncasItems.put(2, map.get("ArticulosID"));
		    	jArrayEncasItems.put(3, map.get("PrecioVenta"));
		    	jArrayEncasItems.put(4, map.get("Bultos"));
		    	jArrayEncasItems.put(5, map.get("Unidades"));
		    	jArrayEncasItems.put(6, map.get("Dcto"));
		    	jArrayEncasItems.put(7, map.get("TotalItem"));
		    	jArrayEncasItems.put(8, map.get("PrecioLista"));
		    	jArrayEncasItems.put(9, map.get("ValoresIvaID"));
		    	jArrayEncasItems.put(10, map.get("IvaImporte"));
		    	jArrayEncasItems.put(11, map.get("IvaPje"));
		    	jArrayEncasItems.put(12, map.get("TotalItemNoGravado"));
		    	jArrayEncasItems.put(13, map.get("TotalItemGravado"));
		    	jArrayEncasItems.put(14, map.get("DtoItemImp"));
		    	jArrayItems.put(i,jArrayEncasItems);
		    	i++;
		    }
			
			Log.i("JARRAY ENCA",jArrayEnca.toString());
		    Log.i("JARRAYITES",jArrayItems.toString());
			
			jArray.put(0, jArrayEnca);
			jArray.put(1, jArrayItems);
			
		    Log.i("OBJECTS INSERTED","OK");
		    return jArray;
			
		}catch(JSONException e){
			Log.e("ERROR", e.getMessage());
			// On a JSON error the function returns null, which loadInBackground treats as a
			// conversion failure.
			jArray = null;
		}		
	    
	    return jArray;
	    
	}
	
	/**
	 * Returns true only when the service reply is exactly the string "OK". Any other text,
	 * including an error description, counts as failure.
	 */
	private static boolean enviarPedidos(JSONArray json){
        PedidosWebService pws = new PedidosWebService();
        String strResp = pws.Send(json.toString());
        Log.i("RESP",strResp);
        
        boolean bReturn = true;
        if(!strResp.equals("OK")){
        	Log.i("FALSE","OK");
        	bReturn = false;
        }
        return bReturn;
    }	
	
	/**
	 * Returns false when the connectivity service or the Wi-Fi info is unavailable. Otherwise it
	 * reports whether Wi-Fi is connected.
	 */
	private static boolean isConnected() {

		ConnectivityManager connectivityManager = (ConnectivityManager) m_ctxContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = null;
		if (connectivityManager != null) {
			mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}

		if (mWifi == null) {
			return false;
		} else {
			return mWifi.isConnected();
		}
	}
	
	


}
