/*
 * Builds a price-list PDF on a background thread and then opens it in a PDF viewer. The caller
 * must set the public fields (context, db, line and subline lists, provider, flags) before
 * execute(). doInBackground queries the database per subline and per brand, and gathers all output
 * into one HTML string; insertarArticulos supplies the table rows. iText's XMLWorkerHelper then
 * turns that HTML into an A4 document in the app's external files directory. onPostExecute
 * dismisses the shared progress dialog and either launches a viewer through FileProvider or shows
 * a toast with the static Error text.
 */
package com.wellelia.marcam;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The File result is the finished PDF, or null on any failure or when no line was selected;
 * onPostExecute branches on that null.
 */
public class PasaraPDF extends AsyncTask<Void, Void, File > {

    /**
     * When true, prices are recomputed to include VAT and internal tax, and a "prices are final"
     * note is added. When false, stored prices are printed as they are (for promotions,
     * TotalItem).
     */
    public Boolean m_bIvaIncluido = true;
    /**
     * Selects the offer price per article, adds the offers wording to the title, and, with no
     * provider filter, adds the PROMOCIONES section.
     */
    public Boolean m_bOfertas = false;
    /**
     * Printed, HTML-escaped, only when m_iProvID is greater than zero.
     */
    public String m_sProv = "";
    /**
     * Required before execute(): it is used for the dialog, the output directory, the FileProvider
     * URI and the toasts.
     */
    public Context m_ctxContext;
    public int m_iProvID;
    /**
     * Searched for the entry whose lineasID equals mLineasID; if none matches, the line heading is
     * printed empty.
     */
    public ArrayList<ArticulosListaPrecios.Lineas> m_lstLineas;
    /**
     * Every entry is visited; IDs of zero or less are skipped, as are IDs other than mSublineasID
     * when that filter is positive.
     */
    public ArrayList<ArticulosListaPrecios.Sublineas> m_lstSublineas;
    /**
     * Static, so it holds the message of the most recent failure across all instances;
     * onPostExecute shows it in the toast.
     */
    public static String Error;
    /**
     * Opened and closed inside doInBackground; the bDbAbierta flag makes sure the finally block
     * closes it after an exception.
     */
    public DBAdapter db;
    /**
     * Static, so only one dialog exists even if several tasks overlap: onPreExecute creates it
     * only when null, and onPostExecute dismisses it and resets it to null.
     */
    private static ProgressDialog pDialog;

    /**
     * Only a positive line ID produces a PDF.
     */
    int mLineasID;
    /**
     * Zero or less means every subline of the line.
     */
    int mSublineasID;
    /**
     * True uses the normal article price; false uses the direct list price and its title and
     * column wording.
     */
    Boolean mNormal;

    ArrayList<LlenarListaArticulos> arrayList;

    /**
     * Stores only the filters; the public fields must be assigned separately before execute().
     */
    public PasaraPDF(int iLineasID,int iSublineasID,Boolean bNormal) {
        mLineasID = iLineasID;
        mSublineasID = iSublineasID;
        mNormal = bNormal;
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            // If another task's dialog is still showing, it is reused rather than stacked.
            if (pDialog == null) {
                pDialog = new ProgressDialog(m_ctxContext);
                pDialog.setMessage("Generando Archivo. Espere un momento...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
    }

    @Override
    protected File doInBackground(Void... params) {
        File myFile = null;
        FileOutputStream fos = null;
        boolean bDbAbierta = false;
        boolean bGenerado = false;
        try {

            Log.i("PASAR A PDF", "BEGIN");

            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            final String date = dateFormat.format(new Date());

            Log.i("DATE", date);

            // The name depends only on the day, so a second run on the same day writes to the same
            // file, and the FileOutputStream truncates it.
            String outPutFile = "Lista Precios al " + date + ".pdf" ;

            //  Crear Archivo
            if (!isExternalStorageAvailableForRW()) { throw (new Exception("Directorio NO disponible para RW.")); }

            // App-specific external directory, so no storage permission is requested here.
            myFile = new File(m_ctxContext.getExternalFilesDir(null), outPutFile);

            Log.i("File=", myFile.getAbsolutePath());

            // An existing file is kept and overwritten by the stream below; only a failed creation
            // of a missing file aborts.
            if ((!myFile.exists()) && (!myFile.createNewFile())) { throw (new Exception("No se pudo CREAR el DIRECTORIO.")); }

            fos = new FileOutputStream(myFile);

            Log.i("DIRECTORIO CREADO", "OK");
            Log.i("CREACION de ARCHIVO", "BEGIN");

            //  Step 1: Definr el documento
            Document doc = new Document(PageSize.A4);

            //  Step 2: Creare Writer
            PdfWriter pdfWriter = PdfWriter.getInstance(doc, fos);

            //  Step 3: Abrir Documento
            doc.open();

            //  Definir las propiedades del documento
            doc.addAuthor("MAR-CAM");
            doc.addCreator("VENDEDOR");
            doc.addSubject("LISTA PRECIOS");
            doc.addCreationDate();

            Log.i("CREAR HTML", "BEGIN");

            XMLWorkerHelper worker = XMLWorkerHelper.getInstance();

            // The whole document is built as one string; head holds the CSS rules and the centered
            // title headings that XMLWorker renders.
            String htmlAPdf = "<html>";

            htmlAPdf += "<head>";
            htmlAPdf += "<style>";
            htmlAPdf += "table {font-family: arial, sans-serif;border-collapse: collapse;width: 100%;font-size:0.5em;}";
            htmlAPdf += "h3 {    text-align: center;    font-family: arial, sans-serif;}";
            htmlAPdf += "td, th {border: 1px solid #dddddd;text-align: left;padding: 8px;}";
            htmlAPdf += "\ttfoot td{border: none}";
            htmlAPdf += "tr:nth-child(even) {background-color: #dddddd;}";
            htmlAPdf += "</style>";
            htmlAPdf += "<h3>";
            htmlAPdf += "<u><b>LISTA DE PRECIOS";
            // Title suffixes combine; for example, offers on and mNormal false gives "LISTA DE
            // PRECIOS PRODUCTOS EN OFERTA / PRODUCTOS EN LISTA DIRECTA".
            htmlAPdf += m_bOfertas ? " PRODUCTOS EN OFERTA" : "";
            htmlAPdf += !mNormal && m_bOfertas ? " /" : "";
            htmlAPdf += !mNormal ? " PRODUCTOS EN LISTA DIRECTA" : "";
            htmlAPdf += "</b></u>";
            htmlAPdf += "</h3>";
            htmlAPdf += m_iProvID > 0 ? "<h3>del Proveedor: " + escaparXml(m_sProv) + "</h3>" : "" ;
            htmlAPdf += "<h3>" + date + "</h3>";

            if (m_bIvaIncluido) {
                htmlAPdf += "<h6 style='text-align: center;'>**Los precios son Finales**</h6>";
            }

            htmlAPdf += "</head>";
            htmlAPdf += "<body>";

            Log.i("REVISAR DATOS", "START");
            Log.i("LineasID, SublineasID", String.valueOf(mLineasID) + "-" + String.valueOf(mSublineasID));

            ArrayList <LlenarListaArticulos> mArray_Articulos = new ArrayList <>();

            // The flag is set right after opening so the finally block knows to close the database
            // if anything below throws.
            db.open();
            bDbAbierta = true;

            Log.i("Articulos Cargados","OK");

            // When the line ID is zero or less, the code skips straight to return null; the
            // finally block then deletes the empty file.
            if (mLineasID > 0) {
                int i;

                String sLinea = "";
                for (i = 0; i < m_lstLineas.size(); i++) {
                    if (m_lstLineas.get(i).lineasID() == mLineasID) {
                        sLinea = m_lstLineas.get(i).lineasDescrip();
                        break;
                    }
                }

                htmlAPdf += "<h4>";
                htmlAPdf += "<u>" + sLinea + "</u>";
                htmlAPdf += "</h4>";

                for (i = 0; i < m_lstSublineas.size(); i++) {
                    if (m_lstSublineas.get(i).sublineasID() <= 0) { continue; } // No inserto opcion "TODAS"
                    if ((mSublineasID > 0) && (m_lstSublineas.get(i).sublineasID() != mSublineasID)) { continue; }  // Filtrar por Sublinea

                    int iMarcasID;
                    int iProvID;

                    iProvID = m_iProvID;

                    // A subline with no brands is skipped entirely, including any articles that
                    // the unbranded query below would return.
                    ArrayList<HashMap<String, String>> lstMarcas = db.obtenerMarcas(m_lstSublineas.get(i).sublineasID());

                    if(lstMarcas.size() == 0){
                        // Ir al proximo, si no hay marcas
                        continue;
                    }

                    String sMarcaDesc = "";
                    // The subline heading is printed at most once, and only if one of the queries
                    // returns articles.
                    Boolean bSubAdded = false;
                    // Tracks whether a brand table is still open, so it is closed when the brand
                    // changes or after the last brand.
                    Boolean tableOpened = false;

                    Log.i("Articulos Sin Marca","START");
                    // Articles queried with brand -1 go in their own table directly under the
                    // subline heading, before any brand section.
                    mArray_Articulos = db.obtenerArticulosListaPrecios(iProvID,mLineasID,m_lstSublineas.get(i).sublineasID(),-1,mNormal,true,true,m_bOfertas);
                    Log.i("Articulos Sin Marca Size",""+mArray_Articulos.size());

                    if (mArray_Articulos.size() > 0) {
                        String sSublinea = m_lstSublineas.get(i).sublineasDescrip();

                        if (!bSubAdded) {
                            htmlAPdf += "<h5 style='margin-left:40px'>";
                            htmlAPdf += "<u>" + sSublinea + "</u>";
                            htmlAPdf += "</h5>";
                            bSubAdded = true;
                        }

                        htmlAPdf += "<table>";
                        htmlAPdf += "<tr style='background-color: #dddddd;'>";
                        // The price column reads "L. Directa" only for the direct list without
                        // offers; every other mode reads "Precio".
                        htmlAPdf += "<th style='text-align:center'>Codigo</th>" +
                                    "<th>Descripcion</th>" +
                                    "<th style='text-align:right'>" +
                                    (!mNormal && !m_bOfertas ? "L. Directa" : "Precio") +
                                    "</th>" +
                                    "</tr>";

                        htmlAPdf += insertarArticulos(mArray_Articulos);    // --- Insertar Articulos

                        htmlAPdf += "</table>";
                    }
                    Log.i("Articulos Sin Marca", "END");

                    for (HashMap<String, String> map : lstMarcas) {
                        // A missing or non-numeric ID throws NumberFormatException, which aborts
                        // the whole PDF through the generic catch.
                        iMarcasID = Integer.parseInt(map.get("ArticulosMarcasID"));

                        mArray_Articulos = db.obtenerArticulosListaPrecios(iProvID, mLineasID, m_lstSublineas.get(i).sublineasID(), iMarcasID, mNormal, true, false,m_bOfertas);

                        if (mArray_Articulos.size() != 0) {

                            if (!bSubAdded){
                                String sSublinea = m_lstSublineas.get(i).sublineasDescrip();

                                htmlAPdf += "<h5 style='margin-left:40px'>";
                                htmlAPdf += "<u>" + sSublinea + "</u>";
                                htmlAPdf += "</h5>";
                                bSubAdded = true;
                            }

                            // A new brand heading and table start only when the description
                            // differs after removing spaces; consecutive brands with equal
                            // descriptions share one table.
                            if (!sMarcaDesc.replace(" ", "").equals(map.get("MarcaDescripcion").toString().replace(" ", ""))) {
                                if (tableOpened) {
                                    htmlAPdf += "</table>";
                                }
                                sMarcaDesc = map.get("MarcaDescripcion");
                                htmlAPdf += "<h6 style='margin-left:60px'><b>" + escaparXml(map.get("MarcaDescripcion")) + "</b></h6>";
                                htmlAPdf += "<table>";
                                        htmlAPdf += "<tr style='background-color: #dddddd;'>";
                                        htmlAPdf += "<th style='text-align:center'>Codigo</th>" +
                                                    "<th>Descripcion</th>" +
                                                    "<th style='text-align:right'>" +
                                                    (!mNormal && !m_bOfertas ? "L. Directa" : "Precio") +
                                                    "</th>" +
                                                    "</tr>";
                                tableOpened = true;
                            }

                            htmlAPdf += insertarArticulos(mArray_Articulos);    // --- Insertar Articulos
                        }
                    }

                    // Closes the table of the last brand in this subline.
                    if (tableOpened) {
                        htmlAPdf += "</table>";
                    }
                }

                // Promotions are listed only for offer lists that are not filtered by provider.
                if (m_bOfertas && m_iProvID <= 0) {

                    htmlAPdf += "<h5 style='margin-left:20px'>";
                    htmlAPdf += "<u>PROMOCIONES</u>";
                    htmlAPdf += "</h5>";

                    ArrayList<LlenarListaArticulos> Array_Promociones;

                    Array_Promociones = db.obtenerListaArticulosPromocionesListaPrecios();

                    htmlAPdf += "<table>";
                    htmlAPdf += "<tr style='background-color: #dddddd;'>";
                    htmlAPdf += "<th style='text-align:center'>Codigo</th><th>Descripcion</th>" +
                                "<th style='text-align:right'>Precio</th></tr>";

                    Log.i("PROMOS",""+Array_Promociones);

                    String sCod , sDesc , sPrecio, sArticulosPromocionesID;
                    sCod = "";
                    sDesc = "";
                    sPrecio = "";
                    sArticulosPromocionesID = "";

                    for (int index = 0; index < Array_Promociones.size(); index++) {
                        // Obtener datos
                        sCod = Array_Promociones.get(index).getArticulosCod();
                        sDesc = Array_Promociones.get(index).getArticulosDesc();
                        sPrecio = Array_Promociones.get(index).getArticulosPrecio();
                        // The presentation field carries the promotion ID here; it is parsed as an
                        // int below, and a non-numeric value aborts the PDF.
                        sArticulosPromocionesID =  Array_Promociones.get(index).getArticulosPresenta();
                        //Verificar que precio no este en vacio
                        if (sPrecio.trim().length() == 0) { continue; }

                        // These are declared inside the loop, so the total dPrecio starts at zero
                        // for each promotion.
                        double dPrecio = 0 ;
                        double dPrecioItem = 0;        // Precio del Item
                        double dCosto = 0 ;      // Costo del Item
                        double dImpuesto2 = 0 ;
                        double dCantidad = 0 ;
                        double dDescuentoPje = 0 ;     // Porcentaje de Descuento
                        double dValorIva = 0 ;
                        double dTotalItem = 0;

                        int iArticulosPromocionesID = Integer.parseInt(sArticulosPromocionesID);

                        //Obtener registros de ArticulosPromocionesItems
                        ArrayList<ArticulosPromocionesItems> Items = db.obtenerListaArticulosPromocionesItems(iArticulosPromocionesID);

                        String sItems = "";

                        for(int j= 0; j < Items.size(); j++){
                            // Every field but Impuesto2 (empty counts as 0) must parse as a
                            // double. An empty or non-numeric value throws and aborts the whole PDF.
                            dPrecioItem = Double.parseDouble(Items.get(j).PrecioVenta());
                            dCosto = Double.parseDouble(Items.get(j).Costo());
                            dImpuesto2 = (Items.get(j).Impuesto2().length() == 0 ? 0 : Double.parseDouble(Items.get(j).Impuesto2()));
                            dCantidad = Double.parseDouble(Items.get(j).Cantidad());
                            dDescuentoPje = Double.parseDouble(Items.get(j).DescuentoPje());
                            dValorIva = Double.parseDouble(Items.get(j).ValorIva());
                            dTotalItem = Double.parseDouble(Items.get(j).TotalItem());

                            // Example: cost 100, tax 10, discount 0, quantity 2, price 200, VAT 21
                            // gives dImpInt 20, dDtoImp 0 and (400 − 20) × 1.21 + 20 = 479.8.
                            if (m_bIvaIncluido) {
                                double dImpInt = dCosto * (dImpuesto2 / 100);
                                // A 100% discount makes the item contribute nothing, and it also
                                // skips dividing by 1 + discount/100.
                                if (dDescuentoPje == 100) {
                                    dPrecioItem = 0;
                                }else{
                                    dImpInt = (dImpInt / (1 + (dDescuentoPje / 100))) * dCantidad;
                                    double dDtoImp = ((dPrecioItem * dCantidad) - dImpInt) * (dDescuentoPje / 100);
                                    dPrecioItem = (((dPrecioItem * dCantidad) - dDtoImp - dImpInt) * (1 + (dValorIva / 100))) + dImpInt;
                                }
                            }else{
                                // Without VAT inclusion, the stored item total is used unchanged.
                                dPrecioItem = dTotalItem;
                            }

                            dPrecio += dPrecioItem;

                            // Detail rows are buffered and emitted under the promotion row only if
                            // the promotion's summed price turns out positive.
                            sItems += "<tr style='color:#9A9A9A'>";
                            sItems += "<td colspan='3' style='text-align:left;font-size:1.3em;padding:5px 0 5px 20px'> " +
                                    "Art\u00edculo:" + "(" + Items.get(j).ArticulosCodigo() + ") " +
                                    Items.get(j).DescripcionCompleta() +
                                    ".\t Cantidad: " +
                                    Items.get(j).Cantidad() +
                                    ".\t \t" +
                                    "Dto: " +
                                    Items.get(j).DescuentoPje() + "%.</td>";
                            sItems += "</tr>";
                        }

                        // Promotions whose items sum to zero or less, or that have no items, are
                        // left out together with their detail rows.
                        if (dPrecio <= 0) {continue;}

                        htmlAPdf += "<tr>";
                        htmlAPdf += "<td style='text-align:center;font-size:1.5em'>" + sCod + "</td>";
                        htmlAPdf += "<td style='font-size:1.5em'>" + sDesc + "</td>";
                        // String.format uses the default locale, so 479.8 may print as "479,80"
                        // where the locale uses a decimal comma.
                        htmlAPdf += "<td style='text-align:right;font-size:1.5em'>" + String.format("%.2f", dPrecio) + "</td>";
                        htmlAPdf += "</tr>";

                        htmlAPdf += sItems;
                    }
                    htmlAPdf += "</table>";
                }

                // Closed before the slow PDF conversion, and the flag is cleared so the finally
                // block does not close it a second time.
                db.close();
                bDbAbierta = false;

                htmlAPdf += "</body>";
                htmlAPdf += "</html>";

                Log.i("CREAR HTML", "END");

                StringReader reader = new StringReader(htmlAPdf);
                // XMLWorker parses the markup into the open document; a parse error throws and
                // ends in the generic catch.
                worker.parseXHtml(pdfWriter, doc, reader);

                //  Step 5: Cerrar Documento
                doc.close();

                Log.i("PASAR A PDF", "END");

                // Marks success so the finally block keeps the file.
                bGenerado = true;
                return  myFile;
            }

            return null;
        } catch (FileNotFoundException fnfe) {
            Log.e("ERROR", fnfe.getMessage());
            Error = fnfe.getMessage();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", String.valueOf(e.getMessage()));
            Error = e.getMessage();
            return null;
        } finally {
            // Closes the database if it is still open, always closes the stream, and deletes the
            // file unless generation finished. The deletion only happens when the stream was
            // opened.
            if (bDbAbierta) { db.close(); }
            if (fos != null) {
                try { fos.close(); } catch (IOException ignored) { }
            }
            if (!bGenerado && fos != null) { myFile.delete(); }
        }
    }

    /**
     * Returns the concatenated table rows for the given articles, or an empty string if none
     * qualifies. Price choice and VAT handling follow the task's m_bOfertas, mNormal and
     * m_bIvaIncluido fields.
     */
    private String insertarArticulos(ArrayList<LlenarListaArticulos> arrayList) {
        String sCod, sDesc, sPrecio,sImpuesto2,sCosto;
        double dImpIntPje;
        double dValorIva;
        double dPrecio;
        double dCosto;
        String htmlAPdf ="";

        for (int index = 0; index < arrayList.size(); index++) {
            // Obtener datos
            Log.i("ARTICULOIS ID", arrayList.get(index).getArticulosID());
            sCod = arrayList.get(index).getArticulosCod();
            // A blank price-list description falls back to the article's general description.
            if (arrayList.get(index).getDescripcionListaPrecios().trim().length() == 0) {
                sDesc = arrayList.get(index).getArticulosDesc();
            }else{
                sDesc = arrayList.get(index).getDescripcionListaPrecios();
            }

            // Offers take precedence; otherwise mNormal picks between the normal price and the
            // direct list price.
            if (m_bOfertas) {
                sPrecio = arrayList.get(index).getPrecioOferta();
            } else {
               if (mNormal) {
                   sPrecio = arrayList.get(index).getArticulosPrecio();
               } else {
                    sPrecio = arrayList.get(index).getListaDirecta();
               }
            }

            sImpuesto2 = arrayList.get(index).getImpuesto2();
            sCosto = arrayList.get(index).getCosto();
            // Empty tax and cost strings count as 0; any other non-numeric text throws and aborts
            // the PDF.
            dImpIntPje = (sImpuesto2.length() == 0 ? 0 : Double.parseDouble(sImpuesto2));
            dCosto = (sCosto.length() == 0 ? 0 : Double.parseDouble(sCosto));

            // --- Verificar que precio no este en vacio
            if (sPrecio.trim().length() == 0) { continue; }

            // A non-numeric price or VAT value throws here; the price text itself must already be
            // non-blank.
            dPrecio = Double.parseDouble(sPrecio);
            dValorIva = Double.parseDouble(arrayList.get(index).getValorIva());

            // Zero or negative prices are left out of the list.
            if (dPrecio <= 0) { continue; }

            if (m_bIvaIncluido) {
                // Example: price 100, cost 50, tax 10 gives dImpInt 5 and (100 − 5) × 1.21 + 5 =
                // 119.95.
                double dImpInt = dCosto * (dImpIntPje / 100);
                dPrecio = ((dPrecio - dImpInt) * (1 + (dValorIva / 100))) + dImpInt;
            }

            htmlAPdf += "<tr>";
            htmlAPdf += "<td style='text-align:center;font-size:1.5em'>" + escaparXml(sCod) + "</td>";
            // The presentation text is appended with all of its spaces removed.
            htmlAPdf += "<td style='font-size:1.5em'>" + escaparXml(sDesc) + " " + escaparXml(arrayList.get(index).getPresentacionDescrip().replace(" ","")) + "</td>";
            htmlAPdf += "<td style='text-align:right;font-size:1.5em'>" + String.format("%.2f", dPrecio) + "</td>";
            htmlAPdf += "</tr>";
        }
        return htmlAPdf;
    }
    /**
     * String.valueOf turns null into the text "null"; htmlEncode escapes characters that would
     * break the XHTML parse.
     */
    private static String escaparXml(String s) {
        return TextUtils.htmlEncode(String.valueOf(s));
    }

    /**
     * Only the MEDIA_MOUNTED state counts as writable; a read-only mount or an absent medium
     * returns false.
     */
    private boolean isExternalStorageAvailableForRW() {
        String extStorageState = Environment.getExternalStorageState();

        Log.i("Storage State=", extStorageState);

        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) { return true; }
        return false;
    }

    @Override
    protected void onPostExecute(File archivo) {
        // Runs before the result check, so the dialog closes on both success and failure.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }

        if(archivo != null){
            try {
                // The authority is the package name plus ".provider", and it must match a
                // FileProvider declared by the app that covers this directory.
                Uri path = FileProvider.getUriForFile(m_ctxContext, m_ctxContext.getPackageName() + ".provider", archivo);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(path, "application/pdf");
                // The read grant lets the viewer open the content URI; NO_HISTORY keeps the viewer
                // out of the back stack.
                pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                m_ctxContext.startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(m_ctxContext, "No tiene un APP para Abrir el ARCHIVO!", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(m_ctxContext, "Error al Generar PDF!: " + Error, Toast.LENGTH_LONG).show();
        }
    }
}
