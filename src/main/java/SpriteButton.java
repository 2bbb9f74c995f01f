import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite that posts its message when pressed.  A button that points
 * left or right is drawn a step that way for a few frames after a press.
 */
public class SpriteButton extends SpriteWidget {
  // 1 left, 2 right, 0 none.
  public byte direction;
  // Frames left to show the press.
  public int pressFrames;

  /**
   * @param sprite Sprite to draw.
   * @param frame  Frame index.
   */
  public SpriteButton(Sprite sprite, int frame) {
    this(sprite, frame, Sprite.TRANS_NONE);
  }

  /**
   * @param sprite    Sprite to draw.
   * @param frame     Frame index.
   * @param transform One of the Sprite.TRANS_* values.
   */
  public SpriteButton(Sprite sprite, int frame, int transform) {
    super(sprite, frame, transform);
  }

  /**
   * Set the way the button points.
   *
   * @param direction 1 left, 2 right.
   */
  public void setDirection(byte direction) {
    this.direction = direction;
  }

  /**
   * Show the press, then post the message.
   */
  public void select() {
    if (direction != 0) {
      pressFrames = 3;
      changed = true;
    }
    super.select();
  }

  /**
   * Count down the frames of a shown press.
   */
  public boolean update() {
    if (pressFrames > 0 && --pressFrames == 0) {
      changed = true;
    }
    return super.update();
  }

  /**
   * Draw the button, moved the way it points while a press shows.
   */
  public void paint(Graphics g) {
    int step = pressFrames == 0 ? 0 : direction == 1 ? -2 : 2;
    x += step;
    super.paint(g);
    x -= step;
  }
}
