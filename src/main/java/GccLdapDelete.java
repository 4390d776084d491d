/*
 * Deletes directory entries, either one at a time or as an organisation together with everything
 * beneath it. A single delete looks the entry up through the base class's getEntry and deletes the
 * DN it returns. deleteCheckAll first refuses while users still carry the organisation's oucode,
 * then calls the recursive deleteAll, which walks children through GccLdapList and removes them
 * before their parent. Each public entry point binds its own connection when none is given and
 * closes only connections it opened. Errors go to the shared error record, and LDAPExceptions are
 * also rethrown.
 */
import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

public class GccLdapDelete extends GccLdapBase
{
	// Private Datamember
	private LDAPAttributeSet attrSet = null;
	
	/***********************************************************
	 *
	 * 	constructor
	 * 
	 ***********************************************************/
	public GccLdapDelete ()
	{
	}

	public GccLdapDelete (String host, int port)
	{
		setHost(host);
		setPort(port);
	}
	
	public GccLdapDelete (String host, int port, String bindDN,
										String passwd)
	{
		setHost(host);
		setPort(port);
		setBindDN(bindDN);
		setPasswd(passwd);
	}

	public GccLdapDelete (String host, int port, String bindDN,
										String passwd, String baseDN)
	{
		setHost(host);
		setPort(port);
		setBindDN(bindDN);
		setPasswd(passwd);
		setBaseDN(baseDN);
	}

	/***********************************************************
	 *
	 * 	1. Public Mehtod
	 * 
	 *     1) delete
	 * 				
	 * 
	 ***********************************************************/
	public int delete() throws Exception, LDAPException
	{
		return delete(getBaseDN());
	}

	public int delete(String dn) throws Exception, LDAPException
	{
		return delete(null, dn);
	}
	
	/**
	 * Deletes whatever DN getEntry resolves. For a cn DN that is the first user with that RDN
	 * under the top organisation, not necessarily the exact path given. Returns 0 after a delete,
	 * or the recorded error code when no entry was found.
	 */
	public int delete(LDAPConnection ldpConn, String dn) throws Exception, LDAPException
	{
		LDAPConnection ldpConnTmp = null;
		
		int nRet = 0;
		
		boolean connectFlag = false;
		
		String[] strAttrs = { "1.1" };
		try {
			if (ldpConn == null) {
				// server connection
				ldpConnTmp = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connectFlag = true;
			} else {
				ldpConnTmp = ldpConn;
			}
			
			// entry search
			LDAPEntry findEntry = getEntry(ldpConnTmp, dn);
			
			if ((findEntry != null) && (findEntry.getDN() != null)) {
				ldpConnTmp.delete(findEntry.getDN());
			} else {
				nRet = getErrorCode();
			}
		} catch (LDAPException e1) {	// bind, delete
			setError(e1.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e1;
		} catch (Exception e2) {
			throw e2;
		} finally {
			// close connection
			if (connectFlag == true)
				unbind(ldpConnTmp);
		}
		
		return nRet;
	}
	
	public int deleteCheckAll(String dn) throws Exception, LDAPException {
		return deleteCheckAll(null, dn);
	}

	public int deleteCheckAll(LDAPConnection ld, String dn) throws Exception, LDAPException {
		int nRet = 0;
		boolean connectFlag = false;
		
		try {
			if ((ld == null) || (ld.isConnected() == false)) {	
				// server connection
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connectFlag = true;
			}
			
			// An organisation that still has users yields NOT_ALLOWED_ON_NONLEAF and nothing is
			// deleted.
			if (hasUser(ld, dn) == true) {
				nRet = LDAPException.NOT_ALLOWED_ON_NONLEAF;
				
				setError(nRet, dn + "이 하위 사용자를 포함하므로 삭제할 수 없습니다.");
			} else {
				nRet = deleteAll(ld, dn, true);
			}
		} catch (LDAPException e1) // bind
		{
			setError(e1.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e1;
		} catch (Exception e2) {
			throw e2;
		} finally {
			if (connectFlag == true)
				unbind(ld);
		}

		return nRet;
	}

	/**
	 * Also answers true when the organisation entry, its oucode attribute or that attribute's
	 * values are missing, so deleteCheckAll refuses to delete in each of those cases. Otherwise it
	 * takes the first oucode value, finds the units named "people" under the top organisation of
	 * dn, and asks each one for users carrying that oucode. The first user found ends the search.
	 */
	private boolean hasUser(LDAPConnection ld, String dn) throws Exception, LDAPException {
		boolean boolRet = false;
		
		String ucOucode = null;
		boolean connectFlag = false;
		Enumeration userList = null;
		LDAPEntry ouEntry = null;
		LDAPEntry userEntry = null;
		
		try {
			if ((ld == null) || (ld.isConnected() == false)) {
				// server connection
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connectFlag = true;
			}
			
			// Changes the object's base DN as a side effect, so a later no-argument delete()
			// targets dn.
			setBaseDN(dn);
			// ou entry search
			ouEntry = getEntry(ld, dn);
			if (ouEntry == null) {
				return true;
			}
			
			// get oucode attribute
			LDAPAttribute findAttr = ouEntry.getAttribute("oucode"); // attribute value search
			if (findAttr == null) return true;
			
			String[] strSetValues = findAttr.getStringValueArray();
			if (strSetValues == null) return true;
			
			ucOucode = strSetValues[0];
			
			// get topOrg DN
			String topOrgDN = getTopOrgDN(dn);

			// gcc people org search
			GccLdapSearch search = new GccLdapSearch(getHost(), getPort());
			search.setBaseDN(topOrgDN);

			Enumeration orgList = search.searchOrgByOU("people");
			if (orgList != null) {
				while (orgList.hasMoreElements()) {
					ouEntry = (LDAPEntry) orgList.nextElement();
					userList = search.searchUserByOucode(ouEntry.getDN(), ucOucode);
					if ((userList != null) && (userList.hasMoreElements())) {
						userEntry = (LDAPEntry) userList.nextElement();
						break;
					}
				}
			}
		} catch (LDAPException e1) {							// ldap search
			setError(e1.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e1;
		} catch (Exception e2) {
			throw e2;
		}
		
		if (userEntry != null) boolRet = true;
		
		// close connection
		if (connectFlag == true) {
			unbind(ld);
		}
		return boolRet;
	}

	public int deleteAll(String dn) throws Exception, LDAPException {
		return deleteAll(null, dn, true);
	}
	
	/**
	 * Deletes children before their parent, because LDAP servers reject deleting an entry that
	 * still has children. The top-level call (first true) always binds a fresh connection, even
	 * when one is passed in, and closes it in finally; recursive calls reuse that connection.
	 * Example: for o=g,c=kr holding ou=a, which holds cn=u, the recursion on ou=a deletes cn=u but
	 * not ou=a, the loop then deletes ou=a, and the top call deletes o=g,c=kr last.
	 */
	private int deleteAll(LDAPConnection ld, String dn, boolean first) throws Exception, LDAPException {
		int nRet = 0;
		boolean connectFlag = false;
		String child = new String("");
		
		String strAttrs[] = { "1.1" };
		
		try {
			if ((first == true) || (ld == null) || (ld.isConnected() == false)) {	
				// server connection
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connectFlag = true;
			}
			
			// child search
			GccLdapList org = new GccLdapList(getHost(), getPort(), getBindDN(), getPasswd());
			Enumeration list = org.listAllBybaseDN(ld, dn);
			
			if (list != null) {
				while (list.hasMoreElements()) {
					child = (String) list.nextElement();

					// Each child string is put in front of the parent DN with ", ", so "ou=a"
					// under "o=g,c=kr" becomes "ou=a, o=g,c=kr".
					String childDN = new String(child + ", " + dn);
					// user는 하위 entry가 없음
					if (child.substring(0, 2).equalsIgnoreCase("cn") == false)
						nRet = deleteAll(ld, childDN, false);
					else
						nRet = 0;
					// A child is deleted only when its own subtree returned 0; otherwise it is
					// kept and the loop moves on. Each later child overwrites nRet, so the result
					// reflects the last step taken.
					if (nRet == 0) {
						nRet = delete(ld, childDN);
					}
				}
				
				if (first == true) {
					// parent delete
					nRet = delete(ld, dn);
				}
			} else if (first == true) {	// no child
				// parent delete (하위 조직이면 호출한 쪽에서 삭제)
				nRet = delete(ld, dn);
			}
		} catch (LDAPException e2) {	// ldap result
			setError(e2.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e2;
		} catch (Exception e3) {
			throw e3;
		} finally {
			if (first == true) {	// 최초 호출이면
				// close connection
				if ((ld != null) && (ld.isConnected() == true) && (connectFlag == true))
					unbind(ld);
			}
		}
		
		return nRet;
	}

}
