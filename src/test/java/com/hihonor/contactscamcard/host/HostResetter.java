package com.hihonor.contactscamcard.host;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Test helper: Robolectric runs the resetters of the shadow providers it finds after each test,
 * but not those of shadows named in robolectric.properties. This provider runs HostCamera's, so
 * one test's picture, flash modes, refusal and held camera don't reach the next.
 */
public class HostResetter implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        HostCamera.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
