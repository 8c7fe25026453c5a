/*
 * Stand-in server endpoints of messages and push.
 */
package stubs.server;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void install(StubServer s) {
    }
}
