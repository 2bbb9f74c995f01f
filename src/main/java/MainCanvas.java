import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Main game canvas.  Loads the resources, runs the message loop and draws
 * the current scene.
 */
public final class MainCanvas extends GameCanvas implements Runnable {
  // Selected language index.
  public static byte language = 0;

  public static short fontImage = 0;
  public static short font2Image = 1;
  public static short game1Image;
  public static short fontSheet;
  public static short font2Sheet;
  public static short scrollBorderSheet;
  public static short scrollBorderCloudImage;
  public static short scrollButtonsSheet;
  public static short menuIconHighlightImage;
  public static short menuIconsSheet;
  public static short splashImage;
  public static short softkeysSheet;
  public static short timeBarSheet;
  public static short hourglassImage;
  public static short gameOverImage;
  public static short fontSpriteRef = 0;
  public static short font2SpriteRef = 1;

  public long frameStartTime;
  public long frameEndTime;
  public long frameElapsed;
  public static BMG2 midlet;
  public Thread gameThread;
  public boolean quitRequested;
  public static Vector eventQueue;
  public static int screenWidth;
  public static int screenHeight;
  public static int screenCenterX;
  public static int screenCenterY;
  // The colour behind the menus and the scenes.
  public static final int BACKGROUND = 0x89B8F3;
  public boolean leftHeld;
  public boolean rightHeld;
  public boolean upHeld;
  public boolean downHeld;
  public boolean fireHeld;
  public boolean softLeftHeld;
  public boolean softRightHeld;
  /**
   * Set on press and cleared on release. While set, the matching held flag is raised again every
   * third frame after an initial delay.
   */
  public boolean upRepeat;
  public boolean downRepeat;
  public boolean leftRepeat;
  public boolean rightRepeat;
  /**
   * Frames counted toward the next repeat; a press resets the count to -5.
   */
  public int upRepeatCount;
  public int downRepeatCount;
  public int leftRepeatCount;
  public int rightRepeatCount;
  public static Random random;

  // The three "More Games" URLs read from the application properties.
  public String[] moreGamesUrls;
  /**
   * Runs 0 to 2 with wrap-around and picks both the URL and the promo image.
   */
  public int moreGamesIndex = 0;
  public boolean moreGamesEnabled = false;
  public Graphics graphics;
  public static Scene currentScene;
  public static Vector textTable;
  public static Vector imageTable;
  public static Vector spriteTable;
  public static Vector spriteRefTable;
  public static Vector hotspotList;
  public static Vector nodeList;
  public static Vector saveStateList;
  public static Vector unlockList;
  public static Vector characterList;
  public static SaveState currentSaveState;
  public static SaveState pendingSaveState;
  public static Character playerCharacter;
  public static Character narratorCharacter;
  public static int imageCount = 0;
  public static int spriteCount = 0;
  public static Hashtable settings;
  public static MusicPlayer musicPlayer;
  public static boolean soundEnabled;

  public MainCanvas(BMG2 midlet) {
    super(false); // false = Keyboard events are delivered.
    MainCanvas.midlet = midlet;
    // The queue exists before the game thread starts, so callbacks can post as soon as the canvas
    // is built.
    eventQueue = new Vector(10, 10);
    settings = new Hashtable(10);
    setFullScreenMode(true);
    quitRequested = false;
  }

  /**
   * Load all game resources into memory.  Images and sprites are only
   * registered here; they are loaded on demand.
   */
  private void loadResources() {
    // Runs once on the game thread before the loop. The tables hold file names and frame sizes;
    // decoded images are created on demand.
    textTable = new Vector(100, 50);
    imageTable = new Vector(100, 50);
    spriteTable = new Vector(100, 50);
    spriteRefTable = new Vector(2, 1);
    hotspotList = new Vector(100, 50);
    nodeList = new Vector(100, 50);
    saveStateList = new Vector(100, 50);
    unlockList = new Vector(20, 5);
    characterList = new Vector(10, 5);

    // Register images.
    fontImage = addImage("font.png");
    font2Image = addImage("font2.png");
    game1Image = addImage("game1.png");
    addImage("game2.png");
    addImage("game3.png");

    // Register image sprites.
    fontSheet = addSprite(fontImage, 6, 10);
    font2Sheet = addSprite(font2Image, 6, 10);
    scrollBorderSheet = addSprite(addImage("scroll_border.png"), 3, 3);
    scrollBorderCloudImage = addImageSprite(addImage("scroll_border_cloud.png"));
    scrollButtonsSheet = addSprite(addImage("scroll_buttons.png"), 10, 10);
    splashImage = addImageSprite(addImage("splash1.png"));
    addImageSprite(addImage("menu_background.png")); // Unused.
    menuIconHighlightImage = addImageSprite(addImage("menu_icon_hl.png"));
    menuIconsSheet = addSprite(addImage("menu_icons.png"), 10, 10);
    softkeysSheet = addSprite(addImage("softkeys.png"), 12, 12);
    timeBarSheet = addSprite(addImage("timebar.png"), 1, 4);
    hourglassImage = addImageSprite(addImage("hourglass.png"));
    gameOverImage = addImageSprite(addImage("gameover.png"));

    // Register the font sprites as sprite references.
    fontSpriteRef = addSpriteRef(fontSheet);
    font2SpriteRef = addSpriteRef(font2Sheet);

    // Remember how many images and sprites are built in; entries from the
    // game data are added after them.
    imageCount = imageTable.size();
    spriteCount = spriteTable.size();

    // Load the music.
    musicPlayer = new MusicPlayer(1);
    // Slot 0 is the slot later passed to play and isPlaying.
    musicPlayer.load(0, "/music.mid", -1, -1L);

    // Load the "More Games" URLs.  The value "empty" means no URL.
    moreGamesUrls = new String[3];
    // Looks up MoreGamesURL1 to MoreGamesURL3. A missing property, or "empty" in any case, leaves
    // the slot null, and a null slot hides the open-link soft key.
    for (int i = 0; i < moreGamesUrls.length; i++) {
      try {
        moreGamesUrls[i] = midlet.getAppProperty("MoreGamesURL" + (i + 1));
        if (moreGamesUrls[i] != null
            && moreGamesUrls[i].toLowerCase().equals("empty")) {
          moreGamesUrls[i] = null;
        }
      } catch (Exception e) {}
    }

    // Read the property that enables the "More Games" entry.  The game quits
    // when the property is missing.
    try {
      String appProperty;
      appProperty = midlet.getAppProperty(new String(new byte[]{
          103, 109, 103, 45, 101, 110, 97, 98, 108, 101, 100
      }));
      if (appProperty == null) {
        moreGamesEnabled = false;
        quitRequested = true;
      } else {
        // Only "true", in any case, shows More Games. Any other value hides it without quitting.
        moreGamesEnabled = appProperty.toLowerCase().equals("true");
      }
    } catch (Exception e) {}

    // Fixed screen size.
    screenWidth = 128;
    screenHeight = 149;
    screenCenterX = screenWidth / 2;
    screenCenterY = screenHeight / 2;

    // Create scene.
    currentScene = new Scene();
    currentScene.setBounds(0, 0, screenWidth, screenHeight);

    // Create random number generator.
    random = new Random();
  }

  /**
   * Called when our game is hidden.  This clears all key events and does
   * nothing else.
   */
  public final void hideNotify() {
    super.hideNotify();
    // Clearing the repeat flags keeps a direction held when the canvas was hidden from repeating
    // after it is shown again.
    clearInputFlags();
  }

  /**
   * Called when our game is shown.  This ensures that our game thread has
   * been started.
   */
  public final void showNotify() {
    super.showNotify();
    // The thread is started only once. Later calls after a hide leave the running loop alone, so
    // loadResources runs once.
    if (gameThread == null) {
      gameThread = new Thread(this);
      gameThread.start();
    }
  }

  /**
   * Whenever the screen size changes, post a message about it.
   */
  public final void sizeChanged(int w, int h) {
    postMessage(new Message((short) 1));
  }

  /**
   * Post a message to the game's event queue.
   *
   * @param msg the message to post
   */
  public static void postMessage(Message msg) {
    synchronized (eventQueue) {
      // The lock is shared with the drain in run, so key callbacks and other threads can post
      // while the loop is running.
      if (msg != null) {
        eventQueue.addElement(msg);
      }
    }
  }

  /**
   * Run the game loop.  This is the main function that loads resources,
   * handles queued events from key input and other sources, and updates
   * and redraws the scene.
   */
  public final void run() {
    // Load all resources.
    loadResources();

    // Get graphics.
    graphics = getGraphics();
    graphics.setColor(0x000000);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    flushGraphics();

    // Clear the screen.
    postMessage(new Message((short) 0));

    // Ask for the sound if the settings were loaded, else for the language.
    postMessage(loadConfig()
        ? new Message((short) 25)
        : new Message((short) 20));

    // Run the game loop until a game quit event is received.
    while (!quitRequested) {
      // Each frame dispatches one-shot input, drains the message queue, advances key repeat,
      // updates, paints, then sleeps out the rest of 50 ms.
      frameStartTime = System.currentTimeMillis();

      // Dispatch the input flags set by the key event handlers.
      if (fireHeld) {
        Widget w = currentScene.fireWidget;
        if (w != null) {
          w.onFire();
        }
        fireHeld = false;
      }
      if (softLeftHeld) {
        Widget w = currentScene.softLeftWidget;
        if (w != null) {
          w.onSoftLeft();
        }
        softLeftHeld = false;
      }
      if (softRightHeld) {
        Widget w = currentScene.softRightWidget;
        if (w != null) {
          w.onSoftRight();
        }
        softRightHeld = false;
      }
      if (upHeld) {
        Widget w = currentScene.upWidget;
        if (w != null) {
          w.onUp();
        }
        upHeld = false;
      }
      if (downHeld) {
        Widget w = currentScene.downWidget;
        if (w != null) {
          w.onDown();
        }
        downHeld = false;
      }
      if (leftHeld) {
        Widget w = currentScene.leftWidget;
        if (w != null) {
          w.onLeft();
        }
        leftHeld = false;
      }
      if (rightHeld) {
        Widget w = currentScene.rightWidget;
        if (w != null) {
          w.onRight();
        }
        rightHeld = false;
      }

      // Process all queued messages.
      synchronized (eventQueue) {
        while (!eventQueue.isEmpty()) {
          // The message is removed at index 0 only after it is handled. That stays correct because
          // handlers only ever append.
          Message m = (Message) eventQueue.elementAt(0);
          switch (m.type) {
            case 0:
              // Clear the screen to black.
              graphics.setColor(0x000000);
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.fillRect(0, 0, screenWidth, screenHeight);
              flushGraphics();
              break;
            // Types 2 to 13 mirror keyPressed and keyReleased, so key input can also arrive as
            // messages.
            case 2:
              fireHeld = true;
              break;
            case 3:
              upHeld = true;
              upRepeat = true;
              upRepeatCount = -5;
              break;
            case 4:
              downHeld = true;
              downRepeat = true;
              downRepeatCount = -5;
              break;
            case 5:
              leftHeld = true;
              leftRepeat = true;
              leftRepeatCount = -5;
              break;
            case 6:
              rightHeld = true;
              rightRepeat = true;
              rightRepeatCount = -5;
              break;
            case 7:
              softLeftHeld = true;
              break;
            case 8:
              softRightHeld = true;
              break;
            case 10:
              upRepeat = false;
              break;
            case 11:
              downRepeat = false;
              break;
            case 12:
              leftRepeat = false;
              break;
            case 13:
              rightRepeat = false;
              break;
            case 19: {
              // Post every message of the list.
              Message[] messages = (Message[]) m.data;
              // Children are appended behind anything already queued and run in array order. A
              // pair such as 21 then 25 therefore applies the setting before the next screen is
              // built.
              for (int i = 0; i < messages.length; i++) {
                postMessage(messages[i]);
              }
              break;
            }
            case 20: {
              // Language selection shown on first start.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);

              // Create language menu.
              Menu menu = new Menu((byte) 1);
              menu.addItem(
                  new TextLabel(getString(13)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 0)),
                          new Message((short) 25)}));
              menu.addItem(
                  new TextLabel(getString(14)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 1)),
                          new Message((short) 25)}));
              menu.addItem(
                  new TextLabel(getString(15)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 2)),
                          new Message((short) 25)}));
              menu.addItem(
                  new TextLabel(getString(16)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 3)),
                          new Message((short) 25)}));
              menu.addItem(
                  new TextLabel(getString(17)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 4)),
                          new Message((short) 25)}));
              menu.addItem(
                  new TextLabel(getString(18)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 5)),
                          new Message((short) 25)}));
              menu.addItem(
                  new TextLabel(getString(19)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 6)),
                          new Message((short) 25)}));
              menu.setLayout(4, 20);
              currentScene.add(menu);

              // Create soft left action button.
              Widget softLeft = new SpriteButton(getSprite(softkeysSheet), 0);
              softLeft.setPosition(0, screenHeight - softLeft.height);
              currentScene.add(softLeft);

              // Register the menu as the firing widget and key handler.
              currentScene.fireWidget = menu;
              currentScene.softLeftWidget = menu;
              currentScene.upWidget = menu;
              currentScene.downWidget = menu;
              break;
            }
            case 21:
              // Update language selection and store the settings.
              language = (Byte) m.data;
              // saveConfig also writes soundEnabled. On first start that is still its default
              // until message 26 rewrites the record.
              saveConfig();
              // The key names menu id 3, the id the language menu is built with.
              settings.put("menu.3.index", new Byte(language));
              break;
            case 22: {
              // Main menu.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);

              // Create the main menu.
              Menu menu = new Menu((byte) 0);

              // Add "More Games" only if it is enabled.
              if (moreGamesEnabled) {
                menu.addItem(new TextLabel(getString(3)),
                    new SpriteButton(getSprite(menuIconsSheet), 0),
                    new Message((short) 28));
              }
              // Resume chains 42 then 38, loading the data and the saved state before the scene
              // starts. New Game asks first, because it deletes the save.
              if (hasSaveRecord()) {
                // Saved game exists, enable "Resume".
                menu.addItem(new TextLabel(getString(4)),
                    new SpriteButton(getSprite(menuIconsSheet), 0),
                    new Message(
                        (short) 19,
                        new Message[] {
                            new Message((short) 42),
                            new Message((short) 38)}));
                menu.addItem(new TextLabel(getString(5)),
                    new SpriteButton(getSprite(menuIconsSheet), 0),
                    new Message((short) 45));
              } else {
                // Saved game does not exist, start a new game directly.
                menu.addItem(new TextLabel(getString(5)),
                    new SpriteButton(getSprite(menuIconsSheet), 0),
                    new Message(
                        (short) 19,
                        new Message[] {
                            new Message((short) 36),
                            new Message((short) 38)}));
              }
              menu.addItem(new TextLabel(getString(6)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message((short) 32));
              menu.addItem(new TextLabel(getString(7)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message((short) 37));
              menu.addItem(new TextLabel(getString(8)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message((short) 35));
              menu.addItem(new TextLabel(getString(9)),
                  new SpriteButton(getSprite(menuIconsSheet), 2),
                  new Message((short) 23));
              menu.setLayout(4, 20);
              currentScene.add(menu);

              // Create soft event action buttons.
              Widget softLeft = new SpriteButton(getSprite(softkeysSheet), 0);
              softLeft.setPosition(0, screenHeight - softLeft.height);
              Widget softRight = new SpriteButton(getSprite(softkeysSheet), 2);
              softRight.setPosition(screenWidth - softRight.width, screenHeight - softRight.height);

              // Register the menu as the firing widget and key handler.
              currentScene.add(softLeft);
              currentScene.add(softRight);
              currentScene.fireWidget = menu;
              currentScene.softLeftWidget = menu;
              currentScene.upWidget = menu;
              currentScene.downWidget = menu;
              softRight.onSelectMessage = new Message((short) 23);
              currentScene.softRightWidget = softRight;

              // Start the music if it isn't already playing.
              if (!musicPlayer.isPlaying(0)) {
                musicPlayer.stop();
                musicPlayer.play(0);
              }
              break;
            }
            case 23: {
              // Quit confirmation.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Display a text label.
              TextLabel label = new TextLabel(getString(2), screenWidth);
              // Integer division runs first, so 149 / 3 * 2 = 98 and the label is centred on y =
              // 98, about two thirds down. x centres it on 64.
              label.setPosition(
                  screenCenterX - label.width / 2,
                  screenHeight / 3 * 2 - label.height / 2);

              // Create yes/no soft button labels.
              Widget yesButton = new SpriteButton(getSprite(softkeysSheet), 0);
              yesButton.setPosition(0, screenHeight - yesButton.height);
              Widget noButton = new SpriteButton(getSprite(softkeysSheet), 2);
              noButton.setPosition(screenWidth - noButton.width, screenHeight - noButton.height);

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);
              currentScene.add(label);
              currentScene.add(yesButton);
              currentScene.add(noButton);

              // Register yes/no button message actions.
              yesButton.onSelectMessage = new Message((short) 24);
              currentScene.softLeftWidget = yesButton;
              noButton.onSelectMessage = new Message((short) 22);
              currentScene.softRightWidget = noButton;
              break;
            }
            case 24:
              // Music stops before the loop ends; run calls destroyApp(false) once the loop has
              // exited.
              musicPlayer.stop();
              quitRequested = true;
              break;
            case 25: {
              // Sound prompt.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Display a text label.
              TextLabel label = new TextLabel(getString(1), screenWidth);
              label.setPosition(
                  screenCenterX - label.width / 2,
                  screenHeight / 3 * 2 - label.height / 2);

              // Create yes/no soft button labels.
              Widget yesButton = new SpriteButton(getSprite(softkeysSheet), 0);
              yesButton.setPosition(0, screenHeight - yesButton.height);
              Widget noButton = new SpriteButton(getSprite(softkeysSheet), 2);
              noButton.setPosition(screenWidth - noButton.width, screenHeight - noButton.height);

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);
              currentScene.add(label);
              currentScene.add(yesButton);
              currentScene.add(noButton);

              // Register yes/no button message actions.
              yesButton.onSelectMessage = new Message(
                  (short) 19,
                  new Message[] {
                      new Message((short) 26, new Boolean(true)),
                      new Message((short) 27)});
              currentScene.softLeftWidget = yesButton;
              noButton.onSelectMessage = new Message(
                  (short) 19,
                  new Message[] {
                      new Message((short) 26, new Boolean(false)),
                      new Message((short) 27)});
              currentScene.softRightWidget = noButton;
              break;
            }
            case 26:
              // Switch the sound on or off and store the settings.
              soundEnabled = (Boolean) m.data;
              if (soundEnabled) {
                musicPlayer.enabled = true;
                musicPlayer.play(0);
              } else {
                musicPlayer.enabled = false;
                musicPlayer.pause();
              }
              saveConfig();
              break;
            case 27: {
              // Title screen.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Display a text label at the bottom of the screen.
              TextLabel titleText = new TextLabel(getString(0), screenWidth);
              titleText.setPosition(
                  screenCenterX - titleText.width / 2,
                  screenHeight - titleText.height - 5);
              titleText.centered = true;

              // Display the splash graphic.
              Widget logoSprite = new SpriteWidget(getSprite(splashImage));

              // Add them.
              currentScene.add(logoSprite);
              currentScene.add(titleText);

              // Any of these keys continues to the main menu.
              logoSprite.onSelectMessage = new Message((short) 22);
              currentScene.softLeftWidget = logoSprite;
              currentScene.fireWidget = logoSprite;
              break;
            }
            case 28: {
              // "More Games" screen.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);

              // Create soft "return" button.
              Widget softRight = new SpriteButton(getSprite(softkeysSheet), 1);
              softRight.setPosition(screenWidth - softRight.width, screenHeight - softRight.height);
              currentScene.add(softRight);

              // Make soft "return" button go back to the main menu.
              softRight.onSelectMessage = new Message((short) 22);
              currentScene.softRightWidget = softRight;

              // Draw the framed panel.
              int panelY = 16, panelX = 19;
              int panelWidth = 90, panelHeight = 104;
              FillRect panel = new FillRect(panelX, panelY, panelWidth, panelHeight, 0x62D0E4);
              currentScene.add(panel);

              Sprite scrollBorderSpriteSheet = getSprite(scrollBorderSheet);
              Widget topLeft = new SpriteWidget(scrollBorderSpriteSheet, 0, Sprite.TRANS_NONE);
              topLeft.setPosition(
                  panelX - scrollBorderSpriteSheet.getWidth(),
                  panelY - scrollBorderSpriteSheet.getHeight());

              Widget topRight = new SpriteWidget(scrollBorderSpriteSheet, 0, Sprite.TRANS_ROT90);
              topRight.setPosition(
                  panelX + panelWidth,
                  panelY - scrollBorderSpriteSheet.getHeight());

              Widget bottomLeft =
                  new SpriteWidget(scrollBorderSpriteSheet, 0, Sprite.TRANS_ROT270);
              bottomLeft.setPosition(topLeft.x, panelY + panelHeight);

              Widget bottomRight =
                  new SpriteWidget(scrollBorderSpriteSheet, 0, Sprite.TRANS_ROT180);
              bottomRight.setPosition(topRight.x, bottomLeft.y);

              Widget topEdge = new SpriteWidget(
                  scrollBorderSpriteSheet, 1, Sprite.TRANS_NONE, panelWidth,
                  scrollBorderSpriteSheet.getHeight());
              topEdge.setPosition(panelX, topLeft.y);

              Widget bottomEdge = new SpriteWidget(
                  scrollBorderSpriteSheet, 1, Sprite.TRANS_ROT180, panelWidth,
                  scrollBorderSpriteSheet.getHeight());
              bottomEdge.setPosition(topEdge.x, bottomLeft.y);

              Widget leftEdge = new SpriteWidget(
                  scrollBorderSpriteSheet, 1, Sprite.TRANS_ROT270,
                  scrollBorderSpriteSheet.getWidth(), panelHeight);
              leftEdge.setPosition(topLeft.x, panelY);

              Widget rightEdge = new SpriteWidget(
                  scrollBorderSpriteSheet, 1, Sprite.TRANS_ROT90,
                  scrollBorderSpriteSheet.getWidth(), panelHeight);
              rightEdge.setPosition(topRight.x, leftEdge.y);

              currentScene.add(topLeft);
              currentScene.add(topRight);
              currentScene.add(bottomLeft);
              currentScene.add(bottomRight);
              currentScene.add(leftEdge);
              currentScene.add(rightEdge);
              currentScene.add(topEdge);
              currentScene.add(bottomEdge);

              // Display the promotional graphic.
              Widget moreGamesSprite = new SpriteWidget(getImage(game1Image + moreGamesIndex));
              moreGamesSprite.backdrop = panel;
              // Centred on the panel.
              moreGamesSprite.setPosition(
                  panelX + panelWidth / 2 - moreGamesSprite.width / 2,
                  panelY + panelHeight / 2 - moreGamesSprite.height / 2);
              currentScene.add(moreGamesSprite);

              // Create arrow buttons to switch between the promotional images.
              SpriteButton leftArrow = new SpriteButton(getSprite(scrollButtonsSheet), 0);
              // The arrows sit 3 pixels inside the panel, both centred on its middle.
              leftArrow.setPosition(panelX + 3, panelY + panelHeight / 2 - leftArrow.height / 2);
              leftArrow.setDirection((byte) 1);
              leftArrow.onSelectMessage = new Message((short) 29);
              currentScene.leftWidget = leftArrow;

              SpriteButton rightArrow =
                  new SpriteButton(getSprite(scrollButtonsSheet), 0, Sprite.TRANS_MIRROR);
              rightArrow.setPosition(panelX + panelWidth - 3 - rightArrow.width, leftArrow.y);
              rightArrow.setDirection((byte) 2);
              rightArrow.onSelectMessage = new Message((short) 30);
              currentScene.rightWidget = rightArrow;
              currentScene.add(leftArrow);
              currentScene.add(rightArrow);

              // Offer to open the link only if a URL is set.
              if (moreGamesUrls[moreGamesIndex] != null) {
                Widget openGamesLinkButton = new SpriteButton(getSprite(softkeysSheet), 0);
                openGamesLinkButton.setPosition(0, screenHeight - openGamesLinkButton.height);
                currentScene.add(openGamesLinkButton);
                openGamesLinkButton.onSelectMessage = new Message((short) 31);
                currentScene.softLeftWidget = openGamesLinkButton;
              }
              break;
            }
            case 29:
              // Wraps within 0 to 2, one index per URL and promo image. The rebuilt screen is
              // handled later in this same queue pass.
              moreGamesIndex--;
              if (moreGamesIndex < 0) {
                moreGamesIndex = moreGamesUrls.length - 1;
              }
              postMessage(new Message((short) 28));
              break;
            case 30:
              moreGamesIndex++;
              if (moreGamesIndex == moreGamesUrls.length) {
                moreGamesIndex = 0;
              }
              postMessage(new Message((short) 28));
              break;
            case 31:
              if (moreGamesUrls[moreGamesIndex] != null) {
                try {
                  // Open "More Games" URL.
                  midlet.platformRequest(moreGamesUrls[moreGamesIndex]);
                  quitRequested = true;
                } catch (Exception e) {}
              }
              break;
            case 32: {
              // Options menu.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Create sound toggle control.
              Menu menu = new Menu((byte) 2);
              // The toggle carries one type-26 message per state and starts from soundEnabled. Its
              // menu item itself posts nothing.
              menu.addItem(new TextLabel(getString(10)),
                  new ToggleButton(getSprite(menuIconsSheet),
                      2, Sprite.TRANS_NONE, 1, Sprite.TRANS_NONE,
                      new Message((short) 26, new Boolean(false)),
                      new Message((short) 26, new Boolean(true)),
                      soundEnabled), null);
              menu.addItem(new TextLabel(getString(12), 90),
                  new SpriteButton(getSprite(menuIconsSheet), 0), new Message((short) 34));
              menu.setLayout(4, 30);

              // Create soft event action buttons.
              Widget softLeft = new SpriteButton(getSprite(softkeysSheet), 0);
              softLeft.setPosition(0, screenHeight - softLeft.height);
              Widget softRight = new SpriteButton(getSprite(softkeysSheet), 1);
              softRight.setPosition(screenWidth - softRight.width, screenHeight - softRight.height);

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);
              currentScene.add(menu);
              currentScene.add(softLeft);
              currentScene.add(softRight);

              // Register the menu and the back button.
              currentScene.fireWidget = menu;
              currentScene.softLeftWidget = menu;
              currentScene.upWidget = menu;
              currentScene.downWidget = menu;
              softRight.onSelectMessage = new Message((short) 22);
              currentScene.softRightWidget = softRight;
              break;
            }
            case 34: {
              // Language selection from the options menu.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);

              // Store the current language index.
              settings.put("menu.3.index", new Byte(language));

              // Create menu for language selection.
              Menu menu = new Menu((byte) 3);
              // Same items as the first-start language menu, but each returns to Options (32)
              // instead of the sound prompt.
              menu.addItem(new TextLabel(getString(13)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 0)),
                          new Message((short) 32)}));
              menu.addItem(new TextLabel(getString(14)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 1)),
                          new Message((short) 32)}));
              menu.addItem(new TextLabel(getString(15)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 2)),
                          new Message((short) 32)}));
              menu.addItem(new TextLabel(getString(16)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 3)),
                          new Message((short) 32)}));
              menu.addItem(new TextLabel(getString(17)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 4)),
                          new Message((short) 32)}));
              menu.addItem(new TextLabel(getString(18)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 5)),
                          new Message((short) 32)}));
              menu.addItem(new TextLabel(getString(19)),
                  new SpriteButton(getSprite(menuIconsSheet), 0),
                  new Message(
                      (short) 19,
                      new Message[] {
                          new Message((short) 21, new Byte((byte) 6)),
                          new Message((short) 32)}));
              menu.setLayout(4, 20);
              currentScene.add(menu);

              // Create soft event action buttons.
              Widget softLeft = new SpriteButton(getSprite(softkeysSheet), 0);
              softLeft.setPosition(0, screenHeight - softLeft.height);
              currentScene.add(softLeft);
              Widget softRight = new SpriteButton(getSprite(softkeysSheet), 1);
              softRight.setPosition(screenWidth - softRight.width, screenHeight - softRight.height);
              softRight.onSelectMessage = new Message((short) 32);
              currentScene.add(softRight);
              currentScene.softRightWidget = softRight;

              // Register the menu as the firing widget and key handler.
              currentScene.fireWidget = menu;
              currentScene.softLeftWidget = menu;
              currentScene.upWidget = menu;
              currentScene.downWidget = menu;
              break;
            }
            case 35: {
              // About screen.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);

              // Show the about text.
              TextBox aboutBox = new TextBox(15, 30, 98, 100, getString(20), font2SpriteRef, 8);
              currentScene.add(aboutBox);
              currentScene.leftWidget = aboutBox;
              currentScene.rightWidget = aboutBox;

              // Create soft event action button.
              Widget softRight = new SpriteButton(getSprite(softkeysSheet), 1);
              softRight.setPosition(screenWidth - softRight.width, screenHeight - softRight.height);
              currentScene.add(softRight);

              // Register soft right button to this screen.
              softRight.onSelectMessage = new Message((short) 22);
              currentScene.softRightWidget = softRight;
              break;
            }
            case 36:
              // Start a new game from the game data.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();
              loadGameData();
              deleteRecord("bmg2save");
              pendingSaveState = currentSaveState;
              break;
            case 37: {
              // Help screen.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);

              // Show the help text.
              TextBox helpBox = new TextBox(
                  15, 30, 98, 100,
                  getString(57) + "\n\n" + getString(58),
                  font2SpriteRef, 7);
              currentScene.add(helpBox);
              currentScene.leftWidget = helpBox;
              currentScene.rightWidget = helpBox;

              // Create soft event action button.
              Widget softRight = new SpriteButton(getSprite(softkeysSheet), 1);
              softRight.setPosition(screenWidth - softRight.width, screenHeight - softRight.height);
              currentScene.add(softRight);

              // Register soft right button to this screen.
              softRight.onSelectMessage = new Message((short) 22);
              currentScene.softRightWidget = softRight;
              break;
            }
            case 38: {
              // Unload all cached resources to reduce memory use.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Save game if necessary.
              if (pendingSaveState != null && pendingSaveState != currentSaveState) {
                saveGameState();
              }

              // The kind of the save state picks the scene to start.
              if (pendingSaveState.kind == 0) {
                ResumeScene scene = new ResumeScene();
                currentScene.add(scene);
                break;
              }
              GameScene scene = new GameScene();
              currentScene.add(scene);
              break;
            }
            case 39:
              deleteRecord("bmg2save");
              break;
            case 42:
              // Unload all cached resources to reduce memory use.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Load game data and the saved state.
              loadGameData();
              loadSaveState();
              break;
            case 43: {
              Object[] list = (Object[]) m.data;
              Widget w = (Widget) list[0];
              if (w != null) {
              }
              break;
            }
            case 45: {
              // New game confirmation when a saved game exists.
              currentScene.clear();
              unloadCaches();
              clearInputFlags();

              // Show a text label that explains a new game will reset the user's
              // progress.
              TextLabel label = new TextLabel(getString(21), screenWidth);
              // Centred on (64, 74), since screenCenterY is 149 / 2 rounded down.
              label.setPosition(
                  screenCenterX - label.width / 2,
                  screenCenterY - label.height / 2);
              Widget yesButton = new SpriteButton(getSprite(softkeysSheet), 0);
              yesButton.setPosition(0, screenHeight - yesButton.height);
              Widget noButton = new SpriteButton(getSprite(softkeysSheet), 2);
              noButton.setPosition(screenWidth - noButton.width, screenHeight - noButton.height);

              // Fill the background.
              FillRect background = new FillRect(0, 0, screenWidth, screenHeight, BACKGROUND);
              currentScene.add(background);
              currentScene.add(label);
              currentScene.add(yesButton);
              currentScene.add(noButton);

              // Register yes/no button message actions.
              yesButton.onSelectMessage = new Message(
                  (short) 19,
                  new Message[] {
                      new Message((short) 36),
                      new Message((short) 38)});
              currentScene.softLeftWidget = yesButton;
              noButton.onSelectMessage = new Message((short) 22);
              currentScene.softRightWidget = noButton;
              break;
            }
            default:
              break;
          }

          // Remove the message from the queue.
          eventQueue.removeElementAt(0);
        }
      }

      // Run auto-repeat checks.
      if (upRepeat) {
        // A direction press sets its count to -5. The first repeat comes on the eighth frame after
        // the press (400 ms at 50 ms a frame), then every third frame (150 ms), until the key is
        // released. A flag set here is dispatched at the start of the next frame.
        if (++upRepeatCount >= 3) {
          upHeld = true;
          upRepeatCount = 0;
        }
      }
      if (downRepeat) {
        if (++downRepeatCount >= 3) {
          downHeld = true;
          downRepeatCount = 0;
        }
      }
      if (leftRepeat) {
        if (++leftRepeatCount >= 3) {
          leftHeld = true;
          leftRepeatCount = 0;
        }
      }
      if (rightRepeat) {
        if (++rightRepeatCount >= 3) {
          rightHeld = true;
          rightRepeatCount = 0;
        }
      }

      // Update the game scene.
      currentScene.update();

      // Render the game scene.
      currentScene.paint(graphics);

      // Flush only when the scene asks for it.
      if (currentScene.needsRedraw) {
        // The scene is painted into the off-screen buffer every frame, but it reaches the display
        // only when needsRedraw is set.
        flushGraphics();
      }

      // Before ending the frame, wait to maintain 20 frames per second.
      frameEndTime = System.currentTimeMillis();
      frameElapsed = frameEndTime - frameStartTime;
      // Frames are paced to 50 ms, so a frame that took 12 ms sleeps 38. A frame that took 50 ms
      // or more does not sleep, and the time is not made up later.
      if (frameElapsed < 50) {
        try {
          Thread.sleep(50 - frameElapsed);
        } catch (Exception e) {}
      }
    }

    // All game logic has terminated.
    midlet.destroyApp(false);
  }

  /**
   * Returns true if a game save exists.
   */
  private boolean hasSaveRecord() {
    // Only checks that the store exists, not that its content loads.
    return recordExists("bmg2save");
  }

  /**
   * Request to quit the game by setting the quitRequested flag.
   */
  public final void quit() {
    // The loop finishes its current frame before it sees the flag.
    quitRequested = true;
  }

  /**
   * Clear all button and key input flags.
   */
  private void clearInputFlags() {
    leftHeld = false;
    rightHeld = false;
    upHeld = false;
    downHeld = false;
    fireHeld = false;
    softLeftHeld = false;
    softRightHeld = false;
    upRepeat = false;
    downRepeat = false;
    leftRepeat = false;
    rightRepeat = false;
  }

  /**
   * Called when a key is pressed.  This just sets the key button flags.
   */
  public final void keyPressed(int keyCode) {
    // getGameAction is tried first. It can throw IllegalArgumentException for a code that is not a
    // valid key, which falls through to the raw codes. Number keys 2, 4, 6, 8 and 5 also act for
    // devices that do not map them to game actions.
    try {
      switch (getGameAction(keyCode)) {
        case Canvas.UP:
          upHeld = true;
          upRepeat = true;
          upRepeatCount = -5;
          return;
        case Canvas.DOWN:
          downHeld = true;
          downRepeat = true;
          downRepeatCount = -5;
          return;
        case Canvas.LEFT:
          leftHeld = true;
          leftRepeat = true;
          leftRepeatCount = -5;
          return;
        case Canvas.RIGHT:
          rightHeld = true;
          rightRepeat = true;
          rightRepeatCount = -5;
          return;
        case Canvas.FIRE:
          fireHeld = true;
          return;
        default:
          break;
      }
    } catch (Exception e) {}
    switch (keyCode) {
      case Canvas.KEY_NUM2:
        upHeld = true;
        upRepeat = true;
        upRepeatCount = -5;
        return;
      case Canvas.KEY_NUM8:
        downHeld = true;
        downRepeat = true;
        downRepeatCount = -5;
        return;
      case Canvas.KEY_NUM4:
        leftHeld = true;
        leftRepeat = true;
        leftRepeatCount = -5;
        return;
      case Canvas.KEY_NUM6:
        rightHeld = true;
        rightRepeat = true;
        rightRepeatCount = -5;
        return;
      case Canvas.KEY_NUM5:
        fireHeld = true;
        return;
      // Recognize soft keys by common key codes, then by key name.
      default:
        // -21 and -22 are common soft key codes. Other devices are matched on the key name below.
        if (keyCode == -21) {
          softLeftHeld = true;
          return;
        }
        if (keyCode == -22) {
          softRightHeld = true;
          return;
        }
        try {
          String name = getKeyName(keyCode).toLowerCase();
          // Left is tested first, so a name containing "soft" with both "1" and "2" counts as
          // left. getKeyName can throw for an unknown code, and the key is then ignored.
          if ((name.indexOf("soft") >= 0 && name.indexOf("1") >= 0)
              || (name.indexOf("left") >= 0 && name.indexOf("soft") >= 0)) {
            softLeftHeld = true;
            return;
          }
          if ((name.indexOf("soft") >= 0 && name.indexOf("2") >= 0)
              || (name.indexOf("right") >= 0 && name.indexOf("soft") >= 0)) {
            softRightHeld = true;
            return;
          }
        } catch (Exception e) {}
        return;
    }
  }

  /**
   * Called whenever a key press has been released.  This stops the
   * auto-repeat of the direction keys.
   */
  public final void keyReleased(int keyCode) {
    // Only repeat is stopped; the held flags are one-shot and already cleared by the loop. Fire
    // and the soft keys have no repeat to stop.
    try {
      switch (getGameAction(keyCode)) {
        case Canvas.UP:
          upRepeat = false;
          return;
        case Canvas.DOWN:
          downRepeat = false;
          return;
        case Canvas.LEFT:
          leftRepeat = false;
          return;
        case Canvas.RIGHT:
          rightRepeat = false;
          return;
        default:
          break;
      }
    } catch (Exception e) {}
    switch (keyCode) {
      case Canvas.KEY_NUM2:
        upRepeat = false;
        return;
      case Canvas.KEY_NUM8:
        downRepeat = false;
        return;
      case Canvas.KEY_NUM4:
        leftRepeat = false;
        return;
      case Canvas.KEY_NUM6:
        rightRepeat = false;
        return;
    }
  }

  /**
   * Load the story data from the game.dat resource.  The file is a list of
   * blocks, each starting with a type and a size; unknown blocks are
   * skipped.
   */
  private void loadGameData() {
    // Must run after loadResources, which sets imageCount and spriteCount. Known block types are
    // parsed field by field, and the size is used only to skip unknown types. A known block's
    // layout here must match game.dat exactly, or every later block is misread.
    InputStream input = null;

    // Clear existing data.
    textTable.removeAllElements();
    // setSize cuts the tables back to the built-in entries, dropping images and sprites from a
    // previous load. New ones are appended from image index 16 and sprite index 13.
    imageTable.setSize(imageCount);
    spriteTable.setSize(spriteCount);
    hotspotList.removeAllElements();
    nodeList.removeAllElements();
    saveStateList.removeAllElements();
    unlockList.removeAllElements();
    characterList.removeAllElements();
    currentSaveState = null;
    pendingSaveState = null;
    playerCharacter = null;
    narratorCharacter = null;

    try {
      input = getClass().getResourceAsStream("/game.dat");
      DataInputStream data = new DataInputStream(input);

      // Loop until end of game.dat is reached.
      while (true) {
        // A block is a short type and a short size followed by its fields. Running out of data
        // here throws EOFException, which is the normal end of the loop.
        short type = data.readShort();
        short size = data.readShort();

        switch (type) {
          case 4: { // text block: one value per language
            data.readUTF(); // key
            // All seven language variants must be read to stay aligned with the stream, but only
            // the one for language is kept. textTable thus holds one string per block and changes
            // language only when game data is loaded again.
            for (int i = 0; i < 7; i++) {
              String value = data.readUTF();
              if (i == language) {
                addText(value);
              }
            }
            break;
          }
          case 8: {
            Achievement a = new Achievement();
            data.readUTF();
            data.readShort();
            data.readShort();
            unlockList.addElement(a);
            break;
          }
          case 9: {
            // Read edge data.
            // Edges refer to nodes by their position in nodeList, so a node's block must come
            // earlier in the file than any edge from it.
            Node n = (Node) nodeList.elementAt(data.readShort());
            Edge e = new Edge();
            e.kind = data.readByte();
            e.target = data.readShort();
            n.edges.addElement(e);
            break;
          }
          case 10: { // start save state
            // Refers to a save state by position, so the state blocks must come first. A negative
            // index leaves currentSaveState null.
            short index = data.readShort();
            if (index >= 0) {
              currentSaveState = (SaveState) saveStateList.elementAt(index);
            }
            break;
          }
          case 11: {
            // Read node data.
            Node n = new Node();
            n.textIndex = data.readShort();
            n.locked = data.readBoolean();
            n.visited = data.readBoolean();
            n.expanded = false;
            nodeList.addElement(n);
            break;
          }
          case 13: {
            // Register an image file.
            addImage(data.readUTF());
            break;
          }
          case 14: {
            // Hotspot with frame dimensions for this screen size.
            data.readUTF(); // key
            short image = data.readShort();
            if (image != -1) {
              // Image indices in the file count from the first game image, which sits after the 16
              // built-in ones, so file index 0 becomes 16. The value -1 is kept as it is.
              image += imageCount;
            }
            boolean shown = data.readBoolean();
            short x = 0;
            short y = 0;
            short width = 0;
            short height = 0;
            short count = data.readShort();
            for (int i = 0; i < count; i++) {
              String key = data.readUTF();
              String value = data.readUTF();
              // Only keys for the fixed 128x149 layout are used, such as "128x149.position.x";
              // keys for other sizes are read and dropped. A missing key leaves its value at 0,
              // and a frame size of 0 makes getSprite use the whole image as one frame. A value
              // that is not a short throws and ends the load at this block.
              if (key.equals(screenWidth + "x" + screenHeight + ".position.x")) {
                x = Short.parseShort(value);
              } else if (key.equals(screenWidth + "x" + screenHeight + ".position.y")) {
                y = Short.parseShort(value);
              } else if (key.equals(screenWidth + "x" + screenHeight + ".frame.width")) {
                width = Short.parseShort(value);
              } else if (key.equals(screenWidth + "x" + screenHeight + ".frame.height")) {
                height = Short.parseShort(value);
              }
            }
            Hotspot h = new Hotspot();
            h.sprite = addSprite(image, width, height);
            h.x = x;
            h.y = y;
            h.active = shown;
            hotspotList.addElement(h);
            break;
          }
          case 15: {
            // Parse the save state and add it to the list.
            SaveState save = new SaveState();
            save.kind = data.readByte();
            data.readUTF();
            short hotspotCount = data.readShort();
            save.hotspotIndices = new short[hotspotCount];
            for (int i = 0; i < hotspotCount; i++) {
              save.hotspotIndices[i] = data.readShort();
            }
            short nodeCount = data.readShort();
            save.nodeIndices = new short[nodeCount];
            for (int i = 0; i < nodeCount; i++) {
              save.nodeIndices[i] = data.readShort();
            }
            saveStateList.addElement(save);
            break;
          }
          case 16: {
            // Character; its properties are skipped.
            Character c = new Character();
            String key = data.readUTF();
            data.readShort();
            short propertyCount = data.readShort();
            for (int i = 0; i < propertyCount; i++) {
              data.readUTF();
              data.readUTF();
            }
            characterList.addElement(c);
            // With several PLAYER or NARRATOR blocks the last one wins. Every character is kept in
            // characterList either way.
            if (key.equals("PLAYER")) {
              playerCharacter = c;
            } else if (key.equals("NARRATOR")) {
              narratorCharacter = c;
            }
            break;
          }
          case 17: {
            // Read node data with group.
            Node n = new Node();
            n.textIndex = data.readShort();
            n.locked = data.readBoolean();
            n.visited = data.readBoolean();
            n.expanded = false;
            // Same fields as type 11, plus a group number read last.
            n.group = data.readShort();
            nodeList.addElement(n);
            break;
          }
          case 18: {
            Achievement a = new Achievement();
            data.readUTF();
            data.readShort();
            data.readShort();
            // Type 8 blocks have no id field; only this variant sets a.id.
            a.id = data.readShort();
            unlockList.addElement(a);
            break;
          }
          default: {
            // Skip unknown data.
            data.skip(size);
            break;
          }
        }
      }
    } catch (EOFException e) {
      // End of game.dat file reached.
    } catch (Exception e) {} finally {
      // Reached both on end of data and on any other error. Blocks read before an error stay
      // loaded.
      if (input != null) {
        try {
          input.close();
        } catch (Exception ex) {}
      }
    }
  }

  /**
   * Load game settings from persistent storage.
   */
  private boolean loadConfig() {
    // Record layout is a language byte, then a sound boolean, matching saveConfig. A missing store
    // gives a null stream, the first read throws, and false is returned, which makes run show the
    // language menu.
    DataInputStream stream = readRecord("bmg2conf");
    try {
      language = stream.readByte();
      soundEnabled = stream.readBoolean();
    } catch (Exception e) {
      return false;
    } finally {
      try {
        stream.close();
      } catch (Exception e) {}
    }
    return true;
  }

  /**
   * Save game settings to persistent storage.
   */
  private void saveConfig() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream stream = new DataOutputStream(bytes);
    try {
      stream.writeByte(language);
      stream.writeBoolean(soundEnabled);
    } catch (Exception e) {
      // Returning here skips writeRecord, so the old settings stay.
      return;
    } finally {
      try {
        stream.close();
      } catch (Exception e) {}
    }
    writeRecord("bmg2conf", bytes.toByteArray());
  }

  /**
   * Load save state from persistent storage.
   */
  private void loadSaveState() {
    // readRecord returns null when the store is missing or its record cannot be read. The first
    // read then throws, the catch ends the load, and the lists keep the values loadGameData just
    // set. A save whose scene cannot be read resumes at the start save state.
    pendingSaveState = currentSaveState;
    DataInputStream stream = readRecord("bmg2save");

    try {
      // Read current location in game scenario.
      int index = stream.readShort();
      pendingSaveState = (SaveState) saveStateList.elementAt(index);

      // Read which nodes are visited.
      index = 0;
      // The bits are matched to entries by position only. They fit only while game.dat yields the
      // same lists in the same order as when the save was written.
      int i = 0;
      // Bit j of the k-th byte belongs to entry 8k + j. With 10 nodes two bytes are read: the
      // first covers nodes 0 to 7, and bits 0 and 1 of the second cover nodes 8 and 9. The higher
      // bits are ignored because the inner loop stops at the list size. An empty list reads no
      // byte.
      while (i < nodeList.size()) {
        byte bits = stream.readByte();
        for (int j = 0; j < 8; j++) {
          Node n = (Node) nodeList.elementAt(index);
          // The byte is sign-extended when promoted to int, so bit 7 fills the high bits with
          // ones. Masking with 1 after the shift keeps that from mattering.
          n.visited = ((bits >>> j) & 1) == 1;
          index++;
          if (index == nodeList.size()) {
            break;
          }
        }
        i += 8;
      }

      // Read which hotspots are displayed.
      index = 0;
      i = 0;
      while (i < hotspotList.size()) {
        byte bits = stream.readByte();
        for (int j = 0; j < 8; j++) {
          Hotspot hot = (Hotspot) hotspotList.elementAt(index);
          hot.active = ((bits >>> j) & 1) == 1;
          index++;
          if (index == hotspotList.size()) {
            break;
          }
        }
        i += 8;
      }

      // Read which achievements have been unlocked.
      index = 0;
      i = 0;
      while (i < unlockList.size()) {
        byte bits = stream.readByte();
        for (int j = 0; j < 8; j++) {
          Achievement a = (Achievement) unlockList.elementAt(index);
          a.unlocked = ((bits >>> j) & 1) == 1;
          index++;
          if (index == unlockList.size()) {
            break;
          }
        }
        i += 8;
      }
    } catch (Exception e) {
    } finally {
      try {
        stream.close();
      } catch (Exception e) {}
    }
  }

  /**
   * Save state to persistent storage.
   */
  private void saveGameState() {
    // This is only a starting capacity: two bytes for the index and about one byte per group of
    // eight per list. Example: 10 nodes, 5 hotspots and 0 achievements give 2 + 2 + 1 + 1 = 6,
    // against 5 bytes actually written. The buffer grows if it is ever short.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(
        2 + nodeList.size() / 8 + 1 + hotspotList.size() / 8 + 1 + unlockList.size() / 8 + 1);
    DataOutputStream stream = new DataOutputStream(bytes);

    try {
      // Write current location in game scenario.
      byte b = 0;
      // pendingSaveState must be one of the objects held in saveStateList, because its position is
      // what loadSaveState looks up again.
      int index = saveStateList.indexOf(pendingSaveState);
      stream.writeShort(index);

      // Write which nodes are visited.
      index = 0;
      for (int i = 0; i < nodeList.size(); i += 8) {
        for (int j = 0; j < 8; j++) {
          Node n = (Node) nodeList.elementAt(index);
          if (n.visited) {
            // The compound assignment narrows back to byte, so setting bit 7 makes b negative.
            // write() sends the low eight bits, which is exactly what loadSaveState reads back.
            b |= 1 << j;
          }
          index++;
          if (index == nodeList.size()) {
            break;
          }
        }
        // One byte is written per group of eight, even when the group is only partly filled. The
        // count is the list size divided by 8 and rounded up, the same count loadSaveState reads.
        stream.write(b);
        b = 0;
      }

      // Write which hotspots are displayed.
      index = 0;
      for (int i = 0; i < hotspotList.size(); i += 8) {
        for (int j = 0; j < 8; j++) {
          Hotspot hot = (Hotspot) hotspotList.elementAt(index);
          if (hot.active) {
            b |= 1 << j;
          }
          index++;
          if (index == hotspotList.size()) {
            break;
          }
        }
        stream.write(b);
        b = 0;
      }

      // Write which achievements have been unlocked.
      index = 0;
      for (int i = 0; i < unlockList.size(); i += 8) {
        for (int j = 0; j < 8; j++) {
          Achievement a = (Achievement) unlockList.elementAt(index);
          if (a.unlocked) {
            b |= 1 << j;
          }
          index++;
          if (index == unlockList.size()) {
            break;
          }
        }
        stream.write(b);
        b = 0;
      }
    } catch (Exception e) {
      return;
    } finally {
      try {
        stream.close();
      } catch (Exception e) {}
    }
    // A failed write above returns before this line, so the previous save stays in place.
    writeRecord("bmg2save", bytes.toByteArray());
  }

  /**
   * Write a RMS data record, replacing the record store.
   */
  private void writeRecord(String name, byte[] data) {
    // Deleting first means the store is recreated empty, so the single record added gets ID 1, the
    // ID readRecord asks for. Any failure after the delete is swallowed, and the earlier store is
    // already gone by then. The store is closed either way, since an open store cannot be deleted.
    deleteRecord(name);
    RecordStore record = null;
    try {
      record = RecordStore.openRecordStore(name, true);
      record.addRecord(data, 0, data.length);
    } catch (Exception e) {
    } finally {
      try {
        record.closeRecordStore();
      } catch (Exception e) {}
    }
  }

  /**
   * Delete a RMS record store.
   */
  private static void deleteRecord(String name) {
    try {
      // Deleting a store that does not exist throws RecordStoreNotFoundException, which is
      // ignored, so callers need not check first.
      RecordStore.deleteRecordStore(name);
    } catch (Exception e) {}
  }

  /**
   * Read a RMS data record.  Returns null if it cannot be read.
   */
  private static DataInputStream readRecord(String name) {
    DataInputStream data = null;
    RecordStore record = null;
    try {
      record = RecordStore.openRecordStore(name, false);
      // Only record 1 is read, since writeRecord keeps each store at exactly that one record.
      byte[] recordData = record.getRecord(1);
      data = new DataInputStream(new ByteArrayInputStream(recordData));
    } catch (Exception e) {
    } finally {
      try {
        record.closeRecordStore();
      } catch (Exception e) {}
    }
    // Null when the store does not exist or cannot be read. Callers handle that through their own
    // catch blocks.
    return data;
  }

  /**
   * Checks for the existence of a RMS record store.
   */
  private static boolean recordExists(String name) {
    // listRecordStores returns null, not an empty array, when this suite has no stores yet.
    String[] records = RecordStore.listRecordStores();
    if (records != null) {
      for (int i = 0; i < records.length; i++) {
        // This is an exact, case-sensitive name match.
        if (records[i].equals(name)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Generate a random integer between zero and a bound.
   *
   * @param bound Exclusive upper bound of the random value.
   * @return Random integer value.
   */
  public static int randomInt(int bound) {
    // bound must be positive, as Random.nextInt requires. random exists only after loadResources
    // has run.
    return random.nextInt(bound);
  }

  /**
   * Performs a fixed-point division operation.
   *
   * @param x Integer.
   * @param y Integer.
   * @return Quotient of the operation as a fixed-point value.
   */
  public static final int divideFixed(int x, int y) {
    // Shifting x up 32 bits and the quotient down 16 leaves x / y in 16.16 fixed point whenever x
    // and y share a scale, whole numbers or 16.16 alike. Example: x = 1, y = 2 gives 2^32 / 2 =
    // 2^31, shifted down to 32768, which is 0.5. A y of zero throws ArithmeticException. A
    // quotient of 32768 or more does not survive the cast to int.
    return (int) (((long) x << 32) / y >> 16);
  }

  /**
   * Performs a fixed-point multiplication operation.
   *
   * @param x Integer.
   * @param y Integer.
   * @return Product of the operation as a fixed-point value.
   */
  public static final int multiplyFixed(int x, int y) {
    // Both arguments are 16.16 values, so the 64-bit product carries 32 fraction bits, and
    // shifting down 16 restores 16.16. Example: 3.0 (196608) times 0.5 (32768) is 6442450944,
    // shifted down to 98304, which is 1.5. Bits below 1/65536 are dropped by the shift. Results of
    // 32768 or more do not survive the cast to int.
    return (int) ((long) x * y >> 16);
  }

  /**
   * Add a string to the string table.
   *
   * @param item String to add.
   * @return Resource index.
   */
  private static short addText(String item) {
    short index = (short) textTable.size();
    textTable.addElement(item);
    return index;
  }

  /**
   * Add an image to the image table.
   *
   * @param file Image (PNG) filename.
   * @return Resource index.
   */
  private static short addImage(String file) {
    // Entry layout is {file name, Image or null}. The name has no leading slash; getImage adds
    // one.
    short index = (short) imageTable.size();
    Object[] item = new Object[2];
    item[0] = file;
    item[1] = null;
    imageTable.addElement(item);
    return index;
  }

  /**
   * Get a image in the image table.  Load it if it has not been loaded
   * already.
   *
   * @param index Resource index in the table.
   * @return Image, or null on failure.
   */
  private static Image getImage(int index) {
    try {
      Object[] data = (Object[]) imageTable.elementAt(index);
      if (data[1] == null) {
        String filename = "/" + data[0];
        // A failed load returns null and leaves the slot empty, so the next call tries again.
        data[1] = Image.createImage(filename);
      }
      return (Image) data[1];
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Add a single-frame sprite to the sprite table.
   *
   * @param imageIndex Image index.
   * @return Resource index.
   */
  private static short addImageSprite(int imageIndex) {
    return addSprite(imageIndex, 0, 0);
  }

  /**
   * Add a sprite to the sprite table.
   *
   * @param imageIndex  Image index.
   * @param frameWidth  Frame width.
   * @param frameHeight Frame height.
   * @return Resource index.
   */
  private static short addSprite(int imageIndex, int frameWidth, int frameHeight) {
    // Entry layout is {image index, frame width, frame height, Sprite or null}. Values are stored
    // as shorts, so indices and sizes must fit in 16 bits. A frame size of 0 means one frame
    // covering the whole image.
    short index = (short) spriteTable.size();
    Object[] item = new Object[4];
    item[0] = new Short((short) imageIndex);
    item[1] = new Short((short) frameWidth);
    item[2] = new Short((short) frameHeight);
    item[3] = null;
    spriteTable.addElement(item);
    return index;
  }

  /**
   * Get the image for a sprite in the sprite table.
   *
   * @param index Resource index in the table.
   * @return Image for the sprite, or null on failure.
   */
  public static Image getSpriteImage(int index) {
    try {
      Object[] data = (Object[]) spriteTable.elementAt(index);
      short imageIndex = ((Short) data[0]).shortValue();
      return getImage(imageIndex);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Get a sprite in the sprite table.  Create it if it has not been created
   * already.
   *
   * @param index Resource index in the table.
   * @return Sprite, or null on failure.
   */
  public static Sprite getSprite(int index) {
    try {
      // The index is a sprite-table index. Sprite with a frame size needs the image to be a whole
      // multiple of it; otherwise it throws and null is returned, with nothing cached.
      Object[] data = (Object[]) spriteTable.elementAt(index);
      if (data[3] == null) {
        short image = ((Short) data[0]).shortValue();
        short frameWidth = ((Short) data[1]).shortValue();
        short frameHeight = ((Short) data[2]).shortValue();
        Image img = getImage(image);
        // If the image cannot be loaded, nothing is cached and null is returned.
        if (img != null) {
          if (frameWidth > 0 && frameHeight > 0) {
            data[3] = new Sprite(img, frameWidth, frameHeight);
          } else {
            data[3] = new Sprite(img);
          }
        }
      }
      return (Sprite) data[3];
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Add a sprite reference to the sprite reference table.
   *
   * @param spriteIndex Sprite index.
   * @return Resource index.
   */
  private static short addSpriteRef(int spriteIndex) {
    short index = (short) spriteRefTable.size();
    Object[] item = new Object[2];
    item[0] = new Short((short) spriteIndex);
    item[1] = null;
    spriteRefTable.addElement(item);
    return index;
  }

  /**
   * Get the sprite reference for a resource index in the sprite reference
   * table.  Create it if it has not been created already.
   *
   * @param spriteRefIndex Resource index in the table.
   * @return Sprite reference, or null on failure.
   */
  public static SpriteRef getSpriteRef(int spriteRefIndex) {
    try {
      Object[] data = (Object[]) spriteRefTable.elementAt(spriteRefIndex);
      if (data[1] == null) {
        // The SpriteRef wraps whatever getSprite returns, which may be null.
        data[1] = new SpriteRef(getSprite(((Short) data[0]).shortValue()));
      }
      return (SpriteRef) data[1];
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Unload an image from the image table.  It is loaded again on demand.
   *
   * @param index Resource index in the table.
   */
  private static void clearImage(int index) {
    try {
      Object[] data = (Object[]) imageTable.elementAt(index);
      data[1] = null;
    } catch (Exception e) {
    }
  }

  /**
   * Unload a sprite and its image.  Both are created again on demand.
   *
   * @param index Resource index in the table.
   */
  public static void clearSprite(int index) {
    try {
      Object[] data = (Object[]) spriteTable.elementAt(index);
      // The image is dropped even if other sprites share it; they load it again when next created.
      short image = ((Short) data[0]).shortValue();
      clearImage(image);
      data[3] = null;
    } catch (Exception e) {
    }
  }

  /**
   * Unload all images, sprites and sprite references.
   */
  private static void unloadCaches() {
    // Only cached objects are dropped. Names, frame sizes and references stay, so every get call
    // can rebuild its object. Sprite references are released before they are forgotten.
    for (int i = 0; i < imageTable.size(); i++) {
      Object[] data = (Object[]) imageTable.elementAt(i);
      data[1] = null;
    }
    for (int i = 0; i < spriteTable.size(); i++) {
      Object[] data = (Object[]) spriteTable.elementAt(i);
      data[3] = null;
    }
    for (int i = 0; i < spriteRefTable.size(); i++) {
      Object[] data = (Object[]) spriteRefTable.elementAt(i);
      if (data[1] != null) {
        SpriteRef ref = (SpriteRef) data[1];
        ref.release();
        data[1] = null;
      }
    }
    // System.gc is only a request; when it runs is up to the VM.
    System.gc();
  }

  /**
   * Get a string by index in the selected language.  The language names
   * are the same in every language.
   *
   * @param index String index.
   * @return String, or an empty string if there is none.
   */
  public static String getString(int index) {
    // language selects the table: 0 English, 1 Polish, 2 German, 3 Russian, 4 Italian, 5
    // French, 6 Spanish. This is the same order as names 13 to 19. An index a language lacks, or
    // any language outside 0 to 6, falls through to the shared names and then to an empty string.
    switch (language) {
      case 0:
        switch (index) {
          case 0:
            return ("Press any key");
          case 1:
            return ("Enable Sound?");
          case 2:
            return ("Quit the game?");
          case 3:
            return ("More Games");
          case 4:
            return ("Resume");
          case 5:
            return ("New Game");
          case 6:
            return ("Options");
          case 7:
            return ("Help");
          case 8:
            return ("About Game");
          case 9:
            return ("Quit");
          case 10:
            return ("Sound");
          case 12:
            return ("Language");
          case 20:
            return ("Bad Manga Girls 2\n\n\u00A9 2009 EXAMPLE STUDIO - Pocket Fun Ltd\nAll rights reserved\n\nQuestions or problems?\nhelp@studio.example\nwww.studio.example\n\nSample Road 1\n12345 Sampleton\nGermany");
          case 21:
            return ("Warning! After starting new game your current game progress will be lost.\n\nAre you sure you want to continue?");
          case 51:
            return ("Quit to Main menu");
          case 53:
            return ("If you quit the minigame, you will have to play it from the begining once again.");
          case 57:
            return ("Controls");
          case 58:
            return ("Use 2, 4, 6 and 8 keys to navigate and 5 to execute.");
          case 120:
            return ("landscape mode not supported");
        }
        break;
      case 1:
        switch (index) {
          case 0:
            return ("Wciśnij dowolny klawisz");
          case 1:
            return ("Włączyć dźwięk?");
          case 2:
            return ("Zakończyć grę?");
          case 3:
            return ("Więcej Gier");
          case 4:
            return ("Wznów");
          case 5:
            return ("Nowa Gra");
          case 6:
            return ("Opcje");
          case 7:
            return ("Pomoc");
          case 8:
            return ("O Grze");
          case 9:
            return ("Wyjście");
          case 10:
            return ("Dźwięk");
          case 12:
            return ("Język");
          case 20:
            return ("Bad Manga Girls 2\n\n\u00A9 2009 EXAMPLE STUDIO - Pocket Fun Ltd\nAll rights reserved\n\nPytania lub problemy?\nhelp@studio.example\nwww.studio.example\n\nSample Road 1\n12345 Sampleton\nNiemcy");
          case 21:
            return ("Rozpoczęcie nowej gry usunie zapis wcześniej zaczętej rozgrywki.\n\nKontynuować?");
          case 51:
            return ("Wróć do menu głównego");
          case 53:
            return ("Jeśli opuścisz mini grę, będziesz musiał zacząć ją od nowa.\n\nZakończyć grę?");
          case 57:
            return ("Sterowanie");
          case 58:
            return ("Używaj klawiszy 2, 4, 6 i 8 lub joysticka aby sterować i 5 aby zatwierdzić lub wykonać akcję.");
          case 120:
            return ("tryb poziomy jest nieobsługiwany");
        }
        break;
      case 2:
        switch (index) {
          case 0:
            return ("Beliebige Taste drücken");
          case 1:
            return ("Ton einschalten?");
          case 2:
            return ("Wirklich beenden?");
          case 3:
            return ("Mehr Spiele");
          case 4:
            return ("Weiter");
          case 5:
            return ("Neues Spiel");
          case 6:
            return ("Optionen");
          case 7:
            return ("Hilfe");
          case 8:
            return ("Impressum");
          case 9:
            return ("Beenden");
          case 10:
            return ("Ton");
          case 12:
            return ("Sprache auswählen");
          case 20:
            return ("Pimp Empire\n\n\u00A9 2009 EXAMPLE STUDIO - Pocket Fun Ltd\nAll rights reserved\n\nFragen oder Probleme?\nhelp@studio.example\nwww.studio.example\n\nSample Road 1\n12345 Sampleton\nGermany");
          case 21:
            return ("Achtung! Wenn du ein neues Spiel startest, wird dein aktueller Spielstand überschrieben.\n\nMöchtest du wirklich fortfahren?");
          case 51:
            return ("Zum Hauptmenü");
          case 53:
            return ("Wenn du das Minispiel beendest, musst du noch einmal von vorne anfangen.\n\nWirklich beenden?");
          case 57:
            return ("Steuerung");
          case 58:
            return ("Nutze die Tasten  2, 4, 6 und 8 zum Navigieren und die Taste 5 um zu Bestätigen.");
          case 120:
            return ("Landschaftsmodus wird nicht unterstützt");
        }
        break;
      case 5:
        switch (index) {
          case 0:
            return ("Appuyer sur une touche");
          case 1:
            return ("Allumer le son?");
          case 2:
            return ("Désirez-vous sortir du jeu?");
          case 3:
            return ("Plus de jeux");
          case 4:
            return ("Recommencer");
          case 5:
            return ("Nouveau jeu");
          case 6:
            return ("Options");
          case 7:
            return ("Aide");
          case 8:
            return ("A propos de");
          case 9:
            return ("Sortir");
          case 10:
            return ("Son");
          case 12:
            return ("Langue");
          case 20:
            return ("Bad Manga Girls2\n\n\u00A9 2009 EXAMPLE STUDIO - Pocket Fun Ltd\nAll rights reserved\n\nQuestions, problèmes?\nhelp@studio.example\n\nSample Road 1\n12345 Sampleton\nGermany");
          case 21:
            return ("Attention! Recommencer te fera perdre tes progrès actuels dans le jeu.\n\nEs-tu sûr de vouloir continuer?");
          case 51:
            return ("Quitter et revenir au menu principal");
          case 53:
            return ("Si tu quittes le mini-jeu, tu devras tout recommencer depuis le début.\n\nDésirez-vous sortir du jeu?");
          case 57:
            return ("Commande");
          case 58:
            return ("Utilise les touches 2, 4, 6 et 8 pour naviguer et la touche 5 pour confirmer.");
          case 120:
            return ("mode de paysage pas disponible");
        }
        break;
      case 4:
        switch (index) {
          case 0:
            return ("Premere qualsiasi tasto");
          case 1:
            return ("Attivare il suono?");
          case 2:
            return ("Uscire dal gioco?");
          case 3:
            return ("Altri giochi");
          case 4:
            return ("Rinnova");
          case 5:
            return ("Nuovo gioco");
          case 6:
            return ("Opzioni");
          case 7:
            return ("Aiuto");
          case 8:
            return ("Informazioni");
          case 9:
            return ("Uscita");
          case 10:
            return ("Suono");
          case 12:
            return ("Idioma");
          case 20:
            return ("Bad Manga Girls 2\n\n\u00A9 2009 EXAMPLE STUDIO - Pocket Fun Ltd\nTutti i diritti riservati\n\nDomande o problemi?\nhelp@studio.example\nwww.studio.example\n\nSample Road 1\n12345 Sampleton\nGermania");
          case 21:
            return ("Attenzione! Se inizi un nuovo gioco, le informazioni sul gioco in corso saranno perse.\n\nSei sicuro di volere continuare?");
          case 51:
            return ("Andare al Menu Principale");
          case 53:
            return ("Se esci dal mini gioco, dovrai giocarlo di nuovo dall'inizio.\n\nUscire dal gioco?");
          case 57:
            return ("Controlli");
          case 58:
            return ("Usa i tasti 2, 4, 6 e 8 per navigare e il tasto 5 per eseguire.");
          case 120:
            return ("paesaggio modalità non è disponibile");
        }
        break;
      case 3:
        switch (index) {
          case 0:
            return ("Нажми любую клавишу");
          case 1:
            return ("Включить звук?");
          case 2:
            return ("Завершить?");
          case 3:
            return ("Больше игр");
          case 4:
            return ("Далее");
          case 5:
            return ("Новая игра");
          case 6:
            return ("Опции");
          case 7:
            return ("Помощь");
          case 8:
            return ("Об игре");
          case 9:
            return ("Выход");
          case 10:
            return ("Звук");
          case 12:
            return ("Язык");
          case 20:
            return ("Bad Manga Girls 2\n\n\u00A9 2009 EXAMPLE STUDIO - Pocket Fun Ltd\nAll rights reserved\n\nВопросы или проблемы?\nhelp@studio.example\nwww.studio.example\n\nSample Road 1\n12345 Sampleton\nGermany");
          case 21:
            return ("Внимание! После начала новой игры текущая игра будет потеряна!\n\nТы уверен, что хочешь продолжить?");
          case 51:
            return ("Выйти в главное меню");
          // 52 exists only in this table; other languages return an empty string for it.
          case 52:
            return ("Обратно в город");
          case 53:
            return ("Если ты выйдешь из мини-игры, то тебе придется начать ее с начала.\n\nЗавершить?");
          case 57:
            return ("Управление");
          case 58:
            return ("Используй клавиши 2,4,6,8 для навигации и клавишу 5 для подтверждения.");
          case 120:
            return ("landscape mode not supported");
        }
        break;
      case 6:
        switch (index) {
          case 0:
            return ("Saltar");
          case 1:
            return ("Poner sonido?");
          case 2:
            return ("Salir del juego?");
          case 3:
            return ("Más juegos");
          case 4:
            return ("Reanudar");
          case 5:
            return ("Nueva partida");
          case 6:
            return ("Opciones");
          case 7:
            return ("Ayuda");
          case 8:
            return ("Acerca de");
          case 9:
            return ("Salir");
          case 10:
            return ("Sonido");
          case 12:
            return ("Idioma");
          case 20:
            return ("Bad Manga Girls 2\n\n\u00A9 2009 EXAMPLE STUDIO - Pocket Fun Ltd\nAll rights reserved\n\nPreguntas, problemas?\nhelp@studio.example\nwww.studio.example\n\nSample Road 1\n12345 Sampleton\nAlemania");
          case 21:
            return ("Precaución! Al empezar una nueva partida se perderá la partida actual.\n\nEstás seguro que deseas continuar?");
          case 51:
            return ("Salir al menú principal");
          case 53:
            return ("Si sales del mini juego tendrás que volverlo a jugar desde el principio.\n\nSalir del juego?");
          case 57:
            return ("Mando");
          case 58:
            return ("Use 2, 4, 6 y 8 para navegar y 5 para ejecutar.");
          case 120:
            return ("modo horizontal no disponible");
        }
        break;
    }
    switch (index) {
      case 13:
        return ("English");
      case 14:
        return ("Polski");
      case 15:
        return ("Deutsch");
      case 16:
        return ("Русский");
      case 17:
        return ("Italiano");
      case 18:
        return ("Francais");
      case 19:
        return ("Español");
      default:
        return ("");
    }
  }
}
