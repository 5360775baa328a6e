/*
 * Checks the drawing kit under Robolectric with native graphics: where a tree of plugs lands on a
 * scaled plate, how bound properties pass values along, and how animated properties change on each
 * heartbeat.
 */
package eldavan.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitTest {

	@Test
	public void plugTreeLandsWhereItsPlugsPutItOnAScaledPlate() {
		Paint fill = KUtil.newPaint(Color.BLUE);
		fill.setStyle(Paint.Style.FILL);
		Paint rodPaint = KUtil.newPaint(Color.RED);
		rodPaint.setStrokeWidth(2);
		// (10,20) along the rod to (50,20), a triangle pointing down to (50,40), a circle there.
		KPlugSocket offset = new KOffset(10, 20);
		KPlugSocket rod = new KRod(40, 0, rodPaint);
		KPlugSocket triangle = new KTriangle(20, 6, 90, fill);
		triangle.plugIn(new KCircle(3, KUtil.newPaint(Color.GREEN)));
		rod.plugIn(triangle);
		offset.plugIn(rod);
		KPlate plate = new KPlate(RuntimeEnvironment.getApplication(), null, 100, 100,
				KUtil.newPaint(Color.WHITE), false);
		plate.plugIn(offset);
		// A 100-unit plate sized 200x200 draws each unit as 2 pixels, so the rod from (10,20) to
		// (50,20) lands from (20,40) to (100,40).
		plate.onSizeChanged(200, 200, 0, 0);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		plate.draw(new Canvas(bitmap));

		// Each pixel is a unit point doubled: (30,20) on the rod, (50,28) in the triangle, (50,40)
		// at the circle, then (10,50) and (50,15), which lie off every shape.
		assertEquals(Color.RED, bitmap.getPixel(60, 40));
		assertEquals(Color.BLUE, bitmap.getPixel(100, 56));
		assertEquals(Color.GREEN, bitmap.getPixel(100, 80));
		assertEquals(Color.WHITE, bitmap.getPixel(20, 100));
		assertEquals(Color.WHITE, bitmap.getPixel(100, 30));
	}

	@Test
	public void boundPropertiesFollowAndCyclesEnd() {
		KProperty<Double> a = new KProperty<Double>(1.0);
		KProperty<Double> b = new KProperty<Double>();
		// Binding copies a's 1.0 into b at once; b.bindTo(a) then closes a cycle, and setting b
		// must still end with a at 2.0.
		a.bindTo(b);
		assertEquals(1.0, b.get(), 0);
		b.bindTo(a);
		Double two = 2.0;
		b.set(two);
		assertEquals(2.0, a.get(), 0);
		KProperty<Double> c = new KProperty<Double>();
		c.bindFrom(a);
		a.set(3.0);
		assertEquals(3.0, c.get(), 0);

		// Reads 10 plus a, so 13 while a is 3; after set(20.0) with a at 5 the expected value is
		// 20 plus 5.
		KOffsetDProperty sum = new KOffsetDProperty(10, a);
		assertEquals(13.0, sum.get(), 0);
		a.set(5.0);
		sum.set(20.0);
		assertEquals(25.0, sum.get(), 0);
	}

	@Test
	public void animatedPropertiesBounceOrDriftOnTheBeat() {
		KHeartBeat beat = new KHeartBeat();
		KAnimatedDProperty bounce = new KAnimatedDProperty(beat, 10, 0, 6, 5);
		// The expected values move by 2 per beat and turn at 10 and at 0, where each end repeats
		// for one beat.
		double[] expected = { 8, 10, 10, 8, 6, 4, 2, 0, 0, 2 };
		for (double value : expected) {
			beat.runListeners();
			assertEquals(value, bounce.get(), 1e-9);
		}
		// The drift must change by exactly 0.5 every beat and stay within 4.5 of zero for 1000
		// beats.
		KAnimatedDProperty drift = new KAnimatedDProperty(beat, 0, 4, 8);
		for (int i = 0; i < 1000; i++) {
			double before = drift.get();
			beat.runListeners();
			assertEquals(0.5, Math.abs(drift.get() - before), 1e-9);
			assertTrue(Math.abs(drift.get()) <= 4.5);
		}
	}
}
