package eu.torletec.droid.AppInstaller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, on the .apk files of the folder given as -Dapks, prints the
 * rows of the list and saves the screen as target/screen.png. Kept out of the ordinary test run:
 * mvn test -Dtest=Start -Dapks=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Device.copyApks(new File(System.getProperty("apks", "src/test/resources/apks")), Device.storage(true));
		Activity main = Device.launch().get();
		Device.awaitScan();
		AdapterView<?> list = (AdapterView<?>) main.findViewById(Util.IS_TABLET_PC ? R.id.grid : R.id.list);
		for (String row : Device.rows(list))
			System.out.println(row);

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as target/screen.png");
	}
}
