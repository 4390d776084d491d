/*
 * Builds an LDAP entry from name/value pairs and writes it to the directory server under a given
 * DN. Attributes collect in one attribute set held by the object. addOrg and addUser append an
 * objectClass value to that set, then pass it to the private add, which opens its own connection
 * using the host, port, bind DN and password kept in the base class, adds the entry and
 * disconnects. The set is not cleared after an add, so a second addOrg or addUser on the same
 * object sends every earlier attribute again, plus another objectClass value.
 */
import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

public class GccLdapAdd extends GccLdapBase {
    // Private Datamember
    private LDAPAttributeSet attrSet = new LDAPAttributeSet();

    /***********************************************************
	 *
	 * constructor
	 * 
	 ***********************************************************/
    public GccLdapAdd() {
    }

    public GccLdapAdd(String host, int port) {
        setHost(host);
        setPort(port);
    }

    public GccLdapAdd(String host, int port, String bindDN, String passwd) {
        setHost(host);
        setPort(port);
        setBindDN(bindDN);
        setPasswd(passwd);
    }

    /***********************************************************
	************************************************************
	 *
	 * getter & setter
	 * 
	 ************************************************************
	 ***********************************************************/
    public LDAPAttributeSet getAttributeSet() {
        return this.attrSet;
    }

    public void setAttributeSet(LDAPAttributeSet attrs) {
        // Replaces the set by reference, so later addAttribute calls write into the caller's
        // object.
        attrSet = attrs;
    }

    /***********************************************************
	************************************************************
	 *
	 * 1. Public Method
	 * 
	 * 	1) addAttribute(name, value)
	 * 
	 * 	
	 ************************************************************
	 ***********************************************************/
    public void addAttribute(String name, String value) {
        // null check
        if (value == null || name == null)
            return;

        // Reached only when both arguments are non-null; a null name or value is skipped and no
        // error is recorded.
        LDAPAttribute attribute = new LDAPAttribute(name, value);
        attrSet.add(attribute);
    }

    /***********************************************************
	************************************************************
	 *
	 * 2. Update Method
	 * 
	 * 	1) Add
	 * 
	 * 	
	 ************************************************************
	 ***********************************************************/
    public int addOrg(String dn) throws Exception, LDAPException {
        // The objectClass value goes into the shared set before the add, so it stays there after
        // the call whether or not the add succeeds.
        addAttribute("objectClass", "ucOrg2");

        return add(dn);
    }

    public int addUser(String dn) throws Exception, LDAPException {
        addAttribute("objectClass", "ucMailUser");

        return add(dn);
    }

    /***********************************************************
	************************************************************
	 * 
	 * 	Private Method
	 * 
	 *	1) Add
	 * 
	 ************************************************************
	 ***********************************************************/
    private int add(String dn) throws Exception, LDAPException {
        LDAPConnection ld = null;

        try {
            ld = new LDAPConnection();
            // Connect, authenticate and add run in that order on a fresh connection each call. Any
            // LDAPException has its result code recorded through setError and is rethrown after
            // unbind closes the connection.
            ld.connect(getHost(), getPort());
            ld.authenticate(getBindDN(), getPasswd());
            ld.add(new LDAPEntry(dn, getAttributeSet()));
        } catch (LDAPException e1) {
            unbind(ld);
            setError(e1.getLDAPResultCode(), "Error in connectiong to Directory Server");
            throw e1;
        } catch (Exception e2) {
            unbind(ld);
            throw e2;
        }

        // close connection
        if (ld != null && ld.isConnected()) {
            try {
                ld.disconnect();
            } catch (LDAPException e2) {
                // A failure while disconnecting does not throw; its result code becomes the return
                // value, so a nonzero return can follow an entry that was already added.
                return e2.getLDAPResultCode();
            }
        }

        // 0 means the entry was added and the connection was closed.
        return 0;
    }
}
