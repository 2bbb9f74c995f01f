import javax.microedition.lcdui.game.Sprite;

/**
 * A button with an on and an off state.  A press flips the state and posts
 * the message of the new one.
 */
public class ToggleButton extends SpriteButton {
  public int offFrame;
  public int offTransform;
  public int onFrame;
  public int onTransform;
  public Message offMessage;
  public Message onMessage;
  public boolean on;

  /**
   * @param sprite       Sprite to draw.
   * @param offFrame     Frame shown while off.
   * @param offTransform Transform while off.
   * @param onFrame      Frame shown while on.
   * @param onTransform  Transform while on.
   * @param offMessage   Posted when switched off.
   * @param onMessage    Posted when switched on.
   * @param on           Starting state.
   */
  public ToggleButton(Sprite sprite, int offFrame, int offTransform, int onFrame,
      int onTransform, Message offMessage, Message onMessage, boolean on) {
    super(sprite, on ? onFrame : offFrame, on ? onTransform : offTransform);
    this.offFrame = offFrame;
    this.offTransform = offTransform;
    this.onFrame = onFrame;
    this.onTransform = onTransform;
    this.offMessage = offMessage;
    this.onMessage = onMessage;
    this.on = on;
  }

  /**
   * Flip the state, show it and post its message.
   */
  public void select() {
    on = !on;
    if (on) {
      setFrame(onFrame, onTransform);
    } else {
      setFrame(offFrame, offTransform);
    }
    onSelectMessage = on ? onMessage : offMessage;
    super.select();
  }
}
