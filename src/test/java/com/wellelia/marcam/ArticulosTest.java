/*
 * Drives the stock screen (menu entry 11) and the price list screen (entry 12) on data prepared by
 * StandIn.synced, checking list filtering and the text of the PDFs each screen writes. abrir opens
 * a screen, elegir picks spinner entries by their shown text, and pdf presses a generate button,
 * checks the view intent the app starts for the file and returns the file's text, so each PDF
 * assertion reads what was written to disk.
 */
package com.wellelia.marcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 30 (stock list, search, "Pasar a PDF") and 31 (price list PDF), from the menu on synchronised data. */
@RunWith(RobolectricTestRunner.class)
public class ArticulosTest {

    @Test
    public void busquedaPorCodigoYDescripcionAcotaElStock() throws Exception {
        MainActivity activity = abrir(11);
        ListView lista = (ListView) activity.findViewById(R.id.m_lstArticulos);
        // Counting before the adapter is set and filled would fail, so the test first waits for
        // rows.
        StandIn.until(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        assertEquals(9, lista.getAdapter().getCount());  // active articles with a stock row

        EditText busqueda = (EditText) activity.findViewById(R.id.m_txtBusquedaArticulo);
        busqueda.setText("100");
        assertEquals(2, lista.getAdapter().getCount());  // codes 1001, 1002 (not 1010)
        busqueda.setText("Agua");
        assertEquals(1, lista.getAdapter().getCount());  // the inactive flavoured water is not listed
        // Building the row with no recycled view gives its texts without any layout pass of the
        // list.
        View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("2010", texto(fila, R.id.m_txtArticulosCod));
        // The stock is read as a number with no tolerance, so "144" and "144.0" both pass.
        assertEquals(144, Double.parseDouble(texto(fila, R.id.m_txtArticulosStock)), 0);
        assertEquals("12345.67", texto(fila, R.id.m_txtArticulosPrecio));  // all its digits, as synchronised
        assertEquals("11111.11", texto(fila, R.id.m_txtPrecioListaDirecta));
        busqueda.setText("");
        assertEquals(9, lista.getAdapter().getCount());
    }

    @Test
    public void pdfDeStockTieneLaLineaElegida() throws Exception {
        MainActivity activity = abrir(11);
        ListView lista = (ListView) activity.findViewById(R.id.m_lstArticulos);
        StandIn.until(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        // The button opens a dialog holding the line and sub-line spinners and the price choice;
        // the latest dialog is taken to be that one.
        activity.findViewById(R.id.m_btnPasaraPDF).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        elegir((Spinner) dialogo.findViewById(R.id.m_ddlLineas), "BEBIDAS");

        String pdf = pdf(activity, dialogo.findViewById(R.id.m_btnGenerarPDF), "ListadoArticulos.pdf");
        assertTrue(pdf, pdf.contains("GASEOSAS") && pdf.contains("2001 GASEOSA BURBUJA COLA 2.25L 1500.00"));
        assertTrue(pdf, pdf.contains("AGUAS") && pdf.contains("2010 AGUA MINERAL MANANTIAL SIN GAS 2L 12345.67"));
        assertFalse(pdf, pdf.contains("LIMA LIMON") || pdf.contains("FIDEOS"));  // not in the price list; other line

        elegir((Spinner) dialogo.findViewById(R.id.m_ddlSubLineas), "GASEOSAS");
        ((RadioGroup) dialogo.findViewById(R.id.m_rbNormal).getParent()).getChildAt(1).performClick();
        // The radio button after m_rbNormal switches the PDF to direct-list prices, so the cola's
        // 1500.00 becomes 1400.00 under the heading L. Directa.
        pdf = pdf(activity, dialogo.findViewById(R.id.m_btnGenerarPDF), "ListadoArticulos.pdf");
        assertTrue(pdf, pdf.contains("L. Directa") && pdf.contains("2001 GASEOSA BURBUJA COLA 2.25L 1400.00"));
        assertFalse(pdf, pdf.contains("AGUA"));
    }

    @Test
    public void listaDePreciosTieneLaLineaConLosPreciosPedidos() throws Exception {
        MainActivity activity = abrir(12);
        AutoCompleteTextView proveedor = (AutoCompleteTextView) activity.findViewById(R.id.m_txbProveedores);
        // Setting the text to an entry exactly as the list offers it selects that supplier, unlike
        // the partial text typed in the offers test.
        proveedor.setText((String) proveedor.getAdapter().getItem(0));  // sorted: BEBIDAS DEL SUR SRL - 502;
        elegir((Spinner) activity.findViewById(R.id.m_ddlLineas), "BEBIDAS");
        activity.findViewById(R.id.m_chkIvaIncluido).performClick();

        String pdf = pdf(activity, activity.findViewById(R.id.m_btnGenerarPDF), null);
        assertTrue(pdf, pdf.contains("del Proveedor: BEBIDAS DEL SUR SRL -") && pdf.contains("Los precios son Finales"));
        // (1500 - 1050 * 8%) * 1.21 + 84 with internal tax; 12345.67 * 1.21 (14938.30 from a price cut to 12345.7)
        assertTrue(pdf, pdf.contains("2001 COLA 2.25L x6u. 1797.36") && pdf.contains("2010 AGUA MINERAL 2L x6u. 14938.26"));
        // Worked through: 8% of 1050 is 84, (1500 − 84) × 1.21 = 1713.36, and adding the 84 back
        // gives 1797.36; 12345.67 × 1.21 = 14938.2607, shown as 14938.26.
        assertFalse(pdf, pdf.contains("LIMA LIMON") || pdf.contains("SPAGHETTI"));

        elegir((Spinner) activity.findViewById(R.id.m_ddlSubLineas), "GASEOSAS");
        // This second click clears IVA included again, so the direct-list PDF has no Finales
        // heading and shows the plain 1400.00.
        activity.findViewById(R.id.m_chkIvaIncluido).performClick();
        activity.findViewById(R.id.m_chkListaDirecta).performClick();
        pdf = pdf(activity, activity.findViewById(R.id.m_btnGenerarPDF), null);
        assertTrue(pdf, pdf.contains("PRODUCTOS EN LISTA DIRECTA") && pdf.contains("2001 COLA 2.25L x6u. 1400.00"));
        assertFalse(pdf, pdf.contains("Finales") || pdf.contains("AGUA"));
    }

    @Test
    public void listaDePreciosConOfertasTraePromociones() throws Exception {
        MainActivity activity = abrir(12);
        // a supplier typed, not picked from the list, filters nothing
        ((AutoCompleteTextView) activity.findViewById(R.id.m_txbProveedores)).setText("DEL SUR");
        elegir((Spinner) activity.findViewById(R.id.m_ddlLineas), "ALMACEN");
        activity.findViewById(R.id.m_chkIvaIncluido).performClick();
        activity.findViewById(R.id.m_chkListaDirecta).performClick();
        activity.findViewById(R.id.m_chkMostrarOfertas).performClick();  // unchecks the direct list

        String pdf = pdf(activity, activity.findViewById(R.id.m_btnGenerarPDF), null);
        assertTrue(pdf, pdf.contains("PRODUCTOS EN OFERTA") && !pdf.contains("LISTA DIRECTA") && !pdf.contains("del Proveedor"));
        assertTrue(pdf, pdf.contains("1002 MOSTACHOL 500G x20u. 839.80"));  // offer price 760 + 10.5%
        assertFalse(pdf, pdf.contains("SPAGHETTI 500G") || pdf.contains("ACEITE GIRASOL 900ML"));  // not on offer
        // promotion of article 1001: 2 x 820 at 50% and 1950 at 10%, plus 10.5% IVA (items with no internal tax)
        assertTrue(pdf, pdf.contains("PROMOCIONES") && pdf.contains("2845.38"));
        // Worked through: 2 × 820 at 50% is 820 and 1950 at 10% is 1755, together 2575; 2575 ×
        // 1.105 = 2845.375, shown as 2845.38.
        assertTrue(pdf, pdf.contains("Artículo:(1002) FIDEOS MOSTACHOL DON FELIPE 500G.Cantidad: 2.Dto: 50%."));
        assertTrue(pdf, pdf.contains("Artículo:(1010) ACEITE DE GIRASOL OLIVAR 900ML.Cantidad: 1.Dto: 10%."));
    }

    /** Synchronised app showing menu item n. */
    private static MainActivity abrir(int n) throws Exception {
        // StandIn.synced gives the activity and StandIn.abrir shows entry n, an index into
        // MainActivity.PANTALLAS.
        MainActivity activity = StandIn.synced();
        StandIn.abrir(activity, n);
        return activity;
    }

    /** Picks the entry shown as texto and lets the spinner report it. */
    private static void elegir(Spinner spinner, String texto) throws Exception {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(texto)) {
                spinner.setSelection(i);
                StandIn.until(() -> true);
                return;
            }
        }
        throw new AssertionError("no " + texto);
    }

    /** Presses the button and returns the text of the PDF the app opens (named nombre, if given). */
    private static String pdf(MainActivity activity, View boton, String nombre) throws Exception {
        boton.performClick();
        // The wait also ends on the error toast, so a failed generation stops the wait instead of
        // running it out; that toast then becomes the failure message below.
        StandIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error al Generar PDF"));
        // Unlike the peek above, this takes the intent off the queue, so a second call to pdf in
        // the same test sees only its own PDF.
        Intent abrir = shadowOf(activity).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), abrir);
        assertEquals(Intent.ACTION_VIEW, abrir.getAction());
        assertEquals("application/pdf", abrir.getType());
        assertEquals("com.wellelia.marcam.provider", abrir.getData().getAuthority());
        // The read grant lets the receiving viewer open the content URI served by the app's
        // provider.
        assertTrue((abrir.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String archivo = abrir.getData().getLastPathSegment();
        assertTrue(archivo, nombre == null ? archivo.startsWith("Lista Precios al ") : archivo.equals(nombre));
        // The last URI segment names the file in the app's external files directory, and
        // StandIn.pdf takes the text from that file.
        return StandIn.pdf(new File(activity.getExternalFilesDir(null), archivo));
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }
}
