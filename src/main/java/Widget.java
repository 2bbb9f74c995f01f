import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on a scene that can take key presses.  Each key hook
 * posts the widget's message, where one is set.
 */
public class Widget {
  public int x;
  public int y;
  public int width;
  public int height;
  public Message onSelectMessage;
  // Painted right before this widget.
  public Widget backdrop;
  // Set when the widget looks different from the last frame.
  public boolean changed;

  /**
   * Move the widget.
   *
   * @param x Left edge.
   * @param y Top edge.
   */
  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
    changed = true;
  }

  /**
   * Move and size the widget.
   *
   * @param x Left edge.
   * @param y Top edge.
   * @param w Width.
   * @param h Height.
   */
  public void setBounds(int x, int y, int w, int h) {
    setPosition(x, y);
    width = w;
    height = h;
  }

  /**
   * Draw the widget.
   *
   * @param g Graphics to draw on.
   */
  public void paint(Graphics g) {
  }

  /**
   * Advance the widget by one frame.
   *
   * @return Whether it looks different from the last frame.
   */
  public boolean update() {
    boolean c = changed;
    changed = false;
    return c;
  }

  /**
   * Act on a press: post the message, where one is set.
   */
  public void select() {
    MainCanvas.postMessage(onSelectMessage);
  }

  /** Fire key. */
  public void onFire() {
    select();
  }

  /** Left soft key. */
  public void onSoftLeft() {
    select();
  }

  /** Right soft key. */
  public void onSoftRight() {
    select();
  }

  /** Up key. */
  public void onUp() {
    select();
  }

  /** Down key. */
  public void onDown() {
    select();
  }

  /** Left key. */
  public void onLeft() {
    select();
  }

  /** Right key. */
  public void onRight() {
    select();
  }
}
