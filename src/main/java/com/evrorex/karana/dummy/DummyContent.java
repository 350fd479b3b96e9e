/*
 * Holds only an empty nested item type with no fields or behaviour.
 */
package com.evrorex.karana.dummy;

/** The item type that list fragments report to their host. */
public class DummyContent {

    public static class DummyItem {
    }
}
