package com.dorsadex.portal.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.obneza.Environment;
import app.payload.CommandRouter;
import app.payload.ErrorResponse;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.network.http.ConnectivityHandler;
import com.dorsadex.portal.network.models.OrchestrationResponseBody;
import com.dorsadex.portal.utils.StatusMessages;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's orchestration client against the stand-in of stubs/, which the test starts on the port
 * that PortalConfig names.
 */
@RunWith(RobolectricTestRunner.class)
public class OrchestrationClientTest {

    private static final int PORT = 18443;
    /** An activation command in the protocol's format: version 1, type 5 (tag 1), session (tag 69). */
    private static final String COMMAND = "01010205450a0123456789";

    private final Context context = RuntimeEnvironment.getApplication();
    private Process standIn;
    private HttpsServer impostor;

    @After
    public void stopServers() throws Exception {
        if (standIn != null) {
            standIn.destroy();
            standIn.waitFor();
        }
        if (impostor != null) {
            impostor.stop(0);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }

    @Test
    public void commandReachesTheStandInAndItsReplyComesBack() throws Exception {
        standIn = startStandIn();
        Environment.storage.save(context, Environment.CP_QUAL);

        TestObserver<OrchestrationResponseBody> reply = send(client());

        reply.assertNoErrors();
        ErrorResponse refusal = (ErrorResponse) new CommandRouter(null).lookup(reply.values().get(0).getCommand());
        assertEquals("The orchestration stand-in activates no one.", refusal.getDescription());
    }

    @Test
    public void withoutNetworkTheRequestFailsEarly() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        TestObserver<OrchestrationResponseBody> reply = send(client());

        reply.assertError(NoConnectivityException.class);
        assertEquals(context.getString(R.string.error_connectivity), userMessage(reply));
    }

    @Test
    public void aServerThatFailsThePinIsRefused() throws Exception {
        startImpostor();

        TestObserver<OrchestrationResponseBody> reply = send(client());

        reply.assertError(SSLPeerUnverifiedException.class);
        assertEquals(context.getString(R.string.error_ssl_pinning), userMessage(reply));
    }

    private OrchestrationClient client() {
        return new OrchestrationClient("noTenant", "noSession", Environment.storage.load(context),
                new ConnectivityHandler(context), context.getResources(), null);
    }

    /** The text the presenters show for a failed request. */
    private String userMessage(TestObserver<OrchestrationResponseBody> reply) {
        return StatusMessages.INSTANCE.getErrorMessage(context, reply.errors().get(0));
    }

    private static TestObserver<OrchestrationResponseBody> send(OrchestrationClient client) throws Exception {
        TestObserver<OrchestrationResponseBody> observer = client.sendCommand(COMMAND).test();
        long deadline = System.currentTimeMillis() + 60_000;
        while (!observer.awaitTerminalEvent(100, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    /** Starts stubs/OrchestrationStandIn.java, waiting for the port while another run holds it. */
    public static Process startStandIn() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        long deadline = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < deadline) {
            Process standIn = new ProcessBuilder(java, "stubs/OrchestrationStandIn.java").redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
            if (line != null && line.startsWith("Orchestration stand-in listening")) {
                return standIn;
            }
            standIn.destroy();
            standIn.waitFor();
            Thread.sleep(1000);
        }
        throw new IllegalStateException("the stand-in did not start");
    }

    /**
     * A server on the stand-in's port with another certificate, which this JVM is told to trust
     * but whose key is not the pinned one.
     */
    private void startImpostor() throws Exception {
        String keystore = new File(getClass().getResource("/impostor.p12").toURI()).getPath();
        System.setProperty("javax.net.ssl.trustStore", keystore);
        System.setProperty("javax.net.ssl.trustStorePassword", "impostor");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, "impostor".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "impostor".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        long deadline = System.currentTimeMillis() + 120_000;
        while (impostor == null) {
            try {
                impostor = HttpsServer.create(new InetSocketAddress("localhost", PORT), 0);
            } catch (BindException held) {
                if (System.currentTimeMillis() > deadline) {
                    throw held;
                }
                Thread.sleep(1000);
            }
        }
        impostor.setHttpsConfigurator(new HttpsConfigurator(tls));
        impostor.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        impostor.start();
    }
}
