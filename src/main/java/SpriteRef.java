import javax.microedition.lcdui.game.Sprite;

/**
 * Holds a sprite that MainCanvas caches for the text widgets.
 */
public class SpriteRef {
  public Sprite sprite;

  /**
   * @param sprite Sprite to hold; may be null.
   */
  public SpriteRef(Sprite sprite) {
    this.sprite = sprite;
  }

  /**
   * Let go of the sprite.
   */
  public void release() {
    sprite = null;
  }
}
