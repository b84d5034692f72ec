/*
 * Stand-in for the engine's native side: it keeps each semantics action it is given, as
 * {node id, action, arguments}.
 */
package io.flutter.embedding.engine;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AccessibilityAction;

public class FlutterJNI {
    public final ArrayList<Object[]> dispatched = new ArrayList<>();

    public void dispatchSemanticsAction(int nodeId, AccessibilityAction action) {
        dispatchSemanticsAction(nodeId, action, null);
    }

    public void dispatchSemanticsAction(int nodeId, AccessibilityAction action, Serializable args) {
        // Only records the action. The engine would act on the node.
        dispatched.add(new Object[]{nodeId, action, args});
    }
}
