import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Starts the real BMG2 in MicroEmulator in this JVM, the way its Headless
 * runner does, and drives it as a player does.
 */
public class GameHarness {
  public static final int SOFT_LEFT = -6;
  public static final int SOFT_RIGHT = -7;
  public static final int FIRE = Canvas.KEY_NUM5;
  public static final int UP = Canvas.KEY_NUM2;
  public static final int DOWN = Canvas.KEY_NUM8;
  public static final int LEFT = Canvas.KEY_NUM4;
  public static final int RIGHT = Canvas.KEY_NUM6;

  // Whether the emulator answers "true" for an application property that BMG2.jad lacks.
  public static boolean answerMissing = true;
  public static final List<String> requestedUrls = new ArrayList<String>();
  public static int flushes;
  public static BMG2 midlet;
  public static MainCanvas canvas;

  private static Common emulator;
  private static final NoUiDisplayComponent display = new NoUiDisplayComponent() {
    public void repaintRequest(int x, int y, int width, int height) {
      flushes++;
      super.repaintRequest(x, y, width, height);
    }
  };

  /**
   * The emulator's view of the host: no window, and platform requests recorded.
   */
  private static final EmulatorContext context = new EmulatorContext() {
    private final InputMethod inputMethod = new J2SEInputMethod();
    private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
    private final FontManager fontManager = new J2SEFontManager();

    public DisplayComponent getDisplayComponent() {
      return display;
    }

    public InputMethod getDeviceInputMethod() {
      return inputMethod;
    }

    public DeviceDisplay getDeviceDisplay() {
      return deviceDisplay;
    }

    public FontManager getDeviceFontManager() {
      return fontManager;
    }

    public InputStream getResourceAsStream(String name) {
      return BMG2.class.getResourceAsStream(name);
    }

    public boolean platformRequest(String url) {
      requestedUrls.add(url);
      return false;
    }
  };

  /**
   * Start BMG2 with empty record stores, as on a phone that never ran it.
   */
  public static void start() {
    start(true);
  }

  /**
   * Start BMG2 again, ending the game that runs.
   *
   * @param emptyStores Whether the record stores start empty, or keep what the last run saved.
   */
  public static void start(boolean emptyStores) {
    if (emulator == null) {
      emulator = new Common(context) {
        public String getAppProperty(String key) {
          String value = super.getAppProperty(key);
          return value == null && answerMissing ? "true" : value;
        }
      };
      List<String> params = new ArrayList<String>();
      for (String p : new String[] {"--rms", "memory", "--appclassloader", "system",
          "--propertiesjad", "BMG2.jad", "BMG2"}) {
        params.add(p);
      }
      emulator.initParams(params, new DeviceEntry("Default device", null,
          DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    }
    stop();
    if (emptyStores) {
      emulator.setRecordStoreManager(new MemoryRecordStoreManager());
    }
    // What a fresh VM would hold in the statics that the game does not set at start.
    MainCanvas.language = 0;
    MainCanvas.soundEnabled = false;
    MainCanvas.currentScene = null;
    flushes = 0;
    requestedUrls.clear();
    emulator.initMIDlet(true);
    midlet = (BMG2) MIDletBridge.getCurrentMIDlet();
    canvas = midlet.canvas;
    waitFor("the game to load", () -> MainCanvas.currentScene != null);
  }

  /**
   * End the running game, if any, and wait for its loop to finish.
   */
  public static void stop() {
    if (canvas != null && canvas.gameThread != null && canvas.gameThread.isAlive()) {
      canvas.quit();
      waitFor("the game to end", GameHarness::ended);
    }
  }

  /**
   * @return Whether the game loop has ended.
   */
  public static boolean ended() {
    return MainCanvas.currentScene != null && !canvas.gameThread.isAlive();
  }

  /**
   * @return Whether the emulator still holds the MIDlet.
   */
  public static boolean midletAlive() {
    return MIDletBridge.getMIDletContext(midlet) != null;
  }

  /**
   * Press and release a key.
   */
  public static void press(int key) {
    canvas.keyPressed(key);
    canvas.keyReleased(key);
  }

  /**
   * Post messages to the game as it runs.
   */
  public static void post(int... types) {
    for (int type : types) {
      MainCanvas.postMessage(new Message((short) type));
    }
  }

  /**
   * Wait until a condition holds, at most 5 seconds.
   */
  public static void waitFor(String what, BooleanSupplier condition) {
    waitFor(what, condition, 5000);
  }

  /**
   * Wait until a condition holds, at most the given time, then until the
   * frame in flight has ended: the key handler that made the condition hold
   * may still be running, and a key pressed before it returns is lost when
   * the loop clears that key's flag.
   */
  public static void waitFor(String what, BooleanSupplier condition, long millis) {
    poll(what, condition, millis);
    long frame = canvas.frameStartTime;
    poll("the frame to end", () -> canvas.frameEndTime > frame || nextFrame(frame), millis);
  }

  /**
   * Wait until the game loop has started some more frames, or has ended.
   */
  public static void frames(int count) {
    for (int i = 0; i < count; i++) {
      long frame = canvas.frameStartTime;
      poll("the next frame", () -> nextFrame(frame), 5000);
    }
  }

  /**
   * @return Whether the loop has started a frame after the given one, or has ended.
   */
  private static boolean nextFrame(long frame) {
    return canvas.frameStartTime != frame || !canvas.gameThread.isAlive();
  }

  /**
   * Check a condition every 10 ms until it holds, at most the given time.
   */
  private static void poll(String what, BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      sleep(10);
    }
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Wait until the screen shows a text.
   */
  public static void waitForText(String text) {
    waitFor("\"" + text + "\" on screen", () -> texts().contains(normal(text)));
  }

  /**
   * @return The text of every label on the current screen, lines joined by spaces.
   */
  public static List<String> texts() {
    List<String> texts = new ArrayList<String>();
    for (Widget w : widgets(MainCanvas.currentScene)) {
      if (w instanceof TextLabel) {
        texts.add(text((TextLabel) w));
      }
    }
    return texts;
  }

  /**
   * @return Every line of a label, joined by spaces.
   */
  public static String text(TextLabel label) {
    StringBuilder b = new StringBuilder();
    for (Enumeration e = label.lines.elements(); e.hasMoreElements();) {
      b.append(e.nextElement()).append(' ');
    }
    return normal(b.toString());
  }

  private static String normal(String s) {
    return s.replaceAll("\\s+", " ").trim();
  }

  /**
   * @return Every widget of a scene, and of the scenes in it, in paint order.
   */
  public static List<Widget> widgets(Scene scene) {
    List<Widget> all = new ArrayList<Widget>();
    Vector children = (Vector) scene.widgets.clone();
    for (Object o : children) {
      all.add((Widget) o);
      if (o instanceof Scene) {
        all.addAll(widgets((Scene) o));
      }
    }
    return all;
  }

  /**
   * @return The first widget of a class on the current screen, or null.
   */
  public static <T> T find(Class<T> type) {
    for (Widget w : widgets(MainCanvas.currentScene)) {
      if (type.isInstance(w)) {
        return type.cast(w);
      }
    }
    return null;
  }

  /**
   * Wait for a widget of a class on the current screen.
   */
  public static <T> T waitForWidget(Class<T> type) {
    waitFor(type.getName() + " on screen", () -> find(type) != null);
    return find(type);
  }

  /**
   * @return The rows of the menu on screen.
   */
  public static List<String> menuRows() {
    Menu menu = find(Menu.class);
    List<String> rows = new ArrayList<String>();
    for (Object label : menu == null ? new Vector() : menu.labels) {
      rows.add(text((TextLabel) label));
    }
    return rows;
  }

  /**
   * Move the menu on screen to a row and choose it.
   */
  public static void choose(String row) {
    waitFor("menu row " + row, () -> menuRows().contains(row));
    Menu menu = find(Menu.class);
    int target = menuRows().indexOf(row);
    while (menu.selected != target) {
      int before = menu.selected;
      press(DOWN);
      waitFor("the menu to move", () -> menu.selected != before);
    }
    press(FIRE);
  }

  /**
   * Start the game behind the check and answer the first prompts in
   * English, to the main menu.
   */
  public static void toMainMenu(boolean sound) {
    toMainMenu("English", sound);
  }

  /**
   * Start the game behind the check and answer the first prompts in a
   * language, to the main menu.
   */
  public static void toMainMenu(String language, boolean sound) {
    start();
    choose(language);
    waitForString(1);
    press(sound ? SOFT_LEFT : SOFT_RIGHT);
    waitForString(0);
    press(FIRE);
    waitForString(5);
  }

  /**
   * Wait until the screen shows a string of the game's table in the language chosen.
   */
  public static void waitForString(int index) {
    waitFor("string " + index, () -> texts().contains(normal(MainCanvas.getString(index))));
  }

  /**
   * Start a new game from the main menu, sound off.
   */
  public static void newGame() {
    toMainMenu(false);
    choose("New Game");
    waitForText("Welcome to the city.");
  }

  /**
   * Play the first scene's lines through to the minigame.
   */
  public static GameScene toMinigame() {
    newGame();
    readLines("A girl waves at you.", "She lost her stars.", "Help her find them!");
    press(FIRE);
    return waitForWidget(GameScene.class);
  }

  /**
   * Press fire for each next line and wait until it shows.
   */
  public static void readLines(String... lines) {
    for (String line : lines) {
      press(FIRE);
      waitForText(line);
    }
  }

  /**
   * @return Record 1 of a record store, or null where there is none.
   */
  public static byte[] record(String name) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, false);
      byte[] data = store.getRecord(1);
      store.closeRecordStore();
      return data;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * @return The colour at a point of what was last flushed to the display.
   */
  public static int pixel(int x, int y) {
    return ((java.awt.image.BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage())
        .getRGB(x, y) & 0xFFFFFF;
  }
}
