import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws an image, or one frame of a sprite, alone or repeated to fill an
 * area.
 */
public class SpriteWidget extends Widget {
  public Image image;
  public Sprite sprite;
  public int frame;
  public int transform;

  /**
   * Frame 0 of a sprite.
   *
   * @param sprite Sprite to draw.
   */
  public SpriteWidget(Sprite sprite) {
    this(sprite, 0, Sprite.TRANS_NONE);
  }

  /**
   * A whole image.
   *
   * @param image Image to draw.
   */
  public SpriteWidget(Image image) {
    this.image = image;
    width = image.getWidth();
    height = image.getHeight();
  }

  /**
   * One frame of a sprite, drawn with a transform.
   *
   * @param sprite    Sprite to draw.
   * @param frame     Frame index.
   * @param transform One of the Sprite.TRANS_* values.
   */
  public SpriteWidget(Sprite sprite, int frame, int transform) {
    this.sprite = sprite;
    setFrame(frame, transform);
  }

  /**
   * One frame of a sprite, repeated to fill an area.
   *
   * @param sprite    Sprite to draw.
   * @param frame     Frame index.
   * @param transform One of the Sprite.TRANS_* values.
   * @param w         Width to fill.
   * @param h         Height to fill.
   */
  public SpriteWidget(Sprite sprite, int frame, int transform, int w, int h) {
    this(sprite, frame, transform);
    width = w;
    height = h;
  }

  /**
   * Show another frame, sized as it is drawn.
   *
   * @param frame     Frame index.
   * @param transform One of the Sprite.TRANS_* values.
   */
  public void setFrame(int frame, int transform) {
    this.frame = frame;
    this.transform = transform;
    sprite.setTransform(transform);
    width = sprite.getWidth();
    height = sprite.getHeight();
    changed = true;
  }

  /**
   * Draw the image, or the frame as often as it fits in the area.
   */
  public void paint(Graphics g) {
    if (image != null) {
      g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
      return;
    }
    sprite.setFrame(frame);
    sprite.setTransform(transform);
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    g.clipRect(x, y, width, height);
    for (int ty = 0; ty < height; ty += sprite.getHeight()) {
      for (int tx = 0; tx < width; tx += sprite.getWidth()) {
        sprite.setPosition(x + tx, y + ty);
        sprite.paint(g);
      }
    }
    g.setClip(clipX, clipY, clipW, clipH);
  }
}
