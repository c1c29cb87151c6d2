// Stand-in for the outside servers that the app reads and that can't be reached here: the cameras
// (stream.dpsu.gov.ua:5101, s1.kamera24.pl:8888, 58dcf3e8223f3.streamlock.net:4443, customs.gov.md:8081,
// www.traxelektronik.pl, login.partizancloud.com) and the border services' queue pages (dpsu.gov.ua,
// granica.gov.pl). Small in-process HTTP(S) servers on the ports that the app's URLs name, answering from
// stubs/standins.properties; stubs/hosts points those names at this machine. Unknown paths answer 404.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts HTTP servers on four ports and HTTPS servers on two, all on daemon threads, and sends
 * every request to one handler that answers from stubs/standins.properties. start() loads the
 * properties, the segment bytes and a PKCS12 key store for TLS, and sets data last, so a later
 * call returns early and a start that failed can be retried. The handler keys each answer by the
 * Host header without its port, plus the local port, so that "name:port" selects the reply.
 * Playlists, segments, solid-colour JPEGs, HTML pages, a JSON queue answer and a queue table are
 * built in code, and any other request gets 404.
 */
public final class BorderServers {
    private static final int[] HTTP_PORTS = {80, 5101, 8081, 8888};
    private static final int[] HTTPS_PORTS = {443, 4443};
    private static final String PASSWORD = "standins";
    private static Properties data;
    private static byte[] segment;

    private BorderServers() {
    }

    /** Starts every stand-in once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (data != null) {
            return;
        }
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/standins.properties"), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        segment = Files.readAllBytes(Paths.get("stubs/segment.ts"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standins.p12")) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        for (int port : HTTP_PORTS) {
            serve(HttpServer.create(new InetSocketAddress(port), 0));
        }
        for (int port : HTTPS_PORTS) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            serve(server);
        }
        data = properties;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", BorderServers::answer);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String site = host + ":" + exchange.getLocalAddress().getPort();
        String path = exchange.getRequestURI().getPath();

        if (path.endsWith(".m3u8")) {
            int status = Integer.parseInt(data.getProperty("hls." + site + path, "404"));
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:2.0,\nsegment.ts\n#EXT-X-ENDLIST\n";
            sendText(exchange, status, "application/vnd.apple.mpegurl", status == 200 ? playlist : "");
        } else if (path.endsWith("/segment.ts") && servesPlaylistIn("hls." + site + path.substring(0, path.lastIndexOf('/') + 1))) {
            send(exchange, 200, "video/mp2t", segment);
        } else if (site.equals("customs.gov.md:8081") && path.equals("/images/otaci/img/in/snapshot.jpg")) {
            send(exchange, 200, "image/jpeg", jpeg(new Color(0x3060a0)));
        } else if (site.equals("www.traxelektronik.pl:443") && path.equals("/pogoda/kamery/kamera.php")) {
            String time = ZonedDateTime.now(ZoneId.of("Europe/Warsaw")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            String image = "https://www.traxelektronik.pl/pogoda/kamery/obraz.jpg?kam=";
            String title = String.valueOf(exchange.getRequestURI().getQuery()).equals(data.getProperty("traxelektronik.untimed"))
                    ? "" : " title=\"Pokaż obraz z " + time + "\"";
            sendText(exchange, 200, "text/html; charset=utf-8", "<html><body>"
                    + "<a" + title + "><img id=\"kam0\" src=\"" + image + "0\"></a>"
                    + "<img id=\"kam1\" src=\"" + image + "1\"></body></html>");
        } else if (site.equals("www.traxelektronik.pl:443") && path.equals("/pogoda/kamery/obraz.jpg")) {
            send(exchange, 200, "image/jpeg", jpeg(new Color(0x40a040)));
        } else if (site.equals("login.partizancloud.com:443") && path.startsWith("/rest/getPublicStream/")) {
            String live = data.getProperty("partizancloud." + path);
            sendText(exchange, 200, "text/html; charset=utf-8", "<html><body>"
                    + (live == null ? "" : "<video id=\"player_live\" src=\"" + live + "\"></video>") + "</body></html>");
        } else if (site.equals("dpsu.gov.ua:80") && path.equals("/ua/map") && exchange.getRequestMethod().equals("POST")) {
            sendText(exchange, 200, "application/json; charset=utf-8", uaQueue(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } else if (site.equals("granica.gov.pl:80") && path.equals("/index_wait.php")) {
            sendText(exchange, 200, "text/html; charset=utf-8", polishQueues());
        } else {
            sendText(exchange, 404, "text/plain", "Not Found");
        }
    }

    /** A segment is served beside a playlist that answers 200. */
    private static boolean servesPlaylistIn(String folder) {
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(folder) && "200".equals(data.getProperty(key))) {
                return true;
            }
        }
        return false;
    }

    /** The form's id picks the figures; an unknown id gets an empty answer. */
    private static String uaQueue(String form) {
        for (String parameter : form.split("&")) {
            if (parameter.startsWith("id=")) {
                String figures = data.getProperty("ua." + parameter.substring(3));
                if (figures != null) {
                    String[] f = figures.split("\\|");
                    return "{\"data\":{\"editTime\":\"" + f[0] + "\",\"location2\":\"Легкових авто: " + f[1]
                            + "<br>Оформлення авто/год.: " + f[2] + "<br>Вантажних авто: " + f[3] + "\"}}";
                }
            }
        }
        return "";
    }

    /**
     * The wait table: rows 3, 4 and 5 hold the hours of trucks, buses and cars under each crossing's column,
     * after a label cell; row 7 holds the update times with no label cell, so one column earlier.
     */
    private static String polishQueues() {
        int columns = 0;
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("pl.")) {
                columns = Math.max(columns, Integer.parseInt(key.substring(3)));
            }
        }
        String[] labels = {"Przejście", "", "", "Ciężarowe", "Autobusy", "Osobowe", "", "Aktualizacja"};
        StringBuilder html = new StringBuilder("<html><body><table cellspacing=\"0\">");
        for (int row = 0; row < labels.length; row++) {
            html.append("<tr>");
            if (row != 7) {
                html.append("<td>").append(labels[row]).append("</td>");
            }
            for (int column = 1; column <= columns; column++) {
                String figures = data.getProperty("pl." + column);
                String cell = figures == null ? "" : row == 7 ? figures.split("\\|")[3]
                        : row >= 3 && row <= 5 ? figures.split("\\|")[row - 3] : "";
                html.append("<td>").append(cell).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static byte[] jpeg(Color color) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 160, 120);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
