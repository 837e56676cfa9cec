/*
 * Manual run rather than a check: it serves stubs/graph.json from GraphServer on the port the app
 * will call, starts MainActivity through resume, waits for the Graph callback and prints what the
 * list holds. The server is stopped even when a step throws.
 */
package best.videos.acapella;

import com.facebook.GraphServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does, against the Graph replacement server on the stubs' data, and
 * prints the listed videos: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The same property and default that GraphRequest uses, so the server and the app's
        // request meet on one port.
        URI graph = URI.create(System.getProperty("graph.url", "http://localhost:" + GraphServer.PORT));
        HttpServer server = GraphServer.start(graph.getPort(), new File("stubs/graph.json"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
            AppTest.waitForList();
            for (int i = 0; i < activity.mVideoList.getCount(); i++) {
                Video video = (Video) activity.mVideoList.getItemAtPosition(i);
                System.out.println(video.getDescription() + "  " + video.getSource());
            }
        } finally {
            server.stop(0);
        }
    }
}
