/*
 * Sends one severe gack through GackLogger to an SMTP server started in this JVM by MailTest and
 * checks the mail it receives: the recipient given to ErrorNotification.enable, the gack text in
 * the subject, and the request parameters in the body with the password value masked. The request
 * is a dynamic proxy over a parameter map. The finally block puts back the shared state: the
 * logger handler, the server, and Config if this test set it.
 */
package shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import lib.config.Config;
import lib.config.SharedSettings;
import lib.gack.BaseGack;
import lib.gack.GackLevel;
import lib.gack.GackLogger;
import lib.gack.GackSmtpLogHandler;
import lib.mail.MailTest;

import org.junit.Test;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/** A gack mailed through ErrorNotification and GackSmtpLogHandler. */
public class ErrorNotificationTest {

    @Test
    public void gackMailReachesTheSmtpServer() throws Exception {
        // ErrorNotification reads the settings when it loads; Config takes one initialize per JVM,
        // so one made here is undone at the end for the other tests.
        boolean initHere = Config.getConfig() == null;
        if (initHere) {
            Config.initialize(new SharedSettings());
        }
        Wiser wiser = MailTest.startSmtpServer();
        // This handler turns a logged gack into mail; it is removed in finally so later tests see
        // the logger as it was.
        GackSmtpLogHandler handler = new GackSmtpLogHandler();
        GackLogger.get().addHandler(handler);
        try {
            ErrorNotification.enable("gack@example.com", "ops@example.com");
            // LinkedHashMap keeps insertion order, so the proxy lists the parameter names in the
            // order they are put.
            Map<String, String[]> params = new LinkedHashMap<String, String[]>();
            params.put("user", new String[] {"ann"});
            params.put("newPassword", new String[] {"s3cret"});
            BaseGack gack = new BaseGack(GackLevel.SEVERE, "login failed");
            // generateParameters reads the names and values from the proxy request; the body check
            // below expects the password parameter's name in lower case and its value replaced by
            // xxxxxx.
            gack.setExtendedMessage(ErrorNotification.generateParameters(request(params)));
            gack.send();

            // The mail may arrive on another thread, so the test polls every 50 ms for up to 10
            // seconds; if nothing arrives, get(0) below throws.
            long end = System.currentTimeMillis() + 10000;
            while (wiser.getMessages().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            WiserMessage got = wiser.getMessages().get(0);
            assertEquals("ops@example.com", got.getEnvelopeReceiver());
            MimeMessage m = got.getMimeMessage();
            assertTrue(m.getSubject(), m.getSubject().contains("login failed"));
            String body = (String) m.getContent();
            assertTrue(body, body.contains("user=ann") && body.contains("newpassword=xxxxxx"));
            // The body must not carry the password value anywhere, not just under its own name.
            assertFalse(body, body.contains("s3cret"));
        } finally {
            GackLogger.get().removeHandler(handler);
            wiser.stop();
            if (initHere) {
                // The static field is read by reflection and set with a null target.
                Field config = Config.class.getDeclaredField("CONFIG");
                config.setAccessible(true);
                config.set(null, null);
            }
        }
    }

    /**
     * Only getParameterNames and getParameterValues answer from the map; every other request
     * method gets null from the proxy.
     */
    private static HttpServletRequest request(final Map<String, String[]> params) {
        return (HttpServletRequest) Proxy.newProxyInstance(ErrorNotificationTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getParameterNames")) {
                        return Collections.enumeration(params.keySet());
                    }
                    // args[0] is the parameter name; a name not in the map gives null.
                    return method.getName().equals("getParameterValues") ? params.get(args[0]) : null;
                });
    }
}
