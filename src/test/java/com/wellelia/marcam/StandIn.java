package com.wellelia.marcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: starts the web-service stand-in (stubs/soap) once, points the JVM's proxy at it, waits on tasks. */
final class StandIn {
    private static Process server;
    private static File received;

    private StandIn() {}

    /** Starts the stand-in on a free port (once per JVM) and routes the app's HTTP through it. */
    static synchronized void start() throws Exception {
        if (server == null) {
            server = new ProcessBuilder("python3", "stubs/soap/server.py", "stubs/soap/data.json", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            String port = out.readLine().split(" ")[1];
            received = new File(out.readLine().split(" ", 2)[1]);
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The uploads the stand-in has received so far, one JSON line each. */
    static List<String> received() throws Exception {
        return received.exists() ? Files.readAllLines(received.toPath(), StandardCharsets.UTF_8) : List.of();
    }

    /** Marks Wi-Fi as connected or not (the app only counts Wi-Fi). */
    static void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Opens the app signed in as vendor 7 (jperez) and synchronises its database from the stand-in. */
    static MainActivity synced() throws Exception {
        start();
        wifi(true);
        // As on a device, the app's external files lie inside the external storage that the FileProvider's
        // external-path names; one folder for the whole run, as FileProvider keeps the root it first found.
        Path externo = Files.createDirectories(Paths.get("target/externo").toAbsolutePath());
        ShadowEnvironment.setExternalStorageDirectory(externo);
        ShadowEnvironment.setExternalStoragePublicDirectory(externo);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActualizarBD sync = new ActualizarBD();
        Bundle args = new Bundle();
        args.putString("VendedoresID", "7");
        sync.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, sync).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        TextView message = (TextView) activity.findViewById(R.id.txtMensaje);
        activity.findViewById(R.id.btnReintentar).performClick();
        until(() -> !message.getText().toString().startsWith("Sincronizando"));
        return activity;
    }

    /** Taps item pos of the navigation list, as a person opens a top-level screen. */
    static void abrir(MainActivity activity, int pos) {
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Picks the entry with that title in the context menu the app shows. */
    static void opcion(String titulo) throws InterruptedException {
        ListView lista = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < lista.getCount(); i++) {
            if (titulo.equals(lista.getAdapter().getItem(i).toString())) {
                shadowOf(lista).performItemClick(i);
                until(() -> true);
                return;
            }
        }
        throw new AssertionError("no menu item " + titulo);
    }

    /** The text of a PDF the app wrote, page after page, each run of spaces and line ends as one space (where a cell wraps is the PDF library's layout, not the app's). */
    static String pdf(File archivo) throws Exception {
        PdfReader lector = new PdfReader(archivo.getAbsolutePath());
        PdfTextExtractor extractor = new PdfTextExtractor(lector);
        StringBuilder texto = new StringBuilder();
        for (int i = 1; i <= lector.getNumberOfPages(); i++) {
            texto.append(extractor.getTextFromPage(i)).append('\n');
        }
        lector.close();
        return texto.toString().replaceAll("\\s+", " ");
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
