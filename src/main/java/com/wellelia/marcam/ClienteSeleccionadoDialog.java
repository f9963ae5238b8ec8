package com.wellelia.marcam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Dialog form of the selected client. It needs arguments with the same keys as
 * ClienteSeleccionado.
 */
public class ClienteSeleccionadoDialog extends SherlockDialogFragment
{
    TextView mTxtClientesID;
    TextView mTxtNombre;
    TextView mTxtCondicion;
    String   mClientesID;
    String	 mNombre;
    String	 mCondicion;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    	Log.i("HERE", "OK");
    	// These lookups search the dialog layout inflated here. Pass null as the parent view
    	// because its going in the dialog layout
    	View view = getActivity().getLayoutInflater().inflate(R.layout.layout_list_cliente_seleccionado, null);
    	mTxtClientesID = (TextView) view.findViewById(R.id.clientesID);
    	mTxtNombre = (TextView) view.findViewById(R.id.nombre);
    	mTxtCondicion = (TextView) view.findViewById(R.id.condicion);
    	
        Bundle b = getArguments();
        
        mClientesID = b.getString("clientesID");
        mNombre = b.getString("nombre");
        mCondicion = b.getString("condicion");
        mTxtClientesID.setText(mClientesID);
        mTxtNombre.setText(mNombre);
        mTxtCondicion.setText(mCondicion);
    	
    	// Set the layout inflated above for the dialog
    	builder.setView(view)
    	
    	// Add action buttons
    	       .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
    	           @Override
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       })
    	       .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });  
    		
    	// Create the AlertDialog object and return it
    	return builder.create();
    }

}
