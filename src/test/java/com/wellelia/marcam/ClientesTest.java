/*
 * Robolectric tests that drive the client screens through a running MainActivity and check what
 * each screen shows and hands on. The screens covered are the searchable client list, the client
 * dialog and the four screens its buttons open, the more-data screen, the account statement with
 * its items dialog and PDF, and the full statement PDF. Tests reach screens through the private
 * helpers: clientes opens the list, buscar types into the search box, dialogo taps the first
 * filtered row, and pantalla waits until content_frame holds the expected fragment class.
 * Assertions read views by resource id and bundle arguments by key and type, so these must match
 * the screens exactly.
 */
package com.wellelia.marcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 8-12: client list, client dialog, client details, account statement and full statement. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    @Test
    public void buscarPorNumeroOPorNombreFiltraLaLista() throws Exception {
        MainActivity activity = StandIn.synced();
        ListView lista = clientes(activity);
        assertEquals("Clientes", activity.getTitle().toString());
        // The count comes from the adapter, not from the visible children, so rows scrolled out of
        // view still count.
        assertEquals("the vendor's five clients", 5, lista.getAdapter().getCount());

        // A full client number leaves exactly one row, which is then read as child 0 of the
        // ListView.
        buscar(activity, "1004");
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("1004", ((TextView) lista.getChildAt(0).findViewById(R.id.clientesID)).getText().toString());
        // by name only, in any case: KIOSCO ANITA is the fantasy name of another client
        buscar(activity, "Kiosco");
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("KIOSCO LA ESQUINA SR", ((TextView) lista.getChildAt(0).findViewById(R.id.nombre)).getText().toString());
        // An empty search restores the unfiltered list of five.
        buscar(activity, "");
        assertEquals(5, lista.getAdapter().getCount());
    }

    @Test
    public void dialogoAbreCadaPantallaConSuCliente() throws Exception {
        MainActivity activity = StandIn.synced();
        Dialog dialogo = dialogo(activity, "1001");
        assertEquals("1001", texto(dialogo.findViewById(R.id.clientesID)));
        assertEquals("SUPERMERCADO EL SOL SRL", texto(dialogo.findViewById(R.id.nombre)));
        assertEquals("RESPONSABLE INSCRIPTO", texto(dialogo.findViewById(R.id.condicion)));
        // Continuar is the order button; it must both close the dialog and replace the screen.
        dialogo.findViewById(R.id.btnContinuar).performClick();
        // The screen is awaited before the isShowing check, so the dismissal is asserted once the
        // transaction has run.
        Bundle b = pantalla(activity, CargarPedidos2.class).getArguments();
        assertFalse(dialogo.isShowing());
        assertEquals("1001", b.getString("clientesID"));
        assertEquals("SUPERMERCADO EL SOL SRL", b.getString("nombre"));
        assertEquals("RESPONSABLE INSCRIPTO", b.getString("condicion"));
        assertEquals("", b.getString("EncaID"));
        assertEquals("perceptions apply: no exemption dates", "true", b.getString("Percepciones"));

        // Each dialogo call reopens the list from the navigation, so earlier screens are replaced
        // rather than stacked in the assertions.
        dialogo(activity, "1004").findViewById(R.id.btnContinuar).performClick();
        b = pantalla(activity, CargarPedidos2.class).getArguments();
        assertEquals("1004", b.getString("clientesID"));
        // NroLista travels as a String here, as do clientesID and the other CargarPedidos2 values.
        assertEquals("3", b.getString("NroLista"));
        assertEquals("exempt from 2024 to 2030", "false", b.getString("Percepciones"));

        dialogo(activity, "1001").findViewById(R.id.m_btnResumenDeCuenta).performClick();
        b = pantalla(activity, ResumenDeCuenta.class).getArguments();
        // ResumenDeCuenta takes clientesID as an int and the name under "RazonSocial"; a getString
        // here would return null.
        assertEquals(1001, b.getInt("clientesID"));
        assertEquals("SUPERMERCADO EL SOL SRL", b.getString("RazonSocial"));

        dialogo(activity, "1002").findViewById(R.id.m_btnVerMasDatos).performClick();
        assertEquals(1002, pantalla(activity, ClientesMasDatos.class).getArguments().getInt("clientesID"));

        dialogo(activity, "1005").findViewById(R.id.m_btnRealizarCobro).performClick();
        b = pantalla(activity, SeleccionarComprobantesClientes.class).getArguments();
        assertEquals(1005, b.getInt("clientesID"));
        // SeleccionarComprobantesClientes uses the lower-case key "razonSocial", unlike
        // ResumenDeCuenta.
        assertEquals("KIOSCO LA ESQUINA SRL", b.getString("razonSocial"));

        dialogo = dialogo(activity, "1005");
        // The dialog for client 1005 still opens, but its order button is disabled.
        assertFalse("an inactive client takes no order", dialogo.findViewById(R.id.btnContinuar).isEnabled());
        dialogo.findViewById(R.id.btnCancelar).performClick();
        StandIn.until(() -> true);
        assertFalse(dialogo.isShowing());
        // After Cancelar the list screen is still the one in content_frame.
        pantalla(activity, BuscarCliente.class);
    }

    @Test
    public void masDatosMuestraElClienteYRechazaPedidoDeInactivo() throws Exception {
        MainActivity activity = StandIn.synced();
        dialogo(activity, "1002").findViewById(R.id.m_btnVerMasDatos).performClick();
        pantalla(activity, ClientesMasDatos.class);
        // ids and datos are parallel arrays; entry i of one is checked against entry i of the
        // other, so both must keep the same order and length.
        int[] ids = { R.id.m_txtClientesID, R.id.m_txtRazonSocial, R.id.m_txtNombreFantasia, R.id.m_txtDomicilio,
                R.id.m_txtLocalidad, R.id.m_txtCodigoPostal, R.id.m_txtNroCuit, R.id.m_txtCondicion,
                R.id.m_txtDescuento, R.id.m_txtRecargo, R.id.m_txtLugarEntrega, R.id.m_txtNroLista };
        String[] datos = { "1002", "ALMACEN DON PEPE", "DON PEPE", "SAN MARTIN 455", "CÓRDOBA", "5000",
                "20-18765432-1", "MONOTRIBUTISTA", "0", "2.5", "LOCAL", "2" };
        for (int i = 0; i < ids.length; i++) {
            assertEquals(datos[i], texto(activity.findViewById(ids[i])));
        }
        // The more-data screen's own order button hands on recargo and NroLista as Strings, like
        // the dialog's Continuar.
        activity.findViewById(R.id.m_btnCargarPedido).performClick();
        Bundle b = pantalla(activity, CargarPedidos2.class).getArguments();
        assertEquals("1002", b.getString("clientesID"));
        assertEquals("ALMACEN DON PEPE", b.getString("nombre"));
        assertEquals("2.5", b.getString("recargo"));
        assertEquals("2", b.getString("NroLista"));

        dialogo(activity, "1005").findViewById(R.id.m_btnVerMasDatos).performClick();
        pantalla(activity, ClientesMasDatos.class);
        // For the inactive client the order button only shows a toast; the next assertion proves
        // the screen is not replaced.
        activity.findViewById(R.id.m_btnCargarPedido).performClick();
        StandIn.until(() -> true);
        assertEquals("El cliente Se Encuentra INACTIVO!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClientesMasDatos);
        // The statement button on this screen still works for an inactive client.
        activity.findViewById(R.id.m_btnResumenDeCuenta).performClick();
        b = pantalla(activity, ResumenDeCuenta.class).getArguments();
        assertEquals(1005, b.getInt("clientesID"));
        assertEquals("KIOSCO LA ESQUINA SRL", b.getString("RazonSocial"));
    }

    @Test
    public void resumenListaComprobantesConTotalItemsYPdf() throws Exception {
        MainActivity activity = StandIn.synced();
        dialogo(activity, "1001").findViewById(R.id.m_btnResumenDeCuenta).performClick();
        pantalla(activity, ResumenDeCuenta.class);
        TableLayout tabla = (TableLayout) activity.findViewById(R.id.m_tblComprobantes);
        // The table is filled after the screen appears, so the test waits for its first row before
        // counting.
        StandIn.until(() -> tabla.getChildCount() > 0);
        assertEquals(2, tabla.getChildCount());
        TableRow fila = (TableRow) tabla.getChildAt(0);
        assertEquals("15-01-2025", texto(fila.getChildAt(2)));
        assertEquals("45250.00", texto(fila.getChildAt(5)));
        assertEquals("8300.50", texto(((TableRow) tabla.getChildAt(1)).getChildAt(6)));
        // The balance is the sum of the two vouchers: 45250.00 + 8300.50 = 53550.50.
        assertEquals("53550.50", texto(activity.findViewById(R.id.m_txtSaldoTotal)));

        // Tapping a voucher row opens a dialog listing its items, with a header row first.
        fila.performClick();
        Dialog items = ShadowDialog.getLatestDialog();
        assertTrue(items.isShowing());
        TableLayout tablaItems = (TableLayout) items.findViewById(R.id.m_tblComprobantesItems);
        assertEquals("header and two items", 3, tablaItems.getChildCount());
        assertEquals("FIDEOS SPAGHETTI DON FELIPE 500G", texto(((TableRow) tablaItems.getChildAt(1)).getChildAt(0)));
        items.dismiss();

        File pdf = new File(activity.getExternalFilesDir(null), "ComprobanteSaldo.pdf");
        // The old file is removed so the text read below can only come from this run's write.
        pdf.delete();
        activity.findViewById(R.id.m_btnPasaraPDF).performClick();
        // The viewer is started with a content URI from the app's provider and a read grant, not
        // with a plain file path.
        Intent visor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("application/pdf", visor.getType());
        assertEquals("content", visor.getData().getScheme());
        assertEquals("com.wellelia.marcam.provider", visor.getData().getAuthority());
        assertTrue((visor.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String texto = StandIn.pdf(pdf);
        assertTrue(texto, texto.contains("Resumen de Cuenta: SUPERMERCADO EL SOL SRL"));
        assertTrue(texto, texto.contains("Total: 53550.50"));
        // the first voucher has offers: its flag cell is O; the last voucher keeps its notes and promotion flag
        assertTrue(texto, texto.matches("(?s).*3-00012345\\s+15-01-2025\\s+45250.00\\s+45250.00\\s+O\\s+3-00012398.*"));
        // The dot in MA.ANA matches any single character, and P\\s* at the end requires the
        // promotion flag to be the last text in the PDF.
        assertTrue(texto, texto.matches("(?s).*ENTREGAR\\s+POR LA\\s+MA.ANA\\s+P\\s*"));
    }

    @Test
    public void resumenCompletoEscribePdfConLosComprobantesDeCadaCliente() throws Exception {
        MainActivity activity = StandIn.synced();
        clientes(activity);
        // The full-statement button is on the client list screen that clientes opened.
        activity.findViewById(R.id.m_btnResumenDeCtaCompleto).performClick();
        pantalla(activity, ResumenDeCuentaCompleto.class);
        // The PDF button is pressed only after the latest dialog has closed.
        StandIn.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // This PDF goes under Saldos in external storage, and the viewer gets a plain path
        // (checked below), unlike the single statement's content URI.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Saldos/ResumenDeCuentaCompleto.pdf");
        pdf.delete();
        activity.findViewById(R.id.m_btnPasaraPDF).performClick();
        // A one-element array lets the lambda store the polled intent, because a local captured by
        // a lambda must be effectively final.
        Intent[] visor = new Intent[1];
        StandIn.until(() -> (visor[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, visor[0].getAction());
        assertEquals("application/pdf", visor[0].getType());
        assertEquals(pdf.getAbsolutePath(), visor[0].getData().getPath());
        String texto = StandIn.pdf(pdf);
        for (String cliente : new String[] { "SUPERMERCADO EL SOL SRL", "ALMACEN DON PEPE", "DISTRIBUIDORA NORTE SA",
                "KIOSCO LA ESQUINA SRL" }) {
            assertTrue(texto, texto.contains("Resumen de Cuenta: " + cliente));
        }
        for (String total : new String[] { "53550.50", "12800.00", "96400.00", "4900.00" }) {
            assertTrue(texto, texto.contains("Total: " + total));
        }
        // Unlike the regex in the single statement test, this exact substring needs single spaces
        // between the cells.
        assertTrue(texto, texto.contains("3-00012410 01-03-2025 96400.00 96400.00"));
    }

    @Test
    public void sinDatosAvisaQueNoHayClientesNiComprobantes() throws Exception {
        // This activity comes straight from Robolectric, not from StandIn.synced(), and the test
        // then expects the no-clients toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // StandIn.abrir is called directly because clientes would wait forever for a non-empty
        // adapter.
        StandIn.abrir(activity, 2);
        StandIn.until(() -> "No hay Clientes Cargados...".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.m_btnResumenDeCtaCompleto).performClick();
        pantalla(activity, ResumenDeCuentaCompleto.class);
        StandIn.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.m_btnPasaraPDF).performClick();
        // With no data the PDF button only shows a toast; no viewer intent is checked.
        assertEquals("No se han encontrado DATOS!", ShadowToast.getTextOfLatestToast());
    }

    /** Opens "Clientes" from the navigation and waits for the list. */
    private static ListView clientes(MainActivity activity) throws Exception {
        // Screen 2 is the client list; CobranzaTest reaches the same list through
        // mostrarPantalla(2).
        StandIn.abrir(activity, 2);
        pantalla(activity, BuscarCliente.class);
        ListView lista = (ListView) activity.findViewById(R.id.lstClientes);
        // The wait needs an adapter with at least one row, so clientes must not be used when no
        // clients exist.
        StandIn.until(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        return lista;
    }


    /**
     * Types the text, then runs StandIn.until with a condition that is already true before the
     * caller reads the list.
     */
    private static void buscar(MainActivity activity, String texto) throws Exception {
        ((EditText) activity.findViewById(R.id.txbBusquedaCliente)).setText(texto);
        StandIn.until(() -> true);
    }

    /** Finds the client by number in the list and taps it; returns the client dialog. */
    private static Dialog dialogo(MainActivity activity, String numero) throws Exception {
        ListView lista = clientes(activity);
        buscar(activity, numero);
        // Only the first visible row is tapped, so the number passed must put the wanted client
        // first after filtering.
        lista.getChildAt(0).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        return dialogo;
    }

    /** Waits for the screen in content_frame to be of the given class and returns it. */
    private static <T extends Fragment> T pantalla(MainActivity activity, Class<T> clase) throws Exception {
        StandIn.until(() -> clase.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        // The fragment is looked up a second time after the wait and cast, so a class mismatch
        // fails in the wait, not here.
        return clase.cast(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    private static String texto(Object vista) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) vista).getText().toString();
    }
}
