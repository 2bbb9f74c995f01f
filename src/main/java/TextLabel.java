import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text drawn in a bitmap font, one frame a character.  A newline breaks
 * the line; with a maximum width, words wrap to fit it.
 */
public class TextLabel extends Widget {
  // The font sheets hold one frame for each of these characters, in this order.
  public static final String CHARACTERS =
      " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"
      + "©¡¿ÀÁÂÄÇÈÉÊËÌÍÎÏÑÒÓÔÖÙÚÛÜßàáâäçèéêëìíîïñòóôöùúûü"
      + "ĄĆĘŁŃŚŹŻąćęłńśźż"
      + "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдежзийклмнопрстуфхцчшщъыьэюяЁё";
  public static final int CHAR_WIDTH = 6;
  public static final int LINE_HEIGHT = 10;

  // Centre each line within the label.
  public boolean centered;
  // Sprite reference index of the font.
  public int font;
  public Vector lines;
  // The lines shown.
  public int firstLine;
  public int lineCount;

  /**
   * Text broken only at newlines.
   *
   * @param text Text to show.
   */
  public TextLabel(String text) {
    this(text, 0, MainCanvas.fontSpriteRef);
  }

  /**
   * Text wrapped to a width.
   *
   * @param text     Text to show.
   * @param maxWidth Width to wrap to.
   */
  public TextLabel(String text, int maxWidth) {
    this(text, maxWidth, MainCanvas.fontSpriteRef);
  }

  /**
   * Text wrapped to a width in a given font.
   *
   * @param text     Text to show.
   * @param maxWidth Width to wrap to, or 0 not to wrap.
   * @param font     Sprite reference index of the font.
   */
  public TextLabel(String text, int maxWidth, int font) {
    this.font = font;
    lines = wrap(text, maxWidth / CHAR_WIDTH);
    showLines(0, lines.size());
  }

  /**
   * Show some of the lines, and take the size of what is shown.
   *
   * @param first First line shown.
   * @param count How many lines at most.
   */
  public void showLines(int first, int count) {
    firstLine = first;
    lineCount = Math.min(count, lines.size() - first);
    width = 0;
    for (int i = first; i < first + lineCount; i++) {
      width = Math.max(width, ((String) lines.elementAt(i)).length() * CHAR_WIDTH);
    }
    height = lineCount * LINE_HEIGHT;
    changed = true;
  }

  /**
   * Break a text into lines at newlines and, where maxChars is above 0,
   * between words so that no line is longer than maxChars.  A word longer
   * than that is cut.
   *
   * @param text     Text to break.
   * @param maxChars Longest line, or 0 for no limit.
   * @return The lines.
   */
  public static Vector wrap(String text, int maxChars) {
    Vector lines = new Vector(4, 4);
    int start = 0;
    while (true) {
      int end = text.indexOf('\n', start);
      String paragraph = end < 0 ? text.substring(start) : text.substring(start, end);
      if (maxChars <= 0) {
        lines.addElement(paragraph);
      } else {
        wrapParagraph(paragraph, maxChars, lines);
      }
      if (end < 0) {
        return lines;
      }
      start = end + 1;
    }
  }

  /**
   * Wrap one paragraph into lines.
   */
  private static void wrapParagraph(String paragraph, int maxChars, Vector lines) {
    String line = "";
    int start = 0;
    while (start <= paragraph.length()) {
      int end = paragraph.indexOf(' ', start);
      if (end < 0) {
        end = paragraph.length();
      }
      String word = paragraph.substring(start, end);
      start = end + 1;
      if (word.length() == 0) {
        continue;
      }
      if (line.length() > 0 && line.length() + 1 + word.length() <= maxChars) {
        line = line + " " + word;
        continue;
      }
      if (line.length() > 0) {
        lines.addElement(line);
      }
      while (word.length() > maxChars) {
        lines.addElement(word.substring(0, maxChars));
        word = word.substring(maxChars);
      }
      line = word;
    }
    lines.addElement(line);
  }

  /**
   * Draw the shown lines, a frame of the font for each character.
   */
  public void paint(Graphics g) {
    SpriteRef ref = MainCanvas.getSpriteRef(font);
    if (ref == null || ref.sprite == null) {
      return;
    }
    Sprite sprite = ref.sprite;
    sprite.setTransform(Sprite.TRANS_NONE);
    for (int i = 0; i < lineCount; i++) {
      String line = (String) lines.elementAt(firstLine + i);
      int left = x;
      if (centered) {
        left += (width - line.length() * CHAR_WIDTH) / 2;
      }
      for (int c = 0; c < line.length(); c++) {
        int frame = CHARACTERS.indexOf(line.charAt(c));
        if (frame > 0) {
          sprite.setFrame(frame);
          sprite.setPosition(left + c * CHAR_WIDTH, y + i * LINE_HEIGHT);
          sprite.paint(g);
        }
      }
    }
  }
}
