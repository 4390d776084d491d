/*
 * Checks GccLdapMod's three writes to a user addressed by its logical DN. addAttr adds one value,
 * modAttribute replaces an attribute's values, and modify replaces the entry's attributes with
 * those collected through addAttribute. The results are read from the real entry under people. A
 * duplicate value is thrown, while a missing user is returned as NO_SUCH_OBJECT.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import netscape.ldap.LDAPException;

import org.junit.Test;

public class GccLdapModTest extends GccLdapTestBase {

    @Test
    public void addAttrAddsAValueAndModAttributeReplacesOne() throws Exception {
        GccLdapMod mod = new GccLdapMod(HOST, port, BIND_DN, PASSWD);

        assertEquals(0, mod.addAttr("cn=kim, " + PLAN, "telephoneNumber", "02-2100-1234"));
        // This check compares the whole value list, so an old mail value left beside the new one
        // would fail it.
        assertEquals(0, mod.modAttribute("cn=kim, " + PLAN, "mail", "kim@test.go.kr"));

        assertEquals("02-2100-1234", value("cn=kim, " + PEOPLE, "telephoneNumber"));
        assertEquals(Arrays.asList("kim@test.go.kr"),
                Arrays.asList(server.getEntry("cn=kim, " + PEOPLE).getAttributeValues("mail")));
    }

    @Test
    public void addAttrOfAValueTheEntryHasIsRefusedAndClosesItsConnection() throws Exception {
        try {
            // kim already has this mail value, so the directory refuses the add with
            // ATTRIBUTE_OR_VALUE_EXISTS, thrown rather than returned.
            new GccLdapMod(HOST, port, BIND_DN, PASSWD).addAttr("cn=kim, " + PLAN, "mail", "minsu.kim@test.go.kr");
            fail("a value the entry has must not be added again");
        } catch (LDAPException e) {
            assertEquals(LDAPException.ATTRIBUTE_OR_VALUE_EXISTS, e.getLDAPResultCode());
        }
        assertConnectionsClosed();
    }

    @Test
    public void modificationsOfAUserWithNoEntryReturnNoSuchObject() throws Exception {
        GccLdapMod mod = new GccLdapMod(HOST, port, BIND_DN, PASSWD);
        mod.addAttribute("mail", "nobody@test.go.kr");

        // Unlike a duplicate value, a missing user comes back as a result code from both calls.
        assertEquals(LDAPException.NO_SUCH_OBJECT, mod.modAttribute("cn=nobody, " + PLAN, "mail", "nobody@test.go.kr"));
        assertEquals(LDAPException.NO_SUCH_OBJECT, mod.modify("cn=nobody, " + PLAN));
        assertConnectionsClosed();
    }

    @Test
    public void modifyReplacesTheEntryAttributesWithTheCollectedSet() throws Exception {
        GccLdapMod mod = new GccLdapMod(HOST, port, BIND_DN, PASSWD);
        mod.addAttribute("rfc822Mailbox", "kim@test.go.kr"); // toAlias: mail
        mod.addAttribute("userid", "minsu");                 // toAlias: uid
        mod.addAttribute("oucode", "1020000");
        mod.addAttribute("title", "manager");
        mod.addAttribute("ucdisplayName", " ");              // a blank value is left out

        // Attributes that were not collected are dropped, as kim's description is below, while cn
        // and objectClass are kept.
        assertEquals(0, mod.modify("cn=kim, " + PLAN));

        String kim = "cn=kim, " + PEOPLE;
        assertEquals("kim@test.go.kr", value(kim, "mail"));
        assertEquals("minsu", value(kim, "uid"));
        assertEquals("manager", value(kim, "title"));
        assertEquals("kim", value(kim, "cn"));
        // objectClass was not collected, yet it must remain ucMailUser.
        assertEquals("ucMailUser", value(kim, "objectClass"));
        assertNull(value(kim, "ucdisplayName"));
        assertNull(value(kim, "description"));
    }
}
