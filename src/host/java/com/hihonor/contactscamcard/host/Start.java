package com.hihonor.contactscamcard.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app under Robolectric, its host on this machine. Robolectric runs code
 * through a JUnit runner, so the host hands its command line to {@link StartScenario} and runs
 * that once (or, given --example first, {@link LibraryExample}). It exits when the scenario
 * ends, also while threads of the app are still alive.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        boolean example = args.length > 0 && "--example".equals(args[0]);
        System.setProperty(StartScenario.ARGS_PROPERTY, String.join("\n", args));
        Result result = new JUnitCore().run(example ? LibraryExample.class : StartScenario.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
