/*
 * Runs one pass of library calls against a directory named on the command line. It lists
 * organisations and users, adds a user under ou=people, reads that user back through its logical
 * DN under Planning Office, moves it to Audit Office and deletes it twice. Each step builds its
 * own object, and only the writing steps are given the bind DN and password. report and print turn
 * each result into lines on standard output.
 */
import java.util.Enumeration;

import netscape.ldap.LDAPEntry;

/**
 * What a caller of the library does, against the sample directory (sample.ldif):
 * lists organisations and users, adds a user, finds it and reads its mail,
 * moves it to another organisation and deletes it.
 *
 * java -cp target/classes:/usr/share/java/ldapjdk.jar example/GccLdapExample.java host port bindDN password
 */
public class GccLdapExample {
    static final String TOP = "ou=Ministry of Test, o=Government of Korea, c=KR";
    static final String PLAN = "ou=Planning Office, " + TOP;
    static final String AUDIT = "ou=Audit Office, " + TOP;

    public static void main(String[] args) throws Exception {
        // Arguments are read by position, so fewer than four of them throws
        // ArrayIndexOutOfBoundsException before any connection is made.
        String host = args[0], bindDN = args[2], passwd = args[3];
        int port = Integer.parseInt(args[1]);
        String user = "cn=yoon, " + PLAN; // the user's logical DN: cn under its organisation

        print("sub-organisations of " + TOP, new GccLdapList(host, port).listOrgBybaseDN(TOP));
        print("users of " + PLAN, new GccLdapList(host, port).listUserBybaseDN(PLAN));

        GccLdapAdd add = new GccLdapAdd(host, port, bindDN, passwd);
        add.addAttribute("cn", "yoon");
        add.addAttribute("userid", "yoon");
        add.addAttribute("uid", "yoon");
        add.addAttribute("mail", "seoyeon.yoon@test.go.kr");
        add.addAttribute("ucdisplayName", "윤서연");
        add.addAttribute("oucode", "1020000");
        add.addAttribute("ucOrgFullName", "Ministry of Test Planning Office");
        add.addAttribute("ucUserFullName", "Ministry of Test Planning Office 윤서연");
        // The real DN sits under ou=people, yet later calls address the user as cn=yoon under
        // PLAN. The tests show that oucode 1020000 is the code that ties an entry to Planning
        // Office.
        report("addUser", add.addUser("cn=yoon, ou=people, " + TOP), add);

        GccLdapSearch search = new GccLdapSearch(host, port);
        print("searchUserByCN yoon", search.searchUserByCN(user, "yoon"));
        System.out.println("mail of yoon: " + search.getAttr(user, "mail"));

        GccLdapMove move = new GccLdapMove(host, port, bindDN, passwd);
        report("moveUser to " + AUDIT, move.moveUser(user, AUDIT), move);
        print("users of " + AUDIT, new GccLdapList(host, port).listUserBybaseDN(AUDIT));

        GccLdapDelete delete = new GccLdapDelete(host, port, bindDN, passwd);
        report("delete", delete.delete("cn=yoon, " + AUDIT), delete);
        // The entry is already gone at this point, so this call is expected to print an error text
        // instead of "done".
        report("delete again", delete.delete("cn=yoon, " + AUDIT), delete);
    }

    /**
     * A result of 0 means success, and any other value is an LDAP result code. The text comes from
     * getError on the object that made the call, so that same object must be passed in.
     */
    static void report(String call, int result, GccLdapBase ldap) {
        System.out.println(call + ": " + (result == 0 ? "done" : ldap.getError()));
    }

    /**
     * A null listing prints as "(none)". LDAPEntry elements print by their DN, and any other
     * element, such as an RDN string, prints as it is.
     */
    static void print(String title, Enumeration list) {
        System.out.println(title + ":");
        if (list == null) {
            System.out.println("  (none)");
            return;
        }
        while (list.hasMoreElements()) {
            Object o = list.nextElement();
            System.out.println("  " + (o instanceof LDAPEntry ? ((LDAPEntry) o).getDN() : o));
        }
    }
}
