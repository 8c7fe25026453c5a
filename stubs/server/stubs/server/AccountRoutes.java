/*
 * Stand-in server endpoints of registration, passwords, companies and organisations.
 */
package stubs.server;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void install(StubServer s) {
    }
}
