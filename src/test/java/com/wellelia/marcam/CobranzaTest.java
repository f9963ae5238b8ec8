/*
 * Robolectric tests for the collection flow. Realizar cobro in the client dialog leads through
 * voucher selection, retentions, discounts, agreements and payments to a saved receipt. The tests
 * then cover the receipt lists (mostrarPantalla 8 and 9), the XML export (10) and the collection
 * sheet's date picker surviving an activity recreation. Each test first sets the field a, and
 * every helper reads views from it. Helpers idle the main looper after each click, so fragment
 * commits and dialog work finish before assertions. Assertions read on-screen text, the ArrayList
 * arguments each screen hands to the next, and rows queried directly from the app's database
 * through DBAdapter. Continuar moves one screen forward and Cancelar one back, and the entries
 * made on a screen are kept on return.
 */
package com.wellelia.marcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/** Collections (jobs 22-29): from the client dialog's "Realizar cobro" to the receipt lists and the export. */
@RunWith(RobolectricTestRunner.class)
public class CobranzaTest {
    /**
     * Set at the start of each test, directly or through hastaRetenciones; every helper
     * dereferences it, so a helper called before that throws NullPointerException.
     */
    private MainActivity a;

    // ---- helpers: the app's own screens, buttons, dialogs and context menus ----

    private void idle() {
        // Runs every task already queued on the main looper, such as fragment commits and posted
        // UI updates, so the views read next are current.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // Idles first because a committed replace is not yet in content_frame until the looper
        // runs it.
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private TableLayout table(int id) {
        return (TableLayout) a.findViewById(id);
    }

    /**
     * The row must be a TableRow and its child i a TextView; column indexes follow the table's
     * layout, such as 5 for the voucher balance and 6 for its abona.
     */
    private static String cell(View row, int i) {
        return ((TextView) ((TableRow) row).getChildAt(i)).getText().toString();
    }

    /** Taps a row (it opens its context menu) and picks the item with that title. */
    private void menu(View row, String title) throws InterruptedException {
        row.performClick();
        StandIn.opcion(title);
    }

    /** Answers "Sí" in the confirmation the app shows. */
    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills the item dialog (field id, text, ...) and presses its Aceptar. */
    private Dialog dialog(int button, Object... fields) {
        // The button that opens the item dialog is clicked first, and the dialog is then taken as
        // the latest one shown.
        click(button);
        Dialog d = ShadowDialog.getLatestDialog();
        // Fields come in (Integer id, value) pairs: a Spinner gets an Integer position and any
        // other view a String; an odd count would read past the array.
        for (int i = 0; i < fields.length; i += 2) {
            View v = d.findViewById((Integer) fields[i]);
            if (v instanceof Spinner) {
                ((Spinner) v).setSelection((Integer) fields[i + 1]);
            } else {
                ((TextView) v).setText((String) fields[i + 1]);
            }
        }
        // Aceptar is pressed even when a field is missing, so callers can check through the
        // returned dialog that it stayed open.
        d.findViewById(R.id.m_btnAceptar).performClick();
        idle();
        return d;
    }

    /** Client list → tap the client → "Realizar cobro" → its vouchers. */
    private TableLayout cobrar(int cliente) throws Exception {
        // Screen 2 is the client list.
        a.mostrarPantalla(2);
        idle();
        ListView lst = (ListView) a.findViewById(R.id.lstClientes);
        StandIn.until(() -> lst.getAdapter() != null && lst.getAdapter().getCount() > 0);
        // getView builds the row for adapter position cliente and clicks it, so the client is
        // chosen by position (0 is client 1001 in this data), whatever rows are on screen.
        lst.getAdapter().getView(cliente, null, lst).performClick();
        // The latest dialog is the client dialog just opened by the row click.
        ShadowDialog.getLatestDialog().findViewById(R.id.m_btnRealizarCobro).performClick();
        // Waits for both the selection screen and at least one voucher row, because the table
        // fills after the screen appears.
        StandIn.until(() -> shown() instanceof SeleccionarComprobantesClientes
                && table(R.id.m_tblComprobantes).getChildCount() > 0);
        return table(R.id.m_tblComprobantes);
    }

    /** A whole collection: pays the first voucher in full (or abona of it), in cash, with nothing else. */
    private void recibo(int cliente, String abona) throws Exception {
        TableLayout t = cobrar(cliente);
        if (abona == null) {
            // With abona null the first voucher is paid in full; otherwise the given amount is
            // typed into the Ingresar Abona dialog.
            menu(t.getChildAt(0), "Abonar Cpbte Completo");
        } else {
            menu(t.getChildAt(0), "Ingresar Abona");
            Dialog d = ShadowDialog.getLatestDialog();
            ((TextView) d.findViewById(R.id.m_txtAbona)).setText(abona);
            d.findViewById(R.id.m_btnAceptar).performClick();
        }
        // The four Continuar presses pass retentions, discounts and agreements empty: selection →
        // retentions → discounts → agreements → payments.
        click(R.id.m_btnContinuar);
        click(R.id.m_btnContinuar);
        click(R.id.m_btnContinuar);
        click(R.id.m_btnContinuar);
        // Java evaluates text(R.id.m_txtAbona) before dialog runs, so the single cash payment
        // equals the amount due shown on the payments screen.
        dialog(R.id.m_btnIngresarPago, R.id.m_txtImporte, text(R.id.m_txtAbona));
        // On the payments screen Continuar saves the receipt.
        click(R.id.m_btnContinuar);
        assertEquals("Pago Guardado Correctamente!", ShadowToast.getTextOfLatestToast());
    }

    /** Whether a text of the view, or of a view inside it, reads exactly so. */
    private static boolean shows(View v, String texto) {
        // A TextView is compared exactly and not searched further.
        if (v instanceof TextView) {
            return texto.equals(((TextView) v).getText().toString());
        }
        // The instanceof test in the loop condition makes any other non-group view end the search
        // with false; groups are searched depth-first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), texto)) {
                return true;
            }
        }
        return false;
    }

    /** Rows of a query on the app's database, as "col,col;col,col". */
    private String q(String sql) {
        // A new DBAdapter is opened and closed for each query, so the query sees whatever the
        // screens have already written.
        DBAdapter db = new DBAdapter(a).open();
        Cursor c = db.getDataBase().rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // The first column of each row is preceded by ";" unless nothing has been written
                // yet, and every later column by ","; for example, rows (a,b) and (c,d) give
                // "a,b;c,d".
                sb.append(i == 0 ? (sb.length() == 0 ? "" : ";") : ",").append(c.getString(i));
            }
        }
        c.close();
        db.close();
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<HashMap<String, String>> arg(String key) {
        // The cast is unchecked; the argument must have been put as a Serializable ArrayList of
        // HashMaps by the screen that opened this one.
        return (ArrayList<HashMap<String, String>>) shown().getArguments().getSerializable(key);
    }

    // ---- jobs ----

    @Test
    public void choosingVouchersHandsThemOn() throws Exception {
        a = StandIn.synced();
        TableLayout t = cobrar(0);
        // Client 1001 has two open vouchers, and 88001 is in row 0.
        assertEquals(2, t.getChildCount());
        assertEquals("88001", cell(t.getChildAt(0), 0));
        assertEquals("53550.50", text(R.id.m_txtSaldo));

        menu(t.getChildAt(1), "Abonar Cpbte Completo");
        // Paying 88002 in full selects 8300.50 and drops its balance column (5) to 0.00.
        assertEquals("8300.50", text(R.id.m_txtTotalSel));
        assertEquals("0.00", cell(t.getChildAt(1), 5));
        // an amount above the saldo is refused and the dialog stays open; a long press opens the pressed row's menu
        PedidosTest.opcion(t.getChildAt(0), "Ingresar Abona");
        Dialog abona = ShadowDialog.getLatestDialog();
        ((TextView) abona.findViewById(R.id.m_txtAbona)).setText("50000");
        // 50000 is more than the 45250.00 balance of 88001, so Aceptar leaves the dialog open.
        abona.findViewById(R.id.m_btnAceptar).performClick();
        assertTrue(abona.isShowing());
        ((TextView) abona.findViewById(R.id.m_txtAbona)).setText("1000");
        abona.findViewById(R.id.m_btnAceptar).performClick();
        assertFalse(abona.isShowing());
        // 8300.50 + 1000 = 9300.50 selected, and 88001's balance becomes 45250.00 - 1000 =
        // 44250.00.
        assertEquals("9300.50", text(R.id.m_txtTotalSel));
        assertEquals("44250.00", cell(t.getChildAt(0), 5));
        // Clearing the abona of 88002 restores its 8300.50 balance and leaves 9300.50 - 8300.50 =
        // 1000.00 selected.
        menu(t.getChildAt(1), "Limpiar Abona");
        assertEquals("1000.00", text(R.id.m_txtTotalSel));
        assertEquals("8300.50", cell(t.getChildAt(1), 5));

        click(R.id.m_btnContinuar);
        assertTrue(shown() instanceof IngresarPagosRetenciones);
        assertEquals("1000.00", text(R.id.m_txtTotalSel));
        // Only vouchers with an abona are handed on, so the list holds just 88001, with its values
        // as formatted Strings.
        ArrayList<HashMap<String, String>> fp = arg("facturasPagos");
        assertEquals(1, fp.size());
        assertEquals("88001", fp.get(0).get("facturasID"));
        assertEquals("1000.00", fp.get(0).get("facturaAbona"));
        assertEquals("44250.00", fp.get(0).get("facturaSaldo"));

        // Cancelar goes back with the choice kept; Cancelar there, confirmed, to the client list
        click(R.id.m_btnCancelar);
        // The selection table is rebuilt on return, so the test waits for its two rows before
        // reading them.
        StandIn.until(() -> table(R.id.m_tblComprobantes) != null && table(R.id.m_tblComprobantes).getChildCount() == 2);
        t = table(R.id.m_tblComprobantes);
        assertEquals("1000.00", cell(t.getChildAt(0), 6));
        assertEquals("44250.00", cell(t.getChildAt(0), 5));
        assertEquals("1000.00", text(R.id.m_txtTotalSel));
        // Cancelar on the selection screen asks for confirmation; after Sí the client list is
        // shown.
        click(R.id.m_btnCancelar);
        yes();
        assertTrue(shown() instanceof BuscarCliente);
    }

    /** Pays 88002 of client 1001 in full (8300.50) and continues to the retentions. */
    private void hastaRetenciones() throws Exception {
        a = StandIn.synced();
        // Opens client 1001's vouchers and pays row 1 (88002) in full.
        menu(cobrar(0).getChildAt(1), "Abonar Cpbte Completo");
        click(R.id.m_btnContinuar);
    }

    @Test
    public void retentionsAddRemoveAndHandOnTheirTotal() throws Exception {
        hastaRetenciones();
        assertEquals("8300.50", text(R.id.m_txtTotalSel));
        // Spinner position 1 and a number are given, but no amount: the dialog refuses with a
        // toast.
        Dialog d = dialog(R.id.m_btnIngresarRet, R.id.m_spnTiposRetenciones, 1, R.id.m_txtNroRet, "123");
        assertTrue("no amount: the dialog stays", d.isShowing());
        assertEquals("Debe ingresar el Importe!", ShadowToast.getTextOfLatestToast());
        ((TextView) d.findViewById(R.id.m_txtImporteRet)).setText(".");
        d.findViewById(R.id.m_btnAceptar).performClick();
        assertTrue("a lone point: the dialog stays", d.isShowing());
        ((TextView) d.findViewById(R.id.m_txtImporteRet)).setText("300");
        d.findViewById(R.id.m_btnAceptar).performClick();
        assertFalse(d.isShowing());
        dialog(R.id.m_btnIngresarRet, R.id.m_txtFechaRet, "10/03/2025", R.id.m_txtNroRet, "77",
                R.id.m_txtImporteRet, "100", R.id.m_txtConceptoRet, "IIBB marzo");
        // The retentions are 300 + 100 = 400.00, so 8300.50 - 400 = 7900.50 remains to pay.
        assertEquals("400.00", text(R.id.m_txtTotalRetenciones));
        assertEquals("7900.50", text(R.id.m_txtTotalAbona));
        // Row 0 is the 300 retention; removing it leaves 100.00 and 8300.50 - 100 = 8200.50.
        menu(table(R.id.m_tblRetenciones).getChildAt(0), "Eliminar Retencion");
        assertEquals("100.00", text(R.id.m_txtTotalRetenciones));
        assertEquals("8200.50", text(R.id.m_txtTotalAbona));

        click(R.id.m_btnContinuar);
        assertTrue(shown() instanceof IngresarPagosDescuentos);
        // The retention total travels as a double under "retenciones".
        assertEquals(100.0, shown().getArguments().getDouble("retenciones"), 0);
        assertEquals("8200.50", text(R.id.m_txtAbona));
        HashMap<String, String> ret = arg("pagosRetenciones").get(0);
        assertEquals("[1, 10/03/2025, 77, 100.00, IIBB marzo]", "[" + ret.get("RetencionesTipoID") + ", " + ret.get("FechaRet")
                + ", " + ret.get("NroRet") + ", " + ret.get("Importe") + ", " + ret.get("ConceptoRet") + "]");
        click(R.id.m_btnCancelar);
        assertTrue(shown() instanceof IngresarPagosRetenciones);
        assertEquals(1, table(R.id.m_tblRetenciones).getChildCount());
        // The restored row shows the type's name in column 1, not its id.
        assertEquals("RETENCION INGRESOS BRUTOS", cell(table(R.id.m_tblRetenciones).getChildAt(0), 1));
        assertEquals("100.00", text(R.id.m_txtTotalRetenciones));
        click(R.id.m_btnCancelar);
        assertTrue(shown() instanceof SeleccionarComprobantesClientes);
    }

    @Test
    public void discountsAddRemoveAndHandOnTheirTotal() throws Exception {
        hastaRetenciones();
        click(R.id.m_btnContinuar);
        // No retentions were entered, so the whole 8300.50 reaches the discounts screen.
        assertEquals("8300.50", text(R.id.m_txtAbona));
        // 10% of 8300.50 = 830.05.
        dialog(R.id.m_btnIngresarDesc, R.id.m_txtDescuentoPje, "10");
        assertEquals("830.05", cell(table(R.id.m_tblDescuentos).getChildAt(0), 1));
        dialog(R.id.m_btnIngresarDesc, R.id.m_txtDescuentoPje, "5", R.id.m_txtObservaciones, "pronto pago");
        // Each percentage applies to what is left after earlier discounts: 5% of (8300.50 -
        // 830.05) = 373.5225, shown as 373.52; the total is 830.05 + 373.52 = 1203.57.
        assertEquals("373.52", cell(table(R.id.m_tblDescuentos).getChildAt(1), 1));
        assertEquals("1203.57", text(R.id.m_txtTotalDescuentos));
        menu(table(R.id.m_tblDescuentos).getChildAt(0), "Eliminar Descuento");
        // Removing the first discount does not recompute the second: the total stays 373.52 and
        // 8300.50 - 373.52 = 7926.98 remains.
        assertEquals("373.52", text(R.id.m_txtTotalDescuentos));
        assertEquals("7926.98", text(R.id.m_txtTotalAbona));

        click(R.id.m_btnContinuar);
        assertTrue(shown() instanceof IngresarPagosConvenios);
        // The discount total is handed on as a double under "descuentos", and the agreements
        // screen shows it in m_txtDescImp.
        assertEquals(373.52, shown().getArguments().getDouble("descuentos"), 0);
        assertEquals("373.52", text(R.id.m_txtDescImp));
        assertEquals("pronto pago", arg("pagosDescuentos").get(0).get("observaciones"));
        click(R.id.m_btnCancelar);
        assertTrue(shown() instanceof IngresarPagosDescuentos);
        assertEquals(1, table(R.id.m_tblDescuentos).getChildCount());
        assertEquals("373.52", text(R.id.m_txtTotalDescuentos));
        click(R.id.m_btnCancelar);
        assertTrue(shown() instanceof IngresarPagosRetenciones);
    }

    @Test
    public void agreementsAddRemoveAndHandOnTheirTotal() throws Exception {
        hastaRetenciones();
        click(R.id.m_btnContinuar);
        // Two Continuar presses pass retentions and discounts empty.
        click(R.id.m_btnContinuar);
        dialog(R.id.m_btnIngresarConv, R.id.m_txtImporteConv, "500");
        dialog(R.id.m_btnIngresarConv, R.id.m_txtImporteConv, "200", R.id.m_txtObservaciones, "convenio 2");
        // 500 + 200 = 700.00; after removing row 0, 200.00 is left and 8300.50 - 200 = 8100.50
        // remains.
        assertEquals("700.00", text(R.id.m_txtTotalConv));
        menu(table(R.id.m_tblConvenios).getChildAt(0), "Eliminar Convenio");
        assertEquals("200.00", text(R.id.m_txtTotalConv));
        assertEquals("8100.50", text(R.id.m_txtTotalAbona));

        click(R.id.m_btnContinuar);
        assertTrue(shown() instanceof IngresarPagos);
        // The payments screen is IngresarPagos; it receives the agreement total as a double under
        // "convenios".
        assertEquals(200.0, shown().getArguments().getDouble("convenios"), 0);
        assertEquals("200.00", text(R.id.m_txtConvenios));
        assertEquals("8100.50", text(R.id.m_txtAbona));
        assertEquals("convenio 2", arg("pagosConvenios").get(0).get("observaciones"));
        click(R.id.m_btnCancelar);
        assertTrue(shown() instanceof IngresarPagosConvenios);
        assertEquals(1, table(R.id.m_tblConvenios).getChildCount());
        assertEquals("200.00", text(R.id.m_txtTotalConv));
        click(R.id.m_btnCancelar);
        assertTrue(shown() instanceof IngresarPagosDescuentos);
    }

    @Test
    public void payingSavesTheReceiptWithAllItsParts() throws Exception {
        a = StandIn.synced();
        TableLayout t = cobrar(0);
        // 88002 in full (8300.50) plus 1000 of 88001 selects 9300.50.
        menu(t.getChildAt(1), "Abonar Cpbte Completo");
        menu(t.getChildAt(0), "Ingresar Abona");
        Dialog abona = ShadowDialog.getLatestDialog();
        ((TextView) abona.findViewById(R.id.m_txtAbona)).setText("1000");
        abona.findViewById(R.id.m_btnAceptar).performClick();
        click(R.id.m_btnContinuar);
        dialog(R.id.m_btnIngresarRet, R.id.m_spnTiposRetenciones, 1, R.id.m_txtFechaRet, "10/03/2025",
                R.id.m_txtNroRet, "55", R.id.m_txtImporteRet, "300", R.id.m_txtConceptoRet, "ganancias");
        click(R.id.m_btnContinuar);
        dialog(R.id.m_btnIngresarDesc, R.id.m_txtDescuentoPje, "10", R.id.m_txtObservaciones, "dto");
        click(R.id.m_btnContinuar);
        dialog(R.id.m_btnIngresarConv, R.id.m_txtImporteConv, "100", R.id.m_txtObservaciones, "conv");
        click(R.id.m_btnContinuar);
        // 9300.50 - 300 retention = 9000.50, minus the 10% discount 900.05 = 8100.45, minus the
        // 100 agreement = 8000.45.
        assertEquals("8000.45", text(R.id.m_txtAbona));

        dialog(R.id.m_btnIngresarPago, R.id.m_txtImporte, "5000");
        dialog(R.id.m_btnIngresarPago, R.id.m_spnTiposPagos, 1, R.id.m_txtImporte, "3500", R.id.m_txtNroCpte, "CH-9",
                R.id.m_txtFechaEmis, "10/03/2025", R.id.m_txtFechaAcred, "20/03/2025", R.id.m_spnBancos, 1,
                R.id.m_txtObservaciones, "al dia");
        dialog(R.id.m_btnIngresarPago, R.id.m_txtImporte, "1");
        // 5000 + 3500 + 1 = 8501.00; row 2 is the third payment, so deleting it leaves 8500.00.
        assertEquals("8501.00", text(R.id.m_txtTotalPagos));
        menu(table(R.id.m_tblPagos).getChildAt(2), "Eliminar Pago");
        assertEquals("8500.00", text(R.id.m_txtTotalPagos));
        // the payments come back after a step back to the agreements
        click(R.id.m_btnCancelar);
        assertTrue(shown() instanceof IngresarPagosConvenios);
        click(R.id.m_btnContinuar);
        // Going back and forward again keeps the two payments, and column 7 shows the bank's name.
        assertEquals(2, table(R.id.m_tblPagos).getChildCount());
        assertEquals("BANCO DE CORDOBA", cell(table(R.id.m_tblPagos).getChildAt(1), 7));
        ((TextView) a.findViewById(R.id.m_txtNroCpte)).setText("4711");
        ((TextView) a.findViewById(R.id.m_txtObservaciones)).setText("recibo");
        click(R.id.m_btnContinuar);
        assertEquals("Pago Guardado Correctamente!", ShadowToast.getTextOfLatestToast());
        // After saving, the flow ends on the client list.
        assertTrue(shown() instanceof BuscarCliente);

        // Numbers come back without trailing zeros. TotalInformado is the 9300.5 selected,
        // TotalAbonado the 8500 paid, and TotalACuenta 8500 - 8000.45 = 499.55.
        assertEquals("1001,9300.5,8500,499.55,300,900.05,100,4711,recibo,7,0", q("SELECT ClientesID, TotalInformado, TotalAbonado,"
                + " TotalACuenta, TotalRetenciones, TotalDescuentos, TotalConvenios, NroCpte, Observaciones, VendedoresID, Exportado FROM Recibos"));
        // There is one item per paid voucher: 88001 goes from 45250 to 44250, and 88002 from
        // 8300.5 to 0.
        assertEquals("88001,0,1000,45250,44250,A-0003-00012345,15-01-2025;88002,0,8300.5,8300.5,0,A-0003-00012398,03-02-2025",
                q("SELECT FacturasClientesID, PagosACuentaID, TotalAbonado, SaldoCpbte, NuevoSaldo, NroCpbteCompleto, FechaFactura"
                + " FROM RecibosItems ORDER BY FacturasClientesID"));
        // Ordered by amount. The cheque chosen at spinner position 1 is stored as TiposPagosID 2
        // with BancosID 20. The default cash payment keeps its other fields empty.
        assertEquals("2,3500,CH-9,10/03/2025,20/03/2025,20,al dia;1,5000,,,,,", q("SELECT TiposPagosID, Importe, NroCpte,"
                + " FechaEmis, FechaAcred, BancosID, Observaciones FROM RecibosPagos ORDER BY Importe"));
        // The retention chosen at spinner position 1 is stored as RetencionesTipoID 2.
        assertEquals("2,10/03/2025,55,300,ganancias", q("SELECT RetencionesTipoID, FechaRet, NroRet, ImporteRet, ConceptoRet FROM RecibosRetenciones"));
        assertEquals("10,900.05,dto", q("SELECT DescuentoPje, DescuentoImp, Observaciones FROM RecibosDescuentos"));
        assertEquals("100,conv", q("SELECT Importe, Observaciones FROM RecibosConvenios"));

        // a new collection shows the saldo less what the receipt paid, and keeps it on coming back
        t = cobrar(0);
        assertEquals(1, t.getChildCount());
        assertEquals("44250.00", cell(t.getChildAt(0), 5));
        menu(t.getChildAt(0), "Abonar Cpbte Completo");
        click(R.id.m_btnContinuar);
        click(R.id.m_btnCancelar);
        StandIn.until(() -> table(R.id.m_tblComprobantes) != null && table(R.id.m_tblComprobantes).getChildCount() == 1);
        // After one step forward and back, the full payment still shows: balance 0.00 and abona
        // 44250.00.
        assertEquals("0.00", cell(table(R.id.m_tblComprobantes).getChildAt(0), 5));
        assertEquals("44250.00", cell(table(R.id.m_tblComprobantes).getChildAt(0), 6));
    }

    @Test
    public void receiptsListActionsChangeTheDatabase() throws Exception {
        a = StandIn.synced();
        // Clients at positions 0, 1 and 3 each get a fully paid receipt.
        recibo(0, null);
        recibo(1, null);
        recibo(3, null);
        // Screen 8 lists the receipts not yet exported; the wait lasts until all three are
        // counted.
        a.mostrarPantalla(8);
        StandIn.until(() -> "3".equals(text(R.id.m_txtCantidadDeRecibos)));
        menu(table(R.id.m_tblComprobantes).getChildAt(0), "Eliminar Pago");
        yes();
        assertEquals("2", text(R.id.m_txtCantidadDeRecibos));
        assertEquals("2", q("SELECT COUNT(*) FROM Recibos"));
        // Deleting a receipt removes it from Recibos and leaves a copy in RecibosHist with
        // Exportado 0.
        assertEquals("0", q("SELECT Exportado FROM RecibosHist"));
        menu(table(R.id.m_tblComprobantes).getChildAt(0), "Marcar como Exportado");
        yes();
        assertEquals("1", text(R.id.m_txtCantidadDeRecibos));
        assertEquals("1", q("SELECT COUNT(*) FROM Recibos"));
        // Marking a receipt exported also moves it to RecibosHist, with Exportado 1, and moves its
        // items along.
        assertEquals("0;1", q("SELECT Exportado FROM RecibosHist ORDER BY Exportado"));
        assertEquals("1", q("SELECT COUNT(*) FROM RecibosItemsHist h JOIN RecibosHist r ON r.RecibosID = h.RecibosID WHERE Exportado = 1"));
        click(R.id.m_btnEliminarRecibos);
        yes();
        assertEquals("0", q("SELECT COUNT(*) FROM Recibos"));
        // The bulk delete empties Recibos, adds both remaining receipts to RecibosHist with
        // Exportado 0, and returns to Inicio.
        assertEquals("0;0;1", q("SELECT Exportado FROM RecibosHist ORDER BY Exportado"));
        assertTrue(shown() instanceof Inicio);
    }

    @Test
    public void exportedReceiptsListActionsChangeTheDatabase() throws Exception {
        a = StandIn.synced();
        // The first receipt pays only 18811.62, so its amount can be found in the exported list.
        recibo(0, "18811.62");
        recibo(1, null);
        recibo(3, null);
        String items = "SELECT RecibosItemsID, RecibosID, FacturasClientesID, PagosACuentaID, TotalAbonado, SaldoCpbte, NuevoSaldo,"
                + " TotalComprobante, NroCpbteCompleto, ClientesID, FechaFactura FROM RecibosItems";
        // A snapshot of all items is taken before export, to compare with the items restored
        // later.
        String antes = q(items);
        a.mostrarPantalla(8);
        StandIn.until(() -> "3".equals(text(R.id.m_txtCantidadDeRecibos)));
        for (int i = 0; i < 3; i++) {
            // Row 0 is used each time because each marked receipt leaves this list.
            menu(table(R.id.m_tblComprobantes).getChildAt(0), "Marcar como Exportado");
            yes();
        }
        // Screen 9 lists the exported receipts from RecibosHist.
        a.mostrarPantalla(9);
        StandIn.until(() -> "3".equals(text(R.id.m_txtCantidadDeRecibos)));
        assertEquals("Cobros Exportados", text(R.id.m_lblTitulo));
        assertTrue(shows(table(R.id.m_tblComprobantes), "18811.62"));
        menu(table(R.id.m_tblComprobantes).getChildAt(0), "Marcar como No EXPORTADO");
        yes();
        assertEquals("2", text(R.id.m_txtCantidadDeRecibos));
        assertEquals("0", q("SELECT Exportado FROM Recibos"));
        // Each receipt from recibo has one payment, so exactly one payment comes back with the
        // restored receipt.
        assertEquals("1", q("SELECT COUNT(*) FROM RecibosPagos"));
        String vuelto = q(items);
        // The restored items must equal one of the original rows, ids included.
        assertTrue(vuelto, java.util.Arrays.asList(antes.split(";")).contains(vuelto));
        assertEquals("2", q("SELECT COUNT(*) FROM RecibosHist"));
        menu(table(R.id.m_tblComprobantes).getChildAt(0), "Eliminar Pago");
        yes();
        // Deleting from the exported list removes the receipt and its items from the history
        // tables.
        assertEquals("1", q("SELECT COUNT(*) FROM RecibosHist"));
        assertEquals("1", q("SELECT COUNT(*) FROM RecibosItemsHist"));
        click(R.id.m_btnEliminarRecibos);
        yes();
        assertEquals("0", q("SELECT COUNT(*) FROM RecibosHist"));
        // The bulk delete here empties RecibosHist but leaves the restored receipt in Recibos.
        assertEquals("1", q("SELECT COUNT(*) FROM Recibos"));
    }

    @Test
    public void exportWritesTheXmlAndSharesIt() throws Exception {
        a = StandIn.synced();
        a.mostrarPantalla(10);
        idle();
        click(R.id.m_btnExportar);
        // With no receipts saved, the export reports failure in m_txtMensaje.
        StandIn.until(() -> text(R.id.m_txtMensaje).startsWith("No se ha completado"));
        assertTrue(text(R.id.m_txtMensaje), text(R.id.m_txtMensaje).contains("Compruebe que haya COBROS CARGADOS!"));

        recibo(0, "18811.62");
        a.mostrarPantalla(10);
        idle();
        click(R.id.m_btnExportar);
        StandIn.until(() -> text(R.id.m_txtMensaje).equals("El proceso se ha completado correctamente!"));
        // The export opens a chooser that wraps an ACTION_SEND; its stream URI's path is the
        // written XML file.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Cobranza Desde Tablet", send.getStringExtra(Intent.EXTRA_SUBJECT));
        File xml = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        String x = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        // Rows are numbered from 1, and the items and payments refer back to their receipt through
        // TabletRecibosID.
        assertTrue(x, x.contains("<TabletRecibos><fila><TabletRecibosID>1</TabletRecibosID><ClientesID>1001</ClientesID>"));
        assertTrue(x, x.contains("<TabletRecibosItemsID>1</TabletRecibosItemsID><TabletRecibosID>1</TabletRecibosID>"));
        assertTrue(x, x.contains("<TabletRecibosPagosID>1</TabletRecibosPagosID><TabletRecibosID>1</TabletRecibosID><TiposPagosID>1</TiposPagosID><Importe>18811.62</Importe>"));
        assertTrue(x, x.contains("<TotalAbonado>18811.62</TotalAbonado>"));
        // After the export the receipt leaves Recibos and stays in RecibosHist with Exportado 1.
        assertEquals("0", q("SELECT COUNT(*) FROM Recibos"));
        assertEquals("1", q("SELECT Exportado FROM RecibosHist"));
    }

    @Test
    public void planillaKeepsItsDatePickerAcrossARotation() throws Exception {
        // The activity is built without StandIn, and the sheet fragment is placed with hand-made
        // arguments.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        a = screen.get();
        CrearPlanillaCobranza planilla = new CrearPlanillaCobranza();
        Bundle args = new Bundle();
        args.putInt("clientesID", 1001);
        args.putString("razonSocial", "ALMACEN DON PEPE");
        planilla.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, planilla).commit();
        idle();
        click(R.id.m_btnDatePicker);

        // recreate destroys the activity, so a is replaced; text() must read from the new
        // instance.
        a = screen.recreate().get();
        // The date picker is the latest dialog after recreation.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 2 is March and the field shows 10/03/2025.
        picker.updateDate(2025, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10/03/2025", text(R.id.m_txtFecha));
    }
}
