/*
 * Checks that moveUser rewrites a user's organisation attributes, so that it then lists under the
 * target and not under its old organisation. A missing or unknown target must be returned as a
 * code, change nothing and leave no connection open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import netscape.ldap.LDAPException;

import org.junit.Test;

public class GccLdapMoveTest extends GccLdapTestBase {

    @Test
    public void moveUserGivesTheUserTheTargetOrganisation() throws Exception {
        // The entry stays under people. Only its organisation attributes change: oucode becomes
        // Audit Office's 1030000 and ucOrgFullName its full name, while other values such as mail
        // keep their value.
        assertEquals(0, new GccLdapMove(HOST, port, BIND_DN, PASSWD).moveUser("cn=kim, " + PLAN, AUDIT));

        GccLdapList list = new GccLdapList(HOST, port);
        assertTrue(names(list.listUserBybaseDN(AUDIT)).contains("cn=kim"));
        assertFalse(names(list.listUserBybaseDN(PLAN)).contains("cn=kim"));
        assertEquals("1030000", value("cn=kim, " + PEOPLE, "oucode"));
        assertEquals("Ministry of Test Audit Office", value("cn=kim, " + PEOPLE, "ucOrgFullName"));
        assertEquals("minsu.kim@test.go.kr", value("cn=kim, " + PEOPLE, "mail"));
    }

    @Test
    public void moveUserWithoutATargetOrganisationReturnsAnErrorAndChangesNothing() throws Exception {
        GccLdapMove move = new GccLdapMove(HOST, port, BIND_DN, PASSWD);

        // A null target gives INVALID_DN_SYNTAX and a target with no entry gives NO_SUCH_OBJECT.
        // In both cases oucode stays 1020000.
        assertEquals(LDAPException.INVALID_DN_SYNTAX, move.moveUser("cn=kim, " + PLAN, null));
        assertEquals(LDAPException.INVALID_DN_SYNTAX, move.getErrorCode());
        assertEquals(LDAPException.NO_SUCH_OBJECT, move.moveUser("cn=kim, " + PLAN, "ou=Nowhere, " + TOP));
        assertEquals("1020000", value("cn=kim, " + PEOPLE, "oucode"));
        assertConnectionsClosed();
    }
}
