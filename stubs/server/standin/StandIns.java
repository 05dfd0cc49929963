/*
 * Starts every stand-in server the app talks to, once per class loader, on 127.0.0.1, and sets the system properties
 * that point the app's hosts at them: the app and push servers, the IM and IM media servers, the sign-in server, the
 * third-party share services, the update server (offering version 1.0.7), the report server and BS2 storage.
 * The start command (AppMain) and the tests that start the whole app call it before the application is created.
 */
package standin;

import com.yy.werewolf.BuildInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.app.AppServer;
import standin.bs2.Bs2StandinServer;
import standin.im.ImServer;
import standin.im.MediaServer;
import standin.login.LoginServer;
import standin.report.ReportServer;
import standin.share.ShareServer;
import standin.update.UpdateServer;

public final class StandIns {
    public static final String LOGIN_APP_ID = String.valueOf(BuildInfo.PRODUCT_ID);

    /** The stand-in sign-in server, whose SMS codes a test reads as the user would on the phone. */
    public static LoginServer login;

    /** The stand-in BS2 storage, whose stored objects a test reads back. */
    public static Bs2StandinServer bs2;

    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        started = true;
        AppServer.startAll();
        ImServer im = ImServer.shared();
        System.setProperty("standin.im", im.address());
        System.setProperty("standin.immedia", MediaServer.start(im).address());
        login = new LoginServer(LOGIN_APP_ID, BuildInfo.WEB_APP_KEY, BuildInfo.SERVER_KEY).start(0);
        System.setProperty("standin.login", login.url());
        ShareServer.shared();
        System.setProperty("standin.update",
                new UpdateServer("1.0.7", "stand-in apk 1.0.7".getBytes(StandardCharsets.UTF_8)).start());
        System.setProperty("standin.report", ReportServer.start(0).url());
        bs2 = new Bs2StandinServer().start();
        System.setProperty("standin.bs2", bs2.url());
    }
}
