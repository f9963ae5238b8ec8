/*
 * Login start screen: each time the view is built it creates a non-cancelable login dialog and
 * starts a background task that deletes local data older than 14 days. It shows the dialog unless
 * the static m_bLogedIn flag is already set. The login button checks Wi-Fi, copies the user and
 * password into m_strDatos and runs loginClass, which calls LoginWebService and, for any id other
 * than -1, stores the seller id statically. Both tasks share the static pDialog: each creates it
 * only when it is null, and whichever finishes first dismisses it and sets it back to null.
 */
package com.wellelia.marcam;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

// **********************************************
// PANTALLA DE INICIO DE SESION
// **********************************************
public class Inicio extends SherlockFragment 
{     
	// PROGRESS DIALOG
	private static ProgressDialog pDialog;
	
	// DIALOG LOGIN
	static Dialog loginDlg;
	
	// CONTEXTO
	private static Context m_ctxContext;
	
	/**
	 * Static so that onResume can tell whether a login started by an earlier instance is still
	 * running.
	 */
	private static loginClass login;
	String[] m_strDatos;
	/**
	 * Static, so once a login succeeds the dialog is not shown again when the fragment is rebuilt
	 * in the same process.
	 */
	private static boolean m_bLogedIn = false;
	DBAdapter db;	
	
	// ID DE VENDEDOR LOGUEADO
	static int m_iVendedoresID;
	
	private static limpiarDB cleanDB;	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {  	    	
    	View rootView = inflater.inflate(R.layout.layout_inicio, container, false);
    	db = new DBAdapter(rootView.getContext());
    	
    	m_ctxContext = rootView.getContext();    	
    	// Index 0 holds the user and index 1 the password; they are filled on the UI thread before
    	// the task reads them in doInBackground.
    	m_strDatos = new String[2];
    	
    	Log.i("LOGED IN", "" + m_bLogedIn);
    	
    	// DIALOG		
		loginDlg = new Dialog(rootView.getContext());
		loginDlg.setContentView(R.layout.layout_login);
		loginDlg.setTitle("Login");
		
		// ELEMENTOS DEL LOGIN DIALOG
		final TextView txtUsuario = (TextView) loginDlg.findViewById(R.id.m_txtUsuario);
    	final TextView txtPass = (TextView) loginDlg.findViewById(R.id.m_txtPassword);
    	Button btnLogin = (Button)loginDlg.findViewById(R.id.m_btnIngresar);

		// CANCELABLE FALSE ---> NO SE APAGA EL DIALOG SI SE PRESIONA FUERA DEL MISMO
    	loginDlg.setCancelable(false);
    	
		// LOGIN
		btnLogin.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
				// Only Wi-Fi is checked, so a device on mobile data alone gets the no-connection
				// toast.
				boolean bConection = isConnected();
				
				if (!bConection)
				{
					Toast.makeText(m_ctxContext, "No hay Conexión!!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					m_strDatos[0] = txtUsuario.getText().toString();
		    		m_strDatos[1] = txtPass.getText().toString();
		    		
		    		login = new loginClass();
		    		login.execute();
				}								
			}
		});  	
		
		// LIMPIAR LA BASE DE DATOS
		cleanDB = new limpiarDB();
		// The cleanup runs on every view creation, whether or not the user is already logged in.
		cleanDB.execute();
		
		// MOSTRAR EL LOGIN MIENTRAS NO SE HAYA INGRESADO
		if (!m_bLogedIn)
		{
			loginDlg.show();
		}
		
        return rootView;
    }
	
	@Override
	public void onPause() 
	{		
		super.onPause();
		// pDialog is dismissed but not set to null, so onResume can tell that a dialog was in use
		// and recreate it.
		if (pDialog != null)
		{
			Log.i("PDIALOG ON PAUSE", "NOT NULL");
			pDialog.dismiss();		
		}
	}
	
	@Override
	public void onResume() 
	{		
		super.onResume();
		// The dialog is rebuilt only while the login is still running and pDialog is non-null;
		// onPostExecute sets it to null once it finishes.
		if ((login != null) && (login.getStatus() == AsyncTask.Status.RUNNING))
		{
			if (pDialog != null)
			{
				Log.i("PDIALOG ON RESUME", "NOT NULL");
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Enviando datos. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}						
		}		
	}
	
	@Override
	public void onDestroy() 
	{		
		super.onDestroy();
		// loginDlg is static and refers to the dialog built by the latest onCreateView.
		if (loginDlg.isShowing())
		{
			loginDlg.dismiss();		
		}
	}
	
	private static boolean isConnected() 
	{
	    // Returns true only when a Wi-Fi NetworkInfo exists and reports connected; a missing
	    // service or missing info gives false.
	    ConnectivityManager connMgr = (ConnectivityManager)m_ctxContext.getSystemService(Context.CONNECTIVITY_SERVICE) ;
	     
	    NetworkInfo nInfo = null;
	    
	    if (connMgr != null)
	    {
	        nInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) ;	        
	    }
	    
	    if (nInfo == null)
	        return false;
	    else
	        return nInfo.isConnected();
	}
	
	class loginClass extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{		
			super.onPreExecute();
			// MOSTRAR EL PROGRESS DIALOG
			if (pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Enviando datos. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			
			}			
		}

		@Override
		protected Boolean doInBackground(Void... datos) 
		{
			Log.i("USUARIO", m_strDatos[0].toString());
			
			// ENVIAR LOS DATOS DEL LOGIN
			if (enviarLogin(m_strDatos[0].toString(), m_strDatos[1].toString()))
			{
				return true;
			}
			else
			{
				return false;
			}		
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{		
			super.onPostExecute(result);			
			Log.i("RESULT", ""+result);
			
			if (pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}						
			
			// Success marks the session and closes the login dialog; failure leaves it open for
			// another try.
			if (result)
			{
				m_bLogedIn = true;				 							
				Toast.makeText(m_ctxContext, "Ingreso al sistema...OK", Toast.LENGTH_SHORT).show();
				loginDlg.dismiss();				
			}
			else
			{
				Toast.makeText(m_ctxContext, "Error al ingresar al sistema. Comprube los datos, o vuelva a intentarlo nuevamente.", Toast.LENGTH_LONG).show();								
			}
		}
	}
	
	class limpiarDB extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute() 
		{		
			super.onPreExecute();
			
			// MOSTRAR EL PROGRESS DIALOG
			if (pDialog == null)
			{
				pDialog = new ProgressDialog(m_ctxContext);
				pDialog.setMessage("Limpiando Base de Datos. Espere un momento...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			
			}			
		}

		@Override
		protected Boolean doInBackground(Void... arg0) 
		{
			Log.i("LimpiarDB", "START");						
			
			// The cutoff is 14 days before now, formatted as yyyy-MM-dd with Latin digits, and
			// passed as text to eliminarDatosAntiguos.
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.DAY_OF_YEAR, -14);
			Date fechaAnterior = cal.getTime();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String fecha = sdf.format(fechaAnterior);
			
			Log.i("FECHA ANTERIOR", fecha);			
			
			try
			{
				// ABRO LA BASE DE DATOS
				db.open();
				Log.i("DATABASE", "OPENED");
				
				// ELIMINO DATOS ANTERIORES A 2 SEMANAS
				db.eliminarDatosAntiguos(fecha);			
				
				// CIERRO LA BASE DE DATOS
				db.close();
				Log.i("DATABASE", "CLOSED");
				
				Log.i("LimpiarDB", "END");
				
				return true;
			}
			catch(Exception ex)
			{
				db.close();
				Log.i("LimpiarDB", "END");
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{		
			super.onPostExecute(result);
			
			if (result)
			{						
				Toast.makeText(m_ctxContext, "Completado correctamente!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(m_ctxContext, "Error al Eliminar Datos!", Toast.LENGTH_SHORT).show();
			}
			
			if (pDialog != null)
			{
				pDialog.dismiss();
				pDialog = null;
			}	
		}
	}	
	
	// METODO PARA ENVIAR LOS DATOS DEL LOGIN
	private boolean enviarLogin(String strUser, String strPass)
	{
		// The reply is parsed as an integer: "-1" means the credentials were rejected, and a
		// non-numeric reply throws NumberFormatException; both end in false. A reply of "42"
		// stores 42 as the seller id and returns true.
		boolean ok = false;
		try
		{
			// CREO EL OBJETO
			LoginWebService lws = new LoginWebService();
			
			// ENVIO LOS DATOS Y VALIDO
			String strResult = lws.Login(strUser, strPass);
			Log.i("RESULT", strResult);
			int iVendedoresID = Integer.parseInt(strResult);
			
			if (iVendedoresID == -1)
			{
				throw new Exception("ERROR al loguearse. Nombre de usuario y contraseña incorrectos");				
			}
			else
			{
				m_iVendedoresID = iVendedoresID;
				ok = true;
			}	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("ERROR", "" + ex.getMessage());
			ok = false;
		}
		
		return ok;		
	}	
	
	public int getVendedorID()
	{
		// Reads the static id, so every Inicio instance returns the id of the last successful
		// login.
		return m_iVendedoresID;
	}
}
