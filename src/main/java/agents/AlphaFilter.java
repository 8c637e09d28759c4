package agents;

import java.awt.image.RGBImageFilter;

// Filtre d'imatge que posa la mateixa transparència (0-255) a tots els punts: serveix per
// l'esvaïment del cotxe durant l'hiperespai

class AlphaFilter extends RGBImageFilter {
    private int level;

    AlphaFilter() {
        canFilterIndexColorModel = true;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        return (level << 24) | (rgb & 0x00FFFFFF);
    }
}
