/*
 * Runs the app under Robolectric from its launcher intent. It resolves the launch activity from
 * the manifest, creates and sets it up, prints the visible texts of its view tree and draws the
 * window into a PNG under target. Native graphics mode makes drawing into the Bitmap produce real
 * pixels.
 */
package cl.elvitor.apuestascristal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * El arranque, no una prueba: Robolectric hace de Android, crea la ApplicationClass del manifest y
 * abre la pantalla de su intent de inicio; imprime la pantalla y la guarda en target/pantalla.png.
 * mvn test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Intent inicio = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class named by the launch intent is loaded and narrowed to Activity so buildActivity
		// accepts it. asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> clase = Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class);
		Activity pantalla = Robolectric.buildActivity(clase, inicio).setup().get();

		View raiz = pantalla.getWindow().getDecorView();
		System.out.println("Pantalla: " + pantalla.getClass().getName());
		imprimir(raiz);
		// The bitmap takes the decor view's size, which exists only after setup() has laid the
		// window out; a zero width or height makes createBitmap throw.
		Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		// FileOutputStream throws FileNotFoundException if the target folder does not exist.
		try (FileOutputStream png = new FileOutputStream(new File("target", "pantalla.png"))) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Imagen: target/pantalla.png");
	}

	private void imprimir(View vista) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so only text that
		// can be seen is printed.
		if (vista.getVisibility() != View.VISIBLE) return;
		if (vista instanceof TextView) System.out.println("  " + ((TextView) vista).getText());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimir(((ViewGroup) vista).getChildAt(i));
	}
}
