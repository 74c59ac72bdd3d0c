// Stand-in for AndroidX AppCompat's AppCompatActivity: the app uses nothing beyond Activity's members.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
