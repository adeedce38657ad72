/*
 * Base for the Robolectric tests. It gives each test a freshly set-up main activity and stops the
 * loopback image server after the test. exec idles the main looper after each call, so posted UI
 * work and JavaScript loads are done before the asserts run. js() reads the page's last statement
 * from the web view's last loaded url. model builds a fixed five-page app model, and serveImage
 * and waitFor support the asynchronous image tests.
 */
package www.conduit.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the launcher does; the page's calls go through the bridge, DroidGap.exec. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ConduitMainAct activity;
    protected HttpServer server;
    /**
     * Every served request increments requests.
     */
    protected final AtomicInteger requests = new AtomicInteger();

    /**
     * startApp is public and idempotent, so a test can call it again to begin a second scenario on
     * a new activity.
     */
    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(ConduitMainAct.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected String exec(String service, String action, String callbackId, String arguments) {
        String result = activity.exec(service, action, callbackId, arguments);
        idle();
        return result;
    }

    protected static void idle() {
        // Robolectric holds posted tasks on the main looper, and idle runs every task queued so
        // far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected WebView webView() {
        // The web view is the first child of webRoot.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webRoot)).getChildAt(0);
    }

    /** The last statement the page was told. */
    protected String js() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * Pages are Home, News, Call, Mail and Site, in that order. The last three carry phone, email
     * and link items that the navigation tests tap.
     */
    protected static JSONObject model(int navType) throws Exception {
        return new JSONObject("{name:'Demo', navType:" + navType + ", eulaUrl:'http://eula.test/',"
                + " headerLabel:'Hello', colors:{appBG:'#112233', headerBG:'#445566', headerText:'#FFFFFF',"
                + " tabBG:'#000000', tabSelectedBG:'#FF0000'}, pages:[{label:'Home', url:'home'},"
                + " {label:'News', url:'news'}, {label:'Call', url:'callUs', item:{phone:'123'}},"
                + " {label:'Mail', url:'mailUs', item:{email:'a@b.c'}}, {label:'Site', url:'link', item:{link:'http://x.test/'}}]}");
    }

    protected void createApp(JSONObject model) {
        // The model becomes the single element of the argument array, answered on callback "cb1".
        exec("AppManager", "createApp", "cb1", "[" + model + "]");
    }

    /** Serves an image on loopback, counting the requests; returns its url. */
    protected String serveImage() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/refresh.png"));
        // Port 0 lets the system pick a free port, which is read back to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The length sent is the exact byte count, so the client reads the whole image.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
    }

    /** Runs the main looper until the condition holds, as a worker thread's image reaches its view. */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Waits at most 100 rounds of 50 ms, about 5 s, and idles each round so a worker's posted
        // setImageBitmap can run. The final check decides the result.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        return condition.getAsBoolean();
    }
}
