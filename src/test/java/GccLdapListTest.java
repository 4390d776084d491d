/*
 * Checks the listings GccLdapList builds under an organisation. Listings are made by DN or by
 * oucode, plain or sorted by an attribute, and some give only a count. Elements come back as RDN
 * strings. Users are found through their oucode rather than their position in the tree. Empty,
 * unknown and missing bases each have their own result: null, an empty enumeration, zero or a
 * thrown exception.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import netscape.ldap.LDAPException;

import org.junit.Test;

public class GccLdapListTest extends GccLdapTestBase {

    @Test
    public void listsTheChildrenOfAnOrganisationByDNAndByOucode() throws Exception {
        GccLdapList list = new GccLdapList(HOST, port);

        // listReal shows the entries that really sit below PLAN, which is only Policy Team,
        // because its users live under people.
        assertEquals(Arrays.asList("ou=Policy Team"), names(list.listReal(PLAN)));
        assertEquals(Arrays.asList("ou=Audit Office", "ou=Budget Office", "ou=Planning Office"),
                names(list.listOrgBybaseDN(TOP)));
        // 1000000 is TOP's oucode, so listing by code must give the same children as listing by
        // DN.
        assertEquals(names(list.listOrgBybaseDN(TOP)), names(list.listOrgByoucode("1000000")));
        // These users are found through oucode 1020000, not by their place in the tree.
        assertEquals(Arrays.asList("cn=kim", "cn=lee", "cn=park"), names(list.listUserBybaseDN(PLAN)));
        assertEquals(Arrays.asList("cn=hong"), names(list.listUserByoucode("1030000")));
        // Telephone persons are a separate listing, so Audit Office gives choi and jung here but
        // hong among its users.
        assertEquals(Arrays.asList("cn=choi", "cn=jung"), names(list.listTelUserBybaseDN(AUDIT)));
        assertEquals(Arrays.asList("cn=choi", "cn=jung"), names(list.listTelUserByoucode("1030000")));
        // Organisations come first, then users.
        assertEquals(Arrays.asList("ou=Policy Team", "cn=kim", "cn=lee", "cn=park"), names(list.listAllBybaseDN(PLAN)));
        assertEquals(names(list.listAllBybaseDN(PLAN)), names(list.listAllByoucode("1020000")));
    }

    @Test
    public void sortedListingsFollowTheirAttribute() throws Exception {
        GccLdapList list = new GccLdapList(HOST, port);

        assertEquals(Arrays.asList("ou=Audit Office", "ou=Budget Office", "ou=Planning Office"), names(list.listSortOrgByOU(TOP)));
        // Sorting by oucode gives Budget 1010000, then Planning 1020000, then Audit 1030000.
        assertEquals(Arrays.asList("ou=Budget Office", "ou=Planning Office", "ou=Audit Office"), names(list.listSortOrgByoucode(TOP)));
        // Each expected order follows from the sorted attribute's values in sample.ldif, not from
        // the names.
        assertEquals(Arrays.asList("ou=Planning Office", "ou=Audit Office", "ou=Budget Office"), names(list.listSortOrgByouorder(TOP)));
        assertEquals(Arrays.asList("cn=kim", "cn=lee", "cn=park"), names(list.listSortUserByCN(PLAN)));
        assertEquals(Arrays.asList("cn=lee", "cn=park", "cn=kim"), names(list.listSortUserByuserid(PLAN)));
        assertEquals(Arrays.asList("cn=kim", "cn=park", "cn=lee"), names(list.listSortUserByucdisplayName(PLAN)));
        assertEquals(Arrays.asList("cn=park", "cn=kim", "cn=lee"), names(list.listSortUserBymail(PLAN)));
        assertEquals(Arrays.asList("ou=Policy Team", "cn=kim", "cn=lee", "cn=park"), names(list.listSortAll(PLAN)));
    }

    @Test
    public void countsSubOrganisationsAndUsers() throws Exception {
        GccLdapList list = new GccLdapList(HOST, port);

        assertEquals(3, list.listCountOrg(TOP));
        assertEquals(3, list.listCountUser(PLAN));
        // 4 counts Policy Team plus the three users.
        assertEquals(4, list.listCountAll(PLAN));
    }

    @Test
    public void listingsOfAnUnknownOucodeGiveNothing() throws Exception {
        // An unknown code gives null for a user listing but an empty enumeration for an
        // organisation listing, so callers must handle both. names cannot take null, which is why
        // the first is checked with assertNull.
        assertNull(new GccLdapList(HOST, port).listUserByoucode("9999999"));
        assertEquals(Collections.emptyList(), names(new GccLdapList(HOST, port).listOrgByoucode("9999999")));
        assertConnectionsClosed();
    }

    @Test
    public void userListingsOfAnEntryWithNoOucodeGiveNothing() throws Exception {
        GccLdapList list = new GccLdapList(HOST, port);

        // The top o= entry has no oucode, so the sorted user listing is null and the user count is
        // 0.
        assertNull(list.listSortUserByCN("o=Government of Korea, c=KR"));
        assertEquals(0, list.listCountUser("o=Government of Korea, c=KR"));
        assertConnectionsClosed();
    }

    @Test
    public void listingAnOrganisationWithNoEntryFailsAndClosesItsConnection() throws Exception {
        try {
            // A base with no entry is thrown as NO_SUCH_OBJECT rather than giving null or an empty
            // listing.
            new GccLdapList(HOST, port).listReal("ou=Nowhere, " + TOP);
            fail("an organisation with no entry has no listing");
        } catch (LDAPException e) {
            assertEquals(LDAPException.NO_SUCH_OBJECT, e.getLDAPResultCode());
        }
        assertConnectionsClosed();
    }
}
