/*
 * Part of the stand-in OA back-end (see StubServer): the list of operation families it serves.
 * Each family class registers its SOAP operations and HTTP paths.
 */
package oastub;

final class Families {

    private Families() {
    }

    static void register(StubServer s) {
        Mail.register(s);
        OaV3.register(s);
        OaV3Docs.register(s);
        Sso.register(s);
        Platform.register(s);
        Logs.register(s);
        Downloads.register(s);
        Exchange.register(s);
        Calendar.register(s);
        Contacts.register(s);
        Zw.register(s);
        Tools.register(s);
    }
}
