/*
 * Pairs an integer index with an image. Both fields are public and can be changed.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Frame {
    public int index;
    public Image image;

    public Frame(int index, Image image) {
        this.index = index;
        this.image = image;
    }
}
