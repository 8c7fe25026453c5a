/*
 * Stand-in server endpoints of the main screen, home and apps.
 */
package stubs.server;

final class MainRoutes {

    private MainRoutes() {
    }

    static void install(StubServer s) {
    }
}
