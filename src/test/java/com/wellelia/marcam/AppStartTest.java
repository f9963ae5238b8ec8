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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsInicioWithLoginDialogAndPurges() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
}
