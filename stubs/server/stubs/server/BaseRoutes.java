/*
 * Stand-in server endpoints of app update, logs, uploads and the other services of lib/base.
 */
package stubs.server;

final class BaseRoutes {

    private BaseRoutes() {
    }

    static void install(StubServer s) {
    }
}
