package eldavan.sbfingers;

import java.util.HashMap;
import java.util.Vector;

/**
 * A width-wide grid that holds only the cells that are set, read back row by row.
 */
public class SparseMatrix<T> {

	int width;
	HashMap<Integer, T> cells = new HashMap<Integer, T>();

	SparseMatrix(int width) {
		this.width = width;
	}

	void set(int x, int y, T value) {
		cells.put(y * width + x, value);
	}

	/**
	 * The values set in row r, left to right; empty for a row with none or outside the grid.
	 */
	Vector<T> getRow(int r) {
		Vector<T> row = new Vector<T>();
		for (int x = 0; x < width; x++) {
			T value = cells.get(r * width + x);
			if (value != null)
				row.add(value);
		}
		return row;
	}
}
