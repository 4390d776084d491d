import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

public class GccLdapMove extends GccLdapBase {

	/**
   	 * GccLdapMove 기본 생성자 
   	 */
	public GccLdapMove() {
		super();
	}

    /**
     * GccLdapMove 생성자 
     * @param host LDAP 서버 IP
     * @param port LDAP 서버 port
     * @param bindDN LDAP 서버 접근 String
     * @param passwd bind password String
     */
	public GccLdapMove(String host, int port, String bindDN, String passwd) {
		super();
		setHost(host);
		setPort(port);
		setBindDN(bindDN);
		setPasswd(passwd);
	}

	/* 
	 * move orginazation 
	 * @param orgDN entry DN
	 * @param targetDN entry target DN
     * @return int LDAP 서버 관련 Return Value 계정
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public int moveUser(String orgDN, String targetDN) throws Exception, LDAPException {
		return moveUser(null, orgDN, targetDN);
	}

	/* 
	 * move orginazation 
	 * @param connection LDAPConnection
	 * @param orgDN entry DN
	 * @param targetDN entry target DN
     * @return int LDAP 서버 관련 Return Value 계정
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public int moveUser(LDAPConnection connection, String orgDN, String targetDN) throws Exception, LDAPException {
		// Unlike in GccLdapMod, true here means this method opened the connection and must unbind
		// it.
		boolean 			isBindOK = false;
		int 				result = 0;		
		LDAPEntry 			entry, entry1;
		LDAPAttributeSet	orgAttrSet;
		LDAPAttribute		attr;
		GccLdapMod			ldapMod;

		try {
			// connect to server
			if ( connection == null ) {
       			connection = bind(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());
				isBindOK = true;
			}

			entry = getEntry(connection, orgDN); 
			if ( entry == null )
				return getErrorCode();
			orgAttrSet = entry.getAttributeSet();
            // The seven organization attributes are dropped first. Any that the target lacks are
            // then absent from the set, so modify deletes them from the entry. The exception is
            // topOucode, which modify always keeps.
            if ( orgAttrSet != null ) {
                orgAttrSet.remove("ou");
                orgAttrSet.remove("oucode");
                orgAttrSet.remove("topOucode");
                orgAttrSet.remove("parentOucode");
                orgAttrSet.remove("ouOrder");
                orgAttrSet.remove("ouLevel");
                orgAttrSet.remove("ucOrgFullName");
            }
			attr = null;

			// Checked only after the source entry has been read. A null target returns
			// INVALID_DN_SYNTAX without throwing.
			if (targetDN == null)
			{
				this.setError(LDAPException.INVALID_DN_SYNTAX, "이동할 조직의 DN이 입력되지 않았습니다.");
				return LDAPException.INVALID_DN_SYNTAX;

			}
			else 
				entry1 = getEntry(connection, targetDN);

			if ( entry1 == null )
				return getErrorCode();
			// Each organization attribute present on the target entry is copied as a whole onto
			// the user's set.
			attr = entry1.getAttribute("ou");
			if ( attr != null )
			   	orgAttrSet.add(attr);
			attr = entry1.getAttribute("oucode");
			if ( attr != null )
			   	orgAttrSet.add(attr);
			attr = entry1.getAttribute("topOucode");
			if ( attr != null )
				orgAttrSet.add(attr);
			attr = entry1.getAttribute("parentOucode");
			if ( attr != null )
				orgAttrSet.add(attr);
			attr = entry1.getAttribute("ouOrder");
			if ( attr != null )
				orgAttrSet.add(attr);
			attr = entry1.getAttribute("ouLevel");
			if ( attr != null )
				orgAttrSet.add(attr);
			attr = entry1.getAttribute("ucOrgFullName");
			if ( attr != null )
				orgAttrSet.add(attr);

			/** Repleace Attribute Set **/
        	ldapMod = new GccLdapMod(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());
			// The shared connection is passed on, so modify neither binds nor unbinds. The entry
			// keeps its DN, and only its organization attributes change.
			ldapMod.setAttributeSet(orgAttrSet);		
			
			/** modify replaceAttr **/
			result = ldapMod.modify(connection, entry.getDN());
			
		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch ( Exception e ) {
			throw e;
		} finally {
			if ( isBindOK )
				unbind(connection);
		}

		return result;

	}

}
