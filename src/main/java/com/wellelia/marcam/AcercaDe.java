/*
 * Fragment that shows the installed app's version name and a fixed last-update text, with an error
 * message in place of the version when the lookup fails.
 */
package com.wellelia.marcam;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class AcercaDe extends SherlockFragment {
	
	Context ctx;    
    TextView txtNumVersion;
    TextView txtFechaUltimaAct;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		View rootView = inflater.inflate(R.layout.layout_acerca_de, container, false);
		
		ctx = rootView.getContext();
		
		txtNumVersion = (TextView) rootView.findViewById(R.id.txtVersion);
		txtFechaUltimaAct = (TextView) rootView.findViewById(R.id.txtFechaUltimaAct);
		
		// getVersion reads ctx, so ctx must already be set from the inflated view above.
		String strVersNum = getVersion();
		
		if(strVersNum == null){
			txtNumVersion.setText("Error al obtener Version de la Aplicación!");
		}else{
			txtNumVersion.setText(strVersNum);
		}
		
		txtFechaUltimaAct.setText("09/10/2024");
		
		return rootView;
	}

	 /**
	  * Gets versionName for this app's own package name from the package manager; returns null
	  * when the package is not found, logging the error instead of throwing.
	  */
	 private String getVersion() {
		    String v = null;
		        try {
		            v = this.ctx.getPackageManager().getPackageInfo(this.ctx.getPackageName(), 0).versionName;
		        }
		        catch (PackageManager.NameNotFoundException e) {
		            Log.e("Error", e.toString());
		        }

		        return v;
		    }

}
