// Stand-in for the QR-code scan screen barcode.zxing.activity.MipcaActivityCapture (a camera
// preview that decodes a device's QR code). There is no camera here: the "scanned" text is taken
// from the system property "qrcode" (so a test or the start can choose it), and handed back the
// way the scan screen answers its caller: RESULT_OK with the text under "result", or
// RESULT_CANCELED when there is nothing to read.
package barcode.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {

    /** Bundle key of the scanned text. */
    public static final String RESULT = "result";
    /** System property of the scanned text. */
    public static final String PROPERTY = "qrcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty(PROPERTY);
        if (text == null || text.trim().isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(RESULT, text.trim());
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        // Finishes at once in onCreate, unlike the real scan screen, which stays on its camera
        // preview until a code is decoded or the user leaves.
        finish();
    }
}
