package com.velradex.the.photo.collage;

import android.graphics.Bitmap;

/**
 * A square convolution kernel (3x3 in use) with a factor and an offset. apply() leaves its output in
 * the static result, a new mutable ARGB_8888 bitmap the size of the source: every colour channel
 * becomes sum(kernel * neighbours) / factor + offset, clamped to 0..255; alpha is kept. Pixels
 * past the edge repeat the nearest edge pixel.
 */
public class ConvolutionFilter {

	public double[][] matrix;
	public double factor = 1.0;
	public double offset = 0.0;

	public static Bitmap result;

	public ConvolutionFilter(int size) {
		matrix = new double[size][size];
	}

	public void setAll(double value) {
		for (int row = 0; row < matrix.length; row++) {
			for (int col = 0; col < matrix[row].length; col++) {
				matrix[row][col] = value;
			}
		}
	}

	public static void apply(Bitmap src, ConvolutionFilter filter) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		src.getPixels(in, 0, width, 0, 0, width, height);
		int size = filter.matrix.length;
		int half = size / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int i = 0; i < size; i++) {
					int sy = Math.min(height - 1, Math.max(0, y + i - half));
					for (int j = 0; j < size; j++) {
						int sx = Math.min(width - 1, Math.max(0, x + j - half));
						int pixel = in[sy * width + sx];
						double k = filter.matrix[i][j];
						r += k * ((pixel >> 16) & 0xFF);
						g += k * ((pixel >> 8) & 0xFF);
						b += k * (pixel & 0xFF);
					}
				}
				int alpha = in[y * width + x] >>> 24;
				out[y * width + x] = (alpha << 24) | (channel(r, filter) << 16)
						| (channel(g, filter) << 8) | channel(b, filter);
			}
		}
		result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, width, 0, 0, width, height);
	}

	private static int channel(double sum, ConvolutionFilter filter) {
		int value = (int) (sum / filter.factor + filter.offset);
		return Math.min(255, Math.max(0, value));
	}
}
