/*
 * Builds a level from a drawable whose pixels are cells. The constructor turns each recognised
 * pixel colour into a plug, stores it in a sparse matrix and places it at 20 units per cell; the
 * start cell also creates the Board. attachToPlate and deattachFromPlate then move rows of that
 * matrix onto and off a KPlate. Each of them keeps its own row counter, so rows are handled only
 * as the caller's row number grows. asBitmap reads the same drawable separately to paint a small
 * overview map.
 */
package eldavan.sbfingers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import eldavan.kit.KPlate;
import eldavan.kit.KPlug;
import eldavan.kit.KUtil;

public class Track {

	static final String TAG = "Track";

	/**
	 * Cells are indexed by pixel column and row, and pixels of any colour not listed below leave
	 * their cell empty.
	 */
	SparseMatrix<KPlug> matrix;
	int width, height;

	Board board;

	int attachedRow = 0;
	int deattachedRow = 0;

	Track(SBActivity activity, int rid) {
		// Decoding without density scaling keeps one bitmap pixel per cell, so width and height
		// match the image file.
		BitmapFactory.Options mNoScale = new BitmapFactory.Options();
		mNoScale.inScaled = false;
		Bitmap trackMap = BitmapFactory.decodeResource(activity.getResources(), rid, mNoScale);
		width = trackMap.getWidth();
		height = trackMap.getHeight();
		matrix = new SparseMatrix<KPlug>(width);

		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int pixel = trackMap.getPixel(x, y);
				switch (pixel) {

					case 0xff00ff00:
						matrix.set(x, y,
								new Tree(x*20, y*20, activity));
						break;

					case 0xff0000ff:
						matrix.set(x, y,
								new Gate(x*20, y*20, Gate.Pass.EAST, this, activity));
						break;

					case 0xffff0000:
						matrix.set(x, y,
								new Gate(x*20, y*20, Gate.Pass.WEST, this, activity));
						break;

					case 0xffffff00:
						matrix.set(x, y,
								new Gate(x*20, y*20, Gate.Pass.NORTH, this, activity));
						break;

					case 0xff000000:
						matrix.set(x, y,
								new Gate(x*20, y*20, Gate.Pass.SOUTH, this, activity));
						break;

					case 0xff000080:
						matrix.set(x, y,
								new Dot(x * 20, y * 20, activity));
						break;

					case 0xff800000:
						matrix.set(x, y,
								new Finish(x * 20, y * 20, activity));
						break;

					case 0xff008000:
						matrix.set(x, y,
								new Start(x * 20, y * 20));
						// The board is placed 40 units, two cells, above the start cell. It stays
						// null if no pixel has this colour, and the last such pixel in row order
						// decides where it goes.
						board = new Board(x*20, y*20-40, activity);
						break;

					case 0xff808080:
						matrix.set(x, y,
								new Rock(x * 20, y * 20, activity));
						break;

				}
			}
	}

	/**
	 * Rows from attachedRow up to and including row are plugged in, with Dot and Finish going
	 * through plugInBottom. A row not above the last one recorded does nothing.
	 */
	public void attachToPlate(KPlate plate, int row) {
		if (row > attachedRow) {
			for (int r = attachedRow; r <= row; r++)
				for (KPlug plug : matrix.getRow(r)) {
					if (plug instanceof Dot || plug instanceof Finish)
						plate.plugInBottom(plug);
					else
						plate.plugIn(plug);
				}
			attachedRow = row;
		}
	}

	/**
	 * Works like attachToPlate but with its own counter, and unplugs every plug in the rows it
	 * passes.
	 */
	public void deattachFromPlate(KPlate plate, int row) {
		if (row > deattachedRow) {
			for (int r = deattachedRow; r <= row; r++)
				for (KPlug plug : matrix.getRow(r))
					plate.plugOut(plug);
			deattachedRow = row;
		}
	}

	/**
	 * Scales each source pixel into an MW by MH image: with a 40 pixel wide map and MW 200, column
	 * 10 lands at x 50. Dot pixels are not drawn.
	 */
	public static Bitmap asBitmap(Context context, int MW, int MH, int rid) {

		BitmapFactory.Options mNoScale = new BitmapFactory.Options();
		mNoScale.inScaled = false;
		Bitmap srcMap = BitmapFactory.decodeResource(context.getResources(), rid, mNoScale);
		final int width = srcMap.getWidth();
		final int height = srcMap.getHeight();

		Bitmap trackMap = Bitmap.createBitmap(MW, MH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(trackMap);

		Paint treeP = KUtil.newPaint(0xff00ff00),
				gateP = KUtil.newPaint(0xff0000ff),
				rockP = KUtil.newPaint(0xff888888);

		canvas.drawColor(0x88ffffff);

		float mx, my;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = srcMap.getPixel(x, y);
				mx = ((float) x / width) * MW;
				my = ((float) y / height) * MH;

				switch (pixel) {

					// The four gate colours share one paint, so the overview does not show which
					// way a gate passes.
					case 0xffff0000:
					case 0xff0000ff:
					case 0xffffff00:
					case 0xff000000:
						canvas.drawCircle(mx, my, 1, gateP);
						break;

					case 0xff00ff00:
						canvas.drawCircle(mx, my, 2, treeP);
						break;

					case 0xff808080:
						canvas.drawCircle(mx, my, 1, rockP);
						break;

					case 0xff800000:
						// Finish is drawn as a 12 unit line and start, below, as a 6 unit line.
						canvas.drawLine(mx - 6, my, mx + 6, my, gateP);
						break;

					case 0xff008000:
						canvas.drawLine(mx - 3, my, mx + 3, my, gateP);
						break;

				}

			}
		}

		return trackMap;
	}

}
