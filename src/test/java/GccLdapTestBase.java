/*
 * Starts the in-memory directory once per test class on a free loopback port and reloads
 * sample.ldif before every test, so each test starts from the same entries. The access log drives
 * a count of open connections, which lets assertConnectionsClosed check that library calls closed
 * what they opened. The helper methods read results and entries straight from the server,
 * bypassing the library under test.
 */
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import netscape.ldap.LDAPEntry;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Starts the stand-in directory (UnboundID's in-memory server) on the loopback
 * with the README's options, and loads example/sample.ldif afresh before each test.
 */
public abstract class GccLdapTestBase {
    protected static final String HOST = "localhost";
    protected static final String BIND_DN = "cn=Directory Manager";
    protected static final String PASSWD = "secret";

    /**
     * These DNs must match sample.ldif. Users live under PEOPLE even though tests address them
     * through PLAN or AUDIT.
     */
    protected static final String TOP = "ou=Ministry of Test, o=Government of Korea, c=KR";
    protected static final String PEOPLE = "ou=people, " + TOP;
    protected static final String PLAN = "ou=Planning Office, " + TOP;
    protected static final String AUDIT = "ou=Audit Office, " + TOP;
    protected static final String BUDGET = "ou=Budget Office, " + TOP;
    protected static final String POLICY = "ou=Policy Team, " + PLAN;

    protected static InMemoryDirectoryServer server;
    protected static int port;
    /**
     * The count is static and shared by every subclass, which is why startDirectory resets it for
     * each class.
     */
    private static final AtomicInteger openConnections = new AtomicInteger();

    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=KR");
        // A null schema turns off schema checking, so entries with classes such as ucMailUser or
        // device need no definitions.
        config.setSchema(null);
        // Without this the server would add operational attributes of its own to each entry.
        config.setGenerateOperationalAttributes(false);
        // Only this DN and password can bind, so any other password gives INVALID_CREDENTIALS.
        config.addAdditionalBindCredentials(BIND_DN, PASSWD);
        openConnections.set(0);
        config.setAccessLogHandler(new Handler() { // counts the connections the directory holds open
            public void publish(LogRecord record) {
                // DISCONNECT is tested first because its message also contains "CONNECT conn=". In
                // the other order every close would count as an open.
                if (record.getMessage().contains("DISCONNECT conn=")) openConnections.decrementAndGet();
                else if (record.getMessage().contains("CONNECT conn=")) openConnections.incrementAndGet();
            }
            public void flush() {}
            public void close() {}
        });
        // Port 0 lets the system choose a free port, and the chosen port is read back after
        // listening starts.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.startListening();
        port = server.getListenPort();
    }

    @AfterClass
    public static void stopDirectory() {
        // true makes the server close any connections still open.
        server.shutDown(true);
    }

    @Before
    public void loadSample() throws Exception {
        // true clears all entries before the import, so one test's changes cannot reach the next.
        // The path is relative, so tests must run from the project root.
        server.importFromLDIF(true, "example/sample.ldif");
    }

    /** The RDNs or entry DNs that a listing or search returned, in its order. */
    protected static List<String> names(Enumeration e) {
        List<String> names = new ArrayList<String>();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            // Any element that is not an LDAPEntry is cast to String, so any other type throws
            // ClassCastException.
            names.add(o instanceof LDAPEntry ? ((LDAPEntry) o).getDN() : (String) o);
        }
        return names;
    }

    /** Fails unless the directory has seen every connection closed (it sees a close a moment later). */
    protected static void assertConnectionsClosed() throws InterruptedException {
        // The count reaches zero only after the server logs each close, so the check polls for up
        // to 500 × 10 ms, or about 5 seconds.
        for (int i = 0; i < 500 && openConnections.get() > 0; i++)
            Thread.sleep(10);
        assertEquals("connections left open", 0, openConnections.get());
    }

    protected static boolean exists(String dn) throws Exception {
        return server.getEntry(dn) != null;
    }

    protected static String value(String dn, String attr) throws Exception {
        // The entry must exist. The result is the attribute's first value, or null when the entry
        // lacks that attribute.
        return server.getEntry(dn).getAttributeValue(attr);
    }
}
