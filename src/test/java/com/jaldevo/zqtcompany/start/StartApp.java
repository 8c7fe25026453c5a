/*
 * Runs LaunchApp as a plain main program: JUnitCore executes it, each failure's stack trace is
 * printed, and the process exits with 0 on success and 1 otherwise, so a calling script can test
 * the outcome.
 */
package com.jaldevo.zqtcompany.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Main class of the start (mvn -Pstart test): runs LaunchApp under Robolectric. */
public final class StartApp {

    private StartApp() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[start] failed: " + failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "[start] app started OK" : "[start] app did not start");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
