/*
 * Stand-in for the orchestration server (a sign-in service, which is not rebuilt here).
 *
 * It listens on this machine over HTTPS, with the self-signed certificate and key in
 * stubs/orchestration-standin.p12 (the app's res/raw/sdb_tid and srv_be_ca2 hold that
 * certificate), and answers every POST to trusteddevicecmd/v1/{tenant} with an
 * OrchestrationResponseBody whose command is the protocol's error response (command code 28):
 * the stand-in activates no one. It names the command type it refuses (tag 1 of the request's
 * command) and echoes its session identifier (tag 69), so the SDK's own decoder reports the refusal.
 *
 * Run from the repository root: java stubs/OrchestrationStandIn.java [port]   (default 18443)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OrchestrationStandIn {

    private static final String KEYSTORE = "stubs/orchestration-standin.p12";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Pattern COMMAND_PATH = Pattern.compile("/trusteddevicecmd/v1/[^/]*");
    private static final Pattern ENCRYPTED_COMMAND = Pattern.compile("\"encryptedCommand\"\\s*:\\s*\"([0-9A-Fa-f]*)\"");
    private static final String COMPONENT_VERSION = "424020000";
    private static final String REFUSAL = "The orchestration stand-in activates no one.";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", OrchestrationStandIn::handle);
        server.start();
        System.out.println("Orchestration stand-in listening on https://localhost:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())
                || !COMMAND_PATH.matcher(exchange.getRequestURI().getPath()).matches()) {
            reply(exchange, 404, "{}");
            return;
        }
        Matcher command = ENCRYPTED_COMMAND.matcher(request);
        String received = command.find() ? command.group(1) : "";
        String type = value(received, 1);
        String session = value(received, 69);
        reply(exchange, 200, "{\"command\":\"" + errorResponse(type != null && type.length() == 2 ? type : "01",
                session != null && session.length() == 10 ? session : null) + "\"}");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The error-response command: version byte 1, then tag, length (of the value's characters, base
     * 128) and value for each field. The component version and the timestamp are decimal text as
     * they are; other texts are the hex of their UTF-8 bytes. The refused command's type and its
     * session identifier (when it has one) are sent back.
     */
    static String errorResponse(String previousType, String session) {
        return "01"
                + field(1, hexByte(28))
                + field(3, COMPONENT_VERSION)
                + field(43, Long.toString(System.currentTimeMillis()))
                + (session != null ? field(69, session) : "")
                + field(2, text("1"))
                + field(58, previousType)
                + field(70, text(REFUSAL))
                + field(72, text("GENERIC"));
    }

    /** Reads one field of a command in that same format; null when it has none or is malformed. */
    static String value(String command, int wanted) {
        try {
            int offset = 2;
            while (offset < command.length()) {
                int tag = Integer.parseInt(command.substring(offset, offset + 2), 16);
                offset += 2;
                int length = 0;
                int next;
                do {
                    next = Integer.parseInt(command.substring(offset, offset + 2), 16);
                    offset += 2;
                    length = (length << 7) | (next & 0x7F);
                } while (next > 0x7F);
                if (tag == wanted) {
                    return command.substring(offset, offset + length);
                }
                offset += length;
            }
        } catch (RuntimeException malformed) {
            // Not a command of this format.
        }
        return null;
    }

    private static String field(int tag, String value) {
        return hexByte(tag) + length(value.length()) + value;
    }

    private static String length(int length) {
        String encoded = hexByte(length & 0x7F);
        for (int rest = length >> 7; rest != 0; rest >>= 7) {
            encoded = hexByte(0x80 | (rest & 0x7F)) + encoded;
        }
        return encoded;
    }

    private static String text(String value) {
        StringBuilder hex = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            hex.append(hexByte(b));
        }
        return hex.toString();
    }

    private static String hexByte(int value) {
        return String.format("%02x", value & 0xFF);
    }
}
