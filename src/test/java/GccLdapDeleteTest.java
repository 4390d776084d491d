/*
 * Checks the three ways GccLdapDelete removes entries. delete removes a single entry, addressing a
 * user by its logical DN and an organisation by its own DN. deleteAll removes an organisation's
 * subtree along with the users tied to it. deleteCheckAll refuses any organisation that still has
 * users. Some failures come back as result codes, while others are thrown, and both kinds must
 * close their connections.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import netscape.ldap.LDAPException;

import org.junit.Test;

public class GccLdapDeleteTest extends GccLdapTestBase {

    @Test
    public void deleteRemovesAUserByItsLogicalDNAndAnOrganisationByItsBaseDN() throws Exception {
        // The first form takes the DN as an argument. The second takes it in the constructor and
        // is called with no argument.
        assertEquals(0, new GccLdapDelete(HOST, port, BIND_DN, PASSWD).delete("cn=lee, " + PLAN));
        assertEquals(0, new GccLdapDelete(HOST, port, BIND_DN, PASSWD, POLICY).delete());

        assertFalse(exists("cn=lee, " + PEOPLE));
        assertFalse(exists(POLICY));
        // The sibling user and the parent organisation must survive.
        assertTrue(exists("cn=kim, " + PEOPLE));
        assertTrue(exists(PLAN));
    }

    @Test
    public void deleteOfAnEntryThatDoesNotExistReturnsNoSuchObject() throws Exception {
        GccLdapDelete delete = new GccLdapDelete(HOST, port, BIND_DN, PASSWD);

        // A missing entry is returned as NO_SUCH_OBJECT and kept in getErrorCode, not thrown.
        assertEquals(LDAPException.NO_SUCH_OBJECT, delete.delete("cn=nobody, " + PLAN));
        assertEquals(LDAPException.NO_SUCH_OBJECT, delete.getErrorCode());
        assertEquals(LDAPException.NO_SUCH_OBJECT, new GccLdapDelete(HOST, port, BIND_DN, PASSWD).delete("ou=Nowhere, " + TOP));
    }

    @Test
    public void deleteOfAnOrganisationWithChildrenIsRefusedAndClosesItsConnection() throws Exception {
        try {
            // PLAN has Policy Team below it, so the directory refuses the delete and the refusal
            // is thrown. This differs from a missing entry, whose code is returned.
            new GccLdapDelete(HOST, port, BIND_DN, PASSWD).delete(PLAN);
            fail("an organisation with a sub-organisation must not be deleted alone");
        } catch (LDAPException e) {
            assertEquals(LDAPException.NOT_ALLOWED_ON_NONLEAF, e.getLDAPResultCode());
        }
        assertTrue(exists(PLAN));
        assertConnectionsClosed();
    }

    @Test
    public void deleteAllRemovesAnOrganisationWithItsSubOrganisationsAndUsers() throws Exception {
        // kim, lee and park are tied to PLAN by oucode, so deleteAll removes them even though they
        // live under people. hong belongs to Audit Office and stays.
        assertEquals(0, new GccLdapDelete(HOST, port, BIND_DN, PASSWD).deleteAll(PLAN));

        assertFalse(exists(PLAN));
        assertFalse(exists(POLICY));
        assertFalse(exists("cn=kim, " + PEOPLE));
        assertFalse(exists("cn=lee, " + PEOPLE));
        assertFalse(exists("cn=park, " + PEOPLE));
        assertTrue(exists("cn=hong, " + PEOPLE));
        assertTrue(exists(AUDIT));
    }

    @Test
    public void deleteAllGoesOnAfterAUserItCannotFindAgain() throws Exception {
        // ahn belongs to Planning Office and to its Policy Team: deleted with the team, then not found
        server.add("dn: cn=ahn, " + PEOPLE, "objectClass: ucMailUser", "cn: ahn", "oucode: 1021000", "oucode: 1020000");

        // The result is still 0, even though one user is found gone when its turn comes.
        assertEquals(0, new GccLdapDelete(HOST, port, BIND_DN, PASSWD).deleteAll(PLAN));
        assertFalse(exists(PLAN));
        assertFalse(exists("cn=ahn, " + PEOPLE));
        assertFalse(exists("cn=kim, " + PEOPLE));
    }

    @Test
    public void deleteCheckAllDeletesAnOrganisationThatNoUserBelongsTo() throws Exception {
        // No user in the sample belongs to Budget Office, so the check passes and the entry is
        // deleted.
        assertEquals(0, new GccLdapDelete(HOST, port, BIND_DN, PASSWD).deleteCheckAll(BUDGET));

        assertFalse(exists(BUDGET));
        assertTrue(exists(AUDIT));
    }

    @Test
    public void deleteCheckAllRefusesAnOrganisationThatHasUsers() throws Exception {
        GccLdapDelete delete = new GccLdapDelete(HOST, port, BIND_DN, PASSWD);

        // When users belong to the organisation, the refusal is returned as a code rather than
        // thrown, and nothing in the subtree is removed.
        assertEquals(LDAPException.NOT_ALLOWED_ON_NONLEAF, delete.deleteCheckAll(PLAN));
        assertEquals(LDAPException.NOT_ALLOWED_ON_NONLEAF, delete.getErrorCode());
        assertTrue(exists(PLAN));
        assertTrue(exists(POLICY));
        assertTrue(exists("cn=kim, " + PEOPLE));
    }

    @Test
    public void deleteCheckAllThatFailsClosesItsConnections() throws Exception {
        server.delete("cn=hong, " + PEOPLE); // Audit Office keeps its telephone persons only
        try {
            // With hong gone the user check passes. choi and jung still sit directly under AUDIT,
            // so the directory refuses the delete as non-leaf and the refusal is thrown.
            new GccLdapDelete(HOST, port, BIND_DN, PASSWD).deleteCheckAll(AUDIT);
            fail("an organisation with telephone persons must not be deleted");
        } catch (LDAPException e) {
            assertEquals(LDAPException.NOT_ALLOWED_ON_NONLEAF, e.getLDAPResultCode());
        }
        assertTrue(exists(AUDIT));
        assertConnectionsClosed();
    }
}
