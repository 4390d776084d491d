import java.util.Vector;

/**
 *  Utility class used to parse the LDAP search filter in SearchRequest message.
 *  This class can be used to parse the LDAP filter and do some simple
 *  scoping for the search request.
 */
public class GccSearchFilter {

    /**
     * Leaves the filter empty and the opcode at -1.
     */
    public GccSearchFilter() {
        // no-op;
    }

    /**
     *  Creates a new Filter and parses the search filter in SearchRequest.
     *  @param filter the LDAP filter string in SearchRequest.
     */
    public GccSearchFilter(String filter) {
        setFilter(filter);
    }

    /**
     *  Sets the Opcode for this new filter, it can be 0 (exclude). If this is set to 0,
     *  this filter will exclude what it is searching for.
     *  @param opcode the operation code for this filter.
     */
    public void setOpcode(int opcode) {
        _opcode = opcode;
    }

    /** Returns the operation code for this filter. */
    public int getOpcode() {
        return _opcode;
    }

    /**
     *  Sets the search filter.
     *  @param filter the search filter String.
     */
    public void setFilter(String filter) {
        _filter = filter;
    }

    /**
     *  Returns the search filter.
     *  @return the search filter String.
     */
    public String getFilter() {
        return _filter;
    }

    /** Parses the stored search filter. */
    public boolean parseFilter() {
        return parseFilter(_filter);
    }

    /**
     *  Parses whole search filter, using the simpleCheck to check the inner
     *  filter which is the last one in the sequence of filters.
     *  @param filter the whole LDAP filter.
     *  @return boolean if query should be used
     */
    public boolean parseFilter(String filter) {
        String fl = filter.trim();
        int index = fl.indexOf('(');
        boolean retval = false;

        // If we get the filter without '(' or ')'
        // it should be: '(filter)'
        // if we do not find '(' at the end the filter is not valid
        // use it anyway
        if (index == -1) return simpleCheck(fl);
        if (fl.substring(index+1,fl.length()-index).indexOf('(') == -1) {
            // A filter with only one level has its outer parentheses stripped before the check.
            return simpleCheck(fl.substring(1,fl.length()-1));
        }
        // the first of the filters
        char oper = fl.charAt(index+1);
        String [] tokens = splitFilter(filter.trim());

        if (tokens != null ) {
            switch (oper) {
            // '&' stops at the first rejected operand and '|' stops at the first accepted one. '!'
            // rejects without looking at its operands.
            case '&' : {
                         for(int i =0; i < tokens.length;i++) {
                             retval = parseFilter(tokens[i]);
                             if (!retval) return false;
                         }
                         return true;
                     }
            case '|' : {
                         for(int i =0; i < tokens.length;i++) {
                             retval = parseFilter(tokens[i]);
                             if(retval) return true;
                         }
                         return false;
                     }
            case '!' : {
                        return false;
                     }

            }
        }
        // Unknown operators and filters that produce no tokens are accepted.
        return true;
    }

    // Get the filter, break it into tokens
    private String[] splitFilter(String fl) {
        String[] resFilter = null;
        int inParan = 0;
        int l = 0;

        Vector v = new Vector();
        String s = fl.trim().substring(0,2);
        if (s.equals("(&") | s.equals("(|") | s.equals("(!")) {
            // Drops the leading operator and its closing parenthesis so that only the operands
            // remain to be split.
            fl = fl.trim().substring(2, fl.length()-1).trim();
        }
        char [] ch  = fl.toCharArray();

        // Each filter must be inside paranthesis
        for(int k = 0; k < ch.length; k++) {
            if (( ch[k] == '(')) {
               if (inParan == 0 ) l = k ;
               inParan++;
            } else if ( ch[k] == ')') inParan--;
            // A token closes whenever the depth returns to zero on a non-space character, so
            // "(a=1)(b=2)" yields "(a=1)" and "(b=2)".
            if ((inParan == 0) && (ch[k] != ' ')) {
                v.addElement(fl.substring(l, k+1));
            }
        }
        if (v.size() > 0) {
            resFilter = new String[v.size()];
            v.copyInto(resFilter);
            v.removeAllElements();
        }
        return resFilter;
    }

    // Handles this level check only, only for check that belongs to requestType
    private boolean simpleCheck(String filter) {
        String objClass = new String("");
        String value = new String("");
        // num of stars occurence in value
        int stars = 0;
        String temp = new String("");
        if (filter == null) {
            return true;
        }
        // Find the value
        int index = filter.indexOf("=");
        if ((index == -1) || (index == 0) || (index >= filter.length())) {
        } else {
            objClass = filter.substring(0, index);
            value = filter.substring(index+1, filter.length());
            // The objectClass attribute, matched without regard to case, is decided by the opcode
            // alone. Opcode 0 rejects, and any other value, including the default -1, accepts.
            if (objClass.equalsIgnoreCase("objectClass")) {
                if (this.getOpcode() == 0) return false;
                else return true;
            }
        }
        // Check if there is any value there
        temp = new String(filter);
        while ((index = (temp.indexOf('*'))) != -1) {
            stars++;
            temp = temp.substring(index+1);
        }
        // A filter with no wildcard is always accepted.
        if (stars == 0) return true;
        else {
             // check if the value contains a Hangul syllable
             for(int k = 0; k < value.length();k++) {
                 char c = value.charAt(k);
                 // Hangul syllables (U+AC00 to U+D7A3) need one character fewer than other text.
                 // The star count covers the whole filter, not just the value. Examples: "cn=가*"
                 // gives length 2 against stars+1 = 2, so it is rejected, while "cn=abc*" gives 4
                 // against 3, so it is accepted.
                 if (c >= 0xac00 && c <= 0xd7a3) {
                     if ( ( value.length()) > stars+1 ) return true;
                     else return false;
                }
            }
            if ( (value.length()) > stars+2 ) return true;
            else return false;
        }
    }


    /** filter string */
    private String _filter = new String("");

    /** operation code used by this filter */
    private int _opcode = -1;

}
