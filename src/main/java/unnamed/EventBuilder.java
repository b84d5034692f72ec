/*
 * Collects an event's fields, starting with an empty metadata map, and builds a QueuedEvent from
 * itself.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {
    public String transportName;
    public long eventMillis;
    public long uptimeMillis;
    public Payload payload;
    public Integer code;
    public Map metadata = new HashMap<>();

    public QueuedEvent build() {
        return new QueuedEvent(this);
    }
}
