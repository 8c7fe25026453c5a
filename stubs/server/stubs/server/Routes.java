/*
 * The stand-in server's endpoints (see StubServer). Each group of the app's jobs adds its endpoints here.
 */
package stubs.server;

final class Routes {

    private Routes() {
    }

    static void install(StubServer server) {
        LoginRoutes.install(server);
        AccountRoutes.install(server);
        MainRoutes.install(server);
        SettingRoutes.install(server);
        ContactRoutes.install(server);
        SquareRoutes.install(server);
        MessageRoutes.install(server);
        ContainerRoutes.install(server);
        BaseRoutes.install(server);
        DistRoutes.install(server);
    }
}
