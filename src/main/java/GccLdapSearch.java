import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPCompareAttrNames;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;

/**
 * Base DN and scope are object state: each search sets them and searchSubtree reads them. Values
 * left by one call carry into the next, and scope is never restored.
 */
public class GccLdapSearch extends GccLdapBase {

	/**
   	 * GccLdapSearch 기본 생성자 
   	 */
	public GccLdapSearch() {
		super();
	}

    /**
     * GccLdapSearch 생성자 
     * @param host LDAP 서버 IP
     * @param port LDAP 서버 port
     */
	public GccLdapSearch(String host, int port) {
		super();
		setHost(host);
		setPort(port);
	}

    /** 
     * GccLdapSearch 생성자 
     * @param host LDAP 서버 IP
     * @param port LDAP 서버 port
     * @param bindDN LDAP 서버 접근 String
     * @param passwd bind password String
     */
	public GccLdapSearch(String host, int port, String bindDN, String passwd) {
		super();
		setHost(host);
		setPort(port);
		setBindDN(bindDN);
		setPasswd(passwd);
	}

	/**
	 * search entry DN 
     * @param   dn entry DN
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchByentryDN(String dn) throws Exception, LDAPException {
		String[] dnResult, rdnResult;

		LDAPDN ldapDN = new LDAPDN();

		dnResult=ldapDN.explodeDN(dn, false);
		// With true, explodeDN returns the RDN values without their types.
		rdnResult=ldapDN.explodeDN(dn, true);

		if (dnResult ==null || rdnResult ==null)
		{
			return null;
		}
		
		// The first RDN decides the kind of entry. A type starting with "cn" is searched as a
		// user, anything else as an organization.
		if (dnResult[0].substring(0,2).equalsIgnoreCase("cn"))	// user의 dn일 경우
		{
			return searchUserByentryDN(dn);
		}
		else									// 조직의 dn일 경우
		{
			return searchOrgByentryDN(dn);
		}

	}


	/**
	 * search entry by DN 
     * @param   dn entry DN
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchOrgByentryDN(String dn) throws Exception, LDAPException {
 		Enumeration 	ldapList = null;
		
		if (dn != null) {
			this.setBaseDN(dn);						//setDN
			// Base scope returns only the entry at dn itself, if it exists.
			this.setScope(LDAPConnection.SCOPE_BASE); 		//setScope
		   	
			ldapList =  this.searchSubtree(null, "objectClass=*");	            //search		
		} else {
			return null;
		}

		return ldapList;
	}


	/**
	 * search organization by ou 
     * @param   ou ou attribute value 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchOrgByOU(String ou) throws Exception, LDAPException {
		return searchOrgByOU(this.getBaseDN(), ou);
	}

	/**
	 * search organization by ou 
     * @param   dn entry DN
     * @param   ou ou attribute value 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchOrgByOU(String dn, String ou) throws Exception, LDAPException {
 		Enumeration 	ldapList = null;
		String			filter;
		
		// objectClass=ucOrg2 limits the match to organization entries below dn.
		filter = "(&(ou=" + escapeFilterValue(ou) + ")(objectClass=ucOrg2))";

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(dn);
		
		ldapList = this.searchSubtree(null, filter);	

		return ldapList;
	}

	/**
	 * search organization by oucode 
     * @param   oucode 조직 코드 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchOrgByoucode(String oucode) throws Exception, LDAPException {
		return searchOrgByoucode(this.getBaseDN(), oucode);
	}

	/**
	 * search organization by oucode 
     * @param   dn entry DN
     * @param   oucode 조직 코드 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchOrgByoucode(String dn, String oucode) throws Exception, LDAPException {
 		Enumeration 	ldapList = null;
		String			filter;
		
		// oucode is trimmed before escaping, so surrounding spaces do not make the match fail.
		filter = "(&(oucode=" + escapeFilterValue(oucode.trim()) + ")(objectClass=ucOrg2))";

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(dn);
		
		ldapList = this.searchSubtree(null, filter);	

		return ldapList;
	}

	/**
	 * search user by oucode 
     * @param   dn entry DN
     * @param   oucode 조직 코드 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByOucode(String dn, String oucode) throws Exception, LDAPException {
 		Enumeration 	ldapList = null;
		String			filter;
		
		// Same oucode match, but objectClass=ucMailUser returns the users of that organization
		// code rather than the organization.
		filter = "(&(oucode=" + escapeFilterValue(oucode.trim()) + ")(objectClass=ucMailUser))";

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(dn);
		
		ldapList = this.searchSubtree(null, filter);	

		return ldapList;

	}

	/**
	 * search by user dn 
     * @param   dn entry DN
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByentryDN(String dn) throws Exception, LDAPException {
		int 	length;
		String[] dnResult, rdnResult;
		String 	filter, searchDN;
		Enumeration 	ldapList = null;

		LDAPDN ldapDN = new LDAPDN();

		this.getTopOrgDN(dn);

		dnResult=ldapDN.explodeDN(dn, false);		// 계정의 DN을 분해	
		rdnResult=ldapDN.explodeDN(dn, true);		// 계정의 RDN을 분해

		if (dnResult ==null || rdnResult ==null)
		{
			return null;
		}

		length=dnResult.length;	
		// A user DN needs at least four RDNs. The last three form the search base, and the first
		// one names the user.
		if (dnResult.length<4)
		{
			this.setError(LDAPException.INVALID_DN_SYNTAX, "userDN은 4 level 이상이어야 합니다.");
			return null;
		}

		// Example: "cn=kim,ou=dev,o=org,c=kr" gives the base "ou=dev,o=org,c=kr". RDNs between the
		// first and the last three are left out of the base.
		searchDN=dnResult[length-3]+","+dnResult[length-2]+","+dnResult[length-1];	// 조직명, 시/도/군 까지의 dn (search filter로 사용하기 위해)

		// rdnResult holds bare values, so "kim" becomes "cn=kim" whatever the type of the first
		// RDN.
		filter=rdnFilter("cn="+rdnResult[0]);

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(searchDN);
		
		ldapList = this.searchSubtree(null, filter);	
		// Only the base DN is restored, and scope stays SCOPE_SUB.
		this.setBaseDN(dn);	// 기준 DN을 주어진 dn으로 되돌림

		return ldapList;

	}

	/**
	 * search user by cn
     * @param   attrValue cn 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByCN(String attrValue) throws Exception, LDAPException {
		return searchUserByCN(this.getBaseDN(), attrValue);
	}


	/**
	 * search user by cn 
     * @param   dn entry dn 
     * @param   attrValue cn 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByCN(String dn, String attrValue) throws Exception, LDAPException {
		String	topOrgDN;	// 계정이 속한 최상위 조직 dn
		String 	filter;
		Enumeration 	ldapList = null;

		// The search runs under dn's top organization. getSubUserList then keeps only users whose
		// organization matches dn's entry.
		topOrgDN = this.getTopOrgDN(dn);
		
		filter = "(&(cn=" + escapeFilterValue(attrValue) + ")(objectClass=ucMailUser))";

		this.setScope(LDAPConnection.SCOPE_SUB);	//SCOPE는 보통 subtree 사용한다.
		this.setBaseDN(topOrgDN);
		
		ldapList = this.searchSubtree(null, filter);	
		this.setBaseDN(dn);	// 기준 DN을 주어진 dn으로 되돌림

		return this.getSubUserList(dn, ldapList);

	}


	/**
	 * search user by user id 
     * @param   userID 계정의 ID 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByuserID(String userID)  throws Exception, LDAPException {
		return searchUserByuserID(this.getBaseDN(), userID);
	}


	/**
	 * search user by user id 
     * @param   dn entry dn 
     * @param   userID 계정의 ID 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByuserID(String dn, String userID)  throws Exception, LDAPException {

		String	topOrgDN;	// 계정이 속한 최상위 조직 dn
		String 	filter;
		Enumeration		ldapList = null;


		filter = "(&(userid=" + escapeFilterValue(userID) + ")(objectClass=ucMailUser))";

		topOrgDN = this.getTopOrgDN(dn);

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(topOrgDN);
		
		ldapList = this.searchSubtree(null, filter);	
		this.setBaseDN(dn);	// 기준 DN을 주어진 dn으로 되돌림

		return this.getSubUserList(dn, ldapList);

	}

	/**
	 * search user by display name
     * @param   attrValue 계정의 Full Name 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByucdisplayName(String attrValue) throws Exception, LDAPException {
		return searchUserByucdisplayName(this.getBaseDN(), attrValue);
	}

	/**
	 * search user by display name
     * @param   dn entry dn 
     * @param   attrValue 계정의 Full Name 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByucdisplayName(String dn, String attrValue) throws Exception, LDAPException {
		
		String	topOrgDN;	// 계정이 속한 최상위 조직 dn
		String 	filter;
		Enumeration		ldapList = null;

		filter = "(&(ucdisplayName=" + escapeFilterValue(attrValue) + ")(objectClass=ucMailUser))";

		topOrgDN = this.getTopOrgDN(dn);

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(topOrgDN);
		
		ldapList = this.searchSubtree(null, filter);	
		this.setBaseDN(dn);	// 기준 DN을 주어진 dn으로 되돌림


		return this.getSubUserList(dn, ldapList);

	}



	/**
	 * search user by any attribute name
     * @param   attrname 사용자 지정 attribute name 
     * @param   attrValue 사용자 지정 attribute value 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByattrName(String attrname, String attrValue) throws Exception, LDAPException {
		return searchUserByattrName(this.getBaseDN(), attrname, attrValue);
	}

	/**
	 * search user by any attribute name
     * @param   dn entry dn 
     * @param   attrname 사용자 지정 attribute name 
     * @param   attrValue 사용자 지정 attribute value 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserByattrName(String dn, String attrname, String attrValue) throws Exception, LDAPException {
		
		String	topOrgDN;	// 계정이 속한 최상위 조직 dn
		String 	filter;
		Enumeration		ldapList = null;

		// The attribute name is escaped as well as the value.
		filter = "(&(" + escapeFilterValue(attrname) + "=" + escapeFilterValue(attrValue) + ")(objectClass=ucMailUser))";

		topOrgDN = this.getTopOrgDN(dn);

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(topOrgDN);
		
		ldapList = this.searchSubtree(null, filter);	
		this.setBaseDN(dn);	// 기준 DN을 주어진 dn으로 되돌림

		return this.getSubUserList(dn, ldapList);

	}

	public String getAttr(String dn, String attrName) throws Exception, LDAPException {
		// Passes a null connection, so this read binds and unbinds a connection of its own.
		return getAttr(null, dn, attrName);
	}

	/**
	 * To do : 현재 한버류 attribute 만 읽는다. 향후 attribute list를 받아서 한번의
	 * 		  bind로 처리하도록 수정해야 한다.
	 */
	public String getAttr (LDAPConnection conn, String dn, String attrName) throws Exception, LDAPException {
		// True while the connection is the caller's. It is set to false when bound here, so only
		// that one is unbound.
		boolean 	isBindOK = true;
		int 		index;
		String[]	dnResult;
		String		rdn;

		LDAPEntry entry = null;
		LDAPAttribute attr = null;
		String[] values;

		LDAPDN dnEntry = new LDAPDN();
		dnResult = dnEntry.explodeDN(dn, false);
		index = dnResult[0].indexOf("=");
        rdn = new String();
        if ( index > 0 )
            rdn = dnResult[0].substring(0, index);

		try {
			/*** connect to server ***/
			if ( conn == null ) {
       			conn = this.bind(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());
				isBindOK = false;
			}

			entry = this.getEntry(conn, dn);
			// Returns null when the entry or the attribute is missing. It does not throw.
			if ( entry == null )
				return null;
			attr = entry.getAttribute(attrName);

			if ( attr == null )
				return null;

			values = attr.getStringValueArray();

		} catch (LDAPException e) {
			throw e;
		} catch ( Exception e ) {
			throw e;
		} finally {
			if ( !isBindOK )
				unbind(conn);
		}

		// Only the first value is returned, and an empty first value comes back as "".
		if ( values[0].length() > 0 )
			return values[0];

		return "";
	}

	/**
	 * 서버를 조회
     * @param   attrName 사용자 지정 attribute name 
     * @param   attrValue 사용자 지정 attribute value 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchServerByattrName(String attrName, String attrValue) throws Exception, LDAPException {
		return searchServerByattrName(this.getBaseDN(), attrName, attrValue);
	}

	/**
	 * 서버를 조회
     * @param   dn entry dn 
     * @param   attrName 사용자 지정 attribute name 
     * @param   attrValue 사용자 지정 attribute value 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchServerByattrName(String dn, String attrName, String attrValue) throws Exception, LDAPException {
		
		String	topOrgDN;	// 계정이 속한 최상위 조직 dn
		String 	filter;
		Enumeration		ldapList = null;
		

		// The filter requires objectClass=ucMailUser. getServerList then returns every match
		// unfiltered, or null when dn has no entry.
		filter = "(&(" + escapeFilterValue(attrName) + "=" + escapeFilterValue(attrValue) + ")(objectClass=ucMailUser))";

		topOrgDN = this.getTopOrgDN(dn);

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(topOrgDN);
		
		ldapList = this.searchSubtree(null, filter);	
		this.setBaseDN(dn);	// 기준 DN을 주어진 dn으로 되돌림


		return this.getServerList(dn, ldapList);

	}

	/**
	 * 서버를 조회
     * @param   attrName1 사용자 지정 attribute name 
     * @param   attrValue1 사용자 지정 attribute value 
     * @param   attrName2 사용자 지정 attribute name 
     * @param   attrValue2 사용자 지정 attribute value 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchServerByMultiattrName(String attrName1, String attrValue1, String attrName2, String attrValue2) throws Exception, LDAPException {
		return searchServerByMultiattrName(this.getBaseDN(), attrName1, attrValue1, attrName2, attrValue2);
	}

	/**
	 * 서버를 조회
     * @param   dn entry dn 
     * @param   attrName1 사용자 지정 attribute name 
     * @param   attrValue1 사용자 지정 attribute value 
     * @param   attrName2 사용자 지정 attribute name 
     * @param   attrValue2 사용자 지정 attribute value 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchServerByMultiattrName(String dn, String attrName1, String attrValue1, String attrName2, String attrValue2) throws Exception, LDAPException {

		String	topOrgDN;	// 계정이 속한 최상위 조직 dn
		String 	filter;
		Enumeration		ldapList = null;


		// Both name/value pairs and the object class must all match.
		filter = "(&(" + escapeFilterValue(attrName1) + "=" + escapeFilterValue(attrValue1) + ")(" + escapeFilterValue(attrName2) + "=" + escapeFilterValue(attrValue2) + ")(objectClass=ucMailUser))";

		topOrgDN = this.getTopOrgDN(dn);

		this.setScope(LDAPConnection.SCOPE_SUB);
		this.setBaseDN(topOrgDN);
		
		ldapList = this.searchSubtree(null, filter);	
		this.setBaseDN(dn);	// 기준 DN을 주어진 dn으로 되돌림

		return this.getServerList(dn, ldapList);

	}



	/*** 
	 * 사용자의 cn으로 user DN을 검색 
     * @param   cname 사용자의 cn 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserBytelUser(String cname)  throws Exception, LDAPException {
		return searchUserBytelUser(this.getBaseDN(), cname);
	}

	/*** 
	 * 사용자의 cn으로 user DN을 검색 
     * @param   dn entry dn  
     * @param   cname 사용자의 cn 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserBytelUser(String dn, String cname)  throws Exception, LDAPException {

		String		filter;
		Enumeration	ldapList = null;

		// Searched under dn itself rather than its top organization, with no getSubUserList
		// filtering.
		filter = "(&(cn=" + escapeFilterValue(cname) + ")(objectClass=ktdcPer))";

		this.setScope(LDAPConnection.SCOPE_SUB);	//SCOPE는 보통 subtree 사용한다.
		this.setBaseDN(dn);
		
		ldapList = this.searchSubtree(null, filter);	

		return ldapList;

	}

	/*** 
	 * 사용자의 ID로 user DN을 검색 
     * @param   userid 사용자의 ID 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserBytelUserid(String userid)  throws Exception, LDAPException {
		return searchUserBytelUserid(this.getBaseDN(), userid);
	}

	/*** 
	 * 사용자의 ID로 user DN을 검색 
     * @param   dn entry dn  
     * @param   userid 사용자의 ID 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserBytelUserid(String dn, String userid)  throws Exception, LDAPException {

		String		filter;
		Enumeration	ldapList = null;

		filter = "(&(userid=" + escapeFilterValue(userid) + ")(objectClass=ktdcPer))";

		this.setScope(LDAPConnection.SCOPE_SUB);	//SCOPE는 보통 subtree 사용한다.
		this.setBaseDN(dn);
		
		ldapList = this.searchSubtree(null, filter);	

		return ldapList;

	}

	/*** 
	 * 사용자의 display name으로 user DN을 검색 
     * @param   cname 사용자의 display name 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserBytelUserDName(String cname)  throws Exception, LDAPException {
		return searchUserBytelUserDName(this.getBaseDN(), cname);
	}

	/*** 
	 * 사용자의 display name으로 user DN을 검색 
     * @param   dn entry dn  
     * @param   cname 사용자의 display name 
     * @return  Enumeration 검색 결과
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
	 */
	public Enumeration searchUserBytelUserDName(String dn, String cname)  throws Exception, LDAPException {

		String		filter;
		Enumeration	ldapList = null;

		filter = "(&(ucDisplayName=" + escapeFilterValue(cname) + ")(objectClass=ktdcPer))";

		this.setScope(LDAPConnection.SCOPE_SUB);	//SCOPE는 보통 subtree 사용한다.
		this.setBaseDN(dn);
		
		ldapList = this.searchSubtree(null, filter);	

		return ldapList;

	}

	/**
	 * search subtree
     * @param filter search filter
     * @return Enumeration 
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
     */
    public Enumeration searchSubtree(String filter) throws Exception, LDAPException {
  		// Passes a null connection, so every call binds a new one.
  		return searchSubtree(null, filter);
	}

	/**
	 * search subtree
   	 * @param conn LDAPConnection 
     * @param filter search filter
     * @return Enumeration 
     * @exception Exception 일반 예외
     * @exception netscape.ldap.LDAPException - LDAP 서버 관련 예외 
     */
    public Enumeration searchSubtree(LDAPConnection conn, String filter) throws Exception, LDAPException {
		GccSearchFilter gccfilter;
		LDAPSearchResults searchResults = null;
		// "*" requests all user attributes of each entry.
		String[] attrs = { "*" };
        Vector vector = new Vector();
        String userAttr = "cn";

		// search filter check
        gccfilter = new GccSearchFilter(filter);
    	// The filter is checked before any connection is opened. A rejected filter throws a plain
    	// Exception, and no search runs.
    	if ( !gccfilter.parseFilter() )
			throw new Exception ("Gcc doesn't allow this filter");
 
		try {
			// connect to  Server
			if ( conn == null ) {
       			conn = this.bind(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());
			}
			/* 1개씩 Batch 처리 */
			LDAPSearchConstraints constraint = conn.getSearchConstraints();
			// Entries are requested from the server one at a time.
			constraint.setBatchSize(1);

			/******* Search & Sort Start **********/
			searchResults = conn.search(this.getBaseDN(), this.getScope(),
											filter, attrs, false, constraint);
			String[] sortAttrs = {userAttr};
			boolean[] ascending = {true};	
			LDAPCompareAttrNames sortReturnCtls = new LDAPCompareAttrNames(sortAttrs, ascending);
			// Results are sorted on the client by cn, ascending, so the returned order does not
			// depend on the server.
			searchResults.sort(sortReturnCtls);
			/******* Search & Sort End **********/

            while ( searchResults.hasMoreElements() ) {
				/* LDAP Bad Values Error 가 나는 경우를 위해서 필수로 해야됨 */
				try {
                	// An entry that fails to read is dropped and the loop goes on, so one bad
                	// value does not abort the whole result.
                	vector.addElement(searchResults.next());
				} catch ( LDAPException e ) {
					// 일단 이부분에서는 Connection Close 시키지 않음
				}
            }    
		} catch (LDAPException e) {
			throw e;		
		} catch (Exception e) {
			throw e;		
		} finally {
			// The connection is disconnected even when the caller passed it in. A caller-supplied
			// connection cannot be used again after this call.
			if ( ( conn != null ) && conn.isConnected() ) {
				try { conn.disconnect(); } catch (LDAPException e) {}
			}
		}

        // The results were copied into a Vector, so the enumeration stays readable after the
        // disconnect.
        return vector.elements();
	}

	/** 계정이 속한 조직 리스트 중 정확한 조직 계정을 리턴함 **/
	public Enumeration getSubUserList(String dn, Enumeration list) throws Exception, LDAPException {
		// Opens its own connection to read the ucOrgFullName of dn's entry. It returns null when
		// the entry, the attribute or its values are missing, and it consumes list.
		LDAPConnection		conn = null;
		Vector 				vector = new Vector();
		LDAPEntry			userEntry = null;
		String[]			userFullOrgDN;

		try {
			/** connect to util ldap server **/
    		conn = this.bind(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());

			/** get entry of dn **/
			userEntry = this.getEntry(conn, dn);
			if ( userEntry == null )	
				return null;

			/** getAttribute ucOrgFullName **/
			LDAPAttribute attr = userEntry.getAttribute("ucOrgFullName");
			if ( attr == null )	
				return null;

			/** get ucOrgFullName **/
			userFullOrgDN = attr.getStringValueArray();
			if ( userFullOrgDN == null )	
				return null;
			
			/** search sub user list **/
			if ( list != null ) {
				while ( list.hasMoreElements() ) {
					// An entry is kept when its first ucUserFullName value contains the first
					// ucOrgFullName value as a substring, e.g. "Org Dev Kim" contains "Org Dev".
					LDAPEntry e = (LDAPEntry)list.nextElement();
					// 사용자 조직명에서 검색된 userFullOrgDN를 비교함
					if ( e.getAttribute("ucUserFullName").getStringValueArray()[0].indexOf(userFullOrgDN[0]) > -1 ) 		
				       vector.addElement(e);
				}
			}

		} catch ( LDAPException e) {
			throw e;
		} catch ( Exception e) {
			throw e;
		} finally {
			if ( ( conn != null ) && conn.isConnected() ) {
				try { conn.disconnect(); } catch (LDAPException e) {}
			}
		}

        return vector.elements();		
	}


	/** dn의 entry가 있으면 검색된 서버 리스트를 리턴함 **/
	public Enumeration getServerList(String dn, Enumeration list) throws Exception, LDAPException {
		// Opens a connection only to check that dn's entry exists. If it does, every result is
		// copied unchanged, otherwise null is returned.
		LDAPConnection		conn = null;
		Vector 				vector = new Vector();
		LDAPEntry			serverEntry = null;

		try {
			/** connect to util ldap server **/
    		conn = this.bind(this.getHost(), this.getPort(), this.getBindDN(), this.getPasswd());

			/** get entry of dn **/
			serverEntry = this.getEntry(conn, dn);
			if ( serverEntry == null )	
				return null;

			/** copy server list **/
			if ( list != null ) {
				while ( list.hasMoreElements() ) {
			       vector.addElement(list.nextElement());
				}
			}

		} catch ( LDAPException e) {
			throw e;
		} catch ( Exception e) {
			throw e;
		} finally {
			if ( ( conn != null ) && conn.isConnected() ) {
				try { conn.disconnect(); } catch (LDAPException e) {}
			}
		}

        return vector.elements();		
	}
}
