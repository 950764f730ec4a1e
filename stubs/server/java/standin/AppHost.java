/*
 * The app's start here, with Robolectric as its host: brings up the backend stand-in at the
 * address the app is set to (unless one is running there already), launches the launcher
 * activity, and follows the app from screen to screen as it routes on, printing each screen it
 * reaches and writing a screenshot of it to target/screens/. Run: mvn -q test -Dtest=AppHost
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanridor.nathvivah.activities.SplashScreenActivity;
import com.lanridor.nathvivah.constants.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private final File screens = new File("target/screens");
    private int count;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        try {
            Backend.start(Utils.SERVER);
            System.out.println("Backend stand-in started on http://" + Utils.SERVER + "/service/");
        } catch (BindException running) {
            System.out.println("Using the backend stand-in running on " + Utils.SERVER);
        }
        screens.mkdirs();
        Host host = new Host();
        show(host, host.start(SplashScreenActivity.class));
        for (Intent next; (next = host.nextStarted(8000)) != null; ) {
            if (next.getComponent() == null) {
                System.out.println("The app asks the phone to open: " + next);
                continue;
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            show(host, host.start(type, next));
        }
        System.out.println("No further screen: the app waits on " + host.current().getClass().getSimpleName());
    }

    private void show(Host host, Activity activity) throws Exception {
        host.settle(1500);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + count + ": " + activity.getClass().getName() + " (" + file + ")");
    }
}
