import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A widget that holds others and paints them in the order added.  The
 * current scene also names the widgets that take each key.
 */
public class Scene extends Widget {
  public Vector widgets = new Vector(10, 5);
  public Widget fireWidget;
  public Widget softLeftWidget;
  public Widget softRightWidget;
  public Widget upWidget;
  public Widget downWidget;
  public Widget leftWidget;
  public Widget rightWidget;
  // Whether this frame looks different from the last one flushed.
  public boolean needsRedraw;

  /**
   * Add a widget on top of the others.
   *
   * @param w Widget to add.
   */
  public void add(Widget w) {
    widgets.addElement(w);
    changed = true;
  }

  /**
   * Drop every widget and every key target.
   */
  public void clear() {
    widgets.removeAllElements();
    fireWidget = null;
    softLeftWidget = null;
    softRightWidget = null;
    upWidget = null;
    downWidget = null;
    leftWidget = null;
    rightWidget = null;
    changed = true;
  }

  /**
   * Update every widget and note whether the scene changed.
   *
   * @return Whether it looks different from the last frame.
   */
  public boolean update() {
    boolean c = super.update();
    for (int i = 0; i < widgets.size(); i++) {
      if (((Widget) widgets.elementAt(i)).update()) {
        c = true;
      }
    }
    needsRedraw = c;
    return c;
  }

  /**
   * Paint every widget, each after its backdrop.
   *
   * @param g Graphics to draw on.
   */
  public void paint(Graphics g) {
    for (int i = 0; i < widgets.size(); i++) {
      Widget w = (Widget) widgets.elementAt(i);
      if (w.backdrop != null) {
        w.backdrop.paint(g);
      }
      w.paint(g);
    }
  }
}
