/*
 * Stand-in server endpoints of settings and personal information.
 */
package stubs.server;

final class SettingRoutes {

    private SettingRoutes() {
    }

    static void install(StubServer s) {
    }
}
