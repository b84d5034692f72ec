package unnamed;

import java.util.Map;

/**
 * Kind 1 handles the accessibility channel's messages, {"type": "tap" or "longPress",
 * "nodeId": id}, as semantics actions for the engine, and answers whether it knew the type.
 */
public class AccessibilityMessageHandler {
    public final int kind;
    public final PluginHost host;

    public AccessibilityMessageHandler(int kind, PluginHost host) {
        this.kind = kind;
        this.host = host;
    }

    public Object handle(Object message) {
        // The message must be a Map, or the cast throws.
        Map map = (Map) message;
        String type = (String) map.get("type");
        // Any other type, or a missing one, leaves action null.
        AccessibilityAction action = "tap".equals(type) ? AccessibilityAction.TAP : "longPress".equals(type) ? AccessibilityAction.LONG_PRESS : null;
        if (action == null) {
            // False tells the channel the type was unknown, and nothing is dispatched.
            return false;
        }
        host.dispatchSemanticsAction((Integer) map.get("nodeId"), action);
        return true;
    }
}
