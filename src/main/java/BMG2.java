import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet.  Shows the game canvas and ends when the game does.
 */
public class BMG2 extends MIDlet {
  public MainCanvas canvas;

  /**
   * Create the one game canvas and make it current.
   */
  public void startApp() {
    if (canvas == null) {
      canvas = new MainCanvas(this);
    }
    Display.getDisplay(this).setCurrent(canvas);
  }

  /**
   * Nothing to do when paused; the canvas clears its keys when hidden.
   */
  public void pauseApp() {
  }

  /**
   * End the MIDlet.  MainCanvas calls this once its loop has ended.
   *
   * @param unconditional Whether the end is forced.
   */
  public void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }
}
