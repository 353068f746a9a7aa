import java.awt.image.RGBImageFilter;

/**
 * Makes pure white pixels fully transparent, so sprites are drawn without their white background.
 * Every other pixel is kept as it is.
 */
class RemoveWhiteFilter extends RGBImageFilter {

	RemoveWhiteFilter() {
		// The result depends on the colour only, so an indexed image's palette can be filtered.
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		if ((rgb & 0x00FFFFFF) == 0x00FFFFFF) {
			return 0x00FFFFFF;
		}
		return rgb;
	}
}
