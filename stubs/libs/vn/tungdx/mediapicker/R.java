// Stand-in for the R class of the MediaPicker library (vn.tungdx.mediapicker, not served by Maven
// Central): the library's resources are merged into the app's, so its ids are the app's ids.
package vn.tungdx.mediapicker;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int cancel = com.dalnetro.skradio.R.string.cancel;

        private string() {
        }
    }
}
