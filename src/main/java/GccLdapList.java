/*
 * Lists or counts the organization and user entries of a directory with the Netscape LDAP SDK,
 * returning each hit as the first RDN of its DN. Public methods set the base DN and reset the
 * shared filter with setFilter, then hand off to private search helpers. Those helpers bind their
 * own connection when passed null and unbind it in finally; a connection the caller supplies is
 * left open. User searches read topoucode and oucode from the base or oucode entry, add an oucode
 * clause to the filter and search the subtree under the DN from getTopOrgDN. An empty result
 * records a code-0 message through setError and still returns an empty list, while LDAP failures
 * record the result code and are rethrown.
 */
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

public class GccLdapList extends GccLdapBase {
	/**
	 * Current search filter, shared by every search in this object. Public methods overwrite it
	 * with setFilter before each search, and the user helpers then extend it with addFilter, so
	 * the order setFilter, then addFilter, then search must hold.
	 */
	private String _filter = new String("");


	//////////////////////////////////////////////////////////////////
	//////////   Initialize   ////////////////////
	//////////////////////////////////////////////////////////////////
	public GccLdapList() {
	}
	public GccLdapList(String host, int port) {
		setHost(host);
		setPort(port);
	}
	/**
	 * Only stores settings in the base class; no connection is opened until a list or count method
	 * runs.
	 */
	public GccLdapList(String host, int port, String baseDN, String passwd) {
		setHost(host);
		setPort(port);
		setBaseDN(baseDN);
		setPasswd(passwd);
	}

	//////////////////////////////////////////////////////////////////
	//////////   filter function   ////////////////////
	//////////////////////////////////////////////////////////////////

	// default member function : SetFilter, AddFilter, GetFilter.
	public void setFilter(String filter) {
		// Wraps the clause in parentheses, e.g. "objectClass=ucMailUser" becomes
		// "(objectClass=ucMailUser)"; callers pass bare clauses, including ones that start with
		// "&".
		_filter = new StringBuffer().append("(").append(filter).append(")").toString();

	}

	/**
	 * Ands one more bare clause onto the current filter, e.g. "(objectClass=ucMailUser)" plus
	 * "oucode=A1" gives "(&(objectClass=ucMailUser)(oucode=A1))"; calling it again nests a further
	 * "(&...)" around that.
	 */
	public void addFilter(String filter) {
		if (_filter == null)
			_filter = filter;
		else
			_filter = new String(new StringBuffer().append("(&").append(_filter).append("(").append(filter).append("))").toString());

	}

	public String getFilter() {
		return _filter;
	}

	//////////////////////////////////////////////////////////////////
	//////////   list function   ////////////////////
	//////////////////////////////////////////////////////////////////

	public Enumeration listReal(String baseDN) throws Exception, LDAPException {

		// The base DN set here becomes the search base for the one-level search; "(objectClass=*)"
		// matches every direct child.
		setBaseDN(baseDN);
		setFilter("objectClass=*");
		return listOnelevel(null, null).elements();
	}

	public Enumeration listOrgBybaseDN(LDAPConnection ld, String baseDN) throws Exception, LDAPException {

		setBaseDN(baseDN);
		// Becomes "(&(objectClass=ucOrg2)(!(ou=people)))": direct ucOrg2 children, except those
		// whose ou is people.
		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		return listOnelevel(ld, null).elements();
	}

	public Enumeration listOrgBybaseDN(String baseDN) throws Exception, LDAPException {

		return listOrgBybaseDN(null, baseDN);
	}

	public Enumeration listOrgByoucode(String ou_code) throws Exception, LDAPException {

		// The base DN is not set here; listOnelevel replaces it with the DN of the entry found by
		// oucode, so it stays changed after this call returns.
		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		return listOnelevel(null, ou_code).elements();
	}

	public Enumeration listUserBybaseDN(LDAPConnection ld, String baseDN) throws Exception, LDAPException {

		Vector v = null;

		setBaseDN(baseDN);
		setFilter("objectClass=ucMailUser");
		v = listUser(ld, null);
		// listUser returns null when the base entry, its topoucode or its oucode cannot be read,
		// and that null is passed on to the caller instead of an enumeration.
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listUserBybaseDN(String baseDN) throws Exception, LDAPException {

		return listUserBybaseDN(null, baseDN);
	}

	public Enumeration listUserByoucode(String ou_code) throws Exception, LDAPException {

		Vector v = null;

		setFilter("objectClass=ucMailUser");
		v = listUser(null, ou_code);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listTelUserBybaseDN(String baseDN) throws Exception, LDAPException {

		Vector v = null;

		setBaseDN(baseDN);
		// Same one-level listing as for organizations, filtered to ktdcPer entries only.
		setFilter("objectClass=ktdcPer");
		v = listOnelevel(null, null);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listTelUserByoucode(String ou_code) throws Exception, LDAPException {

		Vector v = null;

		setFilter("objectClass=ktdcPer");
		v = listOnelevel(null, ou_code);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listAllBybaseDN(String baseDN) throws Exception, LDAPException {

		return listAllBybaseDN(null, baseDN);
	}

	/**
	 * Returns organizations first, then users, in one enumeration.
	 */
	public Enumeration listAllBybaseDN(LDAPConnection ld, String baseDN) throws Exception, LDAPException {

		Vector v_org = null, v_person = null;

		setBaseDN(baseDN);
		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		// listOnelevel always returns a vector or throws, so v_org is non-null when addAll runs
		// below.
		v_org = listOnelevel(ld, null);
		// The filter must be reset here: listUser appends an oucode clause to whatever filter is
		// current, and the organization filter would otherwise stay in it.
		setFilter("objectClass=ucMailUser");
		v_person = listUser(ld, null);
		if (v_person != null) v_org.addAll(v_person);
		if (v_org != null) return v_org.elements();
		else  return null;
	}

	public Enumeration listAllByoucode(String ou_code) throws Exception, LDAPException {

		Vector v_org = null, v_person = null;

		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		v_org = listOnelevel(null, ou_code);
		setFilter("objectClass=ucMailUser");
		v_person = listUser(null, ou_code);
		// Users are appended after the organizations; a null user list leaves only the
		// organizations.
		if (v_person != null) v_org.addAll(v_person);
		if (v_org != null) return v_org.elements();
		else  return null;
	}

	public Enumeration listSortOrgByOU(String baseDN) throws Exception, LDAPException {

		Vector v = null;
		String sortAttr = new String("ou");

		setBaseDN(baseDN);
		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		// listSortOrg requests only the "ou" attribute, which is the value the sort compares.
		v = listSortOrg(null, sortAttr);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listSortOrgByoucode(String baseDN) throws Exception, LDAPException {

		Vector v = null;
		String sortAttr = new String("oucode");

		setBaseDN(baseDN);
		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		v = listSortOrg(null, sortAttr);
		if (v != null) return v.elements();
		else return null;
	}

	//////////////////////////////////////////////////////////////////
	//////////   listOrg with ouorder function   ////////////////////
	//////////////////////////////////////////////////////////////////
	public Enumeration listSortOrgByouorder(String baseDN) throws Exception, LDAPException {

		// Same as the other sorted organization listings, ordered by the ouorder attribute
		// instead.
		Vector v = null;
		String sortAttr = new String("ouorder");

		setBaseDN(baseDN);
		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		v = listSortOrg(null, sortAttr);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listSortUserByCN(String baseDN) throws Exception, LDAPException {

		Vector v = null;
		String sortAttr = new String("CN");

		setBaseDN(baseDN);
		setFilter("objectClass=ucMailUser");
		// Sorts by CN; listSortUser requests only that attribute, so each entry carries the value
		// the sort needs.
		v = listSortUser(null, sortAttr);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listSortUserByuserid(String baseDN) throws Exception, LDAPException {

		Vector v = null;
		String sortAttr = new String("uid");

		setBaseDN(baseDN);
		setFilter("objectClass=ucMailUser");
		v = listSortUser(null, sortAttr);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listSortUserByucdisplayName(String baseDN) throws Exception, LDAPException {

		Vector v = null;
		String sortAttr = new String("ucdisplayName");

		setBaseDN(baseDN);
		setFilter("objectClass=ucMailUser");
		v = listSortUser(null, sortAttr);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listSortUserBymail(String baseDN) throws Exception, LDAPException {

		Vector v = null;
		String sortAttr = new String("mail");

		setBaseDN(baseDN);
		setFilter("objectClass=ucMailUser");
		v = listSortUser(null, sortAttr);
		if (v != null) return v.elements();
		else return null;
	}

	public Enumeration listSortAll(String baseDN) throws Exception, LDAPException {

		Vector v_org = null, v_p = null;
		String sort_ou = new String("ou"), sort_cn = new String("cn");

		setBaseDN(baseDN);
		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		// Organizations sorted by ou and users sorted by cn are sorted separately, so the result
		// is every organization in order followed by every user in order, not one merged ordering.
		v_org = listSortOrg(null, sort_ou);
		setFilter("objectClass=ucMailUser");
		v_p = listSortUser(null, sort_cn);
		// listSortOrg always returns a vector or throws, so v_org is non-null here.
		if (v_p != null) v_org.addAll(v_p);
		if (v_org != null) return v_org.elements();
		else  return null;
	}

	//////////////////////////////////////////////////////////////////
	//////////   get Org Entry, DN with ou_code  ////////////////////
	//////////////////////////////////////////////////////////////////
	private LDAPEntry getEntryByoucode(LDAPConnection ld, String oucode) throws Exception, LDAPException {

		// Requests only topOucode, the value listUser reads from the returned entry.
		String[] attr = {"topOucode"};
		// The oucode value passes through escapeFilterValue before it is spliced into the filter,
		// e.g. oucode A1 gives "(&(objectClass=ucOrg2)(oucode=A1))".
		String filter = new String(new StringBuffer().append("(&(objectClass=ucOrg2)(oucode=").append(escapeFilterValue(oucode)).append("))").toString());
		LDAPSearchResults res;
		LDAPEntry entry = null;

		try {
			// Subtree search from getContext(), so the matching organization may sit at any depth
			// below it.
			res = ld.search(getContext(), LDAPConnection.SCOPE_SUB, filter, attr, false);
			// Zero matches and two or more matches take the same branch: both record "oucode not
			// unique" and return null.
			if (res.getCount() != 1) {
				setError(LDAPException.OTHER, "oucode not unique");
				return null;
			} else {
				try {
					// If reading the entry fails, entry stays null and null is returned, which
					// callers treat as "not found".
					entry = res.next();
				} catch (LDAPException e) {
				}
			}
		} catch (LDAPException e) {
			// Records the server's result code before rethrowing, so callers can read both the
			// exception and the stored error.
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return entry;
	}

	//////////////////////////////////////////////////////////////////
	//////////   get Org Entry, ou_code BASE   ////////////////////
	//////////////////////////////////////////////////////////////////
	public LDAPEntry getEntryByDN(LDAPConnection ld) throws Exception, LDAPException {

		// Both codes are needed by the user helpers: topoucode locates the top organization and
		// oucode restricts users to this organization.
		String[] attr = {"topoucode", "oucode"};
		String filter = new String("objectClass=*");
		LDAPSearchResults res;
		LDAPEntry entry = null;

		try {
			// Base scope reads only the entry at the base DN itself; "(objectClass=*)" matches it
			// whatever its classes.
			res = ld.search(getBaseDN(), LDAPConnection.SCOPE_BASE, filter, attr, false);
			// More than one result and no result get different messages; in both cases null is
			// returned with no exception.
			if (res.getCount() > 1) {
				setError(LDAPException.OTHER, new StringBuffer().append(getBaseDN()).append(" is not unique").toString());
				return null;
			} else if (res.getCount() == 0) {
				setError(LDAPException.OTHER, new StringBuffer().append(getBaseDN()).append(" is not exist").toString());
				return null;
			} else {
				try {
					entry = res.next();
				} catch (LDAPException e) {
				}
			}

		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return entry;
	}

	// Lists the first RDN of every user below the top organization
	// that carries the oucode of the given (or base DN) organization.
	private Vector listUser(LDAPConnection ld, String oucode) throws Exception, LDAPException {

		// Users are found by oucode rather than by position: the search runs over the whole
		// subtree of the top organization and keeps entries whose oucode equals the organization's
		// code.
		Vector v = new Vector();
		LDAPSearchResults res;
		LDAPEntry entry = null;
		LDAPDN ldap_d = new LDAPDN();
		String[] topOucode = null;
		// "1.1" asks the server for no attributes, so only the DNs come back.
		String[] attr = {"1.1"}; // return attribute is dn of searched entry
		int searchScope = LDAPConnection.SCOPE_SUB;
		boolean getAttrsOnly = false;
		boolean connected = false;
		LDAPAttribute theAttr;
		String topOrgDN = null;
		String[] temp = null;
		String[] oucode_base = null;

		try {
			// Binds only when no connection was passed in; connected marks that this method owns
			// the connection and must unbind it in finally.
			if (ld == null) {
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connected = true;
			}

			if (oucode != null) { // other user members 검색 용
				// With an oucode, the lookup goes through getEntryByoucode, and only topoucode is
				// read, since the given oucode itself is the filter value.
				entry = getEntryByoucode(ld, oucode);
				if (entry == null) return null;
				theAttr = entry.getAttribute("topoucode");
				if (theAttr == null) return null;
				topOucode = theAttr.getStringValueArray();
				if (topOucode == null) return null;
			} else { // oneself user members 검색 용
				// Without an oucode, the entry at the base DN supplies both codes; the first
				// oucode value is used.
				entry = getEntryByDN(ld);
				if (entry == null) return null;
				theAttr = entry.getAttribute("topoucode");
				if (theAttr == null) return null;
				topOucode = theAttr.getStringValueArray();
				if (topOucode == null) return null;

				theAttr = entry.getAttribute("oucode");
				if (theAttr == null) return null;
				oucode_base = theAttr.getStringValueArray();
				if (oucode_base == null) return null;
				oucode = oucode_base[0];
			}
			// Adds "oucode=<code>" to the filter set by the caller, e.g.
			// "(&(objectClass=ucMailUser)(oucode=A1))".
			addFilter(new StringBuffer().append("oucode=").append(escapeFilterValue(oucode)).toString()); // rdn
			// Only the first topoucode value is used to find the top organization's DN, which
			// becomes the base of the subtree search.
			topOrgDN = getTopOrgDN(ld, topOucode[0]);
			if (getDebug()) {
			}

			res = ld.search(topOrgDN, searchScope, getFilter(), attr, getAttrsOnly);

			// An empty result is recorded with code 0 but is not a failure; the empty vector is
			// still returned.
			if (res.getCount() < 1) setError(0, new StringBuffer().append(getBaseDN()).append(" has no child matching with ").append(getFilter()).toString());
			while (res.hasMoreElements()) {
				try {
					entry = res.next();
					// explodeDN with false keeps attribute types, so "cn=long, ou=sub1, ou=org1"
					// yields "cn=long" as element 0.
					temp = ldap_d.explodeDN(entry.getDN(), false);
					// An entry that fails to parse is skipped with an error recorded, and the loop
					// goes on with the next one.
					if (temp != null) v.addElement(temp[0]);
				} catch (LDAPException e) {
					setError(LDAPException.OTHER, "error in parsing the result!");
				}
			}
		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			// Unbinds only a connection this method opened, on every exit path, including the
			// early null returns and rethrows.
			if (connected == true) unbind(ld);
		}
		return v;
	}

	// Same as listUser for the base DN, with the results sorted by sort_attr.
	private Vector listSortUser(LDAPConnection ld, String sort_attr) throws Exception, LDAPException {

		Vector v = new Vector();
		LDAPSearchResults res;
		LDAPEntry entry = null;
		LDAPDN ldap_d = new LDAPDN();
		// Only the sort attribute is requested; LDAPCompareAttrNames compares entries on that
		// value.
		String[] attr = {sort_attr};
		int searchScope = LDAPConnection.SCOPE_SUB;
		boolean getAttrsOnly = false;
		boolean connected = false;
		LDAPAttribute theAttr;
		String topOrgDN = null;
		String[] temp = null;
		String[] oucode_base = null;
		String[] topOucode = null;

		try {
			if (ld == null) {
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connected = true;
			}

			// Only the base DN's own oucode is used; no oucode lookup path exists here, unlike
			// listUser.
			entry = getEntryByDN(ld);
			if (entry == null) return null;
			theAttr = entry.getAttribute("topoucode");
			if (theAttr == null) return null;
			topOucode = theAttr.getStringValueArray();
			if (topOucode == null) return null;

			theAttr = entry.getAttribute("oucode");
			oucode_base = theAttr.getStringValueArray();
			if (oucode_base == null) return null;
			String oucode = oucode_base[0];

			addFilter(new StringBuffer().append("oucode=").append(escapeFilterValue(oucode)).toString()); // rdn
			topOrgDN = getTopOrgDN(ld, topOucode[0]);
			// A null top organization DN ends the search with a null result instead of searching.
			if (topOrgDN == null) return null;

			res = ld.search(topOrgDN, searchScope, getFilter(), attr, getAttrsOnly);

			if (res.getCount() < 1) {
				setError(0, new StringBuffer().append(getBaseDN()).append(" has no child matching with ").append(getFilter()).toString());
			} else { // if (res.getCount() >= 1)
				// Sorting happens on the whole result set before the loop reads it, so the RDNs
				// are added in sorted order.
				res.sort(new LDAPCompareAttrNames(sort_attr));
				while (res.hasMoreElements()) {
					try {
						entry = res.next();
						temp = ldap_d.explodeDN(entry.getDN(), false);
						if (temp != null) v.addElement(temp[0]);
					} catch (LDAPException e) {
						setError(LDAPException.OTHER, "error in parsing the result!");
					}
				}
			}
		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (connected == true) unbind(ld);
		}
		return v;
	}

	// Lists the first RDN of every direct child of the base DN (or of the entry with the given oucode).
	private Vector listOnelevel(LDAPConnection ld, String oucode) throws Exception, LDAPException {

		LDAPSearchResults res;
		LDAPEntry entry = null;
		Vector v = new Vector();
		LDAPDN ldap_d = new LDAPDN();
		String[] temp = null;
		// One-level scope returns only the direct children of the base DN, not the base entry or
		// deeper descendants.
		int searchScope = LDAPConnection.SCOPE_ONE;
		boolean getAttrsOnly = false;
		String[] attr = {"1.1"};
		boolean connected = false;

		try {
			if (ld == null) {
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connected = true;
			}
			if (oucode != null) {
				entry = getEntryByoucode(ld, oucode);
				// An unknown or duplicate oucode yields an empty vector, not null, unlike
				// listUser.
				if (entry == null) return v;
				// Overwrites the base DN shared with the base class; later calls that do not set
				// it search this entry's children.
				setBaseDN(entry.getDN());
			}

			LDAPSearchConstraints cons = ld.getSearchConstraints();
			// Batch size 0 makes the search wait until all results arrive, so getCount below
			// counts the full result set.
			cons.setBatchSize(0);
			// A limit of 0 sets no client-side cap on how many entries are returned.
			cons.setMaxResults(0);
			// Referrals are followed here; the sorted and counting helpers turn this off.
			cons.setReferrals(true);

			res = ld.search(getBaseDN(), searchScope, getFilter(), attr, getAttrsOnly, cons);
			// An empty result is only recorded; the loop below does nothing and an empty vector is
			// returned.
			if (res.getCount() < 1) setError(0, new StringBuffer().append(getBaseDN()).append(" has no child matching with ").append(getFilter()).toString());
			// ex) cn=long, ou=sub1, ou=org1...
			while (res.hasMoreElements()) {
				try {
					entry = res.next();
					// Keeps only the leading RDN with its type, e.g. "cn=long, ou=sub1, ou=org1"
					// gives "cn=long".
					temp = ldap_d.explodeDN(entry.getDN(), false);
					if (temp != null) v.addElement(temp[0]);
				} catch (LDAPException e) {
					setError(LDAPException.OTHER, "error in parsing the result!");
				}
			}
		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (connected == true) unbind(ld);
		}
		return v;
	}

	// =================================
	private Vector listSortOrg(LDAPConnection ld, String sort_attr) throws Exception, LDAPException {

		LDAPSearchResults res;
		LDAPEntry entry = null;
		Vector v = new Vector();
		LDAPDN ldap_d = new LDAPDN();
		String[] temp = null;
		int searchScope = LDAPConnection.SCOPE_ONE;
		boolean getAttrsOnly = false;
		// The sort attribute is the only one requested so the comparator has a value to order by.
		String[] attr = {sort_attr};
		boolean connected = false;

		try {
			if (ld == null) {
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connected = true;
			}

			LDAPSearchConstraints cons = ld.getSearchConstraints();
			cons.setBatchSize(0);
			// Referrals are not followed, so only entries held by this server are listed and
			// sorted.
			cons.setReferrals(false);

			res = ld.search(getBaseDN(), searchScope, getFilter(), attr, getAttrsOnly, cons);
			// Sorting is done only when at least one entry came back.
			if (res.getCount() < 1) setError(0, new StringBuffer().append(getBaseDN()).append(" has no child matching with ").append(getFilter()).toString());
			else res.sort(new LDAPCompareAttrNames(sort_attr));
			// ex) cn=long, ou=sub1, ou=org1...
			while (res.hasMoreElements()) {
				try {
					entry = res.next();
					temp = ldap_d.explodeDN(entry.getDN(), false);
					if (temp != null) v.addElement(temp[0]);
				} catch (LDAPException e) {
					setError(LDAPException.OTHER, "error in parsing the result!");
				}
			}
		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (connected == true) unbind(ld);
		}
		return v;
	}
	//////////////////////////////////////////////////////
	//////////	list count 과 관련   //////////////////////
	//////////////////////////////////////////////////////
	// org, person count 와 관련
	// return total count
	public int listCountAll(String baseDN) throws Exception, LDAPException {

		int countOrg = 0, countPerson = 0;
		countOrg = listCountOrg(baseDN);
		countPerson = listCountUser(baseDN);
		// The sum of direct child organizations and users; each count resets the filter itself, so
		// the order of the two calls does not matter.
		return countOrg + countPerson;
	}

	// return only count for org
	public int listCountOrg(String baseDN) throws Exception, LDAPException {

		setBaseDN(baseDN);
		// The organization count uses the same filter as the organization listings, so counts and
		// listings agree.
		setFilter("&(objectClass=ucOrg2)(!(ou=people))");
		return onelevelCountOrg(null);
	}

	// return only count for person
	public int listCountUser(String baseDN) throws Exception, LDAPException {

		setBaseDN(baseDN);
		// Reset before onelevelCountUser appends the oucode clause.
		setFilter("objectClass=ucMailUser");// 강제로 person
		return onelevelCountUser(null);
	}

	/**
	 * Counts one-level children matching the filter without reading any entries; the result is the
	 * count from the search.
	 */
	private int onelevelCountOrg(LDAPConnection ld) throws Exception, LDAPException {

		boolean connected = false;
		boolean getAttrsOnly = false;
		int count = 0, searchScope = LDAPConnection.SCOPE_ONE;

		try {
			if (ld == null) {
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd()); // connect ldap server
				connected = true;
			}

			LDAPSearchConstraints cons = ld.getSearchConstraints();
			cons.setBatchSize(0);
			cons.setReferrals(false);

			String[] attr = {"1.1"}; // return attribute is dn of searched entry
			// With batch size 0 the count covers all results; only DNs are requested because no
			// values are used.
			count = ld.search(getBaseDN(), searchScope, getFilter(), attr, getAttrsOnly, cons).getCount();
			// A count of zero is still returned after recording the code-0 message.
			if (count < 1) setError(0, new StringBuffer().append(getBaseDN()).append(" has no child matching with ").append(getFilter()).toString());
		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (connected == true) unbind(ld);
		}
		return count;
	}


	//////////////////////////////////////////////////////
	//////////	list person count   //////////////////////
	//////////////////////////////////////////////////////
	private int onelevelCountUser(LDAPConnection ld) throws Exception, LDAPException {

		// Counts the users that listUser would list for the base DN: same entry lookup, same
		// oucode clause, same subtree under the top organization.
		LDAPSearchResults res;
		LDAPEntry entry = null;
		int searchScope = LDAPConnection.SCOPE_SUB;
		boolean getAttrsOnly = false;
		String[] attr = {"1.1"};
		boolean connected = false;
		int count = 0;
		String[] topOucode = null;
		String[] oucode_base = null;
		LDAPAttribute theAttr;
		String topOrgDN = null;
		LDAPDN ldap_d = new LDAPDN();

		try {
			if (ld == null) {
				ld = bind(getHost(), getPort(), getBindDN(), getPasswd());
				connected = true;
			}
			entry = getEntryByDN(ld);
			// When the base entry or either code is missing, the count is 0, which looks the same
			// as having no users.
			if (entry == null) return 0;
			theAttr = entry.getAttribute("topoucode");
			if (theAttr == null) return 0;
			topOucode = theAttr.getStringValueArray();
			if (topOucode == null) return 0;

			theAttr = entry.getAttribute("oucode");
			if (theAttr == null) return 0;
			oucode_base = theAttr.getStringValueArray();
			if (oucode_base == null) return 0;
			String oucode = oucode_base[0];
			// Appends the base organization's oucode, e.g.
			// "(&(objectClass=ucMailUser)(oucode=A1))".
			addFilter(new StringBuffer().append("oucode=").append(escapeFilterValue(oucode)).toString()); // rdn
			topOrgDN = getTopOrgDN(ld, topOucode[0]);
			if (getDebug()) {
			}
			LDAPSearchConstraints cons = ld.getSearchConstraints();
			cons.setBatchSize(0);
			res = ld.search(topOrgDN, searchScope, getFilter(), attr, getAttrsOnly, cons);
			// The count comes straight from the result set; the entries themselves are never read.
			count = res.getCount();
			//ex) cn=long, ou=sub1, ou=org1...
			if (count < 1) setError(0, new StringBuffer().append(getBaseDN()).append(" has no child matching with ").append(getFilter()).toString());
		} catch (LDAPException e) {
			setError(e.getLDAPResultCode(), "Error in connectiong to Directory Server");
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (connected == true) unbind(ld);
		}
		return count;
	}
}
