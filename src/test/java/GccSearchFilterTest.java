/*
 * Checks which filters GccSearchFilter.parseFilter lets through. A wildcard value must exceed a
 * length bound, negation is refused, and an objectClass term is refused only under opcode 0.
 * Inside & every term must pass, while inside | one passing term is enough.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GccSearchFilterTest {

    @Test
    public void aWildcardValueMustBeLongerThanItsBound() {
        GccSearchFilter filter = new GccSearchFilter();

        // The bound is not a plain character count: two Hangul characters pass where two Latin
        // letters do not.
        assertFalse(filter.parseFilter("(cn=ab*)"));
        assertTrue(filter.parseFilter("(cn=abc*)"));
        assertFalse(filter.parseFilter("(cn=홍*)"));
        assertTrue(filter.parseFilter("(cn=홍길*)"));
    }

    @Test
    public void negationIsRefused() {
        assertFalse(new GccSearchFilter().parseFilter("(!(cn=kim))"));
    }

    @Test
    public void anObjectClassTermIsRefusedWithOpcodeZero() {
        // The filter given to the constructor is the one the no-argument parseFilter judges.
        GccSearchFilter filter = new GccSearchFilter("(objectClass=ucMailUser)");
        assertTrue(filter.parseFilter());

        filter.setOpcode(0);
        assertFalse(filter.parseFilter());
    }

    @Test
    public void eachTermOfNestedAndAndOrFiltersIsJudged() {
        GccSearchFilter filter = new GccSearchFilter();

        // & fails because mail=a* fails. | passes because cn=kim passes.
        assertFalse(filter.parseFilter("(&(cn=kim)(mail=a*))"));
        assertTrue(filter.parseFilter("(|(mail=a*)(cn=kim))"));
        assertTrue(filter.parseFilter("(&(objectClass=ucMailUser)(|(mail=a*)(uid=abcd*)))"));
        // The nested | fails since both of its wildcards are too short, and that failure fails the
        // whole &.
        assertFalse(filter.parseFilter("(&(objectClass=ucMailUser)(|(mail=a*)(uid=b*)))"));
    }
}
