// Stand-in for the shop's backend, which can't be had here: an HTTP server on this machine (okhttp's MockWebServer)
// that answers each request with the bytes of the file named after its path under a data folder
// (POST /apisc/loginStep1 -> <data>/apisc/loginStep1.json), answers 404 where there is none, and keeps the
// requests it received so that a run can read what the app sent.
package backend;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ShopBackend extends Dispatcher {
    /** The port that the string resources home_url and tk_url name. */
    public static final int PORT = 8089;

    private final File dataDir;
    private MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public ShopBackend(File dataDir) {
        this.dataDir = dataDir;
        server.setDispatcher(this);
    }

    /** Listens on PORT; while another run on this machine holds it, waits for it (up to ten minutes). */
    public ShopBackend start() throws IOException {
        long end = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                server.start(InetAddress.getLoopbackAddress(), PORT);
                return this;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                server = new MockWebServer();
                server.setDispatcher(this);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public File getDataDir() {
        return dataDir;
    }

    /** The requests received so far, oldest first. */
    public List<RecordedRequest> getRequests() {
        return requests;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath();
        File file = new File(dataDir, path.replaceAll("^/+", "") + ".json");
        if (!file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            Buffer body = new Buffer().write(Files.readAllBytes(file.toPath()));
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
