import javax.microedition.lcdui.Graphics;

/**
 * A filled rectangle.
 */
public class FillRect extends Widget {
  public int color;

  /**
   * @param x   Left edge.
   * @param y   Top edge.
   * @param w   Width.
   * @param h   Height.
   * @param rgb Colour as 0xRRGGBB.
   */
  public FillRect(int x, int y, int w, int h, int rgb) {
    setBounds(x, y, w, h);
    color = rgb;
  }

  /**
   * Fill the rectangle.
   */
  public void paint(Graphics g) {
    g.setColor(color);
    g.fillRect(x, y, width, height);
  }
}
