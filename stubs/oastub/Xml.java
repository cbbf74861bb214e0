/*
 * Part of the stand-in OA back-end (see StubServer): small helpers to write XML answers.
 */
package oastub;

public final class Xml {

    private Xml() {
    }

    /** Escapes text for an element's content or an attribute. */
    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** &lt;name&gt;escaped text&lt;/name&gt;; an empty or null value gives &lt;name/&gt;. */
    public static String el(String name, Object value) {
        String v = value == null ? "" : String.valueOf(value);
        return v.isEmpty() ? "<" + name + "/>" : "<" + name + ">" + esc(v) + "</" + name + ">";
    }
}
