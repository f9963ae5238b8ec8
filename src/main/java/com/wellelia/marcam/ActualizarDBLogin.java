/*
 * Puts the database-update screen behind a web-service login. On a first show it opens a login
 * dialog. Its button stores the user name and password in m_strDatos and runs loginClass. That
 * task shows a progress dialog, calls enviarLogin off the UI thread and, on success, sets the
 * static logged-in flag. It then swaps ActualizarBD into content_frame, passing the seller ID as
 * "VendedoresID". The task, the progress dialog and the login result sit in static fields, so they
 * outlive a recreated fragment.
 */
package com.wellelia.marcam;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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

public class ActualizarDBLogin extends SherlockFragment {
	private static ProgressDialog pDialog;
	private static Context m_ctxContext;
	
	/**
	 * Seller ID from the web service; set only by a successful enviarLogin and handed to
	 * ActualizarBD as a string.
	 */
	static int m_iVendedoresID;
	
	DBAdapter db;
	private static loginClass login; 
	// The instance now on screen: a task started by an instance since recreated navigates through it.
	private static ActualizarDBLogin m_frgActual;
	
	/**
	 * Index 0 holds the user name and index 1 the password; filled on each button click just
	 * before the task starts, and read by doInBackground.
	 */
	String [] m_strDatos; 
		
	/**
	 * Static, so after one successful login every later instance skips the dialog while the
	 * process lives.
	 */
	private static boolean m_bLogedIn = false;
	
	static Dialog loginDlg;	
	
	Fragment actualizarDB = new ActualizarBD();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_inicio, container,
				false);	
		db = new DBAdapter(rootView.getContext());
		
		m_ctxContext = rootView.getContext();
		m_frgActual = this;
		
		m_strDatos = new String[2];
				
		Log.i("LOGED IN",""+m_bLogedIn);			
		
		// Already logged in: go straight to ActualizarBD with the stored seller ID.
		if(m_bLogedIn){			
			Bundle b = new Bundle();
			b.putString("VendedoresID", ""+m_iVendedoresID);
        	actualizarDB.setArguments(b);
        	
        	FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
        	ft.replace(R.id.content_frame, actualizarDB, "actualizarDB");	        	
	        ft.commit();
		}else{
			loginDlg = new Dialog (rootView.getContext());
			loginDlg.setContentView(R.layout.layout_login);
			loginDlg.setTitle("Login");
			
			final TextView txtUsuario = (TextView) loginDlg.findViewById(R.id.m_txtUsuario);
			final TextView txtPass = (TextView) loginDlg.findViewById(R.id.m_txtPassword);
			Button btnLogin = (Button) loginDlg.findViewById(R.id.m_btnIngresar);
			
			loginDlg.setCancelable(true);
			
			btnLogin.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0){
					m_strDatos[0] = txtUsuario.getText().toString();
					m_strDatos[1] = txtPass.getText().toString();
					
					login = new loginClass();
					login.execute();
				}			
			});
			
			loginDlg.show();
		}		
		
		return rootView;
	}
	
	@Override
	public void onPause() {
		// The progress dialog is dismissed while paused; onResume shows it again if the login task
		// is still running.
		super.onPause();
		if(pDialog!=null){
			Log.i("PDIALOG ON PAUSE", "NOT NULL");
			pDialog.dismiss();
		}
	}
	
	 @Override
	    public void onResume() { 
		 	super.onResume();
	        if (login!=null && login.getStatus() == AsyncTask.Status.RUNNING && pDialog!=null) {
	        	Log.i("PDIALOG ON RESUME", "NOT NULL");
	        	// A dialog built on an activity that has since been recreated cannot be shown again.
	        	if (pDialog.getOwnerActivity() != getActivity()) {
	        		pDialog = new ProgressDialog(m_ctxContext);
	        		pDialog.setMessage("Enviando datos. Espere un momento...");
	        		pDialog.setCancelable(false);
	        	}
	        	pDialog.show();
	        }
	    }
	 
	 @Override
	  public void onDestroy() {
		 super.onDestroy();
		 
		 if(loginDlg.isShowing())
			 loginDlg.dismiss();
	 }
	
	/**
	 * Returns true only when the service reply parses as an integer other than -1. A reply of "42"
	 * sets m_iVendedoresID to 42. A reply of "-1", a non-numeric reply or any exception from the
	 * service returns false and leaves the stored ID unchanged.
	 */
	private boolean enviarLogin(String strUser, String strPass) {
		boolean bIsDone = true;
		
		try {			
			LoginWebService lws = new LoginWebService();
			String strResult = lws.Login(strUser, strPass);
			
			Log.i("RESULT", strResult);

            int iVendedoresID = Integer.parseInt(strResult);

            if(iVendedoresID == -1){
                throw new Exception("ERROR al loguearse. Nombre de usuario y contraseña incorrectos");
            }
            m_iVendedoresID = iVendedoresID;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			bIsDone = false;
		}				
		return bIsDone;
	}

	class loginClass extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Built only when none exists, so a dialog carried over from a running task is not
			// stacked with a second one.
			if (pDialog == null) {
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Enviando datos. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}

		}

		@Override
		protected Boolean doInBackground(Void... datos) {
			Log.i("USUARIO", m_strDatos[0].toString());

			// Runs on a background thread; the Boolean goes to onPostExecute on the UI thread.
			if (enviarLogin(m_strDatos[0].toString(),
					m_strDatos[1].toString())) {
				return true;
			} else {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.i("RESULT", "" + result);
			// Set to null so the next login attempt builds a fresh dialog in onPreExecute.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			
			if(result){
				m_bLogedIn = true;
				Toast.makeText(m_ctxContext, "Ingreso al sistema...OK",
						Toast.LENGTH_SHORT).show();
				
				// The login dialog stays open on failure, so the user can correct the data and
				// press the button again.
				loginDlg.dismiss();
								
				Bundle b = new Bundle();
				b.putString("VendedoresID", ""+m_iVendedoresID);
	        	actualizarDB.setArguments(b);
	        	
	        	// With no instance attached, or a replace lost after the state was saved, the next
	        	// instance goes to ActualizarBD itself, as m_bLogedIn is static.
	        	if (m_frgActual.isAdded()) {
	        		FragmentTransaction ft = m_frgActual.getSherlockActivity().getSupportFragmentManager().beginTransaction();
	        		ft.replace(R.id.content_frame, actualizarDB, "actualizarDB");
	        		ft.commitAllowingStateLoss();
	        	}
			}else{
				Toast.makeText(m_ctxContext, "Error al ingresar al sistema. Comprube los datos, o vuelva a intentarlo nuevamente.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
