/*
 * Stand-in server endpoints of company search and square, external contacts.
 */
package stubs.server;

final class SquareRoutes {

    private SquareRoutes() {
    }

    static void install(StubServer s) {
    }
}
