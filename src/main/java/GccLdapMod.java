import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

/**
 * Holds the attribute set that modify(conn, dn) treats as the complete wanted state of an entry.
 * Entry attributes missing from this set are deleted, apart from a few that are kept.
 */
public class GccLdapMod extends GccLdapBase {
    private LDAPAttributeSet attrSet = new LDAPAttributeSet();	// Attribute Set

	/**
   	 * GccLdapMod 기본 생성자 
   	 */
	public GccLdapMod() {
		super();
	}

    /**
     * GccLdapMod 생성자 
     * @param host LDAP 서버 IP
     * @param port LDAP 서버 port
	 */
	public GccLdapMod(String host, int port) {
		super();
		setHost(host);
		setPort(port);
	}

    /**
     * GccLdapMod 생성자 
     * @param host LDAP 서버 IP
     * @param port LDAP 서버 port
     * @param bindDN LDAP 서버 접근 String
     * @param passwd bind password String
     */
	public GccLdapMod(String host, int port, String bindDN, String passwd) {
		super();
		setHost(host);
		setPort(port);
		setBindDN(bindDN);
		setPasswd(passwd);
	}

    /**
     * GccLdapMod 생성자 
     * @param host LDAP 서버 IP
     * @param port LDAP 서버 port
     * @param bindDN LDAP 서버 접근 String
     * @param passwd bind password String
     * @param attrSet LDAPAttributeSet
     */
	public GccLdapMod(String host, int port, String bindDN, String passwd, LDAPAttributeSet attrSet) {
		super();
		setHost(host);
		setPort(port);
		setBindDN(bindDN);
		setPasswd(passwd);
		setAttributeSet(attrSet);
	}

	/**
	 * get attrSet 
	 * @return LDAPAttributeSet
	 */
	public LDAPAttributeSet getAttributeSet() {
		return this.attrSet;
	}

	/**
	 * set Attribute AttrName 
	 * @param attrSet LDAPAttributeSet
	 */
	public void setAttributeSet(LDAPAttributeSet attrSet) {
		this.attrSet = attrSet;
	}

	/**
	 * add Attribute into AttributeSet 
	 * @param attrName LDAPAttribute Name
	 * @param attrValue LDAPAttribute Value 
	 */
	public void addAttribute(String attrName, String attrValue) throws Exception, LDAPException {
		LDAPAttribute attr;
		String attrAlias;
		
		// The name goes through toAlias first, so attributes added here are stored under the short
		// name, such as "uid" or "mail".
		attrAlias = toAlias(attrName);
		// Null, empty and whitespace-only values are skipped silently, and nothing is added.
		if ( attrValue == null || attrValue.trim().length() == 0 )
			return;
		attr = new LDAPAttribute(attrAlias, attrValue);
		this.getAttributeSet().add(attr);
	}

	/**
	 * add Attribute
     * @param dn entry DN
     * @param attrName Attribute Name
     * @param attrValue Attribute Value
     * @return int LDAP 서버 관련 Return Value 
     * @see netscape.ldap.LDAPException
	 */
    public int addAttr(String dn, String attrName, String attrValue) throws Exception, LDAPException {
		return addAttr(null, dn, attrName, attrValue);
	}

	/**
	 * add Attribute
   	 * @param conn LDAPConnection 
     * @param dn entry DN
     * @param attrName Attribute Name
     * @param attrValue Attribute Value
     * @return int LDAP 서버 관련 Return Value 
     * @see netscape.ldap.LDAPException
	 */
    public int addAttr(LDAPConnection conn, String dn, String attrName, String attrValue) throws Exception, LDAPException {
		int iReturn = 0;
		String rdn;
		int index;
		// Stays true for a caller-supplied connection. It is set to false only when this method
		// binds its own, so the finally block unbinds only a connection opened here.
		boolean isBindOK = true;	
		String[] dnResult;
				
		LDAPDN dnEntry = new LDAPDN();
        LDAPModificationSet addAttr = null;
		dnResult = dnEntry.explodeDN(dn, false);
		index = dnResult[0].indexOf("=");
        rdn = new String();
		if ( index > 0 )
        	rdn = dnResult[0].substring(0, index);

		try {
			// connect to server
			if ( conn == null ) {
       			conn = bind(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());
				isBindOK = false;
			}

			LDAPEntry entry = this.getEntry(conn, dn);
			// A missing entry returns getErrorCode() rather than throwing.
			if ( entry == null )
				return getErrorCode();

            addAttr = new LDAPModificationSet();

            // ADD appends the value to any existing values of the attribute. The name is used as
            // given, without toAlias.
            addAttr.add(LDAPModification.ADD,
                new LDAPAttribute(attrName, attrValue));

			// The DN returned with the entry is the modify target, not the argument string.
			conn.modify(entry.getDN(), addAttr);

		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch ( Exception e ) {
			throw e;
		} finally {
			if ( !isBindOK )
				unbind(conn);
		}
		
		return iReturn;

	}

    /**
     * modify Attribute
     * @param dn entry DN
     * @return int LDAP 서버 관련 Return Value 
     * @see netscape.ldap.LDAPException
     */
	public int modAttribute(String dn , String attrName, String attrValue) throws Exception, LDAPException {
		return modAttribute(null, dn, attrName, attrValue);
	}

    /**
     * modify Attribute
   	 * @param conn LDAPConnection 
     * @param dn entry DN
     * @param attrName Attribute Name
     * @param attrValue Attribute Value
     * @return int LDAP 서버 관련 Return Value 
     * @see netscape.ldap.LDAPException
     */
	public int modAttribute(LDAPConnection conn, String dn, String attrName, String attrValue) throws Exception, LDAPException {
		int iReturn = 0;
		String rdn;
		int index;
		boolean isBindOK = true;	
		String[] dnResult;
				
		LDAPDN dnEntry = new LDAPDN();
        LDAPModificationSet addAttr = null;
		dnResult = dnEntry.explodeDN(dn, false);
		index = dnResult[0].indexOf("=");
        rdn = new String();
		if ( index > 0 )
        	rdn = dnResult[0].substring(0, index);

		try {
			// connect to server
			if ( conn == null ) {
       			conn = bind(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());
				isBindOK = false;
			}

			LDAPEntry entry = this.getEntry(conn, dn);
			if ( entry == null )
				return getErrorCode();
 
            addAttr = new LDAPModificationSet();

            // REPLACE discards every current value of the attribute and leaves only attrValue.
            addAttr.add(LDAPModification.REPLACE,
                new LDAPAttribute(attrName, attrValue));
			conn.modify(entry.getDN(), addAttr);

		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch ( Exception e ) {
			throw e;
		} finally {
			if ( !isBindOK )
				unbind(conn);
		}
		
		return iReturn;
	}

	/**
	 * modify
     * @param dn entry DN
 	 * @return int LDAP 서버 관련 Return Value
     * @see netscape.ldap.LDAPException 
     */
	public int modify(String dn) throws Exception, LDAPException {
		return modify(null, dn);
	}

	/**
	 * modify
   	 * @param conn LDAPConnection 
     * @param dn entry DN
 	 * @return int LDAP 서버 관련 Return Value
     * @see netscape.ldap.LDAPException 
     */
	public int modify(LDAPConnection conn, String dn) throws Exception, LDAPException {
		// Builds one modification set that turns the entry into the attribute set held by this
		// object. Matching attributes are replaced, extra ones are deleted and new ones are added,
		// all sent in a single modify call.
		int iReturn = 0;
		String rdn;
		int index;
		Enumeration delList, addList; 	
		LDAPAttribute delAttr, srcAttr, addAttr;   
		boolean isBindOK = true;	
		String[] dnResult;
				
		LDAPDN dnEntry = new LDAPDN();
        LDAPModificationSet mods = null;
		dnResult = dnEntry.explodeDN(dn, false);
		// rdn is the naming attribute type of the first RDN, e.g. "cn" for "cn=kim,ou=dev,o=org".
		// It stays empty when the first RDN has no "=".
		index = dnResult[0].indexOf("=");
        rdn = new String();
		if ( index > 0 )
        	rdn = dnResult[0].substring(0, index);

		try {
			// connect to server
			if ( conn == null ) {
       			conn = bind(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());
				isBindOK = false;
			}

			LDAPEntry entry = this.getEntry(conn, dn);
			if ( entry == null )
				return getErrorCode();
			LDAPAttributeSet delAttrSet = entry.getAttributeSet(); 
			delList = delAttrSet.getAttributes();

			LDAPAttributeSet srcAttrSet = this.getAttributeSet();
			addList = srcAttrSet.getAttributes();
			
            // Example: an entry "cn=kim,..." with {objectClass, cn, mail, title} and a set {mail,
            // telephoneNumber} gives REPLACE mail, DELETE title and ADD telephoneNumber, while
            // objectClass and cn are untouched.
            mods = new LDAPModificationSet();
			while ( delList != null && delList.hasMoreElements() ) {
				delAttr =(LDAPAttribute)delList.nextElement();
			 	// Entry names are mapped through toAlias as well, so a long name on one side
			 	// matches the short name on the other.
			 	srcAttr = srcAttrSet.getAttribute(toAlias(delAttr.getName()));			

				// objectClass and the naming attribute are never replaced or deleted, even when
				// the set holds them, so the entry keeps its classes and its RDN value.
				if (delAttr.getName().equalsIgnoreCase("objectClass") ||
					delAttr.getName().equalsIgnoreCase(rdn) ) {
					continue;

				} else if (srcAttr != null) {
					
					mods.add(LDAPModification.REPLACE, srcAttrSet.getAttribute((srcAttr.getName())));

				} else {
					// topOUCode, compared case-insensitively, stays on the entry even when the set
					// lacks it.
					if (delAttr.getName().equalsIgnoreCase("topOUCode"))
						continue;
					mods.add(LDAPModification.DELETE, delAttr);
				}

			}

			// Only attributes the entry does not have yet are added. The ones it already has were
			// handled as REPLACE above.
			while ( addList != null && addList.hasMoreElements() ) {
			 	addAttr =(LDAPAttribute)addList.nextElement();
				if ( delAttrSet.getAttribute(toAlias(addAttr.getName())) == null  )
	            	mods.add(LDAPModification.ADD, addAttr);
			}

			conn.modify(entry.getDN(), mods);
			
		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch ( Exception e ) {
			throw e;
		} finally {
			if ( !isBindOK )
				unbind(conn);
		}
		
		return iReturn;
	}

	/**
	 * Maps four long attribute names to their short forms, ignoring case. Any other name is
	 * returned unchanged.
	 */
	public String toAlias (String attrName) {

		if (attrName.equalsIgnoreCase("ucSurName"))
		{
			return "ucsn";
		}
		else if (attrName.equalsIgnoreCase("commonName"))
		{
			return "uccn";
		}
		else if (attrName.equalsIgnoreCase("userid"))
		{
			return "uid";
		}
		else if ( attrName.equalsIgnoreCase("rfc822Mailbox"))
		{
			return "mail";
		}
		else
			return attrName;

	}
}
