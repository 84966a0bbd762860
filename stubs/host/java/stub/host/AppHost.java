/*
 * Stand-in for the Android device that hosts the app: README's start command runs this under
 * Robolectric. It starts the web-service replacement, points the app at it (bmw.ws.url), opens the
 * launcher activity, runs the services it starts, then prints the screen's visible text and writes
 * a PNG of it to target/screen.png.
 */
package stub.host;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualenor.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import stub.ws.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        WebServiceStub server = WebServiceStub.start(0);
        System.setProperty("bmw.ws.url", server.url());
        try {
            Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Intent started;
            while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
                runService(started);
            for (int i = 0; i < 30; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("=== " + activity.getClass().getSimpleName() + " ===\n" + text);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) throws ClassNotFoundException {
        Class<?> service = Class.forName(intent.getComponent().getClassName());
        if (IntentService.class.isAssignableFrom(service))
            Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create().handleIntent();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) out.append(tv.getText()).append('\n');
            else if (view instanceof EditText && tv.getHint() != null) out.append('[').append(tv.getHint()).append("]\n");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), out);
    }
}
