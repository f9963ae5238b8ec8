/*
 * Robolectric tests of database sync: signing in through ActualizarDBLogin's dialog, opening
 * ActualizarBD, pressing its buttons, and checking both what the StandIn server recorded and what
 * is left in the local SQLite tables. Each test calls abrir to start StandIn with Wi-Fi on and
 * build MainActivity. It then seeds orders or receipts directly through DBAdapter before syncing.
 * actualizarBD and pulsar drive the screen and idle the main looper until the fragment or the
 * result message changes; recibido reads the last upload of one method from StandIn's log. The
 * static sign-in flag is cleared around every test, so any test that needs a session signs in
 * itself.
 */
package com.wellelia.marcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Jobs 3-6: ActualizarDBLogin and ActualizarBD against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SincronizarTest {
    /**
     * Reassigned when the screen is recreated, so helpers always read the live activity's fragment
     * manager.
     */
    private MainActivity activity;
    /**
     * Kept so tests can drive lifecycle steps (pause, stop, restart, recreate) on the same
     * activity.
     */
    private ActivityController<MainActivity> pantalla;
    /**
     * Helpers open and close it around each use, so no connection stays open between steps.
     */
    private DBAdapter db;

    @Before
    @After
    public void salir() throws Exception {
        // The session is kept in a static field: each test starts signed out, and leaves it so.
        java.lang.reflect.Field logedIn = ActualizarDBLogin.class.getDeclaredField("m_bLogedIn");
        logedIn.setAccessible(true);
        logedIn.set(null, false);
    }

    private void abrir() throws Exception {
        StandIn.start();
        StandIn.wifi(true);
        pantalla = Robolectric.buildActivity(MainActivity.class).setup();
        activity = pantalla.get();
        // Created after the activity because DBAdapter needs its context.
        db = new DBAdapter(activity);
    }

    /** Types jperez's user and password in the login dialog and presses Ingresar. */
    private static void ingresar() {
        ((TextView) ActualizarDBLogin.loginDlg.findViewById(R.id.m_txtUsuario)).setText("jperez");
        ((TextView) ActualizarDBLogin.loginDlg.findViewById(R.id.m_txtPassword)).setText("perez2024");
        ActualizarDBLogin.loginDlg.findViewById(R.id.m_btnIngresar).performClick();
    }

    private boolean enActualizarBD() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ActualizarBD;
    }

    /** "Actualizar BD" from the navigation, signing in as jperez when asked. */
    private View actualizarBD() throws Exception {
        // Screen 1 may first show the sign-in dialog; until(() -> true) idles the looper once,
        // giving the dialog a chance to appear before the check.
        activity.mostrarPantalla(1);
        StandIn.until(() -> true);
        // Once signed in, no dialog shows and the fragment opens directly; the null check covers a
        // dialog that was never created.
        if (ActualizarDBLogin.loginDlg != null && ActualizarDBLogin.loginDlg.isShowing()) {
            ingresar();
        }
        StandIn.until(this::enActualizarBD);
        // The fragment's root view is returned so callers look up buttons and texts inside this
        // screen only.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Presses a button and waits for the result message. */
    private static String pulsar(View pantalla, int boton) throws Exception {
        // The message view is fetched before the click so the wait below can watch it change.
        TextView mensaje = (TextView) pantalla.findViewById(R.id.txtMensaje);
        pantalla.findViewById(boton).performClick();
        // While work is in progress the message ends with "....", so waiting for that to stop
        // yields the final result.
        StandIn.until(() -> !mensaje.getText().toString().endsWith("...."));
        return mensaje.getText().toString();
    }

    /** An order of client 1001 as the order screen saves it: header, one item, or the "sin venta" reason. */
    private int pedido(boolean sinVenta) {
        // pedido writes rows the way the order screen saves them: fields not under test are "0.0".
        // 45925.89 is 3 × 12345.67 = 37037.01, plus 21% (44814.78), plus the 3% perception
        // 1111.11. With sinVenta the total is 0 and no item or perception is written.
        db.open();
        HashMap<String, String> enca = new HashMap<String, String>();
        for (String campo : "Descuento Recargo TotalGravado IVA NetoGravado TotalNoGravado DtoImp RecargoFletePje ImpuestosInternos".split(" ")) {
            enca.put(campo, "0.0");
        }
        enca.put("Fecha", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        enca.put("ClientesID", "1001");
        enca.put("TiposComprobantesID", "1");
        enca.put("TotalPedido", sinVenta ? "0.0" : "45925.89");
        enca.put("ObservacionesCpbte", "");
        enca.put("ObservacionesMarcam", "");
        enca.put("VendedoresID", "7");
        enca.put("FacturarComoFinal", "false");
        // The returned header ID ties the items, the perception and the no-sale reason to this
        // order.
        int encaID = db.GrabarEncabezado(enca, -1);
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        if (!sinVenta) {
            HashMap<String, String> item = new HashMap<String, String>();
            for (String campo : ("PrecioVenta Dcto IvaImporte TotalItemNoGravado DtoItemImp Dto2 Dto3 PjeLD ImpuestosInternosPje "
                    + "ImpuestosInternosImp FletePje FleteImp Costo PorcentajeLista").split(" ")) {
                item.put(campo, "0.0");
            }
            item.put("PedidosEncaID", "" + encaID);
            item.put("ArticulosID", "5203");
            item.put("Bultos", "0");
            item.put("Unidades", "3");
            item.put("PrecioLista", "12345.67");
            item.put("PrecioOriginal", "12345.67");
            item.put("TotalItem", "37037.01");
            item.put("TotalItemGravado", "37037.01");
            item.put("ValoresIvaID", "5");
            item.put("IvaPje", "21.0");
            item.put("Oferta", "false");
            item.put("DescuentoAcciones", "false");
            item.put("ArticulosPromocionesID", "");
            item.put("PosFila", "0");
            item.put("PromoListaDirecta", "false");
            item.put("PromoOferta", "false");
            items.add(item);
            HashMap<String, String> percepcion = new HashMap<String, String>();
            percepcion.put("PedidosEncaID", "" + encaID);
            percepcion.put("Alicuota", "3.0");
            percepcion.put("Importe", "1111.11");
            percepcion.put("Gravado", "37037.01");
            // List.of gives an immutable list, so it is wrapped in the ArrayList the method takes.
            assertTrue(db.GrabarPercepciones(new ArrayList<HashMap<String, String>>(List.of(percepcion))));
        }
        // Called in both cases; for a no-sale order the list is empty.
        assertTrue(db.GrabarItems(items, -1, new ArrayList<ListaPromocionesItemsPedido>()));
        if (sinVenta) {
            assertTrue(db.GrabarPedidoSinVenta(false, false, true, "Local cerrado", encaID));
        }
        db.close();
        return encaID;
    }

    /**
     * Returns the first column of the first row, so it suits single-row queries such as COUNT(*).
     */
    private int contar(String sql) {
        db.open();
        Cursor c = db.getDataBase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    /** The last upload of a method the stand-in received. */
    private static JSONObject recibido(String metodo) throws Exception {
        List<String> lineas = StandIn.received();
        // The log is scanned from the newest line, so when a method was uploaded more than once,
        // the latest upload wins.
        for (int i = lineas.size() - 1; i >= 0; i--) {
            JSONObject envio = new JSONObject(lineas.get(i));
            if (envio.getString("method").equals(metodo)) {
                return envio;
            }
        }
        throw new AssertionError("nothing received for " + metodo);
    }

    @Test
    public void sincronizaDescargaYEnviaPedidos() throws Exception {
        abrir();
        int conVenta = pedido(false);
        int sinVenta = pedido(true);

        // One sync downloads the tables and uploads both orders together.
        assertEquals("Competado Correctamente!", pulsar(actualizarBD(), R.id.btnReintentar));

        JSONObject envio = recibido("guardarPedidos");
        assertEquals("OK", envio.getString("reply"));
        assertFalse(envio.toString(), envio.has("warnings"));
        // strJson holds one array per table, each a list of rows whose columns are positional.
        // Here 0 is headers (two rows), 1 items, 3 perceptions and 4 no-sale reasons.
        JSONArray partes = envio.getJSONArray("strJson");
        assertEquals(2, partes.getJSONArray(0).length());
        // Column 1 of the item row is its header ID, matching the order that had a sale.
        assertEquals("" + conVenta, partes.getJSONArray(1).getJSONArray(0).getString(1));
        JSONArray item = partes.getJSONArray(1).getJSONArray(0);
        assertEquals("5203 37037.01 12345.67", item.getString(2) + " " + item.getString(7) + " " + item.getString(8));
        assertEquals("37037.01", partes.getJSONArray(3).getJSONArray(0).getString(3));  // the perception's Gravado
        JSONArray motivo = partes.getJSONArray(4).getJSONArray(0);
        assertEquals("" + sinVenta, motivo.getString(0));
        assertEquals("true", motivo.getString(3));
        assertEquals("Local cerrado", motivo.getString(4));

        // After a successful upload the live headers are emptied and both orders remain in
        // history, marked exported.
        assertEquals(0, contar("SELECT COUNT(*) FROM PedidosEnca"));
        assertEquals(2, contar("SELECT COUNT(*) FROM HistPedidosEnca WHERE Exportado = 'true'"));
        // These counts are the rows downloaded from StandIn's data set during the same sync.
        assertEquals(5, contar("SELECT COUNT(*) FROM Clientes"));
        assertEquals(10, contar("SELECT COUNT(*) FROM Articulos"));
        assertEquals(4, contar("SELECT COUNT(*) FROM TiposPagos"));
        assertEquals(5, contar("SELECT COUNT(*) FROM DeudoresVariosFacturas"));
        assertEquals(1, contar("SELECT COUNT(*) FROM Vendedores WHERE ApellidoyNombres = 'PEREZ JUAN CARLOS'"));
    }

    @Test
    public void ingresoLlegaAActualizarBDAunqueLaPantallaSeDetengaOSeRecree() throws Exception {
        abrir();
        activity.mostrarPantalla(1);
        StandIn.until(() -> true);
        ingresar();
        // Sent to the background before the answer: it arrives after the state was saved.
        pantalla.pause().saveInstanceState(new Bundle()).stop();
        StandIn.until(() -> "Ingreso al sistema...OK".equals(ShadowToast.getTextOfLatestToast()));
        // Bringing the app back must still land on ActualizarBD.
        pantalla.restart().start().resume();
        StandIn.until(this::enActualizarBD);

        // Clearing the flag makes the second attempt show the sign-in dialog again.
        salir();
        activity.mostrarPantalla(1);
        StandIn.until(() -> true);
        ingresar();
        // Turned before the answer: the recreated screen goes on.
        activity = pantalla.recreate().get();
        StandIn.until(this::enActualizarBD);
        assertFalse(ActualizarDBLogin.loginDlg.isShowing());
    }

    @Test
    public void generaElPdfDePedidos() throws Exception {
        abrir();
        // A first sync downloads the articles, so the PDF row can show article 5203's description.
        pulsar(actualizarBD(), R.id.btnReintentar);
        pedido(false);
        View pantalla = actualizarBD();
        ((CheckBox) pantalla.findViewById(R.id.m_chkGenerarPDF)).setChecked(true);

        assertEquals("Competado Correctamente!", pulsar(pantalla, R.id.btnReintentar));

        File[] pdfs = new File(Environment.getExternalStorageDirectory(), "PedidosExportados").listFiles();
        // Exactly one file is expected: the order added after the first sync.
        assertEquals(1, pdfs.length);
        // ISO-8859-1 maps each byte to one char, so the first four chars are the file's first four
        // bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1").substring(0, 4));
        String texto = StandIn.pdf(pdfs[0]);
        // StandIn.pdf collapses whitespace, so this matches the row's cells in order (description,
        // bultos, units, price, discount, total) wherever the table wraps.
        assertTrue(texto, texto.contains("AGUA MINERAL MANANTIAL SIN GAS 2L 0 3 12345.67 0.0 37037.01"));
        // After writing the PDF the app launches a viewer with ACTION_VIEW on it.
        Intent abrir = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abrir.getAction());
        assertEquals("application/pdf", abrir.getType());
    }

    @Test
    public void totalDeCobranzaYEnvio() throws Exception {
        abrir();
        pulsar(actualizarBD(), R.id.btnReintentar);
        db.open();
        HashMap<String, String> recibo = new HashMap<String, String>();
        recibo.put("ClientesID", "1001");
        recibo.put("Fecha", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        for (String campo : "TotalInformado TotalAbonado".split(" ")) {
            recibo.put(campo, "180");
        }
        for (String campo : "TotalACuenta TotalRetenciones TotalDescuentos TotalConvenios".split(" ")) {
            recibo.put(campo, "0");
        }
        recibo.put("NroCpte", "0001-00000001");
        recibo.put("Observaciones", "");
        HashMap<String, String> factura = new HashMap<String, String>();
        factura.put("facturasID", "88001");
        factura.put("pagosACuentaID", "0");
        factura.put("facturaTotal", "45250.0");
        factura.put("facturaAbona", "180");
        factura.put("facturaSaldo", "45070.0");
        factura.put("fechaFactura", "15/01/2025");
        ArrayList<HashMap<String, String>> facturas = new ArrayList<HashMap<String, String>>();
        facturas.add(factura);
        ArrayList<HashMap<String, String>> pagos = new ArrayList<HashMap<String, String>>();
        // Three payments make up 180: 30 of type 2, and 100 and 50 of type 1.
        for (String[] p : new String[][] {{"2", "30"}, {"1", "100"}, {"1", "50"}}) {
            HashMap<String, String> pago = new HashMap<String, String>();
            pago.put("TiposPagosID", p[0]);
            pago.put("Importe", p[1]);
            pago.put("NroCpte", "");
            pago.put("FechaEmis", "__/__/____");
            pago.put("FechaAcred", "__/__/____");
            pago.put("BancosID", "-1");
            pago.put("Observa", "");
            pagos.add(pago);
        }
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put("FechaRet", "10/03/2025");
        ret.put("NroRet", "77");
        ret.put("RetencionesTipoID", "1");
        ret.put("Importe", "10811.62");
        ret.put("ConceptoRet", "IIBB");
        HashMap<String, String> desc = new HashMap<String, String>();
        desc.put("descuentoPje", "5");
        desc.put("descuentoImp", "12262.55");
        desc.put("observaciones", "");
        HashMap<String, String> conv = new HashMap<String, String>();
        conv.put("importeConv", "10000.25");
        conv.put("observaciones", "");
        assertTrue(db.GuardarPagos(recibo, pagos, new ArrayList<HashMap<String, String>>(List.of(ret)), facturas,
                new ArrayList<HashMap<String, String>>(List.of(desc)), new ArrayList<HashMap<String, String>>(List.of(conv)), 7));
        db.close();

        View pantalla = actualizarBD();
        TableLayout cobros = (TableLayout) pantalla.findViewById(R.id.tblCobros);
        // Payments are grouped by type on screen, so type 1's 100 + 50 shows as a single 150.0
        // row.
        assertEquals(2, cobros.getChildCount());
        assertEquals("EFECTIVO 150.0", fila((TableRow) cobros.getChildAt(0)));
        assertEquals("CHEQUE 30.0", fila((TableRow) cobros.getChildAt(1)));
        // 30 + 100 + 50 = 180, shown with two decimals.
        assertEquals("180.00", ((TextView) pantalla.findViewById(R.id.txtTotalCobranza)).getText().toString());

        assertEquals("Completado Correctamente!", pulsar(pantalla, R.id.btnSicronizarPagos));
        JSONObject envio = recibido("guardarRecibos");
        assertEquals("OK", envio.getString("reply"));
        assertFalse(envio.toString(), envio.has("warnings"));
        // The 3 is the three payments; every other table holds one row.
        assertEquals("[1,1,3,1,1,1]", envio.getJSONArray("counts").toString());
        JSONArray partes = envio.getJSONArray("strJson");
        // Tables 3, 4 and 5 carry the retention, discount and agreement amounts seeded above.
        assertEquals("10811.62", partes.getJSONArray(3).getJSONArray(0).getString(5));
        assertEquals("12262.55", partes.getJSONArray(4).getJSONArray(0).getString(3));
        assertEquals("10000.25", partes.getJSONArray(5).getJSONArray(0).getString(2));
        // Once uploaded, the receipt leaves Recibos and stays in RecibosHist marked as exported,
        // with its three payments.
        assertEquals(0, contar("SELECT COUNT(*) FROM Recibos"));
        assertEquals(1, contar("SELECT COUNT(*) FROM RecibosHist WHERE Exportado = 1"));
        assertEquals(3, contar("SELECT COUNT(*) FROM RecibosPagosHist"));

        // Nothing left to send: nothing goes out, the reason is shown and the button works again.
        pantalla = actualizarBD();
        // The log size is taken before pressing, to prove that no upload goes out when there is
        // nothing to send.
        int envios = StandIn.received().size();
        assertEquals("0.00", ((TextView) pantalla.findViewById(R.id.txtTotalCobranza)).getText().toString());
        assertEquals("ERROR al obtener RECIBOS! Verifique si hay RECIBOS CARGADOS.", pulsar(pantalla, R.id.btnSicronizarPagos));
        assertTrue(pantalla.findViewById(R.id.btnSicronizarPagos).isEnabled());
        assertEquals(envios, StandIn.received().size());
    }

    /**
     * Joins the first two cells of a row, the payment type and the amount, with a space.
     */
    private static String fila(TableRow fila) {
        return ((TextView) fila.getChildAt(0)).getText() + " " + ((TextView) fila.getChildAt(1)).getText();
    }
}
