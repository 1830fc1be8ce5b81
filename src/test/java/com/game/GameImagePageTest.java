package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameImagePageTest {

	@Test
	public void showsTheImageItIsGivenAndATapClosesIt() throws Exception {
		StubServer.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		StubServer.route("pictures.example", "/ape.png",
				exchange -> StubServer.reply(exchange, 200, "image/png", png.toByteArray()));
		// what a tap on a post's image does (GameShowAdapter)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameImagePage.class)
				.putExtra("img", "http://pictures.example:8091/ape.png");
		GameImagePage page = Robolectric.buildActivity(GameImagePage.class, intent).setup().get();
		ImageView image = (ImageView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 500 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		image.performClick();
		assertTrue(page.isFinishing());
	}
}
