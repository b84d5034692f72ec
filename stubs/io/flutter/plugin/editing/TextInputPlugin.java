/*
 * Stand-in for the engine's text input plugin: client tells whether the focused field takes
 * text, connection is that field's connection.
 */
package io.flutter.plugin.editing;

import unnamed.EditingConnection;

public class TextInputPlugin {
    public final Client client = new Client();
    public EditingConnection connection;

    public static class Client {
        public boolean acceptingText;

        public boolean isAcceptingText() {
            return acceptingText;
        }
    }
}
