/*
 * Shows one client's account summary and can export it to PDF. In onCreateView the client ID and
 * name are read from the arguments, and a cargarResumen task is started. That task loads the
 * client's vouchers from DBAdapter in the background. On the UI thread it builds one TableRow per
 * voucher through cargarListado and shows the sum of their balances. Tapping a row opens a dialog
 * listing that voucher's items. The button turns the visible table into HTML, renders it to PDF
 * with XMLWorker and hands the file to a viewer app. Both exports read cells by position, so they
 * depend on the column order that cargarListado builds.
 */
package com.wellelia.marcam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The views, the database adapter and the client fields are set in onCreateView before anything
 * else runs. The background task, the row listeners and the export handlers all read these fields
 * afterwards.
 */
public class ResumenDeCuenta extends SherlockFragment {

    /**
     * Static, so it outlives any single fragment instance. It is overwritten by each onCreateView
     * and then used by the task, the listeners and the Toasts.
     */
    private static Context m_ctxContext;
    DBAdapter db;
    /**
     * Holds the rows returned by obtenerComprobantes, one map per voucher, keyed by column name.
     * It is replaced wholesale by cargarFacturas and read once in onPostExecute.
     */
    private static ArrayList<HashMap<String, String>> m_lstComprobantes;
    String m_strRazonSocial;
    int m_iClientesID;
    TableLayout m_tblComprobantes;
    TextView m_txtSaldoTotal;
    double dSaldoTotal; // variable que guarda el valor de Saldo Total
    /**
     * Static, so a dialog opened for an earlier fragment instance can still be reached and
     * dismissed by a later one, or by onPause and onResume.
     */
    private static ProgressDialog pDialog;
    /**
     * Static handle to the most recent load. onResume checks its status to decide whether the
     * progress dialog should be shown again.
     */
    private static cargarResumen resumen;
    Button m_btnExportaraPDF;
    Activity act;
    /**
     * Points at the table inside the most recently opened items dialog. cargarComprobantesItems
     * appends to it, so it must be assigned before that method is called.
     */
    TableLayout m_tblComprobantesItems;
    Dialog dlg;
    /**
     * Index of the last long-pressed row in m_tblComprobantes. It is written by the long-click
     * listener and read by onContextItemSelected.
     */
    int m_RowPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_resumen_de_cuenta, container, false);
        m_ctxContext = rootView.getContext();

        db = new DBAdapter(rootView.getContext());

        // The caller must supply these arguments; a null Bundle throws here. A missing
        // "clientesID" key yields 0 through getInt.
        Bundle b = getArguments();
        m_iClientesID = b.getInt("clientesID");
        m_strRazonSocial = b.getString("RazonSocial");

        Log.i("CLIENTES ID = ", "" + m_iClientesID);

        m_tblComprobantes = (TableLayout) rootView.findViewById(R.id.m_tblComprobantes);
        // Starts each view with an empty list, so onPostExecute sees size 0 if cargarFacturas
        // fails and leaves it untouched.
        m_lstComprobantes = new ArrayList<HashMap<String, String>>();
        m_txtSaldoTotal = (TextView) rootView.findViewById(R.id.m_txtSaldoTotal); // obtener la vista en donde se ubicará el SALDO TOTAL
        m_btnExportaraPDF = (Button) rootView.findViewById(R.id.m_btnPasaraPDF);
        act = getActivity();

        // Dismisses a dialog left behind by a previous instance. Nulling it lets onPreExecute
        // create a fresh dialog bound to the new context.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        // A new task is created here because an AsyncTask instance can be executed only once.
        resumen = new cargarResumen();
        resumen.execute();

        m_btnExportaraPDF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Document doc = null;
                FileOutputStream fos = null;
                try {
                    String fileName = "ComprobanteSaldo.pdf";
                    // Export stops unless external storage is mounted read-write. The thrown
                    // exception reaches the outer catch, which shows the error Toast.
                    if (isExternalStorageAvailableForRW() == false) {
                        throw new Exception("Directorio NO disponible para RW.");
                    }
                    // The file sits in the app-specific external files directory. It keeps the
                    // same name on every export, so each export replaces the previous PDF.
                    File myFile = new File(m_ctxContext.getExternalFilesDir(null), fileName);

                    Log.i("File=", myFile.getAbsolutePath());

                    // createNewFile returns false only when the file appeared in the meantime.
                    // That case is also reported as a failure.
                    if (!myFile.exists()) {
                        Boolean created = myFile.createNewFile();

                        if (created == false) {
                            throw new Exception("No se pudo CREAR el DIRECTORIO.");
                        }
                    }

                    doc = new Document(PageSize.A4);
                    // FileOutputStream truncates an existing file, so leftover bytes from a longer
                    // earlier PDF do not remain.
                    fos = new FileOutputStream(myFile);
                    PdfWriter pdfWriter = PdfWriter.getInstance(doc, fos);

                    doc.open();

                    doc.addAuthor("MAR-CAM");
                    doc.addCreator("VENDEDOR");
                    doc.addSubject("RESUMEN DE CUENTA CLIENTE");
                    doc.addCreationDate();
                    doc.addTitle(m_strRazonSocial);

                    // XMLWorker turns the XHTML string built below into PDF elements, styled by
                    // the inline CSS, and writes them through pdfWriter into doc.
                    XMLWorkerHelper worker = XMLWorkerHelper.getInstance();

                    /* se inicia el HTML */
                    String htmlAPdf = "<html>";
                    // Only the client name is passed through TextUtils.htmlEncode. Characters such
                    // as & or < in it therefore appear literally in the heading.
                    htmlAPdf += ("<head><style>table {font-family: arial, sans-serif;border-collapse: collapse;width: 100%;}h3 {    text-align: center;    font-family: arial, sans-serif;}" +

                            "td, th {border: 1px solid #dddddd;text-align: left;padding: 8px;}"+"\ttfoot td{border: none}"+"tr:nth-child(even) {background-color: #dddddd;}</style>"+"<h3>Resumen de Cuenta: "+TextUtils.htmlEncode(String.valueOf(m_strRazonSocial))+"</h3>"+"</head>");

                    htmlAPdf +=("<body>");
                    htmlAPdf += ("<table>");

                    htmlAPdf += ("<tr style='background-color: #dddddd;'>");
                    htmlAPdf += ("<th>Nro. Cpbte.</th><th>Fecha</th><th>Total</th><th>Saldo</th><th>Observa.</th></tr>");

                    // Cells are read by position as created in cargarListado: 1 number, 2 date, 5
                    // total, 6 balance, 7 notes, 8 promos, 9 offers and 10 authorized. Index 0 is
                    // the hidden ID; 3 and 4 (discount and surcharge) are not exported.
                    for (int i = 0; i < m_tblComprobantes.getChildCount(); i++) {
                        TableRow tr = (TableRow) m_tblComprobantes.getChildAt(i);

                        TextView txtNroCpbte = (TextView) tr.getChildAt(1); // NroCpbte Comprob.
                        TextView txtFecha    = (TextView) tr.getChildAt(2); // Fecha Comprob.
                        TextView txtTotal = (TextView) tr.getChildAt(5);    // Total Comprob.
                        TextView txtSaldo = (TextView) tr.getChildAt(6);    // Saldo Comprob.
                        TextView txtObsImp = (TextView) tr.getChildAt(7);   // Observaciones a imprimir
                        TextView txtHayOfertas = (TextView) tr.getChildAt(9);   // Ofertas
                        TextView txtHayPromos = (TextView) tr.getChildAt(8);   // Promos
                        TextView txtHayAutorizadas = (TextView) tr.getChildAt(10);   // Autorizadas

                        /* Comienzo a crear las filas de la tabla */

                        htmlAPdf += ("<tr>");

                        // Every A, B and X anywhere in the shown number is removed, not just the
                        // leading letter. For example "A567" becomes "567".
                        htmlAPdf += ("<td>" +
                                txtNroCpbte.getText().toString().replace("A","").replace("B","").replace("X","") +
                                "</td>");

                        htmlAPdf += ("<td>" +
                                txtFecha.getText().toString() +
                                "</td>");

                        htmlAPdf += ("<td>" +
                                txtTotal.getText().toString() +
                                "</td>");

                        htmlAPdf += ("<td>" +
                                txtSaldo.getText().toString() +
                                "</td>");

                        htmlAPdf += ("<td>" +
                                txtObsImp.getText().toString() +
                                "</td>");

                        // A flag cell is written only when its TextView holds a letter. A row
                        // therefore has from 5 to 8 cells, in the order P, O, A.
                        htmlAPdf += ((txtHayPromos.getText().toString().equals("")) ? "" : "<td style='color: #ff00f6; font-weight: bold;max-width:100%;white-space:nowrap;'><b>P</b></td>");
                        htmlAPdf += ((txtHayOfertas.getText().toString().equals(""))? "" :"<td style='color: #fc0303; font-weight: bold;max-width:100%;white-space:nowrap;'><b>O</b></td>");
                        htmlAPdf += ((txtHayAutorizadas.getText().toString().equals(""))? "" :"<td style='color: #fa8072; font-weight: bold;max-width:100%;white-space:nowrap;'><b>A</b></td>");

                        htmlAPdf += ("</tr>");

                    }

                    htmlAPdf += ("</table>");

                    /* mostrar el Total de Saldo Total */
                    htmlAPdf += ("<h4 style='text-align:right'>Total: " +
                            m_txtSaldoTotal.getText().toString() + "</h4>");

                    htmlAPdf += "</body>";
                    htmlAPdf += "</html>";
                    // pass the result to the HTML parser
                    StringReader reader = new StringReader(htmlAPdf);
                    // The whole HTML string is parsed in one call, so every row must be appended
                    // before this point.
                    worker.parseXHtml(pdfWriter, doc, reader);

                    // doc is closed once rendering succeeds. cerrar in the finally block then sees
                    // it as no longer open and only closes the stream.
                    doc.close();

                    /* abrir el archivo PDF generado previamente */
                    final Uri uri = FileProvider.getUriForFile(m_ctxContext, m_ctxContext.getPackageName() + ".provider", myFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(uri, "application/pdf");

                    // The read grant lets the viewer open the content URI without storage
                    // permission. NO_HISTORY keeps the viewer out of the back stack once the user
                    // leaves it.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

                    try {
                        // A missing PDF viewer is handled here with its own message. It does not
                        // fall through to the generic error Toast.
                        m_ctxContext.startActivity(intent);
                    } catch(ActivityNotFoundException e) {

                        Toast.makeText(m_ctxContext,
                                "No tiene un APP para Abrir el ARCHIVO!",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ERROR", "Error al exportar PDF", e);
                    Toast.makeText(m_ctxContext, "Se ha producido un ERROR!", Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on success and on failure alike, so a stream opened before an exception
                    // still gets closed.
                    cerrar(doc, fos);
                }
            }
        });

        return rootView;
    }

    /**
     * Closes a document still open and its file after a failed export.
     */
    private static void cerrar(Document doc, FileOutputStream fos) {
        // The document is closed only if it is still open, so a successful export does not close
        // it twice. Exceptions from either close are swallowed, so the original error stays the
        // one that was reported.
        if (doc != null && doc.isOpen()) {
            try {
                doc.close();
            } catch (Exception ignored) {
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * True only for MEDIA_MOUNTED. A read-only mount, a shared card or a removed card all return
     * false.
     */
    private boolean isExternalStorageAvailableForRW() {
        String extStorageState = Environment.getExternalStorageState();

        Log.i("Storage State=", extStorageState);

        return extStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses the dialog without nulling it. onResume can then show the same dialog again
        // while the load is still running.
        if (pDialog != null) {
            Log.i("PDIALOG ON PAUSE", "NOT NULL");
            pDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog is shown again only when all three hold: the task exists, it is still
        // RUNNING, and the dialog was not cleared by onPostExecute.
        if (resumen != null && resumen.getStatus() == AsyncTask.Status.RUNNING && pDialog != null) {
            Log.i("PDIALOG ON RESUME", "NOT NULL");
            pDialog.show();
        }
    }

    /* método para cargar los comprobantes (FACTURAS) */
    private boolean cargarFacturas() {
        // Returns true only when the database returned a list. On null, or on any exception, the
        // failure is logged and m_lstComprobantes keeps its previous value.
        boolean bResult = false;

        try {
            ArrayList<HashMap<String, String>> arrayComprobantes = new ArrayList<HashMap<String, String>>();

            /* se obtienen todos los COMPROBANTES */
            arrayComprobantes = db.obtenerComprobantes(m_iClientesID);

            // obtenerComprobantes is treated as signalling "nothing found" with null. Throwing
            // here routes that case into the same logged-failure path.
            if (arrayComprobantes == null) {
                throw new Exception("ERROR al obtener Comprobantes o no se encontraron Comprobantes!");
            }

            // The field is assigned here on the background thread. onPostExecute reads it on the
            // UI thread after doInBackground returns.
            m_lstComprobantes = arrayComprobantes;
            bResult = true;
        } catch (Exception e) {

            Log.e("ERROR", e.getMessage());
        }
        return bResult;
    }

    /**
     * Children are added in a fixed order: 0 hidden ID, 1 number, 2 date, 3 discount, 4 surcharge,
     * 5 total, 6 balance, 7 notes, 8 promos, 9 offers, 10 authorized. The PDF exports and the
     * click listener read them by these indexes.
     */
    private void cargarListado(int iFactClientesID, String strNroCpbte, String strFechaCpbte, double dDescuento, double dRecargo, double dTotal, double dSaldo,
                               String strObservaImp, int iHayOfertas, int iHayPromos, int iHayAutorizadas) {

        final TableRow trow = new TableRow(m_ctxContext);

        TextView txtFactClientesID = new TextView(m_ctxContext);
        // Stored as text in an invisible cell. The row's click handler later reads it back with
        // Integer.parseInt to fetch the items.
        txtFactClientesID.setText(iFactClientesID + "");
        txtFactClientesID.setVisibility(View.GONE);

        trow.addView(txtFactClientesID);

        TextView txtNroCpbte = new TextView(m_ctxContext);
        txtNroCpbte.setText(strNroCpbte);
        setTextViewStyle(txtNroCpbte);
        trow.addView(txtNroCpbte);

        TextView txtFechaCpbte = new TextView(m_ctxContext);
        txtFechaCpbte.setText(strFechaCpbte);
        setTextViewStyle(txtFechaCpbte);
        trow.addView(txtFechaCpbte);

        TextView txtDescuento = new TextView(m_ctxContext);
        // Locale.US forces a dot as the decimal separator and two decimals whatever the device
        // locale. For example, 1234.5 is shown as "1234.50".
        txtDescuento.setText(String.format(Locale.US,"%.2f", dDescuento));
        setTextViewStyle(txtDescuento);
        trow.addView(txtDescuento);

        TextView txtRecargo = new TextView(m_ctxContext);
        txtRecargo.setText(String.format(Locale.US,"%.2f", dRecargo));
        setTextViewStyle(txtRecargo);
        trow.addView(txtRecargo);

        TextView txtTotal = new TextView(m_ctxContext);
        txtTotal.setText(String.format(Locale.US,"%.2f", dTotal));
        setTextViewStyle(txtTotal);
        trow.addView(txtTotal);

        TextView txtSaldo = new TextView(m_ctxContext);
        txtSaldo.setText(String.format(Locale.US,"%.2f", dSaldo));
        setTextViewStyle(txtSaldo);
        trow.addView(txtSaldo);

        TextView txtObsImp = new TextView(m_ctxContext);
        txtObsImp.setText(strObservaImp);
        setTextViewStyle(txtObsImp);
        txtObsImp.setGravity(Gravity.LEFT);

        trow.addView(txtObsImp);

        /* Promos */
        TextView txtHayPromos = new TextView(m_ctxContext);
        // Any positive count shows the letter and makes the cell visible. Zero or a negative count
        // leaves it empty and GONE, and the PDF export also reads the empty text to skip the cell.
        txtHayPromos.setText((iHayPromos > 0) ? "P" : "");
        setTextViewStyle(txtHayPromos);
        txtHayPromos.setVisibility((iHayPromos > 0) ? View.VISIBLE : View.GONE);
        txtHayPromos.setTextColor(Color.parseColor("#ff00f6"));
        trow.addView(txtHayPromos);

        /* Ofertas */
        TextView txtHayOfertas = new TextView(m_ctxContext);
        txtHayOfertas.setText((iHayOfertas > 0) ? "O" : "");
        setTextViewStyle(txtHayOfertas);
        txtHayOfertas.setVisibility((iHayOfertas > 0) ? View.VISIBLE : View.GONE);
        txtHayOfertas.setTextColor(Color.parseColor("#fc0303"));
        trow.addView(txtHayOfertas);

        /* Autorizadas */
        TextView txtHayAutorizadas = new TextView(m_ctxContext);
        txtHayAutorizadas.setText((iHayAutorizadas > 0) ? "A" : "");
        setTextViewStyle(txtHayAutorizadas);
        txtHayAutorizadas.setVisibility((iHayAutorizadas > 0) ? View.VISIBLE : View.GONE);
        txtHayAutorizadas.setTextColor(Color.parseColor("#fa8072"));
        trow.addView(txtHayAutorizadas);

        // The selector drawable gives the row pressed-state feedback for the click and long-click
        // listeners attached below.
        trow.setBackgroundResource(R.drawable.list_selector);

        // Each tap builds a new Dialog and reassigns dlg and m_tblComprobantesItems.
        // cargarComprobantesItems then appends to that new dialog's table.
        trow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg = new Dialog(m_ctxContext);
                dlg.setContentView(R.layout.layout_resumen_de_cuenta_items);
                dlg.setTitle("Items");
                dlg.setCancelable(true);

                m_tblComprobantesItems = (TableLayout) dlg.findViewById(R.id.m_tblComprobantesItems);

                ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();

                TextView txtFactCliID = (TextView) trow.getChildAt(0);
                // Reads the hidden voucher ID from child 0. A row built with -1 for an empty ID
                // passes -1 on to the items query.
                int iFactCliID = Integer.parseInt(txtFactCliID.getText().toString());

                // The database is opened and closed around the single query. The load task does
                // the same, so the two never keep the adapter open between uses.
                db.open();
                array = db.obtenerComprobantesItems(iFactCliID);
                db.close();

                // A null list is the only "no items" signal checked. An empty list still opens the
                // dialog, showing just the header row.
                if (array == null) {
                    Toast.makeText(m_ctxContext, "No posee items!", Toast.LENGTH_LONG).show();
                } else {
                    /* agregamos al inicio los TextViews de Descripciones de Columnas */
                    TableLayout.LayoutParams lp = new TableLayout.LayoutParams();

                    lp.width = TableLayout.LayoutParams.MATCH_PARENT;
                    lp.height = TableLayout.LayoutParams.WRAP_CONTENT;
                    lp.weight = 2;

                    // A header row with seven labels is added first, matching the seven cells that
                    // cargarComprobantesItems adds per item.
                    TableRow tr = new TableRow(dlg.getContext());

                    TextView txtDescLabel = new TextView(dlg.getContext());
                    txtDescLabel.setText("Desc");
                    txtDescLabel.setTextSize(20);
                    txtDescLabel.setPadding(5,0,0,0);

                    tr.addView(txtDescLabel);

                    lp.weight = 1;

                    TextView txtBultosLabel = new TextView(dlg.getContext());
                    txtBultosLabel.setText("Bultos");
                    txtBultosLabel.setTextSize(20);
                    txtBultosLabel.setPadding(5,0,0,0);

                    tr.addView(txtBultosLabel);

                    TextView txtUnidadesLabel = new TextView(dlg.getContext());
                    txtUnidadesLabel.setText("Unidades");
                    txtUnidadesLabel.setTextSize(20);
                    txtUnidadesLabel.setPadding(5,0,0,0);

                    tr.addView(txtUnidadesLabel);

                    TextView txtPrecioLabel = new TextView(dlg.getContext());
                    txtPrecioLabel.setText("Precio");
                    txtPrecioLabel.setTextSize(20);
                    txtPrecioLabel.setPadding(5,0,0,0);

                    tr.addView(txtPrecioLabel);

                    TextView txtDtoLabel = new TextView(dlg.getContext());
                    txtDtoLabel.setText("Dto");
                    txtDtoLabel.setTextSize(20);
                    txtDtoLabel.setPadding(5,0,0,0);

                    tr.addView(txtDtoLabel);

                    TextView txtDto2Label = new TextView(dlg.getContext());
                    txtDto2Label.setText("Dto2");
                    txtDto2Label.setTextSize(20);
                    txtDto2Label.setPadding(5,0,0,0);

                    tr.addView(txtDto2Label);

                    TextView txtDto3Label = new TextView(dlg.getContext());
                    txtDto3Label.setText("Dto3");
                    txtDto3Label.setTextSize(20);
                    txtDto3Label.setPadding(5,0,0,0);

                    tr.addView(txtDto3Label);

                    m_tblComprobantesItems.addView(tr);

                    try {

                        // Each map must hold all seven keys with parseable values. A missing key
                        // or a bad number throws, jumps to the catch, and the dialog is never
                        // shown.
                        for (HashMap<String, String> map : array) {
                            String strDesc = map.get("Descripcion").toString();
                            int iBultos    = Integer.parseInt(map.get("Bultos"));
                            int iUnidades  = Integer.parseInt(map.get("Unidades"));
                            double dPrecio = Double.parseDouble(map.get("PrecioIngresado"));
                            double dDto    = Double.parseDouble(map.get("Dto1"));
                            double dDto2    = Double.parseDouble(map.get("Dto2"));
                            double dDto3    = Double.parseDouble(map.get("Dto3"));

                            cargarComprobantesItems(dlg, strDesc, iBultos, iUnidades, dPrecio, dDto, dDto2, dDto3);
                        }

                        // The dialog is shown only after every item row has been added without
                        // error.
                        dlg.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ERROR", e.getMessage());

                        Toast.makeText(m_ctxContext, "Se ha producido un ERROR!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Records which row was pressed and returns false, leaving the event unconsumed so the
        // context menu registered below can still open for this row.
        trow.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                m_RowPos = m_tblComprobantes.indexOfChild(trow);

                return false;
            }
        });

        registerForContextMenu(trow);

        m_tblComprobantes.addView(trow);
    }

    /**
     * Appends one item row to m_tblComprobantesItems. Quantities are written as plain integers,
     * and price and the three discounts are formatted with Locale.US to two decimals, e.g. 7.125
     * becomes "7.13" or "7.12" depending on binary rounding.
     */
    private void cargarComprobantesItems(Dialog dlg, String strDesc, int iBultos, int iUnidades, double dPrecio, double dDto, double dDto2, double dDto3) {
        Log.i("CARGAR COMPROBANTES ITEMS", "START");

        TableRow tr = new TableRow(dlg.getContext());

        TextView txtDesc = new TextView(dlg.getContext());
        txtDesc.setText(strDesc);
        setItemTextViewStyle(txtDesc);
        txtDesc.setGravity(Gravity.LEFT);

        tr.addView(txtDesc);

        TextView txtBultos = new TextView(dlg.getContext());
        txtBultos.setText(iBultos + "");
        setItemTextViewStyle(txtBultos);
        tr.addView(txtBultos);

        TextView txtUnidades = new TextView(dlg.getContext());
        txtUnidades.setText(iUnidades + "");
        setItemTextViewStyle(txtUnidades);
        tr.addView(txtUnidades);

        TextView txtPrecio = new TextView(dlg.getContext());
        txtPrecio.setText(String.format(Locale.US,"%.2f", dPrecio));
        setItemTextViewStyle(txtPrecio);
        tr.addView(txtPrecio);

        TextView txtDto = new TextView(dlg.getContext());
        txtDto.setText(String.format(Locale.US,"%.2f", dDto));
        setItemTextViewStyle(txtDto);
        tr.addView(txtDto);

        TextView txtDto2 = new TextView(dlg.getContext());
        txtDto2.setText(String.format(Locale.US,"%.2f", dDto2));
        setItemTextViewStyle(txtDto2);
        tr.addView(txtDto2);

        TextView txtDto3 = new TextView(dlg.getContext());
        txtDto3.setText(String.format(Locale.US,"%.2f", dDto3));
        setItemTextViewStyle(txtDto3);
        tr.addView(txtDto3);

        m_tblComprobantesItems.addView(tr);

        Log.i("CARGAR COMPROBANTES ITEMS", "END");
    }

    /**
     * Gives voucher cells 20sp text, padding, a dark grey colour and centred text.
     */
    private void setTextViewStyle(TextView view) {
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams();

        lp.width = TableLayout.LayoutParams.MATCH_PARENT;
        lp.height = TableLayout.LayoutParams.WRAP_CONTENT;
        lp.weight = 1;

        view.setTextSize(20);
        view.setPadding(10, 5, 10, 5);
        view.setTextColor(Color.parseColor("#2B2B2B"));
        view.setGravity(Gravity.CENTER);
    }

    /**
     * Same size, padding and centring as setTextViewStyle, but with a near-white text colour for
     * the items dialog.
     */
    private void setItemTextViewStyle(TextView view) {

        view.setTextSize(20);
        view.setPadding(10, 5, 10, 5);
        view.setTextColor(Color.parseColor("#FFFAF0"));
        view.setGravity(Gravity.CENTER);
    }

    /**
     * Only delegates to the superclass and adds no menu items of its own.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean bResult = false;

        // Items whose title is not the literal "Pasar a PDF" are left unhandled and return false.
        if (item.getTitle() != "Pasar a PDF") {
            bResult = false;
        } else {

            Document doc = new Document();
            FileOutputStream fos = null;
            try {
                String fileName = "ComprobanteSaldo.pdf";
                // This export writes under a "Saldos" folder at the root of external storage, not
                // in the app-specific directory used by the button.
                File root = new File(Environment.getExternalStorageDirectory(), "Saldos");

                if (!root.exists()) {
                    root.mkdirs();
                } else {
                    root.delete();
                    root.mkdirs();
                }

                // The file has the same name as the button's export but lives in a different
                // directory, so neither export overwrites the other.
                File gpxFile = new File(root, fileName);
                fos = new FileOutputStream(gpxFile);
                PdfWriter.getInstance(doc, fos);

                doc.open();

                /* obtener registro de TableLayout */
                TableRow tr = (TableRow) m_tblComprobantes.getChildAt(m_RowPos);

                // Reads the long-pressed row found through m_RowPos. It takes the discount in
                // column 3, where the button's export takes the notes and flags instead.
                TextView txtNroCpbte = (TextView) tr.getChildAt(1); // NroCpbte Comprob.
                TextView txtFecha = (TextView) tr.getChildAt(2); // Fecha Comprob.
                TextView txtDcto = (TextView) tr.getChildAt(3); // Descuento Comprob.
                TextView txtTotal = (TextView) tr.getChildAt(5); // Total Comprob.
                TextView txtSaldo = (TextView) tr.getChildAt(6); // Saldo Comprob.

                String strNroCpbte = txtNroCpbte.getText().toString();
                String strFecha    = txtFecha.getText().toString();
                String strDcto     = txtDcto.getText().toString();
                String strTotal    = txtTotal.getText().toString();
                String strSaldo    = txtSaldo.getText().toString();

                Paragraph p3 = new Paragraph();
                // set some text
                p3.add("Resumen de Cuenta Cliente: " + m_strRazonSocial);


                // now time for creating a table
                PdfPTable table = new PdfPTable( 5 );     // A table with 5 columns

                // The table has five columns, so the five header cells fill exactly one row and
                // the five values fill the next.
                table.setSpacingBefore(20f); // Some space before the table

                table.addCell("Nro. Cpbte.");
                table.addCell("Fecha");
                table.addCell("Dcto");
                table.addCell("Total");
                table.addCell("Saldo");

                // completeRow closes the row that is in progress. With exactly five cells already
                // added it only ends the header row.
                table.completeRow();

                table.addCell(strNroCpbte);
                table.addCell(strFecha);
                table.addCell(strDcto);
                table.addCell(strTotal);
                table.addCell(strSaldo);

                // finally - complete table
                table.completeRow();

                doc.add(p3);
                doc.add(table);

                doc.addCreationDate();
                doc.close();
            } catch(Exception e){
                // On failure the document and stream are closed through cerrar, and the database
                // adapter is closed as well.
                Log.e("ERROR", "Error al exportar PDF", e);
                Toast.makeText(m_ctxContext, "Se ha producido un ERROR!", Toast.LENGTH_LONG).show();
                cerrar(doc, fos);
                db.close();
            }

            // Once the export has been attempted, the return value comes from the superclass
            // rather than being set to true here.
            bResult = super.onContextItemSelected(item);
        }
        return bResult;
    }

    /**
     * An inner class, so it reads db, the views and the other fields of the fragment instance that
     * started it.
     */
    class cargarResumen extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A dialog is created only when none exists. onCreateView nulls any leftover dialog
            // first, so each new load gets its own.
            if (pDialog == null) {
                pDialog = new ProgressDialog(m_ctxContext);
                pDialog.setMessage("Cargando Datos. Espere un momento...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        /**
         * The result does not depend on whether cargarFacturas found data, because cargarFacturas
         * catches its own exceptions and returns false instead. In practice this method returns
         * true after closing the database.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            db.open(); // se abre la Base de Datos
            Log.i("DATABASE", "OPENED");

            try {
                // The boolean returned is ignored. A failed load shows up only as an empty
                // m_lstComprobantes in onPostExecute.
                cargarFacturas();
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage());
                return false;
            }

            db.close(); // se cierra la Base de Datos
            Log.i("DATABASE", "CLOSED");

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            Log.i("RESULT", result + "");

            // The dialog is dismissed and cleared before rows are built. onResume then finds it
            // null and will not show it again.
            if (pDialog != null) { // si no es NULL, lo eliminamos
                pDialog.dismiss();
                pDialog = null;
            }

            // With an empty list nothing is added, and the total TextView keeps its layout text.
            if (m_lstComprobantes.size() != 0) {
                String strFacturasClientesID = "", strNroCpbte = "",
                        strFechaCpbte = "", strDescuento = "",
                        strRecargo = "", strTotal = "",
                        strSaldo = "", strObservacionesImprimir = "", strHayOfertas = "", strHayPromos = "", strHayAutorizadas = "";
                int iFactClientesID = 0,
                        iHayAutorizadas = 0, iHayOfertas = 0, iHayPromos = 0;
                double dDescuento = 0, dRecargo = 0, dTotal = 0.00, dSaldo = 0.00;

                // Each map value must be non-null, since equals and substring are called on it
                // directly. A missing key throws NullPointerException on the UI thread.
                for (HashMap<String, String> map : m_lstComprobantes) {
                    strFacturasClientesID = map.get("FacturasClientesID");
                    strNroCpbte = map.get("NroComprobante");
                    strFechaCpbte = map.get("FechaComprobante");
                    strDescuento = map.get("DescuentoCpbtePje");
                    strRecargo = map.get("RecargoCpbtePje");
                    strTotal = map.get("TotalComprobante");
                    strSaldo = map.get("SaldoComprobante");
                    strObservacionesImprimir = map.get("ObservacionesImprimir");
                    strHayOfertas = map.get("HayOfertas");
                    strHayPromos = map.get("HayPromos");
                    strHayAutorizadas = map.get("HayAutorizadas");

                    // Slashes in the date become dashes, and the date is cut to its first 10
                    // characters; a shorter date throws StringIndexOutOfBoundsException. The
                    // number then keeps its first character plus everything from index 5 on, with
                    // spaces removed. For example, "ABCDEFG H" becomes "AFGH".
                    strFechaCpbte = strFechaCpbte.replace("/", "-");
                    strFechaCpbte = strFechaCpbte.substring(0, 10);

                    // letra del comprobante seguida del número sin espacios
                    strNroCpbte = strNroCpbte.substring(0, 1) + strNroCpbte.substring(5, strNroCpbte.length()).replace(" ", "");

                    // An empty string maps to -1 for the ID and to 0 for the amounts and flags.
                    // Anything else must parse, or NumberFormatException is thrown.
                    iFactClientesID = (strFacturasClientesID.equals("")) ? -1 : Integer.parseInt(strFacturasClientesID);
                    dDescuento = (strDescuento.equals("")) ? 0.00 : Double.parseDouble(strDescuento);
                    dRecargo = (strRecargo.equals("")) ? 0.00 : Double.parseDouble(strRecargo);
                    dTotal = (strTotal.equals("")) ? 0.00 : Double.parseDouble(strTotal);
                    dSaldo = (strSaldo.equals("")) ? 0.00 : Double.parseDouble(strSaldo);
                    iHayOfertas = (strHayOfertas.equals("")) ? 0 : Integer.parseInt(strHayOfertas);
                    iHayPromos = (strHayPromos.equals("")) ? 0 : Integer.parseInt(strHayPromos);
                    iHayAutorizadas = (strHayAutorizadas.equals("")) ? 0 : Integer.parseInt(strHayAutorizadas);

                    Log.i("OF, PROM, AUT", iHayOfertas + "-" + iHayPromos + "-" + iHayAutorizadas);

                    cargarListado(iFactClientesID, strNroCpbte, strFechaCpbte, dDescuento, dRecargo, dTotal, dSaldo, strObservacionesImprimir,
                            iHayOfertas, iHayPromos, iHayAutorizadas);

                    // Sums the parsed balances, e.g. 100.50 and 20.25 give 120.75, which is
                    // displayed as "120.75".
                    dSaldoTotal += dSaldo;
                }

                /* se muestra el Total de Saldos */
                m_txtSaldoTotal.setText(String.format(Locale.US,"%.2f", dSaldoTotal));

                // Resetting the total here means a later run of the task starts from zero instead
                // of adding to this sum.
                dSaldoTotal = 0.00; // se restablece a ceros el valor de SaldoTotal
            }
        }
    }
}
