/*
 * Robolectric tests that run MainActivity and VideoActivity against a local GraphServer fed from a
 * temporary JSON file, or against a closed port when no data is given. Each list test goes through
 * open, which points graph.url at that server, starts the activity, waits for the Graph callback
 * and builds the row views. The helpers then read row texts, fill the download dialog and inspect
 * the requests queued with DownloadManager. Any server that open started is stopped after the
 * test.
 */
package best.videos.acapella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.GraphServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The two ids as quoted JSON keys, spliced straight into the data strings; videos under any
     * other id would never be listed, since GraphServer answers only the ids the app asks for.
     */
    private static final String FIRST = "\"481377645368029\"", SECOND = "\"1648349558711540\"";

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the main thread until MainActivity's Graph callback has run, for ten seconds at most. */
    static void waitForList() throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. Each round idles the main looper so that the
        // callback GraphRequest posts there can run, and the loop stops at the first log under the
        // tag VideoSize. A timeout returns quietly and leaves the list assertions to fail.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("VideoSize").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the launcher activity against a Graph server on the given data, or none when null. */
    private MainActivity open(String data) throws Exception {
        int port;
        if (data == null) {
            // Binding port 0 takes a free port, and closing it at once leaves nothing listening
            // there, so the app's request fails to connect.
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
        } else {
            File file = File.createTempFile("graph", ".json");
            Files.write(file.toPath(), data.getBytes("UTF-8"));
            server = GraphServer.start(0, file);
            port = server.getAddress().getPort();
        }
        // GraphRequest reads this property on every request, so it must be set before the activity
        // starts.
        System.setProperty("graph.url", "http://localhost:" + port);
        // Clearing the log matters when a test opens twice: a VideoSize entry left from the first
        // open would end the wait at once.
        ShadowLog.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList();
        // Makes the list build its row views, so that getChildAt in the tests and helpers returns
        // rows.
        shadowOf(activity.mVideoList).populateItems();
        return activity;
    }

    private static String video(String name) {
        return "{\"description\":\"" + name + "\",\"source\":\"" + source(name) + "\",\"picture\":\"http://localhost:1/"
                + name + ".jpg\",\"created_time\":\"2016-03-02T18:20:00+0000\"}";
    }

    private static String source(String name) {
        return "http://localhost:1/" + name + ".mp4";
    }

    private static List<String> descriptions(MainActivity activity) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < activity.mVideoList.getChildCount(); i++) {
            shown.add(((TextView) activity.mVideoList.getChildAt(i).findViewById(R.id.descriptionText)).getText().toString());
        }
        return shown;
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Fills the latest download dialog's name and presses Download. */
    private static AlertDialog download(String name) {
        // This is the dialog the last download click opened, or the same one again when an earlier
        // try left it showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.fileName)).setText(name);
        dialog.findViewById(R.id.buttonDownload).performClick();
        return dialog;
    }

    @Test
    public void listsBothIdsFirstIdFirst() throws Exception {
        // SECOND comes first in the data, yet its video c is listed last, so the order follows the
        // ids and not the file.
        MainActivity activity = open("{" + SECOND + ":[" + video("c") + "]," + FIRST + ":[" + video("a") + "," + video("b") + "]}");
        assertEquals(Arrays.asList("a", "b", "c"), descriptions(activity));
    }

    @Test
    public void failedRequestOrBrokenAnswerKeepsWhatParsed() throws Exception {
        // With nothing listening the request fails, and the list stays empty.
        assertEquals(0, open(null).mVideoList.getCount());
        // The first id is missing; the second id's second video lacks its picture.
        MainActivity activity = open("{" + SECOND + ":[" + video("c") + ",{\"description\":\"d\",\"source\":\"s\","
                + "\"created_time\":\"t\"}," + video("e") + "]}");
        // e is well formed yet missing too, so reading stops at the first broken video and keeps
        // only the videos before it.
        assertEquals(Arrays.asList("c"), descriptions(activity));
    }

    @Test
    public void thumbnailPlaysItsRowInPlayer() throws Exception {
        MainActivity activity = open("{" + FIRST + ":[" + video("a") + "," + video("b") + "]}");
        activity.mVideoList.getChildAt(1).findViewById(R.id.videoThumbnail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(source("b"), intent.getStringExtra("url"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(source("b"), shadowOf(player.mVideoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(player.mVideoView).getCurrentVideoState());
        assertNotNull(player.getSupportActionBar());
    }

    @Test
    public void rowDownloadAsksANameThenQueuesItsSource() throws Exception {
        MainActivity activity = open("{" + FIRST + ":[" + video("a") + "," + video("b") + "]}");
        View row = activity.mVideoList.getChildAt(1);
        row.findViewById(R.id.downloadButton).performClick();
        AlertDialog dialog = download("");
        assertEquals(activity.getString(R.string.writeFileName), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, downloads().getRequestCount());

        // The still-open dialog takes the second name; the destination below shows .mp4 added to
        // that name under Movies.
        assertFalse(download("take1").isShowing());
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(source("b"), request.getUri().toString());
        assertEquals("take1", request.getTitle());
        assertTrue(request.getDestination().getPath().endsWith("/Movies/take1.mp4"));

        row.findViewById(R.id.downloadButton).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void playerDownloadQueuesThePlayedUrl() {
        // No Graph server is needed here: the player gets its url straight from the intent, and
        // its own download button opens the same name dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("url", source("p"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        player.downloadButton.performClick();
        download("take2");
        assertEquals(source("p"), shadowOf(downloads().getRequest(0)).getUri().toString());
    }
}
