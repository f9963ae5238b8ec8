/*
 * Robolectric tests of the login dialog held in Inicio's static loginDlg, and of screen 13. Each
 * test opens MainActivity through abrir, which starts StandIn with the chosen Wi-Fi state, then
 * types credentials with ingresar. The assertions read only the latest toast through ShadowToast,
 * so every wait must target one toast before the next one is checked. The sign-in flag is static,
 * so salir clears it by reflection around every test.
 */
package com.wellelia.marcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 7: sign in on Inicio's login dialog, and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class SesionTest {

    /** Opens the app and waits for the purge, so the next toast is the sign-in's. */
    private MainActivity abrir(boolean wifi) throws Exception {
        StandIn.start();
        StandIn.wifi(wifi);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up work also shows a toast; without this wait it could appear after the
        // sign-in toast and hide the message the tests check.
        StandIn.until(() -> "Completado correctamente!".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /** Types the user and password in the login dialog and presses Ingresar. */
    private static void ingresar(String usuario, String password) {
        ((TextView) Inicio.loginDlg.findViewById(R.id.m_txtUsuario)).setText(usuario);
        ((TextView) Inicio.loginDlg.findViewById(R.id.m_txtPassword)).setText(password);
        // performClick runs the listener at once; a network reply arrives later and has to be
        // awaited with StandIn.until.
        Inicio.loginDlg.findViewById(R.id.m_btnIngresar).performClick();
    }

    @Before
    @After
    public void salir() throws Exception {
        // The session is kept in a static field: each test starts signed out, and leaves it so.
        java.lang.reflect.Field logedIn = Inicio.class.getDeclaredField("m_bLogedIn");
        // setAccessible lets the write work whatever the field's access modifier; set(null, ...)
        // works only because the field is static.
        logedIn.setAccessible(true);
        logedIn.set(null, false);
    }

    @Test
    public void ingresoAceptadoCierraElDialogo() throws Exception {
        abrir(true);
        ingresar("mgomez", "gomez2024");
        StandIn.until(() -> "Ingreso al sistema...OK".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(Inicio.loginDlg.isShowing());
        // The ID is read from a new Inicio, not the one that showed the dialog, so the value must
        // outlive that instance; the test expects 12 after this sign-in.
        assertEquals(12, new Inicio().getVendedorID());
    }

    @Test
    public void ingresoRechazadoYSinWifi() throws Exception {
        abrir(false);
        ingresar("jperez", "perez2024");
        // No wait here: with Wi-Fi off, the refusal toast must already be shown when performClick
        // returns.
        assertEquals("No hay Conexión!!", ShadowToast.getTextOfLatestToast());
        assertTrue(Inicio.loginDlg.isShowing());

        StandIn.wifi(true);
        ingresar("jperez", "otra");
        // startsWith leaves room for any detail the app appends after this prefix.
        StandIn.until(() -> ShadowToast.getTextOfLatestToast().startsWith("Error al ingresar al sistema."));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(Inicio.loginDlg.isShowing());
    }

    @Test
    public void acercaDeMuestraLaVersionDelManifiesto() throws Exception {
        MainActivity activity = abrir(true);
        // executePendingTransactions makes the fragment's views exist before findViewById looks
        // them up.
        activity.mostrarPantalla(13);
        activity.getSupportFragmentManager().executePendingTransactions();

        assertEquals("1.0", ((TextView) activity.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals("09/10/2024", ((TextView) activity.findViewById(R.id.txtFechaUltimaAct)).getText().toString());
    }
}
