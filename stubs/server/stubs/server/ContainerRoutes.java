/*
 * Stand-in server endpoints of the H5 container, its JS APIs and bundles.
 */
package stubs.server;

final class ContainerRoutes {

    private ContainerRoutes() {
    }

    static void install(StubServer s) {
    }
}
