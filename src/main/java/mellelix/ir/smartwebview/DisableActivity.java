/*
 * Shows only the activity_disable layout and holds no logic of its own; the tests show
 * MainActivity starting it once the trial has ended.
 */
package mellelix.ir.smartwebview;

import android.app.Activity;
import android.os.Bundle;

import app.royal24.panel.R;

// shown instead of MainActivity once the trial has ended
public class DisableActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable);
    }
}
