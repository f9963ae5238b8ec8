/*
 * Lists the open vouchers (invoices and payments on account) of one client in a table, lets the
 * user set an amount to pay on each row, and passes the chosen rows to the next payment step.
 * onCreateView reads the client id and name from the fragment arguments, plus any lists handed
 * back by a later step, and then starts the cargarComprobantes task. That task loads the voucher
 * list in the background and, in onPostExecute, builds one TableRow per voucher, reusing the saved
 * amounts of vouchers found in facturasPagosAnterior. Tapping a row opens a context menu whose
 * handlers edit that row's saldo and abona cells and the selected total. The row cells are the
 * only store of the edited amounts, and Continuar reads them back by child index to build
 * facturasPagos. Static fields share the context, activity, task and progress dialog between
 * lifecycle callbacks and the task.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Expects arguments holding "clientesID" and "razonSocial", and optionally the serialized lists
 * under the same keys that Continuar writes, so a round trip through the next step restores them.
 */
public class SeleccionarComprobantesClientes extends SherlockFragment {

    /**
     * Each map is one voucher, read in onPostExecute through the keys FacturasClientesID,
     * PagosACuentaID, NroComprobante, FechaComprobante, TotalComprobante and SaldoComprobante.
     * Because the field is static it outlives a single fragment instance, and cargarFacturas
     * replaces it on each successful load.
     */
    private static ArrayList<HashMap<String, String>> m_lstComprobantes; //array list donde se almacenaran los comprobantes encontrados
    /**
     * base de datos
     */
    DBAdapter db;
    /**
     * Tabla Layout para mostrar los cptes de un cliente
     */
    TableLayout m_tblComprobantes;
    /**
     * id del cliente que se recibe en los argumentos del fragment
     */
    int m_iClientesID;
    /**
     * Razon Social a la que pertenecen los cptes seleccionados
     */
    String m_strRazonSocial;
    /**
     * Total deuda del cliente
     */
    double m_dSaldoTotal;
    /**
     * posicion de la fila seleccionada en la tabla layout.
     */
    int m_iRowPos;
    /**
     * objeto cargarComprobantes utilizado para buscar comprobantes en una clase AsyncTask.
     */
    private static cargarComprobantes cargarCptes;
    /**
     * objeto ProgressDialog que muestra el estado de la carga en el AsyncTask cargarComprobantes
     */
    private static ProgressDialog pDialog;
    /**
     * contexto actual.
     */
    private static Context ctx;
    /**
     * actividad actual.
     */
    private static Activity act;
    /**
     * actividad padre.
     */
    SherlockFragmentActivity sActivity = new SherlockFragmentActivity();
    /**
     * Text View que muestra el saldo total del cliente seleccionado.
     */
    TextView m_txtSaldoTotal;
    /**
     * Text View que muestra el importe total de los comprobantes que se seleccionaron para abonar
     */
    TextView m_txtTotalSel;
    /**
     * text view que muestra la razon social del cliente seleccionado.
     */
    TextView m_txtRazonSocial;
    /**
     * Boton Continuar
     */
    Button m_btnContinuar;
    /**
     * Boton Cancelar
     */
    Button m_btnCancelar;
    //Cosas de Planilla de pagos.
    //Array List donde se agregan los pagos obtenidos
    ArrayList<HashMap<String, String>> facturasPagos;
    /**
     * Rows chosen on an earlier visit, taken from the "facturasPagos" argument. onPostExecute
     * matches vouchers against these maps to restore their abona and saldo. The list stays empty
     * on a first visit.
     */
    ArrayList<HashMap<String, String>> facturasPagosAnterior;
    /**
     * Not read here; it is only carried from the incoming arguments to the outgoing bundle so the
     * next step gets it back unchanged.
     */
    ArrayList<HashMap<String, String>> pagosItems;
    /**
     * Like pagosItems, this list only passes through, from the arguments to the bundle built by
     * Continuar.
     */
    ArrayList<HashMap<String, String>> pagosRetenciones;
    //Array List donde se agregan los descuentos del pago
    ArrayList<HashMap<String, String>> pagosDescuentos;
    //Array List donde se agregan los convenios del pago
    ArrayList<HashMap<String, String>> pagosConvenios;
    //hashmap con el encabezado del pago
    HashMap<String, String> pagosEnca;

    /**
     * Precondition: getArguments() must not be null, because b is dereferenced at once. The lists
     * are created empty before the optional restore below, so Continuar always serializes non-null
     * lists. The load task starts last, after every view it writes to has been looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_planilla_cobranza_sel_cptes_deudas,
                container, false);

        Log.i("INICIAR", "OK");

        // ctx and act are static and are overwritten each time a view is created, so later
        // dialogs, rows and toasts use the newest view's context.
        ctx = rootView.getContext();
        sActivity = this.getSherlockActivity();
        act = this.getActivity();
        db = new DBAdapter(rootView.getContext());
        Bundle b = this.getArguments();
        // Bundle.getInt returns 0 when the key is absent, so a missing id loads the vouchers of
        // client 0.
        m_iClientesID = b.getInt("clientesID");
        m_strRazonSocial = b.getString("razonSocial");
        Log.i("ANTES TABLE LAYOUT", "OK");
        m_tblComprobantes = (TableLayout) rootView.findViewById(R.id.m_tblComprobantes);
        Log.i("DESP TABLE LAYOUT", "OK");
        //Inicializando objetos
        facturasPagosAnterior = new ArrayList<HashMap<String, String>>();
        facturasPagos = new ArrayList<HashMap<String, String>>();
        pagosRetenciones = new ArrayList<HashMap<String, String>>();
        pagosItems = new ArrayList<HashMap<String, String>>();
        pagosDescuentos = new ArrayList<HashMap<String, String>>();
        pagosConvenios = new ArrayList<HashMap<String, String>>();

        pagosEnca = new HashMap<String, String>();

        //Cargar razon social
        m_txtRazonSocial = (TextView) rootView.findViewById(R.id.m_txtRazonSocial);
        m_txtRazonSocial.setText(m_strRazonSocial);
        m_txtSaldoTotal = (TextView) rootView.findViewById(R.id.m_txtSaldo);
        m_txtTotalSel = (TextView) rootView.findViewById(R.id.m_txtTotalSel);
        m_btnContinuar = (Button) rootView.findViewById(R.id.m_btnContinuar);
        m_btnCancelar = (Button) rootView.findViewById(R.id.m_btnCancelar);

        m_btnContinuar.setEnabled(true);
        // Builds facturasPagos from the table and swaps in IngresarPagosRetenciones, passing every
        // list and the selected total on.
        m_btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                * si quiere continuar se guardan solamente en la lista facturasPagos los comprobantes q abona
                * */
                double dImporte = 0;

                // Cells are read by fixed index in the order cargarListado adds them: 0 invoice
                // id, 1 payment-on-account id, 2 number, 3 date, 4 total, 5 saldo, 6 abona.
                // Reordering the cells there requires the same change here, in
                // onCreateContextMenu, onContextItemSelected and CalcularSaldoTotal.
                for (int i = 0; i < m_tblComprobantes.getChildCount(); i++) {

                    TableRow tr = (TableRow) m_tblComprobantes.getChildAt(i);
                    TextView txtImporte = (TextView) tr.getChildAt(6);
                    TextView txtFacturasID = (TextView) tr.getChildAt(0);
                    TextView txtPagosACuentaID = (TextView) tr.getChildAt(1);
                    TextView txtSaldo = (TextView) tr.getChildAt(5);
                    TextView txtTotal = (TextView) tr.getChildAt(4);
                    TextView txtFechaFact = (TextView) tr.getChildAt(3);
                    TextView txtNroCpte = (TextView) tr.getChildAt(2);

                    dImporte += Double.parseDouble(txtImporte.getText().toString());
                    Log.i("IMPORTE", "" + dImporte);

                    // Only rows with a nonzero abona are copied. For example, a row with abona
                    // "0.00" is skipped, while one with "150.00" becomes a map with facturaAbona
                    // "150.00" and its saldo already reduced.
                    if (Double.parseDouble(txtImporte.getText().toString()) != 0) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("facturasID", txtFacturasID.getText().toString());
                        map.put("pagosACuentaID", txtPagosACuentaID.getText().toString());
                        // Amounts are formatted with two decimals and Locale.US so the decimal
                        // point survives the later Double.parseDouble calls in onPostExecute. The
                        // key "facuraNro" must keep this exact spelling because onPostExecute
                        // reads it back by the same key.
                        map.put("facturaTotal", String.format(Locale.US, "%.2f", Double.parseDouble(txtTotal.getText().toString())));
                        map.put("facturaAbona", String.format(Locale.US, "%.2f", Double.parseDouble(txtImporte.getText().toString())));
                        map.put("facturaSaldo", String.format(Locale.US, "%.2f", Double.parseDouble(txtSaldo.getText().toString())));
                        map.put("fechaFactura", txtFechaFact.getText().toString());
                        map.put("facuraNro", txtNroCpte.getText().toString());
                        facturasPagos.add(map);
                    }
                }

                Bundle b = new Bundle();
                // The total sent on is the text of m_txtTotalSel, which the context menu handlers
                // keep up to date, not a sum recomputed from the rows.
                b.putDouble("totalSel", Double.parseDouble(m_txtTotalSel.getText().toString()));
                b.putInt("clientesID", m_iClientesID);
                b.putString("razonSocial", m_strRazonSocial);
                //enviando el array de los items para los pagos y el array de los pagos realizadas con que tipo se pago
                b.putSerializable("pagosItems", pagosItems);
                b.putSerializable("facturasPagos", facturasPagos);
                b.putSerializable("pagosRetenciones", pagosRetenciones);
                b.putSerializable("pagosEnca", pagosEnca);
                b.putSerializable("pagosDescuentos", pagosDescuentos);
                b.putSerializable("pagosConvenios", pagosConvenios);

                Fragment ingresarPagosRetenciones = new IngresarPagosRetenciones();
                ingresarPagosRetenciones.setArguments(b);

                // The transaction is not added to the back stack, so coming back here depends on
                // the next step creating this fragment again with the lists in its arguments.
                FragmentTransaction ft = sActivity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, ingresarPagosRetenciones, "ingresarPagosRetenciones");
                ft.commit();
            }
        });
        // Asks for confirmation first. "No" only closes the dialog, while "Si" shows BuscarCliente
        // without passing any of the collected lists.
        m_btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Crear Dialog y preguntar si cancelar; (SI) = regrasar a buscar cliente
                AlertDialog.Builder cnl = new AlertDialog.Builder(ctx);
                cnl.setTitle("Cancelar");
                cnl.setMessage("¿ Cancela ?");
                cnl.setNegativeButton("No", null);
                cnl.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Fragment buscarCliente = new BuscarCliente();

                        FragmentTransaction ft = sActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_frame, buscarCliente, "buscarCliente");
                        ft.commit();
                    }
                });
                cnl.show();
            }
        });
        //Obteniendo del bundle la lista de comprobantes si es que no es null
        if (b.getSerializable("facturasPagos") != null) {
            facturasPagosAnterior = (ArrayList<HashMap<String, String>>) b.getSerializable("facturasPagos");
            Log.i("FACTURAS PAGOS = ", facturasPagosAnterior.toString());
        }
        if (b.getSerializable("pagosRetenciones") != null) {
            pagosRetenciones = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosRetenciones");
            Log.i("Pagos RETENCIONES", pagosRetenciones.toString());
        }
        //Obteniendo del bundle la lista de los items de los pagos si es que no se encuentra null
        if (b.getSerializable("pagosItems") != null) {
            pagosItems = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosItems");
        }
        if (b.getSerializable("pagosDescuentos") != null) {
            pagosDescuentos = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosDescuentos");
        }
        if (b.getSerializable("pagosConvenios") != null) {
            pagosConvenios = (ArrayList<HashMap<String, String>>) b.getSerializable("pagosConvenios");
        }
        if (b.getSerializable("pagosEnca") != null) {
            pagosEnca = (HashMap<String, String>) b.getSerializable("pagosEnca");
        }

        // A new task is created for each view and kept in the static field, so onResume can check
        // whether it is still running.
        cargarCptes = new cargarComprobantes();
        cargarCptes.execute();

        return rootView;
    }

    /**
     * The dialog is dismissed but not set to null, so onResume can tell that one was showing and
     * put up a fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (pDialog != null) {
            Log.i("PDIALOG ON PAUSE", "NOT NULL");
            pDialog.dismiss();
        }
    }

    /**
     * Only while the load task is still running and a dialog existed does this replace it with a
     * new one built on the current ctx. onPostExecute later dismisses that dialog and nulls the
     * field.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (cargarCptes != null) {
            if (cargarCptes.getStatus() == AsyncTask.Status.RUNNING) {
                if (pDialog != null) {
                    Log.i("PDIALOG ON RESUME", "NOT NULL");
                    pDialog.dismiss();
                    pDialog = new ProgressDialog(ctx);
                    pDialog.setMessage("Cargando Datos. Espere un momento...");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }
        }
    }

    /**
     * Cargar Facturas: Carga todas los comprobantes pertenecientes al ID del cliente seleccionado.
     *
     * @return bool    Valor de fallo o exito.
     */
    private boolean cargarFacturas() {

        boolean bCorrecto = true;

        try {
            ArrayList<HashMap<String, String>> arrayComprobantes =
                    db.obtenerComprobantes(m_iClientesID);
            if (arrayComprobantes != null) {
                Log.i("COUNT", "" + arrayComprobantes.size());
                m_lstComprobantes = arrayComprobantes;
                Log.i("COUNT COMPROBANTES", "" + m_lstComprobantes.size());
                Log.i("COMPROBANTES : ", "" + m_lstComprobantes.toString());
            } else {
                Log.i("LST COMPROBANTES SIZE", "" + m_lstComprobantes.size());
                if (m_lstComprobantes.size() > 0) {
                    m_lstComprobantes.clear();
                }
                // The throw routes the null case into the same catch, so there is a single false
                // path that logs a message.
                throw new Exception("ERROR al obtener Comprobantes o no se encontraron Comprobantes!");
            }
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
            bCorrecto = false;
        }

        return bCorrecto;
    }

    /**
     * Carga un nodo de comprobante en la tabla layout.
     *
     * @param iFactClientesID ID de la factura del cpte
     * @param iPagosACuentaID ID del pago a cuenta si es un pago a cta
     * @param strNroCpbte     Numero de Comprobante
     * @param strFechaCpbte   Fecha del Comprobante
     * @param dTotal          Total
     * @param dSaldo          Saldo
     * @param dAbona          Abona
     */
    private void cargarListado(int iFactClientesID, int iPagosACuentaID, String strNroCpbte, String strFechaCpbte, double dTotal, double dSaldo, double dAbona) {
        Log.i("PagosACuentaID = ", "" + iPagosACuentaID);
        final TableRow trow = new TableRow(ctx);
        //ID de la factura, no visible. Se lee al continuar para armar los pagos
        TextView txtFactClientesID = new TextView(ctx);
        txtFactClientesID.setText("" + iFactClientesID);
        txtFactClientesID.setVisibility(View.GONE);
        //PagosACuentaID. no visible.
        TextView txtPagosACuentaID = new TextView(ctx);
        txtPagosACuentaID.setText("" + iPagosACuentaID);
        txtPagosACuentaID.setVisibility(View.GONE);
        //Cpbte
        TextView txtNroCpbte = new TextView(ctx);
        txtNroCpbte.setText(strNroCpbte);
        setTextViewStyle(txtNroCpbte);
        //Fecha
        TextView txtFechaCpbte = new TextView(ctx);
        txtFechaCpbte.setText(strFechaCpbte);
        setTextViewStyle(txtFechaCpbte);
        //Total
        TextView txtTotal = new TextView(ctx);
        // The three amount cells hold "%.2f" text in Locale.US, which every later
        // Double.parseDouble of these cells depends on.
        txtTotal.setText(String.format(Locale.US, "%.2f", dTotal));
        setTextViewStyle(txtTotal);
        txtTotal.setTypeface(null, Typeface.BOLD);
        //Saldo
        TextView txtSaldo = new TextView(ctx);
        txtSaldo.setText(String.format(Locale.US, "%.2f", dSaldo));
        setTextViewStyle(txtSaldo);
        txtSaldo.setTypeface(null, Typeface.BOLD);
        //Abona
        TextView txtAbona = new TextView(ctx);
        txtAbona.setText(String.format(Locale.US, "%.2f", dAbona));
        setTextViewStyle(txtAbona);
        txtAbona.setTypeface(null, Typeface.BOLD);

        //Añadir views al table row
        trow.addView(txtFactClientesID);
        trow.addView(txtPagosACuentaID);
        trow.addView(txtNroCpbte);
        trow.addView(txtFechaCpbte);
        trow.addView(txtTotal);
        trow.addView(txtSaldo);
        trow.addView(txtAbona);
        trow.setBackgroundResource(R.drawable.list_selector);
        // Registering the row itself matters, because onCreateContextMenu finds the row position
        // with indexOfChild on the view it receives.
        registerForContextMenu(trow);

        // A single tap records the row position first and then opens the same context menu that a
        // long press would.
        trow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                m_iRowPos = m_tblComprobantes.indexOfChild(trow);
                act.openContextMenu(view);
            }
        });
        //añadir table row al table layout
        m_tblComprobantes.addView(trow);
    }

    //Inflamos context menu al dar click en un node de la tabla layout.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Opciones");
        menu.add(0, v.getId(), 0, "Ingresar Abona");
        menu.add(0, v.getId(), 0, "Abonar Cpbte Completo");
        menu.add(0, v.getId(), 0, "Limpiar Abona");

        // Recomputes the row position from the menu's own view, which covers a long press where
        // the row's onClick never ran.
        m_iRowPos = m_tblComprobantes.indexOfChild(v);
        TableRow tr = (TableRow) m_tblComprobantes.getChildAt(m_iRowPos);
        TextView txtTotal = (TextView) tr.getChildAt(4);
        TextView txtAbona = (TextView) tr.getChildAt(6);

        double dTotal = Double.parseDouble(txtTotal.getText().toString());
        double dAbona = Double.parseDouble(txtAbona.getText().toString());

        Log.i("TOTAL CPTE = ", "" + dTotal);
        if (dTotal < 0) {
            menu.getItem(0).setEnabled(false);
        }
        Log.i("ABONA = ", "" + dAbona);
        if (dAbona != 0) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Log.i("ROW ID", "" + m_iRowPos);

        TableRow tr = (TableRow) m_tblComprobantes.getChildAt(m_iRowPos);
        TextView txtSaldo = (TextView) tr.getChildAt(5);
        TextView txtAbonaCpte = (TextView) tr.getChildAt(6);
        // This is the row's current remaining balance, already lowered by any earlier payment made
        // in this table.
        Double dSaldoCpte = Double.parseDouble(txtSaldo.getText().toString());

        //Inflamos dialog para cargar valor de abona
        if (item.getTitle() == "Ingresar Abona") {
            final Dialog dlg = new Dialog(ctx);
            dlg.setContentView(R.layout.layout_planilla_cobranza_ingresar_abona);
            dlg.setTitle("Abona");
            dlg.setCanceledOnTouchOutside(false);
            // Fixed window size in pixels: 500 wide, 600 high.
            dlg.getWindow().setLayout(500, 600);//ancho ALTO
            TextView txtTotalCpte = (TextView) dlg.findViewById(R.id.m_txtTotalCpte);
            txtTotalCpte.setText(String.format(Locale.US, "%.2f", dSaldoCpte));

            TextView txtResta = (TextView) dlg.findViewById(R.id.m_txtResta);

            //TextEdit
            EditText txtAbona = (EditText) dlg.findViewById(R.id.m_txtAbona);
            Button btnAceptar = (Button) dlg.findViewById(R.id.m_btnAceptar);
            Button btnCancelar = (Button) dlg.findViewById(R.id.m_btnCancelar);

            btnAceptar.setEnabled(false);
            txtResta.setText(String.format(Locale.US, "%.2f", dSaldoCpte));
            // The watcher recomputes the remainder as the user types and enables Aceptar only for
            // a positive amount. This is why Aceptar starts disabled on the line above.
            txtAbona.addTextChangedListener(new TextChanged(txtResta, dSaldoCpte, btnAceptar));

            // AceptarAbona writes its result into this row's saldo and abona cells, and the
            // dialog's own views supply the entered amount and the remainder.
            btnAceptar.setOnClickListener(new AceptarAbona(dlg, txtSaldo, txtAbonaCpte, txtAbona, txtResta));

            btnCancelar.setOnClickListener(new CancelarDialog(dlg));
            dlg.show();
        }
        //Abonar CPBTE completo.
        else if (item.getTitle() == "Abonar Cpbte Completo") {
            // Pays the whole balance. For example, with saldo 250.00 the abona becomes 250.00, the
            // selected total rises by 250.00 and the saldo becomes 0.00.
            txtAbonaCpte.setText(txtSaldo.getText().toString());

            double dAbonaCpte = Double.parseDouble(txtAbonaCpte.getText().toString());
            double dTotalSel = Double.parseDouble(m_txtTotalSel.getText().toString()) + dAbonaCpte;

            m_btnContinuar.setEnabled(true);
            m_txtTotalSel.setText(String.format(Locale.US, "%.2f", dTotalSel));
            txtSaldo.setText(String.format(Locale.US, "%.2f", dSaldoCpte - dAbonaCpte));
            // Re-adds the saldo column, so the displayed balance drops by the amount just paid.
            CalcularSaldoTotal();
        }//limpiar abona del cpte.
        else {
            //obteniendo de vista
            double dAbona = Double.parseDouble(txtAbonaCpte.getText().toString());
            //Valor del total seleccionado
            double dTotalSel = Double.parseDouble(m_txtTotalSel.getText().toString());
            //Obteniendo saldo de vista
            double dSaldo = Double.parseDouble(txtSaldo.getText().toString());

            Log.i("VALUES = ", dAbona + " Abona -" + dTotalSel + " Total Sel -" + dSaldo);

            txtAbonaCpte.setText("0.00");
            m_txtTotalSel.setText(String.format(Locale.US, "%.2f", dTotalSel - dAbona));
            txtSaldo.setText(String.format(Locale.US, "%.2f", dSaldo + dAbona));

            m_btnContinuar.setEnabled(true);
            CalcularSaldoTotal();
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Sums the saldo cell of every row into the balance label. The abona sum is only logged.
     * Unlike onPostExecute, which accumulates m_dSaldoTotal, this reads the current cells
     * directly, so it reflects every edit made so far.
     */
    private void CalcularSaldoTotal() {
        double dTotalSaldos = 0;
        double dTotalAbona = 0;

        for (int i = 0; i < m_tblComprobantes.getChildCount(); i++) {
            //obteniendo tr
            TableRow tr = (TableRow) m_tblComprobantes.getChildAt(i);
            //obteniendo celdas
            TextView txtAbona = (TextView) tr.getChildAt(6);
            TextView txtSaldo = (TextView) tr.getChildAt(5);
            //Sumando Saldo del Comprobante
            dTotalSaldos += Double.parseDouble(txtSaldo.getText().toString());
            //Sumando Total Abonado
            dTotalAbona += Double.parseDouble(txtAbona.getText().toString());
        }

        Log.i("SALDOS = ", "Total Cptes = " + dTotalSaldos + " - Abona = " + dTotalAbona);
        m_txtSaldoTotal.setText(String.format(Locale.US, "%.2f", dTotalSaldos));
    }

    /**
     * Keeps references to the dialog and to the row cells it updates. The constructor order is
     * saldo cell, abona cell, typed amount, remainder, and the caller passes txtSaldo,
     * txtAbonaCpte, txtAbona and txtResta in that order.
     */
    private class AceptarAbona implements android.view.View.OnClickListener {
        Dialog mDlg;
        TextView mTxtAbondaCpte;
        TextView mTxtSaldoCpte;
        TextView mTxtResta;
        TextView mTxtAbona;

        public AceptarAbona(Dialog dlg, TextView txtSaldoCpte, TextView txtAbondaCpte, TextView txtAbona, TextView txtResta) {
            mDlg = dlg;
            mTxtSaldoCpte = txtSaldoCpte;
            mTxtAbondaCpte = txtAbondaCpte;
            mTxtAbona = txtAbona;
            mTxtResta = txtResta;
        }

        @Override
        public void onClick(View v) {
            //obteniendo valor del Text Box
            double dAbona = Double.parseDouble(mTxtAbona.getText().toString());
            double dResta = Double.parseDouble(mTxtResta.getText().toString());

            // A negative remainder means the amount exceeds the balance. For example, saldo 100.00
            // and abona 120.00 give a remainder of -20.00, so a toast appears and the dialog stays
            // open.
            if (dResta < 0) {
                Toast.makeText(mDlg.getContext(), "El saldo restante debe ser Igual o Mayor a 0!", Toast.LENGTH_LONG).show();
            } else {
                //asignar valor resta al Text Box saldo
                mTxtSaldoCpte.setText(String.format(Locale.US, "%.2f", dResta));
                //asignar valor abona al text box abona.
                mTxtAbondaCpte.setText(String.format(Locale.US, "%.2f", dAbona));
                mDlg.dismiss();

                //Aumentar valor al text view total seleccionado.

                double dTotalSel = Double.parseDouble(m_txtTotalSel.getText().toString());
                // The value is read back from the cell just formatted, so the selected total grows
                // by the amount rounded to two decimals.
                dTotalSel += Double.parseDouble(mTxtAbondaCpte.getText().toString());

                m_btnContinuar.setEnabled(true);
                m_txtTotalSel.setText(String.format(Locale.US, "%.2f", dTotalSel));
                CalcularSaldoTotal();
            }
        }
    }

    //boton Cancelar Dialog
    private class CancelarDialog implements android.view.View.OnClickListener {
        /**
         * Closes the entry dialog without touching any row cell or total.
         */
        Dialog mDlg;

        public CancelarDialog(Dialog dlg) {
            mDlg = dlg;
        }

        @Override
        public void onClick(View v) {
            mDlg.dismiss();
        }

    }

    //TextBox Abona Cpte TextChanged event
    private class TextChanged implements TextWatcher {

        TextView mTxtResta;
        Button mBtnAceptar;
        double mSaldo;
        double mAbona;

        //txtResta = saldo mAbona = 0.0
        public TextChanged(TextView txtResta, double dSaldoCpte, Button btnAceptar) {
            mTxtResta = txtResta;
            mSaldo = dSaldoCpte;
            mAbona = 0.0;
            mBtnAceptar = btnAceptar;
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("EDITABLE", s.toString());
            // matches("") is true only for an empty string, which counts as an amount of zero.
            if (s.toString().matches("")) {
                mAbona = 0.0;
            } else {
                try {
                    mAbona = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    mAbona = 0.0;
                }
            }
            mTxtResta.setText(String.format(Locale.US, "%.2f", mSaldo - mAbona));

            // Zero and negative amounts keep Aceptar disabled, so AceptarAbona never records a
            // non-positive payment.
            if (mAbona > 0) {
                mBtnAceptar.setEnabled(true);
            } else {
                mBtnAceptar.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    //metodo estilo para text views en modo columna
    private void setTextViewStyle(TextView txt) {
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.weight = 1f;
        // Only the visible cells get this style; the two hidden id cells keep the defaults.
        txt.setTextSize(18);
        txt.setPadding(11, 3, 11, 3);
        txt.setTextColor(Color.parseColor("#2B2B2B"));
        txt.setGravity(Gravity.CENTER);
    }

    /**
     * Loads the vouchers off the UI thread and then fills the table on it. onPreExecute shows the
     * progress dialog, doInBackground fills m_lstComprobantes, and onPostExecute builds the rows
     * and totals.
     */
    class cargarComprobantes extends AsyncTask<Void, Void, Boolean> {
        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The check keeps a second dialog from opening on top of one that is already showing.
            if (pDialog == null) {
                pDialog = new ProgressDialog(ctx);
                pDialog.setMessage("Cargando Datos. Espere un momento...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... args) {

            // Opens db for cargarFacturas and closes it on each of the three return paths.
            db.open();
            Log.i("DATABASE", "OPENED");

            boolean bCorrecto;

            try {
                bCorrecto = cargarFacturas();
                if (!bCorrecto) {
                    db.close();
                    return false;
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
                db.close();
                return false;
            }

            db.close();
            Log.i("DATABASE", "CLOSED");

            return true;
        }

        @Override
        protected void onPostExecute(Boolean bResult) {
            // cerrar el dialog al terminar la carga
            super.onPostExecute(bResult);

            Log.i("RESULT", "" + bResult);
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // On a failed load only a toast appears; no rows are added and the total labels are
            // left as they were.
            if (!bResult) {
                Log.i("RESULT:", "FALSE");
                Toast.makeText(ctx, "No se Encontraron Comprobantes!", Toast.LENGTH_LONG).show();
                return;
            }

            // An empty list adds no rows and leaves the total labels unchanged.
            if (m_lstComprobantes.size() != 0) {
                //update table con facturas
                boolean bEncontrada = false;
                String strNroCpbte = "";
                String strFechaCpbte = "";
                String strTotal = "";
                String strSaldo = "";
                String strAbona = "";
                int iFactClientesID;
                int iPagosACuentaID;
                double dTotal;
                double dSaldo;
                Log.i("FACTURAS PAGOS ANTERIOR", facturasPagosAnterior.toString());
                double dTotalAbona = 0;

                // For each voucher, either restores the saved values from facturasPagosAnterior or
                // takes fresh values from the list, then adjusts the saldo and adds one row.
                for (HashMap<String, String> map : m_lstComprobantes) {
                    bEncontrada = false;
                    String strFacturasClientesID = map.get("FacturasClientesID");
                    strNroCpbte = "";
                    strFechaCpbte = "";
                    strTotal = "";
                    strSaldo = "";
                    strAbona = "";

                    String strPagosACuentaID = map.get("PagosACuentaID");
                    Log.i("TOTAL COMPROBANTE - SALDO COMPROBANTE ", "" + Double.parseDouble(map.get("TotalComprobante")) + "-" + map.get("SaldoComprobante"));
                    Log.i("PAGOS A CUENTA ID = ", strPagosACuentaID);

                    //Comprobando que la factura o pago A cta no este en el array
                    Log.i("FacturasPagosAnteriorSize", "" + facturasPagosAnterior.size());
                    //No agregar si los IDs estan vacios
                    if (strFacturasClientesID.equals("") && strPagosACuentaID.equals("")) {
                        continue;
                    }

                    if (facturasPagosAnterior.size() > 0) {

                        //Buscando la factura o pago a cta en el array de facturas pagos anterior
                        for (HashMap<String, String> fc : facturasPagosAnterior)
                        {

                            Log.i("COINCIDENCIA = ", strFacturasClientesID + " = " + fc.get("facturasID"));
                            // An empty or non-positive invoice id marks a payment on account,
                            // which is matched on pagosACuentaID; otherwise the match uses
                            // facturasID. For example, FacturasClientesID "-1" with PagosACuentaID
                            // "7" matches a saved map whose pagosACuentaID is "7".
                            if (strFacturasClientesID.equals("") || Integer.parseInt(strFacturasClientesID) <= 0) {
                                //COMPROBANDO SI ES UN PAGO A CUENTA
                                Log.i("COINCIDENCIA P A CTA ID= ", strPagosACuentaID + " = " + fc.get("pagosACuentaID"));
                                if (!fc.get("pagosACuentaID").equals("") && Integer.parseInt(strPagosACuentaID) == Integer.parseInt(fc.get("pagosACuentaID"))) {
                                    Log.i("COINCIDENCIA:", "OK");
                                    strNroCpbte = "Pago-a-Cta.";
                                    strFechaCpbte = fc.get("fechaFactura");
                                    strTotal = fc.get("facturaTotal");
                                    strSaldo = fc.get("facturaSaldo");
                                    strAbona = fc.get("facturaAbona");
                                    Log.i("DATOS: ", "NroCpte: " + strNroCpbte + " - Fecha: " + strFechaCpbte + " - Total: " + strTotal + " - Saldo: " + strSaldo + " - Abona: " + strAbona);
                                    bEncontrada = true;
                                    break;
                                }
                            } else if (!fc.get("facturasID").equals("") && Integer.parseInt(strFacturasClientesID) == Integer.parseInt(fc.get("facturasID"))) {
                                Log.i("COINCIDENCIA:", "OK");
                                strNroCpbte = fc.get("facuraNro");
                                strFechaCpbte = fc.get("fechaFactura");
                                strTotal = fc.get("facturaTotal");
                                strSaldo = fc.get("facturaSaldo");
                                strAbona = fc.get("facturaAbona");
                                Log.i("DATOS: ", "NroCpte: " + strNroCpbte + " - Fecha: " + strFechaCpbte + " - Total: " + strTotal + " - Saldo: " + strSaldo + " - Abona: " + strAbona);
                                bEncontrada = true;
                                break;
                            }
                        }
                    }

                    //SI NO ESTA ENCONTRADO OBTENER DATOS DEL REGISTRO DE LA LISTA
                    //SI EL ID DE LA FACTURA NO ESTA VACIO NI ES -1 NO ES UN PAGO A CTA
                    if (!bEncontrada) {
                        // A fresh row uses the listed number unless the invoice id is empty or
                        // "-1", in which case it gets the "Pago-a-Cta." label. Its abona starts at
                        // "0.00".
                        if (!strFacturasClientesID.equals("") && !strFacturasClientesID.equals("-1")) {
                            strNroCpbte = map.get("NroComprobante");
                        } else {
                            strNroCpbte = "Pago-a-Cta.";
                        }

                        strFechaCpbte = map.get("FechaComprobante");
                        strTotal = map.get("TotalComprobante");
                        strSaldo = map.get("SaldoComprobante");
                        strAbona = "0.00";
                        strPagosACuentaID = map.get("PagosACuentaID");
                    }

                    //Reemplazar separadores de fecha '/' por '-'
                    strFechaCpbte = strFechaCpbte.replace("/", "-");
                    //obtener solo 10 caracteres
                    if (strFechaCpbte.length() > 10) {
                        strFechaCpbte = strFechaCpbte.substring(0, 10);
                    }
                    // Spaces are removed only when the result is 12 characters or fewer; longer
                    // numbers keep their spaces.
                    if (strNroCpbte.replace(" ", "").length() > 12) {
                        Log.i("MAYOR", "OK");
                    } else {
                        strNroCpbte = strNroCpbte.replace(" ", "");
                    }

                    //Obteniendo valores para ID del Table Row.
                    if (strFacturasClientesID.equals("")) {
                        iFactClientesID = -1;
                    } else {
                        iFactClientesID = Integer.parseInt(strFacturasClientesID);
                    }
                    //ID Pagos A Cta hacer lo mismo
                    if (strPagosACuentaID.equals("")) {
                        iPagosACuentaID = -1;
                    } else {
                        iPagosACuentaID = Integer.parseInt(strPagosACuentaID);
                    }

                    Log.i("FactCliID", "" + iFactClientesID);
                    Log.i("PagosACtaID", "" + iPagosACuentaID);

                    // An empty total or saldo counts as 0 rather than failing the parse.
                    if (strTotal.equals("")) {
                        dTotal = 0;
                    } else {
                        dTotal = Double.parseDouble(strTotal);
                    }
                    if (strSaldo.equals("")) {
                        dSaldo = 0;
                    } else {
                        dSaldo = Double.parseDouble(strSaldo);
                    }
                    //Obteniendo Pagos Realiados
                    double dPagosRealizados;

                    Log.i("OBTENIENDO PAGOS REALIZADOS", "START");

                    // db is opened and closed around each lookup, here on the UI thread.
                    db.open();
                    Log.i("DATABASE", "OPENED");

                    dPagosRealizados = db.obtenerPagosRealizados(iFactClientesID, iPagosACuentaID);

                    db.close();

                    Log.i("PAGOS REALIZADOS = ", "" + dPagosRealizados);

                    Log.i("DATABASE", "CLOSED");

                    Log.i("OBTENIENDO PAGOS REALIZADOS", "END");

                    //Restando Saldo con los pagos realizados.
                    Log.i("SALDO = ", "" + dSaldo);
                    Log.i("PAGO = ", "" + dPagosRealizados);
                    // A voucher restored from facturasPagos already has them subtracted.
                    if (!bEncontrada && dPagosRealizados != 0) {
                        dSaldo -= dPagosRealizados;
                        // A fresh voucher whose recorded payments exactly cover its saldo gets no
                        // row. For example, saldo 200 and payments of 200 leave 0, so the voucher
                        // is skipped.
                        if (dSaldo == 0) {
                            continue;
                        }
                    }
                    Log.i("VALORES: ", "Total = " + dTotal + " - Saldo = " + dSaldo);

                    //Cargar cada elemento del Resultado de la Consulta.
                    double dAbona = Double.parseDouble(strAbona);
                    dTotalAbona += dAbona;

                    cargarListado(iFactClientesID, iPagosACuentaID, strNroCpbte, strFechaCpbte, dTotal, dSaldo, dAbona);
                    //Obetener Saldo total
                    m_dSaldoTotal += dSaldo;
                }
                Log.i("Saldo", String.format(Locale.US, "%.2f", m_dSaldoTotal));
                m_txtSaldoTotal.setText(String.format(Locale.US, "%.2f", m_dSaldoTotal));
                m_txtTotalSel.setText(String.format(Locale.US, "%.2f", dTotalAbona));

                if (dTotalAbona > 0) {
                    m_btnContinuar.setEnabled(true);
                }

                // Reset after display, so the next load does not add to this run's sum.
                m_dSaldoTotal = 0.0;
            }
        }
    }

}
