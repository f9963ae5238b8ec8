/*
 * Checks what starting MainActivity leaves behind: the Inicio fragment in content_frame, a login
 * dialog that the back key does not dismiss, the title, and the removal of old archived receipts
 * from RecibosHist. The helpers recibo and ids write and read that table directly through
 * DBAdapter, so the purge is seen in the rows themselves.
 */
package com.wellelia.marcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsInicioWithLoginDialogAndPurges() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The purge test waits for this same toast before it reads the table, so the toast marks
        // the end of the start-up work.
        StandIn.until(() -> "Completado correctamente!".equals(ShadowToast.getTextOfLatestToast()));

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof Inicio);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertTrue(login.findViewById(R.id.m_btnIngresar) != null);
        login.onBackPressed();
        assertTrue("the login dialog can't be cancelled", login.isShowing());
        assertEquals("Inicio", activity.getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    /** Stores an archived receipt of that date, as a sent or deleted receipt lies in RecibosHist. */
    private static void recibo(DBAdapter db, int id, String fecha) {
        db.getDataBase().execSQL("INSERT INTO RecibosHist (RecibosID, ClientesID, Fecha, VendedoresID, Exportado) VALUES (?, 1001, ?, 7, 1)",
                new Object[] { id, fecha });
    }

    private static String ids(DBAdapter db) {
        // The inner ORDER BY makes the list ascending, as in "1" or "1,4"; with no rows left
        // group_concat gives NULL, so ids returns null.
        android.database.Cursor c = db.getDataBase().rawQuery("SELECT group_concat(RecibosID) FROM (SELECT RecibosID FROM RecibosHist ORDER BY RecibosID)", null);
        c.moveToFirst();
        String ids = c.getString(0);
        c.close();
        return ids;
    }

    @Test
    public void purgeDropsReceiptsOlderThanTwoWeeksInDateOrder() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Calendar hace = Calendar.getInstance();
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        hace.add(Calendar.DAY_OF_YEAR, -5);
        recibo(db, 1, sdf.format(hace.getTime()));
        // Added on top of the earlier five days, this dates receipt 2 twenty days back, past the
        // two-week limit, while receipt 1 stays within it.
        hace.add(Calendar.DAY_OF_YEAR, -15);
        recibo(db, 2, sdf.format(hace.getTime()));
        // The connection is closed while the activity runs its start-up work and opened again
        // afterwards to read the result.
        db.close();

        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.until(() -> "Completado correctamente!".equals(ShadowToast.getTextOfLatestToast()));
        db.open();
        assertEquals("1", ids(db));

        // Across a year's end, with the cutoff Inicio passes on 10-01-2027.
        recibo(db, 3, "21-12-2026 18:00:00");
        recibo(db, 4, "05-01-2027 09:00:00");
        // The cutoff is written year first while the stored dates are day first, so the purge must
        // compare them as dates: the December receipt falls before the cutoff and goes, and the
        // January one is later and stays.
        assertTrue(db.eliminarDatosAntiguos("2026-12-27"));
        assertEquals("4", ids(db));
        db.close();
    }
}
