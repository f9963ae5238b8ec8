/*
 * Shows a selected customer's id, name and condition, taken from the string arguments clientesID,
 * nombre and condicion. The fragment must therefore be created with an arguments bundle. A key
 * listener on the root view consumes the Back key and lets every other key pass.
 */
package com.wellelia.marcam;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class ClienteSeleccionado extends SherlockFragment
{
    TextView mTxtClientesID;
    TextView mTxtNombre;
    TextView mTxtCondicion;
    String   mClientesID;
    String	 mNombre;
    String	 mCondicion;
    
    @Override
    public View onCreateView(LayoutInflater inflater, 
    						 ViewGroup container, Bundle savedInstanceState)
    {
    	
    	View rootView = null;
    	rootView = inflater.inflate(R.layout.layout_list_cliente_seleccionado, container, false);
    	
    	mTxtClientesID = (TextView) rootView.findViewById(R.id.clientesID);    	
    	mTxtNombre = (TextView) rootView.findViewById(R.id.nombre);
    	mTxtCondicion = (TextView) rootView.findViewById(R.id.condicion);
    	
        // The keys are read as strings, so a value stored under another type would not appear as
        // text here.
        Bundle b = getArguments();
        
        mClientesID = b.getString("clientesID");
        mNombre = b.getString("nombre");
        mCondicion = b.getString("condicion");
        
        mTxtClientesID.setText(mClientesID);
        mTxtNombre.setText(mNombre);
        mTxtCondicion.setText(mCondicion);

        // A View gets key events only while it holds focus, so this listener acts only when the
        // root view is focused.
        rootView.setOnKeyListener( new View.OnKeyListener() { 
            public boolean onKey( View v, int keyCode, KeyEvent event ) 
              { 
                Log.i("SOME KEY PRESSED","OK"); 
                
                // Returning true marks Back as handled, so it goes no further; every other key
                // returns false and passes on.
                if( keyCode == KeyEvent.KEYCODE_BACK)
                {
                  Log.i("BACK KEY PRESSED","OK"); 
                  return true; 
                }
              return false; 
              } 
          });        
        
        return rootView;
    }

}
