/*
 * Drives order entry as a person would: from the client list (menu entry 2) a client is picked and
 * continued, lines are inserted through the item dialog by code or description and deleted through
 * their long-press menu, and the order is saved, cancelled, or saved with a no-sale reason.
 * Results are checked in the screen's totals and in database rows read through consulta, which
 * opens its own DBAdapter. Every tap goes through tap, which refuses hidden or disabled views and
 * then runs the main looper's pending work, so the state read next reflects what the tap started.
 */
package com.wellelia.marcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order entry (CargarPedidos2) from the client dialog's Continuar: jobs 13-16 and the slips they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CargarPedidosTest {

    @Test
    public void pedidoConVariosArticulosGuardaEncabezadoItemsYTotales() throws Exception {
        MainActivity a = StandIn.synced();
        // Entry 2 shows BuscarCliente, whose client list abrirPedido looks for.
        a.mostrarPantalla(2);
        abrirPedido(a, "1001");

        // by code, at its direct-list price
        Dialog d = insertar(a);
        codigo(d, "2010");
        // Price and stock appear as soon as the code is entered, and the stock is shown with two
        // decimals.
        assertEquals("12345.67", texto(d, R.id.m_txtPrecio));
        assertEquals("144.00", texto(d, R.id.m_txtStockArticulo));
        assertEquals(R.drawable.aptoceliaco_128x128, icono(d, R.id.img_IconoArticulosCeliaco));
        // This button swaps in the direct-list price; the saved line keeps both PrecioLista and
        // ListaDirecta at 11111.11.
        tap(d.findViewById(R.id.btnPrecioLista));
        assertEquals("11111.11", texto(d, R.id.m_txtPrecio));
        // Three units at 11111.11 make the 33333.33 that is saved as this line's total.
        cantidad(d, "0", "3");

        // by description
        d = insertar(a);
        elegir(d, "LAVANDINA CONCENTRADA 1L - 3005; STK: 120.0");
        assertEquals("3005", texto(d, R.id.m_txtCodigo));
        assertEquals("650.00", texto(d, R.id.m_txtPrecio));
        // One bulto is saved with the total 7800.0, which is 12 × 650.
        cantidad(d, "1", "0");

        // at its offer price; an unknown code in between turns Oferta off
        d = insertar(a);
        int avisos = ShadowToast.shownToastCount();
        codigo(d, "30"); // as typed, before the code is whole: no error toast
        assertEquals(avisos, ShadowToast.shownToastCount());
        codigo(d, "3001");
        assertTrue(d.findViewById(R.id.btnPrecioOferta).isEnabled());
        // An unknown code disables both Oferta and Insertar, so the valid code is entered again
        // before Oferta can be tapped.
        codigo(d, "3009");
        assertFalse(d.findViewById(R.id.btnPrecioOferta).isEnabled());
        assertFalse(d.findViewById(R.id.m_btnInsertar).isEnabled());
        codigo(d, "3001");
        tap(d.findViewById(R.id.btnPrecioOferta));
        // The line is saved with Oferta true and no direct-list price, and its total is 2 × 990 =
        // 1980.
        assertEquals("990.00", texto(d, R.id.m_txtPrecio));
        cantidad(d, "0", "2");

        // a fourth line, deleted again from its long-press menu: its stock comes back
        cantidad(codigo(insertar(a), "1002"), "0", "5");
        // Five units of article 1002 (ID 5102) brought its stock from 260 to 255; deleting the
        // line must give them back.
        assertEquals("255", consulta("SELECT Unidades FROM StockTotalArt WHERE ArticulosID = 5102"));
        ((TableLayout) a.findViewById(R.id.tblItems)).getChildAt(3).performLongClick();
        // Running the posted work lets the long-press menu appear before StandIn.opcion picks
        // Eliminar.
        idle();
        StandIn.opcion("Eliminar");
        assertEquals("260", consulta("SELECT Unidades FROM StockTotalArt WHERE ArticulosID = 5102"));
        assertEquals("3", texto(a, R.id.m_txtItemCount));
        // The net is 33333.33 + 7800 + 1980 = 43113.33; IVA is 21% of it, 9053.7993 shown as
        // 9053.80; the 3% perception is 1293.3999 shown as 1293.40; all three together make
        // 53460.53.
        assertEquals("43113.33", texto(a, R.id.m_txtNetoGravado));
        assertEquals("9053.80", texto(a, R.id.m_txtTotalIva));
        assertEquals("1293.40", texto(a, R.id.m_txtPercepciones));
        assertEquals("53460.53", texto(a, R.id.m_txtTotalPedido));
        guardar(a);
        // Saving returns to the client search screen.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BuscarCliente);
        assertEquals("1001,2,7,43113.33,9053.8,53460.53", consulta("SELECT ClientesID, TiposComprobantesID, VendedoresID, "
                + "CAST(NetoGravado as VARCHAR), CAST(IVA as VARCHAR), CAST(TotalPedido as VARCHAR) FROM PedidosEnca"));
        // Rows come back in insertion order, and a null column shows as the word null because
        // StringBuilder appends a null String that way.
        assertEquals("5203,0,3,11111.11,11111.11,false,33333.33;5302,1,0,650.0,null,false,7800.0;5301,0,2,990.0,null,true,1980.0",
                consulta("SELECT ArticulosID, Bultos, Unidades, CAST(PrecioLista as VARCHAR), CAST(ListaDirecta as VARCHAR), Oferta, "
                + "CAST(TotalItem as VARCHAR) FROM PedidosItems"));
        assertEquals("3,1293.3999,43113.33",
                consulta("SELECT Alicuota, CAST(Importe as VARCHAR), CAST(Gravado as VARCHAR) FROM PedidosPercepciones"));
        // Article 2010 (ID 5203) started at 144, and the saved line took three units.
        assertEquals("141", consulta("SELECT Unidades FROM StockTotalArt WHERE ArticulosID = 5203"));
    }

    @Test
    public void promocionGuardaSusItems() throws Exception {
        MainActivity a = StandIn.synced();
        a.mostrarPantalla(2);
        abrirPedido(a, "1001");

        // a promotion cancelled in its dialog gives back the stock its line took
        String stock = consulta("SELECT Unidades FROM StockTotalArt WHERE ArticulosID = 5101");
        // cierra is false because a promotion dialog opens on top of the item dialog for this
        // article.
        cantidad(codigo(insertar(a), "1001"), "0", "1", false);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.m_btnCancelar));
        // Cancelling the promotion must leave the stock exactly as it was read before the line was
        // inserted.
        assertEquals(stock, consulta("SELECT Unidades FROM StockTotalArt WHERE ArticulosID = 5101"));

        // a promotion by quantity: its two items, confirmed as listed
        cantidad(codigo(insertar(a), "1001"), "0", "1", false);
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals(2, ((TableLayout) promo.findViewById(R.id.m_tblArticulosPromocionesItems)).getChildCount());
        tap(promo.findViewById(R.id.m_btnConfirmar));
        // an ordinary line between the promotions, deleted below
        cantidad(codigo(insertar(a), "2010"), "0", "3");

        // a promotion whose item is swapped for a related article
        cantidad(codigo(insertar(a), "2001"), "0", "1", false);
        promo = ShadowDialog.getLatestDialog();
        TableLayout filas = (TableLayout) promo.findViewById(R.id.m_tblArticulosPromocionesItems);
        // Tapping a promotion item's row opens the dialog of articles that can replace it.
        tap(filas.getChildAt(0));
        Dialog rel = ShadowDialog.getLatestDialog();
        TableLayout relacionados = (TableLayout) rel.findViewById(R.id.m_tblArticulosPromocionesItemsRel);
        // The first cell holds the article ID and the third holds its quantity; only the row for
        // 5203 gets a quantity of one.
        for (int i = 0; i < relacionados.getChildCount(); i++) {
            TableRow fila = (TableRow) relacionados.getChildAt(i);
            if (((TextView) fila.getChildAt(0)).getText().toString().equals("5203")) {
                ((EditText) fila.getChildAt(2)).setText("1");
            }
        }
        tap(rel.findViewById(R.id.m_btnConfirmar));
        tap(promo.findViewById(R.id.m_btnConfirmar));
        assertFalse(promo.isShowing());
        // The count covers the two promotion lines and the ordinary line between them.
        assertEquals("3", texto(a, R.id.m_txtItemCount));
        // deleting the line between them moves the later promotion, and its items, up one row
        ((TableLayout) a.findViewById(R.id.tblItems)).getChildAt(1).performLongClick();
        idle();
        StandIn.opcion("Eliminar");
        assertEquals("2", texto(a, R.id.m_txtItemCount));
        // each promotion item keeps its own ID; the related article takes the one of the item it replaced
        assertEquals("5102,2,2,0;5103,3,1,0;5203,1,1,1",
                consulta("SELECT ArticulosID, ArticulosPromocionesItemsID, Cantidad, PosPromo FROM ItemsPromosTemp"));

        guardar(a);
        assertEquals("5101,1,2,22500;5201,1,1,0",
                consulta("SELECT ArticulosID, Unidades, ArticulosPromocionesID, TotalItem FROM PedidosItems"));
        assertEquals("5101,5102,2,1640;5101,5103,1,1950;5201,5203,1,0", consulta("SELECT i.ArticulosID, p.ArticulosID, p.Cantidad, "
                + "p.TotalItem FROM PedidosItemsPromociones p JOIN PedidosItems i ON i.ItemsID = p.PedidosItemsID"));
    }

    @Test
    public void pedidoSinVentaGuardaSuMotivo() throws Exception {
        MainActivity a = StandIn.synced();
        a.mostrarPantalla(2);
        abrirPedido(a, "1002");
        // Pressing save on an order with no lines asks first, and answering yes opens the no-sale
        // reason dialog.
        tap(a.findViewById(R.id.m_btnCargarPedido));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Dialog motivo = ShadowDialog.getLatestDialog();
        tap(motivo.findViewById(R.id.m_btnContinuar));
        // With no reason chosen, the dialog refuses and stays open.
        assertEquals("Debe SELECCIONAR ALGUNA Opción", ShadowToast.getTextOfLatestToast());
        // The free-text box is enabled only with the Otros option, and its text becomes the saved
        // Observaciones.
        assertFalse(motivo.findViewById(R.id.m_txtOtros).isEnabled());
        tap(motivo.findViewById(R.id.m_rbOtros));
        tap(motivo.findViewById(R.id.m_btnContinuar));
        assertEquals("Debe ingresar una OBSERVACION!", ShadowToast.getTextOfLatestToast());
        ((EditText) motivo.findViewById(R.id.m_txtOtros)).setText("LOCAL CERRADO");
        tap(motivo.findViewById(R.id.m_btnContinuar));
        assertFalse(motivo.isShowing());
        // The reason dialog already started the save, so only the confirmation is waited for.
        guardado(a);
        assertEquals("1002,0,false,false,true,LOCAL CERRADO", consulta("SELECT e.ClientesID, e.TotalPedido, s.NoResponde, "
                + "s.TieneMercaderia, s.Otros, s.Observaciones FROM PedidoSinVenta s JOIN PedidosEnca e ON e.EncaID = s.EncaID"));
        // The no-sale header is saved with a total of 0 and no lines.
        assertEquals("0", consulta("SELECT count(*) FROM PedidosItems"));
    }

    @Test
    public void lineasSinGuardarVuelvenParaEseCliente() throws Exception {
        MainActivity a = StandIn.synced();
        a.mostrarPantalla(2);
        abrirPedido(a, "1001");
        cantidad(codigo(insertar(a), "2010"), "0", "3");
        cantidad(codigo(insertar(a), "3005"), "1", "0");
        String total = texto(a, R.id.m_txtTotalPedido);

        // Leaving through the menu does not drop the lines: they stay with client 1001 only and
        // come back when that client is reopened.
        a.mostrarPantalla(2);
        abrirPedido(a, "1002");
        assertEquals(0, ((TableLayout) a.findViewById(R.id.tblItems)).getChildCount());
        a.mostrarPantalla(2);
        abrirPedido(a, "1001");
        assertEquals("2", texto(a, R.id.m_txtItemCount));
        assertEquals(total, texto(a, R.id.m_txtTotalPedido));
        String linea = mostrado(((TableLayout) a.findViewById(R.id.tblItems)).getChildAt(0));
        assertTrue(linea, linea.contains("Precio: 12345.67") && linea.contains("Total: 37037.01"));  // 3 x 12345.67

        // with its last line deleted the order pays no perception
        for (int fila = 1; fila >= 0; fila--) {
            ((TableLayout) a.findViewById(R.id.tblItems)).getChildAt(fila).performLongClick();
            // Deleting the higher row first keeps row 0 at its index for the next pass.
            idle();
            StandIn.opcion("Eliminar");
        }
        // With every line deleted, the perception drops to 0.00 instead of keeping its last value.
        assertEquals("0.00", texto(a, R.id.m_txtPercepciones));
    }

    @Test
    public void cancelarNoDejaPedidoYElArticuloSinStockSeEligePorDescripcion() throws Exception {
        MainActivity a = StandIn.synced();
        a.mostrarPantalla(2);
        abrirPedido(a, "1001");
        cantidad(codigo(insertar(a), "2002"), "0", "1");
        tap(a.findViewById(R.id.m_btnCancelarPedido));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // This is needed because the fragment commit started by cancelling has not yet run when
        // the dialog's tap returns.
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BuscarCliente);
        // Cancelling saves no header at all.
        assertEquals("0", consulta("SELECT count(*) FROM PedidosEnca"));

        abrirPedido(a, "1001");
        assertEquals(0, ((TableLayout) a.findViewById(R.id.tblItems)).getChildCount());
        // inserting lowered the stock below zero, and cancelling left it there
        Dialog d = insertar(a);
        // The entry text carries the stock of −1 that the cancelled order left, and an article
        // with negative stock can still be inserted.
        elegir(d, "GASEOSA BURBUJA LIMA LIMON 2.25L - 2002; STK: -1.0");
        assertEquals("2002", texto(d, R.id.m_txtCodigo));
        assertEquals("-1.00", texto(d, R.id.m_txtStockArticulo));
        assertTrue(d.findViewById(R.id.m_btnInsertar).isEnabled());
    }

    // --- the screens as a person uses them ---

    /** Taps the client in the shown client list, then the dialog's Continuar; waits for the articles. */
    static void abrirPedido(MainActivity a, String clientesID) throws Exception {
        // Runs the pending fragment commit so the client list is in the view tree.
        a.getSupportFragmentManager().executePendingTransactions();
        ListView lista = (ListView) a.findViewById(R.id.lstClientes);
        StandIn.until(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        // Makes the ListView create its child rows so that getChildAt can reach them.
        shadowOf(lista).populateItems();
        // There is no break, so every row with that ID is tapped.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (texto(fila, R.id.clientesID).equals(clientesID)) {
                tap(fila);
            }
        }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnContinuar));
        a.getSupportFragmentManager().executePendingTransactions();
        // The latest dialog after Continuar is taken as the loading dialog, and the order screen
        // is used only after it hides.
        Dialog carga = ShadowDialog.getLatestDialog();
        StandIn.until(() -> !carga.isShowing());
    }

    static Dialog insertar(MainActivity a) {
        tap(a.findViewById(R.id.btnInsertarItem));
        return ShadowDialog.getLatestDialog();
    }

    static Dialog codigo(Dialog d, String codigo) {
        ((EditText) d.findViewById(R.id.m_txtCodigo)).setText(codigo);
        // Runs the work posted by the text change before the caller reads the dialog.
        idle();
        return d;
    }

    /** Types the start of the entry in the description box and picks the entry from its list. */
    private static void elegir(Dialog d, String entrada) throws Exception {
        AutoCompleteTextView desc = (AutoCompleteTextView) d.findViewById(R.id.m_txtDescripcionArt);
        desc.requestFocus();
        // Six characters, such as LAVAND, are enough to filter the suggestions.
        desc.setText(entrada.substring(0, 6));
        desc.showDropDown(); // the host gives the dialog no window focus, which opens the list on a device
        StandIn.until(() -> desc.isPopupShowing() && desc.getAdapter().getCount() > 0);
        for (int i = 0; i < desc.getAdapter().getCount(); i++) {
            // Every matching index is selected in turn, so the last match wins.
            if (desc.getAdapter().getItem(i).equals(entrada)) {
                desc.setListSelection(i);
            }
        }
        desc.performCompletion(); // as a tap on the selected entry
        idle();
    }

    static void cantidad(Dialog d, String bultos, String unidades) {
        cantidad(d, bultos, unidades, true);
    }

    /** Enters the quantity and presses Insertar; the dialog closes unless a promotion's dialog follows. */
    private static void cantidad(Dialog d, String bultos, String unidades, boolean cierra) {
        ((EditText) d.findViewById(R.id.m_txtBultos)).setText(bultos);
        ((EditText) d.findViewById(R.id.m_txtUnidades)).setText(unidades);
        tap(d.findViewById(R.id.m_btnInsertar));
        // Insertar closes the item dialog for an ordinary line and leaves it showing when a
        // promotion dialog follows.
        assertEquals(!cierra, d.isShowing());
    }

    static void guardar(MainActivity a) throws Exception {
        tap(a.findViewById(R.id.m_btnCargarPedido));
        guardado(a);
    }

    /** Waits for the saved message and presses its OK. */
    private static void guardado(MainActivity a) throws Exception {
        // The saved message is the alert titled OK; its neutral button closes it, and then the
        // fragment change that follows is run.
        StandIn.until(() -> "OK".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        a.getSupportFragmentManager().executePendingTransactions();
    }

    /** The rows the app's database gives for a query: columns joined by ',', rows by ';'. */
    private static String consulta(String sql) {
        // Each call opens and closes its own connection, so it reads the database as the app left
        // it at that moment.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        StringBuilder s = new StringBuilder();
        try (Cursor c = db.getDataBase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // The first column of the first row gets no separator, the first column of
                    // each later row gets ";", and every other column gets ","; two rows of two
                    // columns give a,b;c,d.
                    s.append(i > 0 ? "," : c.isFirst() ? "" : ";").append(c.getString(i));
                }
            }
        }
        db.close();
        return s.toString();
    }

    /** The texts a view shows, one after another, each followed by a space. */
    static String mostrado(View v) {
        if (v instanceof TextView) {
            // Only the TextView's own visibility is checked, so a TextView inside a hidden group
            // still counts; buttons and edit boxes are TextViews too.
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
        }
        StringBuilder s = new StringBuilder();
        // A view that is neither a TextView nor a group adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(mostrado(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static int icono(Dialog d, int id) {
        // Gives the resource ID the shown drawable was created from, for comparison with
        // R.drawable constants.
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String texto(Object donde, int id) {
        // A Dialog or a View is searched directly, and anything else is cast to the activity.
        View v = donde instanceof Dialog ? ((Dialog) donde).findViewById(id)
                : donde instanceof View ? ((View) donde).findViewById(id) : ((MainActivity) donde).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void idle() {
        // Runs every task that is due now on the main looper, including those posted by the last
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        shadowOf(v).checkedPerformClick(); // refuses a hidden or disabled view
        idle();
    }
}
