/*
 * Sends emails through Mailer and MailTransport to an in-process SMTP server, then checks the
 * address and date helpers. startSmtpServer changes shared state: it points MailTransport and the
 * shared mail session at a local server on a free port. The DNS test replaces the default resolver
 * and the MTA state, and restores both in its finally block. The sending tests check the MIME
 * layout of the message that was received.
 */
package lib.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.SortedSet;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;

/**
 * Sending an email through Mailer and MailTransport, and the address helpers.
 */
public class MailTest {

    /** Starts an SMTP server on 127.0.0.1 and points MailTransport and the mail session at it. */
    public static Wiser startSmtpServer() throws Exception {
        // A socket bound to port 0 and closed at once reveals a free port for the SMTP server.
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        Wiser wiser = new Wiser(port);
        wiser.setHostname("localhost");
        // The server listens only on the loopback address.
        wiser.getServer().setBindAddress(InetAddress.getByName("127.0.0.1"));
        wiser.start();
        MailTransport.setSalesforceSmtpServer("127.0.0.1");
        // This session property carries the chosen port, so Mailer connects to this server rather
        // than a default port.
        Mailer.session.getProperties().setProperty("mail.sfsmtp.port", Integer.toString(port));
        return wiser;
    }

    @Test
    public void sendsHtmlAndAttachment() throws Exception {
        Wiser wiser = startSmtpServer();
        try {
            Email email = new Email("Ann", "ann@example.com", new String[] {"bob@example.com"});
            // The newline in the subject arrives as a single space.
            email.setSubject("Monthly\nreport");
            email.setBody("plain text");
            email.setHTMLBody("<b>bold</b>");
            MimeBodyPart csv = new MimeBodyPart();
            csv.setText("a,b\n1,2\n", "utf-8");
            csv.setFileName("data.csv");
            email.addAttachment(new EmailAttachment("data.csv", csv));
            // The System binding is sent as the X-SFDC-Binding header.
            new Mailer(Mailer.Binding.System).sendMessageAndClose(email);

            WiserMessage got = wiser.getMessages().get(0);
            assertEquals("ann@example.com", got.getEnvelopeSender());
            assertEquals("bob@example.com", got.getEnvelopeReceiver());
            MimeMessage m = got.getMimeMessage();
            assertEquals("Monthly report", m.getSubject());
            assertEquals("System", m.getHeader("X-SFDC-Binding")[0]);
            // The message is multipart/mixed. Its first part is a multipart/alternative holding
            // plain text then HTML, and its second part is the attachment.
            MimeMultipart mixed = (MimeMultipart) m.getContent();
            MimeMultipart alternative = (MimeMultipart) mixed.getBodyPart(0).getContent();
            assertEquals("plain text", alternative.getBodyPart(0).getContent());
            // The HTML body is wrapped in an html element.
            assertEquals("<html><b>bold</b></html>", alternative.getBodyPart(1).getContent());
            assertEquals("data.csv", mixed.getBodyPart(1).getFileName());
            // The attachment's line breaks arrive as CRLF.
            assertEquals("a,b\r\n1,2\r\n", mixed.getBodyPart(1).getContent());
        } finally {
            wiser.stop();
        }
    }

    /** A server given as a plain host name (no MX record found) is used through its A record. */
    @Test
    public void plainHostNameBecomesTheMta() throws Exception {
        // No DNS server answers on 127.0.0.1, so the MX query finds nothing quickly.
        SimpleResolver none = new SimpleResolver("127.0.0.1");
        // A 300 ms timeout keeps the failing MX lookup short.
        none.setTimeout(Duration.ofMillis(300));
        // This replaces the resolver for every Lookup in the JVM, and the finally block restores
        // it.
        Lookup.setDefaultResolver(none);
        try {
            MailTransport.setSalesforceSmtpServer("localhost");
            // The next DNS query time is set to 0, so the call below refreshes from DNS.
            MailTransport.setNextDnsQueryForTestingOnly(0);
            SortedSet<Mta> mtas = MailTransport.getDnsUpdatedMtaSet();
            assertEquals(1, mtas.size());
            // With no MX answer, the configured host name is used through its address, and
            // localhost gives 127.0.0.1.
            assertEquals("127.0.0.1", mtas.first().getIpAddress());
            assertEquals("localhost", mtas.first().getHostName());
        } finally {
            MailTransport.clearMtasForTestingOnly();
            MailTransport.setSalesforceSmtpServer("127.0.0.1");
            Lookup.refreshDefault();
        }
    }

    @Test
    public void addressRules() {
        assertTrue(EmailUtil.isValidEmail("ann.lee+x@mail.example.com"));
        // A comment in parentheses is accepted before or after the address, with or without a
        // space.
        assertTrue(EmailUtil.isValidEmail(" ann@example.com(Ann)"));
        assertTrue(EmailUtil.isValidEmail("ann@example.com (Ann)"));
        assertTrue(EmailUtil.isValidEmail("(Ann) ann@example.com"));
        // A comment alone is not an address.
        assertFalse(EmailUtil.isValidEmail(" (Ann) "));
        assertFalse(EmailUtil.isValidEmail("@example.com"));
        // A domain without a dot is refused, and so are empty or doubled dot segments and a
        // leading dot.
        assertFalse(EmailUtil.isValidEmail("ann@localhost"));
        assertFalse(EmailUtil.isValidEmail("ann@example..com"));
        assertFalse(EmailUtil.isValidEmail(".ann@example.com"));
        // This bounce-domain address is refused by the one-argument form and accepted when the
        // second argument is false.
        assertFalse(EmailUtil.isValidEmail("ann@x.bounce.na1.salesforce.com"));
        assertTrue(EmailUtil.isValidEmail("ann@x.bounce.na1.salesforce.com", false));
        assertTrue(EmailUtil.isValidEmailOrDomainName("example.com"));

        // Commas and semicolons both split the list, and surrounding spaces are trimmed.
        assertEquals(Arrays.asList("a@x.com", "b@y.org", "c@z.net"),
                EmailUtil.getAddressList(" a@x.com, b@y.org;c@z.net "));
        assertArrayEquals(new String[0], EmailUtil.getAddressArrayNotNull(null));
        // The date uses the RFC 822 form with a numeric zone offset.
        assertEquals("Wed, 31 Dec 1969 16:00:00 -0800", EmailUtil.getRFC822Date(new java.util.Date(0)));

        // Dots are escaped, "*" becomes ".*", and the alternatives are anchored at the start.
        assertEquals("^(example\\.com|.*\\.org)", Mailer.buildRestrictPattern(Arrays.asList("example.com", "*.org")));
        assertNull(Mailer.buildRestrictPattern(null));
    }

    @Test
    public void htmlOnlyEmailCarriesItsHtml() throws Exception {
        Wiser wiser = startSmtpServer();
        try {
            Email email = new Email("Ann", "ann@example.com", new String[] {"bob@example.com"});
            // With no plain body there is no alternative part, so the HTML is the first body part.
            email.setBody(null);
            email.setHTMLBody("<b>bold</b>");
            new Mailer(Mailer.Binding.System).sendMessageAndClose(email);
            MimeMultipart parts = (MimeMultipart) wiser.getMessages().get(0).getMimeMessage().getContent();
            assertEquals("<html><b>bold</b></html>", parts.getBodyPart(0).getContent());
        } finally {
            wiser.stop();
        }
    }
}
