/*
 * Checks GccLdapSearch lookups that start from an organisation, from a caller's logical DN or from
 * a base and scope set beforehand. Results are LDAPEntry elements whose DNs are the real ones
 * under people, or under the organisation for telephone persons. A caller or user with no entry
 * gives null, and a missing base is thrown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

import org.junit.Test;

public class GccLdapSearchTest extends GccLdapTestBase {
    /**
     * kim's logical DN serves as the caller in most searches below. Its organisation is Planning
     * Office.
     */
    private static final String KIM = "cn=kim, " + PLAN;

    /**
     * Searches return real DNs under people, so expected results are built with this helper.
     */
    private static String user(String cn) {
        return "cn=" + cn + ", " + PEOPLE;
    }

    @Test
    public void searchByentryDNFindsAUserByItsLogicalDNAndAnOrganisationByItsDN() throws Exception {
        // A user's logical DN resolves to its entry under people, and an organisation DN resolves
        // to itself.
        assertEquals(Arrays.asList(user("kim")), names(new GccLdapSearch(HOST, port).searchByentryDN(KIM)));
        assertEquals(Arrays.asList(AUDIT), names(new GccLdapSearch(HOST, port).searchByentryDN(AUDIT)));
    }

    @Test
    public void searchByentryDNFindsAUserWhoseCnHasParentheses() throws Exception {
        server.add("dn: " + user("kim(2)"), "objectClass: ucMailUser", "cn: kim(2)", "oucode: 1020000");

        // The parentheses in the cn must be escaped in the filter the search builds, or the entry
        // would not be found.
        assertEquals(Arrays.asList(user("kim(2)")), names(new GccLdapSearch(HOST, port).searchByentryDN("cn=kim(2), " + PLAN)));
    }

    @Test
    public void searchUserByentryDNOfAShortDNReturnsNull() throws Exception {
        GccLdapSearch search = new GccLdapSearch(HOST, port);

        // A DN with no organisation part gives null and sets INVALID_DN_SYNTAX instead of
        // throwing.
        assertNull(search.searchUserByentryDN("cn=kim, o=Government of Korea, c=KR"));
        assertEquals(LDAPException.INVALID_DN_SYNTAX, search.getErrorCode());
    }

    @Test
    public void findsOrganisationsByOuAndOucodeAndUsersByOucode() throws Exception {
        GccLdapSearch search = new GccLdapSearch(HOST, port);

        assertEquals(Arrays.asList(AUDIT), names(search.searchOrgByOU(TOP, "Audit Office")));
        // 1010000 is Budget Office's oucode.
        assertEquals(Arrays.asList(BUDGET), names(search.searchOrgByoucode(TOP, "1010000")));
        assertEquals(Arrays.asList(user("kim"), user("lee"), user("park")),
                names(search.searchUserByOucode(TOP, "1020000")));
    }

    @Test
    public void aSearchUnderADNWithNoEntryFailsAndClosesItsConnection() throws Exception {
        try {
            // A base with no entry is thrown as NO_SUCH_OBJECT.
            new GccLdapSearch(HOST, port).searchOrgByOU("ou=Nowhere, " + TOP, "Audit Office");
            fail("there is nothing to search under a DN with no entry");
        } catch (LDAPException e) {
            assertEquals(LDAPException.NO_SUCH_OBJECT, e.getLDAPResultCode());
        }
        assertConnectionsClosed();
    }

    @Test
    public void findsUsersOfTheCallersOwnOrganisation() throws Exception {
        GccLdapSearch search = new GccLdapSearch(HOST, port);

        // Each of these takes the caller's DN first and finds only users of the caller's
        // organisation.
        assertEquals(Arrays.asList(user("lee")), names(search.searchUserByCN(KIM, "lee")));
        assertEquals(Arrays.asList(user("park")), names(search.searchUserByuserID(KIM, "jpark")));
        assertEquals(Arrays.asList(user("lee")), names(search.searchUserByucdisplayName(KIM, "이영희")));
        assertEquals(Arrays.asList(user("park")), names(search.searchUserByattrName(KIM, "mail", "cheolsu.park@test.go.kr")));
    }

    @Test
    public void searchUserByCNLeavesOutUsersOfAnotherOrganisation() throws Exception {
        // hong belongs to Audit Office, so the result is an empty enumeration, not null.
        assertEquals(Collections.emptyList(), names(new GccLdapSearch(HOST, port).searchUserByCN(KIM, "hong")));

        GccLdapSearch search = new GccLdapSearch(HOST, port);
        // setBaseDN stores the caller for the one-argument forms.
        search.setBaseDN(KIM);
        assertEquals(Arrays.asList(user("lee")), names(search.searchUserByCN("lee")));
        assertEquals(Collections.emptyList(), names(search.searchUserByCN("hong"))); // still searched for kim
    }

    @Test
    public void searchesForACallerWithNoEntryFindNothing() throws Exception {
        GccLdapSearch search = new GccLdapSearch(HOST, port);

        // A caller with no entry gives null and leaves no connection open.
        assertNull(search.searchUserByCN("cn=nobody, " + PLAN, "lee"));
        assertNull(search.searchServerByattrName("cn=nobody, " + PLAN, "uid", "alee"));
        assertConnectionsClosed();
    }

    @Test
    public void getAttrReadsTheFirstValue() throws Exception {
        // The attribute's first value is returned. A missing attribute or a missing entry gives
        // null.
        assertEquals("minsu.kim@test.go.kr", new GccLdapSearch(HOST, port).getAttr(KIM, "mail"));
        assertNull(new GccLdapSearch(HOST, port).getAttr(KIM, "telephoneNumber"));
        assertNull(new GccLdapSearch(HOST, port).getAttr("cn=nobody, " + PLAN, "mail"));
        assertConnectionsClosed();
    }

    @Test
    public void serverSearchesByOneOrTwoAttributes() throws Exception {
        GccLdapSearch search = new GccLdapSearch(HOST, port);

        assertEquals(Arrays.asList(user("lee")), names(search.searchServerByattrName(KIM, "uid", "alee")));
        // Both attribute pairs must match: hong has oucode 1030000 and uid hong.
        assertEquals(Arrays.asList(user("hong")),
                names(search.searchServerByMultiattrName(KIM, "oucode", "1030000", "uid", "hong")));
    }

    @Test
    public void findsTelephoneDirectoryPersons() throws Exception {
        GccLdapSearch search = new GccLdapSearch(HOST, port);
        String choi = "cn=choi, " + AUDIT;

        // Telephone persons are found directly under their organisation, not under people.
        assertEquals(Arrays.asList(choi), names(search.searchUserBytelUser(TOP, "choi")));
        assertEquals(Arrays.asList("cn=jung, " + AUDIT), names(search.searchUserBytelUserid(TOP, "tjung")));
        assertEquals(Arrays.asList(choi), names(search.searchUserBytelUserDName(TOP, "최영수")));
    }

    @Test
    public void searchSubtreeSearchesUnderTheFilterPolicy() throws Exception {
        GccLdapSearch search = new GccLdapSearch(HOST, port);
        search.setBaseDN(TOP);
        // searchSubtree takes its base and scope from these setters, so they must be called first.
        search.setScope(LDAPConnection.SCOPE_SUB);

        // "young" is long enough to satisfy the wildcard bound, so the filter is searched.
        assertEquals(Arrays.asList(user("lee")), names(search.searchSubtree("(&(mail=young*)(objectClass=ucMailUser))")));
        try {
            // "y" is too short, so the filter is refused before any search with a plain Exception
            // that is told apart only by its message.
            search.searchSubtree("(mail=y*)");
            fail("a refused filter must not be searched");
        } catch (Exception e) {
            assertEquals("Gcc doesn't allow this filter", e.getMessage());
        }
    }
}
