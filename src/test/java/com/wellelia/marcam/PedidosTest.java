/*
 * Tests the order screens of the app after a synchronisation: orders waiting to be sent, sending
 * them to the service, exporting them to XML, the exported list and the deleted list. Each test
 * starts from StandIn.synced() and saves its own orders with grabarPedido, which writes straight
 * through DBAdapter without going through the order screen. It then drives the screens by clicks
 * and context-menu entries. Finally it checks the database with consulta. All money values in the
 * assertions follow from the fixed prices and VAT rates in grabarPedido, so changing those numbers
 * means recomputing the expected totals.
 */
package com.wellelia.marcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

/** Jobs 17-21: pending, send, export, exported and deleted orders, from the synchronised app's start. */
@RunWith(RobolectricTestRunner.class)
public class PedidosTest {

    /** Saves an order as CargarPedidos2 does: stock taken as the item is entered, then header and items. */
    static int grabarPedido(MainActivity activity, int clientesID, int articulosID, int bultos, int unidades) {
        DBAdapter db = new DBAdapter(activity);
        db.open();
        // Only 5101 takes the first branch of each conditional below. Any other article id gets
        // the 6-unit pack, the 1500.0 price and 21% VAT.
        boolean fideos = articulosID == 5101; // else 5201, GASEOSA BURBUJA COLA 2.25L
        int presenta = fideos ? 20 : 6;
        double precio = fideos ? 850.0 : 1500.0, iva = fideos ? 10.5 : 21.0;
        HashMap<String, String> cliente = db.obtenerClienteCompleto(clientesID);
        // Total units are packs times units per pack plus loose units. For example, 8 packs and 13
        // units of 5101 give 8*20+13 = 173.
        int cantidad = bultos * presenta + unidades;
        // Stock is lowered before the order exists, by the full unit count. The deletion test
        // relies on this: it expects the 24 units of a 1-pack, 4-unit order of 5101 to come back
        // when the order is deleted.
        db.actualizarStock(db.obtenerStockArticulo(articulosID) - cantidad, articulosID);
        // For 173 units of 5101: net 173*850 = 147050.0, VAT 147050*10.5/100 = 15440.25, total
        // 162490.25. For one pack of 5201: 6*1500 = 9000.0, VAT 1890.0, total 10890.0. These are
        // the figures the tests assert on screens, in JSON and in XML.
        double neto = cantidad * precio, ivaImp = neto * iva / 100;
        HashMap<String, String> enca = new HashMap<>();
        enca.put("Fecha", "14-03-2025 10:30:00");
        enca.put("ClientesID", "" + clientesID);
        enca.put("TiposComprobantesID", "1");
        // Discount and surcharge are copied from the client's stored record, so the header carries
        // the client's own values rather than fixed ones.
        enca.put("Descuento", cliente.get("Descuento"));
        enca.put("Recargo", cliente.get("Recargo"));
        enca.put("ObservacionesCpbte", "ENTREGAR POR LA MAÑANA");
        enca.put("TotalGravado", "" + neto);
        enca.put("IVA", "" + ivaImp);
        enca.put("NetoGravado", "" + neto);
        enca.put("TotalPedido", "" + (neto + ivaImp));
        enca.put("ObservacionesMarcam", "");
        enca.put("VendedoresID", "7");
        enca.put("TotalNoGravado", "0.0");
        enca.put("DtoImp", "0.0");
        enca.put("RecargoFletePje", "0.0");
        enca.put("ImpuestosInternos", "0.0");
        enca.put("FacturarComoFinal", "false");
        // -1 makes this a new header. The returned id links the items and is what every test
        // compares against EncaID and PedidosID.
        int encaID = db.GrabarEncabezado(enca, -1);
        // Clears any perception rows stored under the new header id. Since this helper writes
        // none, an order has no perceptions unless a test adds them with GrabarPercepciones.
        db.EliminarPercepcionesComprobante(encaID);
        HashMap<String, String> item = new HashMap<>();
        item.put("PedidosEncaID", "" + encaID);
        item.put("ArticulosID", "" + articulosID);
        item.put("PrecioVenta", "0.0");
        item.put("Bultos", "" + bultos);
        item.put("Unidades", "" + unidades);
        item.put("Dcto", "0.0");
        item.put("TotalItem", "" + (neto + ivaImp));
        item.put("PrecioLista", "" + precio);
        item.put("ValoresIvaID", fideos ? "4" : "5");
        item.put("IvaImporte", "" + ivaImp);
        item.put("IvaPje", "" + iva);
        item.put("TotalItemNoGravado", "0.0");
        item.put("TotalItemGravado", "" + neto);
        item.put("DtoItemImp", "0.0");
        item.put("Oferta", "false");
        item.put("PrecioOriginal", "" + precio);
        item.put("Dto2", "0.0");
        item.put("Dto3", "0.0");
        item.put("PjeLD", "0.0");
        item.put("DescuentoAcciones", "false");
        item.put("ArticulosPromocionesID", "");
        item.put("PosFila", "0");
        item.put("PromoListaDirecta", "false");
        item.put("PromoOferta", "false");
        item.put("PorcentajeLista", "");
        item.put("ImpuestosInternosPje", "0.0");
        item.put("ImpuestosInternosImp", "0.0");
        item.put("FletePje", "0.0");
        item.put("FleteImp", "0.0");
        item.put("Costo", "610.0");
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        items.add(item);
        // The test fails right here if the item save reports false. The empty list means the order
        // carries no promotion items.
        assertTrue(db.GrabarItems(items, -1, new ArrayList<ListaPromocionesItemsPedido>()));
        db.close();
        return encaID;
    }

    /** Waits for the table to hold that many rows. */
    static TableLayout tabla(MainActivity activity, int id, int filas) throws Exception {
        TableLayout tabla = (TableLayout) activity.findViewById(id);
        // The screens fill their tables asynchronously, so reading rows before the count is
        // reached could see an empty or partial table.
        StandIn.until(() -> tabla.getChildCount() == filas);
        return tabla;
    }

    /** Long-presses the row and picks the entry of its context menu. */
    static void opcion(View fila, String titulo) throws Exception {
        fila.performLongClick();
        // Done in this order because StandIn.opcion is called only after the long click has
        // brought up the row's menu.
        StandIn.opcion(titulo);
    }

    /** Taps the row and returns the texts of the items dialog's rows after its header. */
    static List<String> items(View fila) {
        fila.performClick();
        TableLayout tabla = (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.m_tblPedidosItems);
        List<String> filas = new ArrayList<>();
        // Starts at 1 to skip the header row. Columns 0, 2 and 3 give description, packs and
        // units, so an 8-pack, 13-unit order reads as its description followed by "8 13".
        for (int i = 1; i < tabla.getChildCount(); i++) {
            TableRow r = (TableRow) tabla.getChildAt(i);
            filas.add(((TextView) r.getChildAt(0)).getText() + " " + ((TextView) r.getChildAt(2)).getText() + " " + ((TextView) r.getChildAt(3)).getText());
        }
        // Closes the dialog before returning, so the screen is left without the items dialog once
        // the rows have been read.
        ShadowDialog.getLatestDialog().dismiss();
        return filas;
    }

    /**
     * Reads one cell as text. In these tables column 2 holds the client name and column 5 the
     * order total, as the assertions use them.
     */
    static String celda(TableLayout tabla, int fila, int col) {
        return ((TextView) ((TableRow) tabla.getChildAt(fila)).getChildAt(col)).getText().toString();
    }

    /** Runs a query of the app's own DBAdapter on its database. */
    static <T> T consulta(MainActivity activity, Function<DBAdapter, T> q) {
        DBAdapter db = new DBAdapter(activity);
        db.open();
        // Each call opens its own adapter and closes it in finally, even if the query throws.
        // Results must therefore be built inside the lambda; the lists and maps returned here are
        // read after the close.
        try {
            return q.apply(db);
        } finally {
            db.close();
        }
    }

    /** How many uploads the stand-in has received. */
    static int recibidos() {
        // The checked exception is turned into an AssertionError so the method can be called
        // inside StandIn.until lambdas, as the second send does.
        try {
            return StandIn.received().size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Exports the pending orders from the Exportar pedidos screen; returns its message.
     */
    static String exportar(MainActivity activity) throws Exception {
        StandIn.abrir(activity, 5);
        TextView mensaje = (TextView) activity.findViewById(R.id.m_txtMensaje);
        activity.findViewById(R.id.m_btnExportar).performClick();
        // (?s) lets .* span line breaks in the message. The wait ends on either the success text
        // or the not-completed text, so a failed export returns its message instead of waiting
        // forever.
        StandIn.until(() -> mensaje.getText().toString().matches("(?s)El proceso.*|No se ha completado.*"));
        return mensaje.getText().toString();
    }

    /**
     * Two orders: 162490.25 and 10890.00, summing to 173380.25 in the total field. The items
     * dialog of the first row shows its single line with 8 packs and 13 units.
     */
    @Test
    public void pendientesMuestraLosPedidosGuardadosSuTotalYSusItems() throws Exception {
        MainActivity activity = StandIn.synced();
        grabarPedido(activity, 1001, 5101, 8, 13);
        grabarPedido(activity, 1002, 5201, 1, 0);

        StandIn.abrir(activity, 3);
        TableLayout tabla = tabla(activity, R.id.m_tblPedidosCargados, 2);
        assertEquals("SUPERMERCADO EL SOL SRL", celda(tabla, 0, 2));
        assertEquals("162490.25", celda(tabla, 0, 5));
        assertEquals("ALMACEN DON PEPE", celda(tabla, 1, 2));
        assertEquals("10890.00", celda(tabla, 1, 5));
        assertEquals("173380.25", ((TextView) activity.findViewById(R.id.m_txtTotal)).getText().toString());
        assertEquals(List.of("FIDEOS SPAGHETTI DON FELIPE 500G 8 13"), items(tabla.getChildAt(0)));
    }

    /**
     * Deleting a pending order must give back its stock: the 1-pack, 4-unit order of 5101 took 24
     * units. It must also drop the order from the pending table and total, and list it with its
     * items on the deleted screen.
     */
    @Test
    public void eliminarDevuelveElStockYElPedidoQuedaEntreLosEliminados() throws Exception {
        MainActivity activity = StandIn.synced();
        double stock = consulta(activity, db -> db.obtenerStockArticulo(5101));
        grabarPedido(activity, 1001, 5101, 1, 4);
        grabarPedido(activity, 1002, 5201, 1, 0);
        assertEquals(stock - 24, consulta(activity, db -> db.obtenerStockArticulo(5101)), 0);

        StandIn.abrir(activity, 3);
        opcion(tabla(activity, R.id.m_tblPedidosCargados, 2).getChildAt(0), "Eliminar");
        assertEquals(1, ((TableLayout) activity.findViewById(R.id.m_tblPedidosCargados)).getChildCount());
        assertEquals("10890.00", ((TextView) activity.findViewById(R.id.m_txtTotal)).getText().toString());
        assertEquals(stock, consulta(activity, db -> db.obtenerStockArticulo(5101)), 0);
        assertEquals(1, consulta(activity, db -> db.obtenerPedidos(0)).size());

        StandIn.abrir(activity, 7);
        TableLayout eliminados = tabla(activity, R.id.m_tblPedidosEliminados, 1);
        assertEquals("SUPERMERCADO EL SOL SRL", celda(eliminados, 0, 2));
        assertEquals(List.of("FIDEOS SPAGHETTI DON FELIPE 500G 1 4"), items(eliminados.getChildAt(0)));
    }

    @Test
    public void editarAbreLaCargaDePedidosConEsePedido() throws Exception {
        MainActivity activity = StandIn.synced();
        grabarPedido(activity, 1001, 5101, 1, 4);
        int encaID = grabarPedido(activity, 1002, 5201, 1, 0);
        // an order taken on the order screen: 3 x 12345.67
        activity.mostrarPantalla(2);
        CargarPedidosTest.abrirPedido(activity, "1001");
        CargarPedidosTest.cantidad(CargarPedidosTest.codigo(CargarPedidosTest.insertar(activity), "2010"), "0", "3");
        CargarPedidosTest.guardar(activity);

        StandIn.abrir(activity, 3);
        TableLayout tabla = tabla(activity, R.id.m_tblPedidosCargados, 3);
        tabla.getChildAt(2).performClick();
        String items = CargarPedidosTest.mostrado(ShadowDialog.getLatestDialog().findViewById(R.id.m_tblPedidosItems));
        assertTrue(items, items.contains("12345.67") && items.contains("37037.01"));
        ShadowDialog.getLatestDialog().dismiss();

        // Row 1 is the second helper order. Editing it must open CargarPedidos2 with that order's
        // id and the client data of client 1002 in its arguments.
        opcion(tabla.getChildAt(1), "Editar");
        Fragment carga = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(carga instanceof CargarPedidos2);
        Bundle b = carga.getArguments();
        assertEquals("" + encaID, b.getString("EncaID"));
        assertEquals("ALMACEN DON PEPE", b.getString("nombre"));
        assertEquals("1002", b.getString("clientesID"));
        assertEquals("MONOTRIBUTISTA", b.getString("condicion"));
        assertEquals("2.50", b.getString("recargo"));
        assertEquals("2", b.getString("NroLista"));
        assertEquals("false", b.getString("Percepciones"));

        // the order of 3 x 12345.67, edited and saved again as it is
        StandIn.abrir(activity, 3);
        // Row 2 is the screen-made order. Its EncaID is read from the opened fragment so the saved
        // item and perceptions can be queried afterwards.
        opcion(tabla(activity, R.id.m_tblPedidosCargados, 3).getChildAt(2), "Editar");
        int agua = Integer.parseInt(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getArguments().getString("EncaID"));
        StandIn.until(() -> ((TableLayout) activity.findViewById(R.id.tblItems)).getChildCount() == 1);
        String linea = CargarPedidosTest.mostrado(((TableLayout) activity.findViewById(R.id.tblItems)).getChildAt(0));
        assertTrue(linea, linea.contains("Precio: 12345.67") && linea.contains("Total: 37037.01"));
        CargarPedidosTest.guardar(activity);
        HashMap<String, String> item = consulta(activity, db -> db.obtenerPedidosItems(agua, false)).get(0);
        // Saving unchanged must keep the list price and item total exactly, with no rounding drift
        // from the 37037.01 shown on screen.
        assertEquals("12345.67 37037.01", item.get("PrecioLista") + " " + item.get("TotalItem"));
        // client 1001 pays perceptions (no exemption dates): saving the edited order keeps them
        assertEquals("37037.01", consulta(activity, db -> db.obtenerPedidosPercepciones(agua)).get(0).get("Gravado"));
    }

    /**
     * The first attempt runs with wifi off and must show the no-connection error with Reintentar
     * visible, without uploading anything. The retry with wifi on must upload exactly one
     * guardarPedidos call.
     */
    @Test
    public void enviarLlegaAlServicioVaciaLosPendientesYEnviaDeNuevoEnOtraVisita() throws Exception {
        MainActivity activity = StandIn.synced();
        int primero = grabarPedido(activity, 1001, 5101, 8, 13);
        int enviados = recibidos();

        StandIn.wifi(false);
        StandIn.abrir(activity, 4);
        TextView mensaje = (TextView) activity.findViewById(R.id.m_txtMensaje);
        StandIn.until(() -> mensaje.getText().toString().equals("ERROR, No hay conexión!"));
        View reintentar = activity.findViewById(R.id.m_btnReintentar);
        assertEquals(View.VISIBLE, reintentar.getVisibility());
        assertEquals(enviados, recibidos());

        StandIn.wifi(true);
        reintentar.performClick();
        StandIn.until(() -> mensaje.getText().toString().equals("La operación SE concretó CORRECTAMENTE!"));
        assertEquals(View.INVISIBLE, reintentar.getVisibility());
        JSONObject envio = new JSONObject(StandIn.received().get(enviados));
        assertEquals("guardarPedidos", envio.getString("method"));
        assertEquals("OK", envio.getString("reply"));
        assertFalse(envio.toString(), envio.has("warnings"));
        // strJson holds header rows at index 0 and item rows at index 1. Within a header row, 0 is
        // the order id, 2 the client, 8 the VAT (15440.25) and 10 the total (162490.25). Item
        // index 7 holds the item total.
        JSONArray enca = envio.getJSONArray("strJson").getJSONArray(0);
        assertEquals(1, enca.length());
        assertEquals("" + primero, enca.getJSONArray(0).getString(0));
        assertEquals("1001", enca.getJSONArray(0).getString(2));
        assertEquals("15440.25", enca.getJSONArray(0).getString(8));
        assertEquals("162490.25", enca.getJSONArray(0).getString(10));
        JSONArray item = envio.getJSONArray("strJson").getJSONArray(1).getJSONArray(0);
        assertEquals("5101", item.getString(2));
        assertEquals("162490.25", item.getString(7));
        // After a successful send the pending list is empty. The order is listed by
        // obtenerPedidosEliminados(true) and not by the false variant.
        assertNull(consulta(activity, db -> db.obtenerPedidos(0)));
        assertEquals("" + primero, consulta(activity, db -> db.obtenerPedidosEliminados(true)).get(0).get("EncaID"));
        assertNull(consulta(activity, db -> db.obtenerPedidosEliminados(false)));

        int segundo = grabarPedido(activity, 1002, 5201, 1, 0);
        // The detour through another screen makes the next abrir a fresh visit to the send screen.
        // That visit alone, with no button pressed, must upload the new order and only it.
        StandIn.abrir(activity, 3);
        StandIn.abrir(activity, 4);
        StandIn.until(() -> recibidos() == enviados + 2
                && ((TextView) activity.findViewById(R.id.m_txtMensaje)).getText().toString().startsWith("La operación SE"));
        enca = new JSONObject(StandIn.received().get(enviados + 1)).getJSONArray("strJson").getJSONArray(0);
        assertEquals(1, enca.length());
        assertEquals("" + segundo, enca.getJSONArray(0).getString(0));
        assertNull(consulta(activity, db -> db.obtenerPedidos(0)));
    }

    @Test
    public void exportarEscribeElXmlLoCompartePorCorreoYMarcaLosPedidosExportados() throws Exception {
        MainActivity activity = StandIn.synced();
        // With no pending orders the export must report that none are loaded, before any order
        // exists.
        assertTrue(exportar(activity).contains("Compruebe que haya pedidos CARGADOS!"));

        int primero = grabarPedido(activity, 1001, 5101, 8, 13);
        int segundo = grabarPedido(activity, 1002, 5201, 1, 0);

        // The earlier XML form: an observation with XML's special characters, and a NULL column.
        consulta(activity, db -> {
            db.getDataBase().execSQL("UPDATE PedidosEnca SET ObservacionesCpbte = ? WHERE EncaID = ?", new Object[] {"O'HIGGINS & <ESQ.> 25", primero});
            return null;
        });
        File pedidosXml = new File(activity.getExternalFilesDir("Pedidos"), "pedidos.xml");
        // Deleted first so the wait below can only end on the file this fragment writes, not on
        // one from an earlier run.
        pedidosXml.delete();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ExportarPedidosXML()).commit();
        StandIn.until(() -> {
            try {
                return new String(Files.readAllBytes(pedidosXml.toPath()), StandardCharsets.UTF_8).endsWith("</export-database>");
            } catch (IOException e) {
                return false;
            }
        });
        XPath leer = XPathFactory.newInstance().newXPath();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pedidosXml);
        assertEquals("O'HIGGINS & <ESQ.> 25", leer.evaluate("//table[@name='PedidosEnca']/row[1]/col[@name='ObservacionesCpbte']", doc));
        // FacturasClientesID is never set by grabarPedido, so the column is NULL. It must come out
        // as an empty value that parses as "".
        assertEquals("", leer.evaluate("//table[@name='PedidosEnca']/row[1]/col[@name='FacturasClientesID']", doc));

        assertEquals("El proceso se ha completado correctamente!", exportar(activity));

        File archivo = new File(activity.getExternalFilesDir("Archivos"), "PEREZ_JUAN_CARLOS.xml");
        String xml = new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<PedidosEncabezado><fila><PedidosID>" + primero + "</PedidosID>"));
        // Net 147050.0 plus VAT 15440.25 gives the 162490.25 total, here in the export's element
        // form rather than the JSON array.
        assertTrue(xml, xml.contains("<IVA>15440.25</IVA><NetoGravado>147050.0</NetoGravado><TotalPedido>162490.25</TotalPedido>"));
        assertTrue(xml, xml.contains("<TotalItem>162490.25</TotalItem>"));
        assertTrue(xml, xml.contains("<fila><PedidosID>" + segundo + "</PedidosID><Fecha>14-03-2025 10:30:00</Fecha><ClientesID>1002</ClientesID>"));
        assertTrue(xml, xml.contains("<ArticulosID>5201</ArticulosID>"));

        // The export must offer the file through a chooser wrapping ACTION_SEND. The file goes as
        // a content URI from the app's provider rather than a file path.
        Intent elegir = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        Uri uri = enviar.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.wellelia.marcam.provider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/Archivos/PEREZ_JUAN_CARLOS.xml"));

        // Export empties the pending list and marks both orders like sent ones, listed by
        // obtenerPedidosEliminados(true).
        assertNull(consulta(activity, db -> db.obtenerPedidos(0)));
        assertEquals(2, consulta(activity, db -> db.obtenerPedidosEliminados(true)).size());
    }

    /**
     * Four orders are saved; the one for client 1003 is deleted before exporting, so only three
     * reach the exported table. Its perception is 3% of 147050.0 = 4411.5, and it must survive
     * being marked as not exported.
     */
    @Test
    public void exportadosMuestraItemsPdfEstadoYSusAccionesCambianLaBase() throws Exception {
        MainActivity activity = StandIn.synced();
        int primero = grabarPedido(activity, 1001, 5101, 8, 13);
        HashMap<String, String> percepcion = new HashMap<>();
        percepcion.put("PedidosEncaID", "" + primero);
        percepcion.put("Alicuota", "3.0");
        percepcion.put("Importe", "4411.5");
        percepcion.put("Gravado", "147050.0");
        assertTrue(consulta(activity, db -> db.GrabarPercepciones(new ArrayList<>(List.of(percepcion)))));
        int segundo = grabarPedido(activity, 1002, 5201, 1, 0);
        grabarPedido(activity, 1004, 5101, 2, 0);
        int eliminado = grabarPedido(activity, 1003, 5101, 0, 6);
        // Deleted with false, so this order stays in the deleted-not-exported list. The final
        // clear-out must leave it there.
        assertTrue(consulta(activity, db -> db.eliminarPedido(eliminado, false)));
        assertEquals("El proceso se ha completado correctamente!", exportar(activity));
        // Clears the chooser started by the export so the next started activity checked is the PDF
        // viewer.
        shadowOf(activity).clearNextStartedActivities();

        StandIn.abrir(activity, 6);
        TableLayout tabla = tabla(activity, R.id.m_tblPedidosExportados, 3);
        assertEquals("DISTRIBUIDORA NORTE SA", celda(tabla, 2, 2));
        assertEquals("162490.25", celda(tabla, 0, 5));
        assertEquals(List.of("GASEOSA BURBUJA COLA 2.25L 1 0"), items(tabla.getChildAt(1)));

        activity.findViewById(R.id.m_btnPasaraPDF).performClick();
        File pdf = new File(Environment.getExternalStorageDirectory(), "Saldos/PedidosExportados.pdf");
        String texto = StandIn.pdf(pdf);
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the
        // occurrences of the first order's total in the PDF text.
        assertEquals(texto, 2, texto.split("162490.25", -1).length - 1);
        Intent ver = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        assertEquals(Uri.fromFile(pdf), ver.getData());

        activity.findViewById(R.id.m_btnVerEstadoPedidos).performClick();
        Intent estado = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, estado.getAction());
        assertEquals("https://ventas.example:7680/PedidosVendedor/7", estado.getDataString());

        // Marking as not exported must restore the order fully to pending: header, item
        // description, totals and its perception row.
        opcion(tabla.getChildAt(0), "Marcar como No EXPORTADO");
        assertEquals(2, tabla.getChildCount());
        List<HashMap<String, String>> pendientes = consulta(activity, db -> db.obtenerPedidos(0));
        assertEquals("SUPERMERCADO EL SOL SRL", pendientes.get(0).get("Cliente"));
        int encaID = Integer.parseInt(pendientes.get(0).get("EncaID"));
        assertEquals("FIDEOS SPAGHETTI DON FELIPE 500G", consulta(activity, db -> db.obtenerPedidosCargadosItems(encaID)).get(0).get("Descripcion"));
        assertEquals("162490.25", consulta(activity, db -> db.obtenerPedidoEncabezado(encaID, false)).get(0).get("TotalPedido"));
        assertEquals("162490.25", consulta(activity, db -> db.obtenerPedidosItems(encaID, false)).get(0).get("TotalItem"));
        assertEquals("4411.5 147050.0", consulta(activity, db -> db.obtenerPedidosPercepciones(encaID)).stream()
                .map(m -> m.get("Importe") + " " + m.get("Gravado")).reduce("", String::concat));

        // After the previous action row 0 is the order saved as segundo. Deleting it from the
        // exported screen removes it from the exported list along with its items.
        opcion(tabla.getChildAt(0), "Eliminar");
        assertEquals(1, tabla.getChildCount());
        List<HashMap<String, String>> exportados = consulta(activity, db -> db.obtenerPedidosEliminados(true));
        assertEquals(1, exportados.size());
        assertEquals("DISTRIBUIDORA NORTE SA", exportados.get(0).get("Cliente"));
        assertNull(consulta(activity, db -> db.obtenerPedidosEliminadosItems(segundo)));

        activity.findViewById(R.id.m_btnEliminarPedidos).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Inicio);
        assertNull(consulta(activity, db -> db.obtenerPedidosEliminados(true)));
        assertEquals("" + eliminado, consulta(activity, db -> db.obtenerPedidosEliminados(false)).get(0).get("EncaID"));
        assertEquals(1, consulta(activity, db -> db.obtenerPedidosEliminadosItems(eliminado)).size());
        assertEquals(1, consulta(activity, db -> db.obtenerPedidos(0)).size());
    }
}
