/*
 * Stand-in for the engine's text input plugin, under its own name: b tells whether the focused
 * field takes text, j is that field's connection.
 */
package io.flutter.plugin.editing;

import unnamed.EditingConnection;

public class b {
    public final Client b = new Client();
    public EditingConnection j;

    public static class Client {
        public boolean acceptingText;

        public boolean isAcceptingText() {
            return acceptingText;
        }
    }
}
