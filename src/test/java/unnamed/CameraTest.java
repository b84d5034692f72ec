/*
 * Checks, under Robolectric with shadowed camera characteristics, that zoom crops a 4000x3000
 * active array and reports its maximum, and that the session check follows both the sensor size
 * and the output limit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
    CameraInfoSourceImpl camera = new CameraInfoSourceImpl("0", characteristics);

    {
        // Runs for each test instance, so both tests start from a 4000x3000 active array.
        org.robolectric.Shadows.shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
    }

    @Test
    public void zoomCropsTheActiveArray() {
        PluginHost zoom = new PluginHost(new CameraPropsHolder(camera));
        assertEquals(new Rect(0, 0, 4000, 3000), zoom.getCropRegion());
        // With no maximum digital zoom set, the maximum is expected to be 1.0.
        assertEquals(1.0F, zoom.getMaxZoom(), 0);
        CaptureOptions options = new CaptureOptions();
        Rect crop = new Rect(1000, 750, 3000, 2250);
        // Ratio 2 halves each side around the centre: width 2000 centred at 2000 gives 1000 to
        // 3000, height 1500 centred at 1500 gives 750 to 2250.
        assertEquals(crop, zoom.applyZoom(2, options).request.get(CaptureRequest.SCALER_CROP_REGION));
        assertEquals(crop, zoom.getCropRegion());
        // A ratio of 0 is expected to give back the full array.
        assertEquals(new Rect(0, 0, 4000, 3000), zoom.applyZoom(0, options).request.get(CaptureRequest.SCALER_CROP_REGION));
        // Clearing zoom leaves the crop region out of the request entirely.
        assertFalse(zoom.clearZoom(options).request.containsKey(CaptureRequest.SCALER_CROP_REGION));
        org.robolectric.Shadows.shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8.0F);
        assertEquals(8.0F, zoom.getMaxZoom(), 0);
        // A reported maximum of 0 is expected to fall back to 1.0.
        org.robolectric.Shadows.shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 0.0F);
        assertEquals(1.0F, zoom.getMaxZoom(), 0);
    }

    @Test
    public void sessionCheckFollowsTheCharacteristics() {
        // Allows at most two processed outputs per session.
        org.robolectric.Shadows.shadowOf(characteristics).set(CameraCharacteristics.REQUEST_MAX_NUM_OUTPUT_PROC, 2);
        PluginHost check = new PluginHost(camera, null, new PipelineConfig(new PipelineThreads()), 32);
        // Two outputs, each within 4000x3000, stay inside both limits.
        assertTrue(check.runBlocking(new SessionSpec(List.of(new Size(1920, 1080), new Size(640, 480)))));
        // 8000 is wider than the 4000-wide array.
        assertFalse(check.runBlocking(new SessionSpec(List.of(new Size(8000, 6000)))));
        // Three outputs exceed the limit of two, though each is tiny.
        assertFalse(check.runBlocking(new SessionSpec(List.of(new Size(64, 48), new Size(64, 48), new Size(64, 48)))));
    }
}
