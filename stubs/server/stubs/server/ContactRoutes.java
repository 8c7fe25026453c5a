/*
 * Stand-in server endpoints of contacts and the organisation.
 */
package stubs.server;

final class ContactRoutes {

    private ContactRoutes() {
    }

    static void install(StubServer s) {
    }
}
