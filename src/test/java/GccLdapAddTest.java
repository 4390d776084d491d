/*
 * Checks GccLdapAdd against the in-memory directory. Attributes collected with addAttribute are
 * written by addOrg or addUser, and the added entries are then read back through listings,
 * searches and the server itself. An add that clashes with an existing entry must throw and must
 * leave no connection open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import netscape.ldap.LDAPException;

import org.junit.Test;

public class GccLdapAddTest extends GccLdapTestBase {

    @Test
    public void addOrgAddsASubOrganisation() throws Exception {
        GccLdapAdd add = new GccLdapAdd(HOST, port, BIND_DN, PASSWD);
        add.addAttribute("ou", "Legal Team");
        add.addAttribute("oucode", "1031000");
        add.addAttribute("topOucode", "1000000");
        add.addAttribute("parentOucode", "1030000");
        add.addAttribute("ucOrgFullName", null); // a null value is left out

        // A return of 0 means the add succeeded.
        assertEquals(0, add.addOrg("ou=Legal Team, " + AUDIT));

        assertEquals(Arrays.asList("ou=Legal Team"), names(new GccLdapList(HOST, port).listOrgBybaseDN(AUDIT)));
        // No objectClass was collected, so addOrg must supply ucOrg2 itself.
        assertEquals("ucOrg2", value("ou=Legal Team, " + AUDIT, "objectClass"));
        assertEquals(null, value("ou=Legal Team, " + AUDIT, "ucOrgFullName"));
    }

    @Test
    public void addUserAddsAMailUserOfItsOrganisation() throws Exception {
        GccLdapAdd add = new GccLdapAdd(HOST, port, BIND_DN, PASSWD);
        add.addAttribute("cn", "yoon");
        add.addAttribute("userid", "yoon");
        add.addAttribute("mail", "yoon@test.go.kr");
        add.addAttribute("oucode", "1030000");

        // The user is stored under people, yet listing AUDIT must find it, because oucode 1030000
        // is Audit Office's code.
        assertEquals(0, add.addUser("cn=yoon, " + PEOPLE));

        assertTrue(names(new GccLdapList(HOST, port).listUserBybaseDN(AUDIT)).contains("cn=yoon"));
        assertEquals("yoon@test.go.kr", new GccLdapSearch(HOST, port).getAttr("cn=yoon, " + AUDIT, "mail"));
        // addUser supplies ucMailUser as the object class.
        assertEquals("ucMailUser", value("cn=yoon, " + PEOPLE, "objectClass"));
    }

    @Test
    public void addOfAnExistingEntryIsRefusedAndClosesItsConnection() throws Exception {
        GccLdapAdd add = new GccLdapAdd(HOST, port, BIND_DN, PASSWD);
        add.addAttribute("cn", "kim");
        try {
            // kim already exists in sample.ldif. The clash is thrown as an LDAPException carrying
            // ENTRY_ALREADY_EXISTS, not returned as a code.
            add.addUser("cn=kim, " + PEOPLE);
            fail("an existing entry must not be added again");
        } catch (LDAPException e) {
            assertEquals(LDAPException.ENTRY_ALREADY_EXISTS, e.getLDAPResultCode());
        }
        assertConnectionsClosed();
    }
}
