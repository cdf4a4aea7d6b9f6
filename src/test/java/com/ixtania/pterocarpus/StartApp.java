/*
 * Runs the app against a real local server in one pass. It finds a free loopback port, starts
 * NewsServer as a separate JVM on that port, and waits for its first line. It then puts the URL in
 * the server.url system property before building MainActivity, so the property is set before the
 * activity exists. The main looper is pumped until the list and a dialog have both appeared, the
 * results are read back from the views, and the server process is killed on every exit path.
 */
package com.ixtania.pterocarpus;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.ixtania.pterocarpus.activity.MainActivity;
import com.ixtania.pterocarpus.adapter.NewsListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test (surefire's own run leaves it out by its name): it does
 * the host's part. It starts the stub news server, opens the app from its start under Robolectric
 * against it, prints what the screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port;
        // Port 0 lets the OS choose a free port. The socket is closed at the end of the try, so
        // the server can bind the same number.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Uses the java of the JVM running this class to launch a single source file. The relative
        // paths mean it must run from the project root. Merging stderr means a startup error also
        // arrives as the first line read below.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/NewsServer.java", String.valueOf(port), "stubs/server/news.tsv")
                .redirectErrorStream(true).start();
        try {
            // The server's first line says that it listens.
            System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            System.setProperty("server.url", "http://127.0.0.1:" + port + "/index.php");

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_recyclerview_data);
            // Stops only when rows and a dialog both exist. At most 200 rounds of 25 ms gives
            // about 5 s. The count includes footer views, so it can be nonzero before any news
            // arrives.
            for (int i = 0; i < 200 && (list.getAdapter().getItemCount() == 0 || ShadowDialog.getLatestDialog() == null); i++) {
                Thread.sleep(25);
                // Runs the callbacks posted to the main thread, which in paused looper mode would
                // otherwise never run.
                shadowOf(Looper.getMainLooper()).idle();
            }

            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null) {
                System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            }
            ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.bottomNavigatorView);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View tab = tabs.getChildAt(i);
                System.out.println("Tab: " + ((TextView) tab).getText() + (tab.isSelected() ? " (selected)" : ""));
            }
            // Reads the inner adapter so that footer rows are not printed as news.
            NewsListAdapter news = (NewsListAdapter) ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
            for (int i = 0; i < news.getItemCount(); i++) {
                System.out.println("Home: " + news.getItem(i).getTitle() + " | " + news.getItem(i).getDatetime());
            }

            View screen = activity.getWindow().getDecorView();
            // NATIVE graphics mode makes draw produce real pixels; a zero-sized decor view would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist.
            try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Screen: target/main-screen.png");
        } finally {
            // Runs even when a step above throws, so no server JVM outlives the run.
            server.destroy();
        }
    }
}
