/*
 * Reports zoom limits and crop region, and turns zoom changes into capture request changes.
 */
package unnamed;

import android.graphics.Rect;

public interface ZoomControl {
    float getMinZoom();

    float getMaxZoom();

    RequestChange applyZoom(float ratio, CaptureOptions options);

    RequestChange clearZoom(CaptureOptions options);

    Rect getCropRegion();
}
