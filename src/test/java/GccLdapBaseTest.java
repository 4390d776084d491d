import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
        assertEquals(49, delete.getErrorCode());
        assertTrue(delete.getError(), delete.getError().startsWith("Invalid credentials(49), "));
        assertTrue(exists("cn=kim, " + PEOPLE));
    }
}
