/*
 * Shows the customer list loaded from the local database in a filterable list. onCreateView binds
 * the views and starts a cargarClientes task, whose background step fills eleven parallel arrays
 * through obtenerDatosClientes. onPostExecute then combines those arrays row by row into
 * LlenarListaClientes items behind a ListViewAdapter. Text typed in the search box is lowercased
 * and passed to the adapter's filter. The progress dialog and the task are static, so pause,
 * resume and destroy can hide, reshow or drop the dialog while loading runs, and a button swaps in
 * the full account summary.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.Locale;

public class BuscarCliente extends SherlockFragment
{
    ListView mList;
    ListViewAdapter mListAdap;
    ArrayList<LlenarListaClientes> arrayList;
    /**
     * Parallel arrays filled by obtenerDatosClientes, where index i of each belongs to the same
     * customer. onPostExecute reads every array with the length of mClientesID, so each array must
     * be at least that long.
     */
    String[] mClientesID;
    String[] mNombre;
    String[] mCondicion;
    String[] mActivo;
    String[] mDescuento;
    String[] mRecargo;
    String[] mNroLista;
    String[] mRecargoFlete;
    String[] mNombreFantasia;
    String[] mPercepExDesde;
    String[] mPercepExHasta;
    DBAdapter db;
    EditText mTxbBusqueda;
    /**
     * Handed to each ListViewAdapter built here. Because it is static, every instance of this
     * fragment shares it.
     */
    static Dialog dialog;
    Context ctx;
    Activity act;
    Button m_btnResumenDeCta;
    public SherlockFragmentActivity sfa;

    /**
     * Created once per fragment instance and reused each time the summary button is pressed.
     */
    Fragment resumenCompleto = new ResumenDeCuentaCompleto();
    /**
     * pDialog and clientes are static, so a fragment rebuilt after rotation still sees the load
     * task. pDialog is cleared at destroy, so the rebuilt fragment makes its own progress dialog.
     */
    private static ProgressDialog pDialog;
    private static cargarClientes clientes;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = null;
        rootView = inflater.inflate(R.layout.layout_list_clientes_main, container, false);
        ctx =  rootView.getContext();
        act = getActivity();

        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        db = new DBAdapter(rootView.getContext());
        mList = (ListView) rootView.findViewById(R.id.lstClientes);
        arrayList = new ArrayList<LlenarListaClientes>();
        mTxbBusqueda = (EditText) rootView.findViewById(R.id.txbBusquedaCliente);
        m_btnResumenDeCta = (Button) rootView.findViewById(R.id.m_btnResumenDeCtaCompleto);

        sfa = getSherlockActivity();
        Log.i("New SFA", "OK");


        dialog = new Dialog(sfa);
        // A placeholder adapter over the still-empty list, so the search watcher has something to
        // filter before loading finishes. It is not attached to mList; onPostExecute replaces it.
        mListAdap = new ListViewAdapter(ctx, arrayList, sfa, null, dialog);

        mTxbBusqueda.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs after every edit and lowercases with the default locale; which rows match
                // is decided by the adapter.
                String text = mTxbBusqueda.getText().toString()
                        .toLowerCase(Locale.getDefault());
                mListAdap.filter(text);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });

        // A new load starts each time the view is created, and the static field then points at
        // this latest task.
        clientes = new cargarClientes();
        clientes.execute();

        m_btnResumenDeCta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft;
                ft = sfa.getSupportFragmentManager().beginTransaction();
                // The transaction is not added to the back stack, so Back does not return to this
                // list.
                ft.replace(R.id.content_frame,  resumenCompleto, "resumenCompleto");
                ft.commit();
            }
        });

        return rootView;
    }

    public void onDestroy()
    {
    	super.onDestroy();
    	if (pDialog != null)
    	{
    	    pDialog.dismiss();
    	    pDialog = null;
    	}
    }

    public void onPause()
    {
        super.onPause();
        Log.i("ON PAUSE", "BEGIN");
        // The dialog is dismissed but the object is kept, so onResume can show it again if loading
        // is still running.
        if(pDialog != null)
        {
            Log.i("PDIALOG ON PAUSE", "NOT NULL");
            pDialog.dismiss();
        }
        Log.i("ON PAUSE", "END");
    }

    public void onResume()
    {
        super.onResume();

        Log.i("ON RESUME", "BEGIN");
        // The dialog is reshown only while the task reports RUNNING and the dialog still exists.
        // Once onPostExecute has cleared pDialog, nothing reappears.
        if (clientes != null)
            if (clientes.getStatus() == AsyncTask.Status.RUNNING)
                if (pDialog != null) pDialog.show();
        Log.i("ON RESUME", "END");
    }

    class cargarClientes extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A dialog is built only when none exists, so a task started while an earlier dialog
            // is alive reuses that one.
            if (pDialog == null)
            {
                pDialog = new ProgressDialog(ctx);
                pDialog.setMessage("Cargando listado. Espere un momento...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        protected String doInBackground(String... params)
        {
            // Runs on a background thread, so the database reads stay off the UI thread; the
            // result is always null.
            obtenerDatosClientes();
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes the Runnable
            // at once, and the list is built before the dialog is dismissed below.
            act.runOnUiThread(new Runnable() {
                public void run() {
                    Log.i("POSTEXECUTE", "START");


                    // Only a null mClientesID counts as "no customers". An empty array just skips
                    // the loop, builds an empty list and shows no toast.
                    if (mClientesID != null)
                    {
                        for (int i = 0; i < mClientesID.length; i++)
                        {
                            // mRecargoFlete comes before mNroLista here, so the order follows the
                            // LlenarListaClientes constructor's parameters, not the field
                            // declarations.
                            LlenarListaClientes cte = new LlenarListaClientes(mClientesID[i],
                                    mNombre[i],
                                    mCondicion[i],
                                    mActivo[i],
                                    mDescuento[i],
                                    mRecargo[i],
                                    mRecargoFlete[i],
                                    mNroLista[i],
                                    mNombreFantasia[i],
                                    mPercepExDesde[i],
                                    mPercepExHasta[i]);
                            arrayList.add(cte);
                        }
                        Log.i("LIST CREATED", "OK");
                        // A fresh adapter over the filled list replaces the placeholder, and from
                        // now on the text watcher filters this one.
                        mListAdap = new ListViewAdapter(ctx, arrayList, sfa, null, dialog);
                        mList.setAdapter(mListAdap);
                        // Reapplies any search text typed while loading was in progress.
                        String text = mTxbBusqueda.getText().toString().toLowerCase(Locale.getDefault());

                        if(text != "")
                            mListAdap.filter(text);

                        Log.i("POSTEXECUTE", "END");
                    }
                    else
                    {
                        Log.i("NULL", "TRUE");
                        Toast.makeText(ctx, "No hay Clientes Cargados...", Toast.LENGTH_LONG).show();
                    }}});

            // Dismissed and cleared after the list is built, so onResume will not reshow it.
            if (pDialog != null)
            {
                pDialog.dismiss();
                pDialog=null;
            }
        }
    }
    private void obtenerDatosClientes()
    {
        // All eleven queries run inside one open and close of the database, on the task's
        // background thread.
        db.open();
        Log.i("DATABASE=", "OPENED");

        Log.i("OBTENER DATOS CLIENTES=", "START");
        mClientesID = db.obtenerClientesID();
        mNombre = db.obtenerClientesNombre();
        mCondicion = db.obtenerCondicion();
        mActivo = db.obtenerActivo();
        mDescuento = db.obtenerClientesDescuento();
        mRecargo = db.obtenerClientesRecargo();
        mRecargoFlete = db.obtenerClientesRecargoFlete();
        mNroLista = db.obtenerClientesNroLista();
        mNombreFantasia = db.obtenerClientesNombreFantasia();
        mPercepExDesde = db.obtenerClientesPercepExDesde();
        mPercepExHasta = db.obtenerClientesPercepExHasta();
        Log.i("OBTENER DATOS CLIENTES=", "END");
        db.close();

        Log.i("DATABASE=", "CLOSED");
    }
    
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	// Marks the fragment as visible to the user each time its state is saved.
    	setUserVisibleHint(true);
    }

}
