import java.util.Vector;

/**
 * A list of rows, each an icon and a label, with the selected row's icon
 * highlighted.  The selection is kept in MainCanvas.settings, so a menu
 * reopens where it was left.
 */
public class Menu extends Scene {
  // Space between a row's icon and its label.
  public static final int GAP = 4;

  public byte id;
  public Vector labels = new Vector(8, 4);
  public Vector icons = new Vector(8, 4);
  public Vector messages = new Vector(8, 4);
  public int selected;
  public SpriteWidget highlight;

  /**
   * @param id Menu id; the selection is stored under "menu.<id>.index".
   */
  public Menu(byte id) {
    this.id = id;
    highlight = new SpriteWidget(MainCanvas.getSprite(MainCanvas.menuIconHighlightImage));
    add(highlight);
  }

  /**
   * Add a row.
   *
   * @param label   Row text.
   * @param icon    Row icon.
   * @param message Posted when the row is chosen; null hands the press to the icon.
   */
  public void addItem(TextLabel label, Widget icon, Message message) {
    labels.addElement(label);
    icons.addElement(icon);
    messages.addElement(message);
    add(icon);
    add(label);
  }

  /**
   * Lay the rows out from a top edge, centred across the screen, and
   * select the stored row.
   *
   * @param spacing Pixels between rows.
   * @param top     Top of the first row.
   */
  public void setLayout(int spacing, int top) {
    int rowWidth = 0;
    for (int i = 0; i < icons.size(); i++) {
      rowWidth = Math.max(rowWidth, icon(i).width + GAP + label(i).width);
    }
    int left = (MainCanvas.screenWidth - rowWidth) / 2;
    int y = top;
    for (int i = 0; i < icons.size(); i++) {
      icon(i).setPosition(left, y);
      label(i).setPosition(left + icon(i).width + GAP, y);
      y += Math.max(icon(i).height, label(i).height) + spacing;
    }
    Byte stored = (Byte) MainCanvas.settings.get(key());
    if (stored != null && stored.byteValue() < icons.size()) {
      selected = stored.byteValue();
    }
    placeHighlight();
  }

  /**
   * Select the row above, wrapping round.
   */
  public void onUp() {
    moveTo((selected + icons.size() - 1) % icons.size());
  }

  /**
   * Select the row below, wrapping round.
   */
  public void onDown() {
    moveTo((selected + 1) % icons.size());
  }

  /**
   * Choose the selected row: post its message, or hand the press to its icon.
   */
  public void select() {
    Message m = (Message) messages.elementAt(selected);
    if (m == null) {
      icon(selected).select();
    } else {
      MainCanvas.postMessage(m);
    }
  }

  /**
   * Select a row and store the selection.
   */
  private void moveTo(int index) {
    selected = index;
    MainCanvas.settings.put(key(), new Byte((byte) index));
    placeHighlight();
  }

  /**
   * Centre the highlight on the selected icon.
   */
  private void placeHighlight() {
    Widget icon = icon(selected);
    highlight.setPosition(
        icon.x + (icon.width - highlight.width) / 2,
        icon.y + (icon.height - highlight.height) / 2);
  }

  /**
   * @return The settings key of the selection.
   */
  private String key() {
    return "menu." + id + ".index";
  }

  /**
   * @return The icon of row i.
   */
  private Widget icon(int i) {
    return (Widget) icons.elementAt(i);
  }

  /**
   * @return The label of row i.
   */
  private Widget label(int i) {
    return (Widget) labels.elementAt(i);
  }
}
