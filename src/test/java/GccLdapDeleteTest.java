import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import netscape.ldap.LDAPException;

import org.junit.Test;

public class GccLdapDeleteTest extends GccLdapTestBase {

    @Test
    public void deleteRemovesAUserByItsLogicalDNAndAnOrganisationByItsBaseDN() throws Exception {
        assertEquals(0, new GccLdapDelete(HOST, port, BIND_DN, PASSWD).delete("cn=lee, " + PLAN));
        assertEquals(0, new GccLdapDelete(HOST, port, BIND_DN, PASSWD, POLICY).delete());

        assertFalse(exists("cn=lee, " + PEOPLE));
        assertFalse(exists(POLICY));
        assertTrue(exists("cn=kim, " + PEOPLE));
        assertTrue(exists(PLAN));
    }

    @Test
    public void deleteOfAUserWithNoEntryReturnsNoSuchObject() throws Exception {
        GccLdapDelete delete = new GccLdapDelete(HOST, port, BIND_DN, PASSWD);

        assertEquals(LDAPException.NO_SUCH_OBJECT, delete.delete("cn=nobody, " + PLAN));
        assertEquals(LDAPException.NO_SUCH_OBJECT, delete.getErrorCode());
    }

    @Test
    public void deleteAllRemovesAnOrganisationWithItsSubOrganisationsAndUsers() throws Exception {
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
    public void deleteCheckAllDeletesAnOrganisationThatNoUserBelongsTo() throws Exception {
        assertEquals(0, new GccLdapDelete(HOST, port, BIND_DN, PASSWD).deleteCheckAll(BUDGET));

        assertFalse(exists(BUDGET));
        assertTrue(exists(AUDIT));
    }

    @Test
    public void deleteCheckAllRefusesAnOrganisationThatHasUsers() throws Exception {
        GccLdapDelete delete = new GccLdapDelete(HOST, port, BIND_DN, PASSWD);

        assertEquals(LDAPException.NOT_ALLOWED_ON_NONLEAF, delete.deleteCheckAll(PLAN));
        assertEquals(LDAPException.NOT_ALLOWED_ON_NONLEAF, delete.getErrorCode());
        assertTrue(exists(PLAN));
        assertTrue(exists(POLICY));
        assertTrue(exists("cn=kim, " + PEOPLE));
    }
}
