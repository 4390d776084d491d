/*
 * Answers whether a value occurs in a comma-separated list stored as the first value of an
 * attribute on a directory entry. The three-argument form opens its own connection from the stored
 * settings. The four-argument form reuses a given connection and closes it only when it opened one
 * itself. The entry is found through the base class's getEntry, so lookup failures set the shared
 * error and yield false rather than an exception.
 */
import java.util.StringTokenizer;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

public class GccLdapComp extends GccLdapBase
{
	/************************************************************
	*************************************************************
	 *  
	 *	Constructor
	 *
	 *************************************************************
	************************************************************/
	public GccLdapComp() {
	}
	
	public GccLdapComp(String host, int port) {
		setHost(host);
		setPort(port);
	}
	
	public GccLdapComp(String host, int port, String bindDN, String passwd) {
		setHost(host);
		setPort(port);
		setBindDN(bindDN);
		setPasswd(passwd);
	}

	/*********************************************************************
	**********************************************************************
	 *
	 * 	public boolean attrBoolComp (String dn, String attrName, String value)
	 *		
	 * 주어진 dn에 해당하는 attrName attribute의 첫 번째 값을
	 * ","로 나눈 항목 중에 value가 있으면 true를 리턴함
	 *
	 **********************************************************************
	**********************************************************************/
	public boolean attrBoolComp(String dn, String attrName, String value)
						throws Exception, LDAPException
	{
		// Passing null makes the four-argument form bind before the lookup and unbind after it.
		return attrBoolComp(null, dn, attrName, value);
	}
	
	public boolean attrBoolComp(LDAPConnection ld, String dn, String attrName, String value)
						throws Exception, LDAPException
	{
		LDAPEntry findEntry = null;
		LDAPAttribute findAttr = null;
		
		boolean boolRet = false;
		boolean connectFlag = false;
		
		// dn에서 id만 구함
		LDAPDN ldapDN = new LDAPDN();
		String[] vDN = ldapDN.explodeDN(dn, false);
		int idx = vDN[0].indexOf("=");
		String id = new String();
		if (idx > 0)
			id = vDN[0].substring(0, idx);
		
		// get attributeValue and compare values
		try {
			// A null connection means this call owns one. connectFlag marks that, so the finally
			// block closes only a connection opened here.
			if (ld == null) {
				// server connection
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connectFlag = true;
			}

			// get entry
			findEntry = getEntry(ld, dn);
			if (findEntry != null)
				findAttr = findEntry.getAttribute(attrName); // attribute value search

		} catch (LDAPException e1) {	// bind
			setError(e1.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e1;
		} catch (Exception e2) {
			throw e2;
		} finally {
			if (connectFlag == true)
				unbind(ld);
		}
		
		// A missing entry or attribute gives false; the reason, if there is one, is in the error
		// record.
		if (findAttr == null)
			return false;
		
		String[] strSetValues = findAttr.getStringValueArray();
		if (strSetValues[0].length() > 0)
		{
			// Only the first value is split, at commas with no trimming, and a token must equal
			// value exactly. For "A,B,C" the value "B" gives true, but for "A, B" it gives false
			// because the token is " B".
			StringTokenizer strTK = new StringTokenizer(strSetValues[0], ",");
			while (strTK.hasMoreTokens())
			{
				if (value.equals(strTK.nextToken()) == true)
				{
					boolRet = true;	
				}
			}
		}
		
		return boolRet;
	}
}
