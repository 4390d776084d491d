/*
 * Holds the connection settings and a last-error record shared by the directory helper subclasses,
 * and supplies the lookups they build on. Subclasses call bind to open an authenticated
 * connection, pass it to getEntry, getServerEntry or getTopOrgDN, and release it with unbind.
 * These lookups mostly report failure by calling setError and returning null or false rather than
 * throwing, so callers read getErrorCode or getError afterwards. DN handling works on exploded RDN
 * arrays, and the last three RDNs count as the top organisation. escapeFilterValue and rdnFilter
 * turn DN values into search filter text.
 */
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class GccLdapBase {
    // private member data
    private boolean _debug = true;
    /**
     * _errCode and _errString hold only the latest recorded error. setError overwrites both and
     * successful calls leave them as they were, so a code can outlive the call that set it.
     */
    private int _errCode = 0;
    private String _errString = new String("");

    private String _host = new String("localhost");
    private int _port = 389;
    /**
     * Default scope for callers that read getScope. SCOPE_ONE searches only the immediate children
     * of the base.
     */
    private int _scope = LDAPConnection.SCOPE_ONE;
    private String _baseDN = new String("o=Government of Korea, c=KR");

    private String _bindDN = null; // binding 시에 사용
    private String _passwd = null; // binding 시에 사용
    private int _recCount = 0; // 검색결과 갯수

    /*************************************************************
	**************************************************************
	 *  
	 *  private member data를 위한 getter & setter method
	 *
	 **************************************************************
	 *************************************************************/
    public String getHost() {
        return _host;
    }

    public void setHost(String host) {
        _host = host;
    }

    public int getPort() {
        return _port;
    }

    public void setPort(int port) {
        _port = port;
    }

    public int getScope() {
        return _scope;
    }

    public void setScope(int scope) {
        _scope = scope;
    }

    public String getBaseDN() {
        return _baseDN;
    }

    public void setBaseDN(String baseDN) {
        _baseDN = baseDN;
    }

    /**
     * Returns a fixed string that does not depend on _baseDN; getTopOrgDN(ld, ...) searches one
     * level under it.
     */
    public String getContext() {
        return new String("o=Government of Korea, c=kr");
    }

    public String getBindDN() {
        return _bindDN;
    }

    public void setBindDN(String bindDN) {
        _bindDN = bindDN;
    }

    public String getPasswd() {
        return _passwd;
    }

    public void setPasswd(String passwd) {
        _passwd = passwd;
    }

    public int getRecCount() {
        return _recCount;
    }

    public void setRecCount(int count) {
        _recCount = count;
    }

    public int getErrorCode() {
        return _errCode;
    }

    /**
     * Formats as message(code), detail. For example, code 32 with detail "x is not exist!" gives
     * the library's text for 32 followed by "(32), x is not exist!".
     */
    public String getError() {
        StringBuffer errorString = new StringBuffer();
        String errorMsg = LDAPException.errorCodeToString(getErrorCode());

        errorString.append(errorMsg);
        errorString.append("(");
        errorString.append(getErrorCode());
        errorString.append(")");
        errorString.append(", ");
        errorString.append(_errString);

        return errorString.toString();
    }

    public void setError(int code, String errString) {
        _errCode = code;
        _errString = errString;
    }

    public boolean getDebug() {
        return _debug;
    }

    /*********************************************************************
    **********************************************************************
     *
     * 	protected method
     *
     * 	1) LDAPConnection bind (host, port, bindDN, passwd)
     * 	2) boolean unbind (LDAPConnection ld)
     * 	3) LDAPEntry getEntry (LDAPConnection ld, String dn)
     * 
     **********************************************************************
    **********************************************************************/
    protected LDAPConnection bind(String host, int port, String bindDN, String passwd) throws Exception, LDAPException {
        // Returns a connected, authenticated connection that the caller owns and must release with
        // unbind. On an LDAPException the half-open connection is closed and the result code
        // recorded before the exception is rethrown; other exceptions pass through unchanged.
        LDAPConnection ld = null;

        try {
            ld = new LDAPConnection();
            ld.connect(host, port);
            ld.authenticate(bindDN, passwd);
        } catch (LDAPException e1) {
            unbind(ld);
            setError(e1.getLDAPResultCode(), "Error in connectiong to Directory Server");
            throw e1;
        } catch (Exception e2) {
            throw e2;
        }

        return ld;
    }

    /**
     * Returns true only when it actually disconnected. A null or already-disconnected connection
     * gives false with no error recorded, and a failed disconnect records its code and also gives
     * false.
     */
    protected boolean unbind(LDAPConnection ld) {
        // close connection
        if (ld != null && ld.isConnected()) {
            try {
                ld.disconnect();
                return true;
            } catch (LDAPException e2) {
                setError(e2.getLDAPResultCode(), "Error in closeing to Directory Server");

                return false;
            }
        }

        return false;
    }

    protected String getTopOrgDN(String userDN) {
        String topOrgDN = null;

        // baseDN parsing
        LDAPDN ldapDN = new LDAPDN();
        // explodeDN with false keeps the type names, so "cn=u, ou=d, o=g, c=kr" gives
        // {"cn=u","ou=d","o=g","c=kr"}. Four or more RDNs yield the last three joined by commas,
        // here "ou=d,o=g,c=kr". Three or fewer return the input unchanged.
        String[] vDN = ldapDN.explodeDN(userDN, false);
        if (vDN != null) {
            int ndx = vDN.length;
            // top Org Level check
            if (vDN.length < 4) // cn, ou, o, c
            {
                // topLevel Org
                return userDN;
            }

            topOrgDN = new StringBuffer().append(vDN[ndx - 3]).append(",").append(vDN[ndx - 2]).append(",").append(vDN[ndx - 1]).toString();
        }

        return topOrgDN;
    }

    protected String getParentDN(String childDN) {
        String parentDN = null;

        // baseDN parsing
        LDAPDN ldapDN = new LDAPDN();
        // Drops the first RDN and rejoins the rest with commas, so "ou=a, o=g, c=kr" becomes
        // "o=g,c=kr". Fewer than three RDNs record INVALID_DN_SYNTAX and return null, and a null
        // explode result also returns null.
        String[] vDN = ldapDN.explodeDN(childDN, false);
        if (vDN != null) {
            int ndx = vDN.length;
            // parent Org Level check
            if (vDN.length < 3) // cn, ou, o, c
            {
                // topLevel Org
                setError(LDAPException.INVALID_DN_SYNTAX, "상위 DN을 파싱할 수 없습니다.");
                return null;
            }

            parentDN = vDN[1];
            for (int i = 2; i < ndx; i++) {
                parentDN = new StringBuffer().append(parentDN).append(",").append(vDN[i]).toString();
            }
        }

        return parentDN;
    }

    protected String getTopOrgDN(LDAPConnection ld, String topOucode) {
        String topOrgDN = null;
        // The oucode is escaped so that characters such as * or ( inside it cannot change the
        // filter's structure.
        String strFilter = new String(new StringBuffer().append("topOucode=").append(escapeFilterValue(topOucode)).toString());
        // "1.1" asks the server for no attributes, since only the DN is needed.
        String strAttrs[] = { "1.1" };

        LDAPSearchResults result = null;
        try {
            // Exactly one match is required: more than one, or none, records OTHER with a message
            // and returns null. Failures of the search or of reading the entry return null without
            // recording an error.
            result = ld.search(getContext(), ld.SCOPE_ONE, strFilter, strAttrs, false);

            // entry search
            if (result.getCount() > 1) {
                setError(LDAPException.OTHER, "topOucode not unique");
                return null;
            } else {
                if (result.getCount() == 0) {
                    setError(LDAPException.OTHER, "topOucode not exist");
                    return null;
                }
            }

            try {
                // get entry
                LDAPEntry findEntry = result.next();
                if (findEntry != null) {
                    topOrgDN = findEntry.getDN();

                    return topOrgDN;
                }
            } catch (LDAPException e2) { // next
                topOrgDN = null;
            }
        } catch (LDAPException e1) { // search
            topOrgDN = null;
        }

        return topOrgDN;
    }

    // escapes the special characters of a search filter value
    protected static String escapeFilterValue(String value) {
        // Replaces backslash, asterisk, both parentheses and NUL with a backslash and two hex
        // digits, so "a*(b)" becomes "a\2a\28b\29". Every other character is copied as is, and
        // null stays null.
        if (value == null)
            return null;

        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\': escaped.append("\\5c"); break;
            case '*': escaped.append("\\2a"); break;
            case '(': escaped.append("\\28"); break;
            case ')': escaped.append("\\29"); break;
            case '\0': escaped.append("\\00"); break;
            default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    // an RDN (type=value) as a search filter: its value unescaped from the DN and escaped for the filter
    protected static String rdnFilter(String rdn) {
        // Removes DN escaping first, then splits at the first "=". The type part is copied
        // unchanged and only the value is filter-escaped, so "cn=x*" becomes "cn=x\2a".
        String ava = LDAPDN.unEscapeRDN(rdn);
        int ndx = ava.indexOf("=");
        return new StringBuffer().append(ava.substring(0, ndx + 1)).append(escapeFilterValue(ava.substring(ndx + 1))).toString();
    }

    /**
     * Finds one entry for a DN in one of two ways, chosen by whether the first RDN starts with
     * "cn" in any case. A user DN is searched for anywhere under its last three RDNs, with the
     * first RDN as the filter, so it is found whatever units sit between. Any other DN is read
     * directly with a base-scope search. Failures set an error and return null rather than
     * throwing.
     */
    protected LDAPEntry getEntry(LDAPConnection ld, String dn) {
        String strAttrs[] = { "*" };
        LDAPEntry findEntry = null;

        LDAPSearchResults result = null;

        // baseDN parsing
        LDAPDN ldapDN = new LDAPDN();
        String[] vDN = ldapDN.explodeDN(dn, false);
        String strFilter = null;
        // A DN that cannot be exploded returns null with no error recorded. A user DN with fewer
        // than four RDNs records INVALID_DN_SYNTAX, skips the search and also returns null.
        if (vDN == null)
            return findEntry;

        // user entry 인지 org entry 인지 구별.
        if ((vDN[0].substring(0, 2)).equalsIgnoreCase("cn")) {
            // user entry
            // org를 base 한 user 검색.

            int ndx = vDN.length;
            // top Org Level check
            if (vDN.length < 4) // cn, ou, o, c
            {
                // topLevel Org
                setError(LDAPException.INVALID_DN_SYNTAX, "userDN은 4 level 이상이어야 합니다.");
            } else {
                strFilter = rdnFilter(vDN[0]);
                // dn is reused to hold the search base, so later error messages name the top
                // organisation, e.g. "ou=d,o=g,c=kr is not exist!".
                dn = new StringBuffer().append(vDN[ndx - 3]).append(",").append(vDN[ndx - 2]).append(",").append(vDN[ndx - 1]).toString();

                try {
                    result = ld.search(dn, ld.SCOPE_SUB, strFilter, strAttrs, false);
                } catch (LDAPException e1) {
                    setError(e1.getLDAPResultCode(), dn + " is not exist!");
                }
            }
        } else {
            // org entry
            // DN에 해당하는 entry 조회
            try {
                result = ld.search(dn, ld.SCOPE_BASE, "objectClass=*", strAttrs, false);
            } catch (LDAPException e1) {
                setError(e1.getLDAPResultCode(), dn + " is not exist!");
            }
        }

        // no search was done or the search failed
        if (result == null)
            return findEntry;

        // get entry
        if (result.getCount() == 0) {
            // Zero matches record NO_SUCH_OBJECT and return null.
            setError(LDAPException.NO_SUCH_OBJECT, dn + " is not exist!");
        } else {
            // A user search can match several entries; only the first one returned is kept. An
            // error while reading it leaves null with no error recorded.
            try {
                if (result.hasMoreElements()) {
                    findEntry = result.next();
                }
            } catch (LDAPException e2) {}
        }

        return findEntry;
    }

    /**
     * Recognises a server DN by its second RDN: from offset 3, past a three-character prefix such
     * as "ou=", it must start with "Group of Server", ignoring case. Such a DN must have exactly
     * four RDNs, e.g. "cn=s, ou=Group of Server, ou=x, c=kr". The server is then searched for by
     * its first RDN under the last three RDNs and must be unique. DNs with three or fewer RDNs, or
     * whose second RDN does not match, return null with no error recorded. Search failures are
     * printed to standard output.
     */
    protected LDAPEntry getServerEntry(LDAPConnection ld, String dn) {
        String strAttrs[] = { "*" };
        LDAPEntry findEntry = null;

        LDAPSearchResults result = null;

        // baseDN parsing
        LDAPDN ldapDN = new LDAPDN();
        String[] vDN = ldapDN.explodeDN(dn, false);
        String strFilter = null;

        // server entry 인지 구별.
        if (vDN.length > 3) {
            if (vDN[1].regionMatches(true, 3, "Group of Server", 0, 15)) {
                // server entry
                // Group of server을 base 한 server 검색.

                int ndx = vDN.length;
                // Level check
                if (vDN.length != 4) // cn, ous, ou, c
                {
                    setError(LDAPException.INVALID_DN_SYNTAX, "ServerDN은 4 level 이어야 합니다.");
                } else {
                    strFilter = rdnFilter(vDN[0]);
                    // The search base is the last three RDNs, here "ou=Group of Server,ou=x,c=kr".
                    // dn is overwritten, so error messages name that base.
                    dn = new StringBuffer().append(vDN[ndx - 3]).append(",").append(vDN[ndx - 2]).append(",").append(vDN[ndx - 1]).toString();

                    try {
                        result = ld.search(dn, ld.SCOPE_SUB, strFilter, strAttrs, false);
                    } catch (LDAPException e) {
                        System.out.println("Error: " + e.toString());
                    }
                }
            }

            // no search was done or the search failed
            if (result == null)
                return findEntry;

            // get entry
            if (result.getCount() == 0) {
                // Unlike getEntry, more than one match is an error here (OTHER) and no entry is
                // returned.
                setError(LDAPException.NO_SUCH_OBJECT, dn + " is not exist!");
            } else if (result.getCount() > 1) {
                setError(LDAPException.OTHER, dn + " is not unique");
            } else {
                try {
                    if (result.hasMoreElements()) {
                        findEntry = result.next();
                    }
                } catch (LDAPException e) {
                    System.out.println("Error: " + e.toString());
                }
            }
        }
        return findEntry;
    }
}
