import javax.microedition.lcdui.game.Sprite;

/**
 * A titled box of wrapped text that shows a page at a time.  Left and
 * right turn the pages; an arrow shows on each side where there is more.
 */
public class TextBox extends Scene {
  public TextLabel title;
  public TextLabel body;
  public SpriteWidget leftArrow;
  public SpriteWidget rightArrow;
  // Lines on a page.
  public int pageLines;

  /**
   * @param x     Left edge.
   * @param y     Top edge.
   * @param w     Width the text wraps to.
   * @param h     Height of a page.
   * @param text  Text to show.
   * @param font  Sprite reference index of the font.
   * @param title String index of the title.
   */
  public TextBox(int x, int y, int w, int h, String text, int font, int title) {
    setBounds(x, y, w, h);
    this.title = new TextLabel(MainCanvas.getString(title), 0, font);
    this.title.setPosition(x + (w - this.title.width) / 2, y - this.title.height - 2);
    body = new TextLabel(text, w, font);
    body.setPosition(x, y);
    pageLines = h / TextLabel.LINE_HEIGHT;
    Sprite buttons = MainCanvas.getSprite(MainCanvas.scrollButtonsSheet);
    leftArrow = new SpriteWidget(buttons, 0, Sprite.TRANS_NONE);
    leftArrow.setPosition(x - leftArrow.width - 2, y + (h - leftArrow.height) / 2);
    rightArrow = new SpriteWidget(buttons, 0, Sprite.TRANS_MIRROR);
    rightArrow.setPosition(x + w + 2, leftArrow.y);
    showPage(0);
  }

  /**
   * Show the page that starts at a line.
   *
   * @param first First line of the page.
   */
  public void showPage(int first) {
    clear();
    body.showLines(first, pageLines);
    add(title);
    add(body);
    if (first > 0) {
      add(leftArrow);
    }
    if (first + pageLines < body.lines.size()) {
      add(rightArrow);
    }
  }

  /**
   * Turn back a page.
   */
  public void onLeft() {
    if (body.firstLine > 0) {
      showPage(body.firstLine - pageLines);
    }
  }

  /**
   * Turn forward a page.
   */
  public void onRight() {
    if (body.firstLine + pageLines < body.lines.size()) {
      showPage(body.firstLine + pageLines);
    }
  }
}
