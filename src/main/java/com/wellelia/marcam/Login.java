/*
 * Turns a username and password into a seller ID by calling LoginWebService through
 * enviarDatosLogin and parsing the reply as an integer. A successful ID is stored in the static
 * m_iVendedoresID, shared by all instances, and checkLogin then reads it back. Any failure,
 * whether a reply of -1, a null reply or a non-numeric reply, makes checkLogin return -1.
 */
package com.wellelia.marcam;

import android.util.Log;

public class Login {
	static int m_iVendedoresID;
	
	public Login() {
	
	}
	
	public int checkLogin(String strUsuario, String strPass) {
		int iVendedoresID;
		try {
			if (! enviarDatosLogin(strUsuario, strPass))
				throw new Exception("Error al Enviar Datos!");
			iVendedoresID = m_iVendedoresID;
		} catch (Exception ex) {
			Log.e("ERROR", ex.getMessage());
			iVendedoresID = -1;
		}
		
		return iVendedoresID;
	}
	
	private boolean enviarDatosLogin(String strUser, String strPass) {
		boolean loginOk = false;
		
		try {
			LoginWebService lws = new LoginWebService();
			String strResult = lws.Login(strUser, strPass);
			
			Log.i("RESULT", strResult);
			
			int iVendedoresID = Integer.parseInt(strResult);
			// A -1 reply is turned into an exception so it takes the same failure path as other
			// errors, leaving m_iVendedoresID at whatever value an earlier successful login
			// stored.
			if  (iVendedoresID == -1) {
				throw new Exception("ERROR al loguearse. Nombre de usuario y contrase\u00f1a incorrectos");
			} else {
				m_iVendedoresID = iVendedoresID;
			}
	        loginOk = true;
		} catch (Exception e) {
			Log.e("ERROR", "Error en enviarDatosLogin", e);
        }
		return loginOk;
	}
}
