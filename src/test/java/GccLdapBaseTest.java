/*
 * Checks behaviour shared through GccLdapBase. A failed bind both throws and leaves its code and
 * text readable through getErrorCode and getError. getServerEntry resolves a DN that lies under
 * the Group of Server tree.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

import org.junit.Test;

public class GccLdapBaseTest extends GccLdapTestBase {

    @Test
    public void aFailedBindIsReportedByErrorCodeAndError() throws Exception {
        GccLdapDelete delete = new GccLdapDelete(HOST, port, BIND_DN, "wrong");
        try {
            delete.delete("cn=kim, " + PLAN);
            fail("a wrong password must not bind");
        } catch (LDAPException e) {
            assertEquals(LDAPException.INVALID_CREDENTIALS, e.getLDAPResultCode());
        }
        assertEquals(LDAPException.INVALID_CREDENTIALS, delete.getErrorCode());
        // The text must begin with the result name and its code in parentheses, followed by a
        // comma. Passing the text as the assertion message shows the actual value if it fails.
        assertTrue(delete.getError(), delete.getError().startsWith("Invalid credentials(49), "));
        // The bind failed before the delete, so kim's real entry under people must be untouched.
        assertTrue(exists("cn=kim, " + PEOPLE));
        assertConnectionsClosed();
    }

    @Test
    public void getServerEntryFindsAServerOfItsGroupOfServer() throws Exception {
        String group = "ou=Group of Server, o=Government of Korea, c=KR";
        // These entries are written straight into the in-memory server, and schema checking is
        // off, so the device class needs no definition.
        server.add("dn: " + group, "objectClass: organizationalUnit", "ou: Group of Server");
        server.add("dn: cn=mail01, " + group, "objectClass: device", "cn: mail01");
        LDAPConnection ld = new LDAPConnection();
        ld.connect(HOST, port);

        assertEquals("cn=mail01, " + group, new GccLdapBase().getServerEntry(ld, "cn=mail01, " + group).getDN());
        // A DN outside the server group gives null instead of an exception.
        assertNull(new GccLdapBase().getServerEntry(ld, "cn=kim, ou=people, " + TOP)); // not a server DN
        ld.disconnect();
    }
}
