/*
 * attrBoolComp is true only when the given value equals a whole comma-separated token of the
 * attribute. A missing attribute or a missing entry gives false, not an exception.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GccLdapCompTest extends GccLdapTestBase {

    @Test
    public void attrBoolCompFindsAValueAmongTheCommaSeparatedTokens() throws Exception {
        GccLdapComp comp = new GccLdapComp(HOST, port);

        assertTrue(comp.attrBoolComp("cn=kim, " + PLAN, "description", "portal"));
        assertFalse(comp.attrBoolComp("cn=lee, " + PLAN, "description", "portal")); // no such attribute
        assertFalse(comp.attrBoolComp("cn=nobody, " + PLAN, "description", "portal")); // no such entry
        assertConnectionsClosed();
    }

    @Test
    public void attrBoolCompDoesNotMatchPartOfAToken() throws Exception {
        // "port" is a prefix of kim's token "portal", so matching on substrings would wrongly
        // return true here.
        assertFalse(new GccLdapComp(HOST, port).attrBoolComp("cn=kim, " + PLAN, "description", "port"));
    }
}
