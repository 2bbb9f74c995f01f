import javax.microedition.lcdui.game.Sprite;

/**
 * The minigame: take every target, the scene's hotspots, before the time
 * runs out.  Left or up and right or down move among the targets left; fire
 * takes the one marked.
 */
public class GameScene extends Scene {
  // The time to take every target: 10 seconds at 20 frames a second.
  public static final int TIME_FRAMES = 200;
  public static final int BAR_X = 14;
  public static final int BAR_WIDTH = 110;

  public SaveState state;
  // Position of the marked target in the scene's hotspots.
  public int selected;
  public int framesLeft = TIME_FRAMES;
  public boolean over;
  public SpriteWidget barFull;
  public SpriteWidget barEmpty;

  /**
   * Start the minigame of MainCanvas.pendingSaveState with every target
   * shown, and take the keys.
   */
  public GameScene() {
    state = MainCanvas.pendingSaveState;
    for (int i = 0; i < state.hotspotIndices.length; i++) {
      ResumeScene.hotspot(state, i).active = true;
    }
    Scene scene = MainCanvas.currentScene;
    scene.fireWidget = this;
    scene.softRightWidget = this;
    scene.upWidget = this;
    scene.downWidget = this;
    scene.leftWidget = this;
    scene.rightWidget = this;
    barFull = new SpriteWidget(
        MainCanvas.getSprite(MainCanvas.timeBarSheet), 0, Sprite.TRANS_NONE, BAR_WIDTH, 4);
    barEmpty = new SpriteWidget(
        MainCanvas.getSprite(MainCanvas.timeBarSheet), 1, Sprite.TRANS_NONE, 0, 4);
    barFull.setPosition(BAR_X, 6);
    show();
  }

  /**
   * Build the screen: the targets left with the marked one highlighted, the
   * time and the task.
   */
  private void show() {
    clear();
    add(new FillRect(
        0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, MainCanvas.BACKGROUND));
    for (int i = 0; i < state.hotspotIndices.length; i++) {
      Hotspot h = ResumeScene.hotspot(state, i);
      if (h.active) {
        Widget target = ResumeScene.addHotspot(this, h);
        if (i == selected) {
          Widget mark = new SpriteWidget(MainCanvas.getSprite(MainCanvas.menuIconHighlightImage));
          mark.setPosition(
              target.x + (target.width - mark.width) / 2,
              target.y + (target.height - mark.height) / 2);
          add(mark);
        }
      }
    }
    Widget hourglass = new SpriteWidget(MainCanvas.getSprite(MainCanvas.hourglassImage));
    hourglass.setPosition(2, 2);
    add(hourglass);
    add(barFull);
    add(barEmpty);
    ResumeScene.addText(this, ResumeScene.node(state, 0));
  }

  /**
   * Count the time down and shrink the bar; at the end, game over.
   */
  public boolean update() {
    if (!over) {
      framesLeft--;
      barFull.width = BAR_WIDTH * framesLeft / TIME_FRAMES;
      barEmpty.setBounds(BAR_X + barFull.width, barFull.y, BAR_WIDTH - barFull.width, 4);
      if (framesLeft == 0) {
        over = true;
        clear();
        add(new FillRect(
            0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, MainCanvas.BACKGROUND));
        Widget gameOver = new SpriteWidget(MainCanvas.getSprite(MainCanvas.gameOverImage));
        gameOver.setPosition(
            MainCanvas.screenCenterX - gameOver.width / 2,
            MainCanvas.screenCenterY - gameOver.height / 2);
        add(gameOver);
      }
    }
    return super.update();
  }

  /**
   * Take the marked target; with all taken, the task's line is visited and
   * leads on.  After game over, play again from the start.
   */
  public void onFire() {
    if (over) {
      MainCanvas.postMessage(new Message((short) 38));
      return;
    }
    ResumeScene.hotspot(state, selected).active = false;
    if (move(1)) {
      return;
    }
    Node task = ResumeScene.node(state, 0);
    task.visited = true;
    ResumeScene.leadOn(task);
  }

  /**
   * Ask whether to leave.
   */
  public void onSoftRight() {
    ResumeScene.askToLeave(53);
  }

  /** Mark the previous target. */
  public void onUp() {
    move(-1);
  }

  /** Mark the next target. */
  public void onDown() {
    move(1);
  }

  /** Mark the previous target. */
  public void onLeft() {
    move(-1);
  }

  /** Mark the next target. */
  public void onRight() {
    move(1);
  }

  /**
   * Mark the nearest target left in a direction, wrapping round.
   *
   * @param step 1 forward, -1 back.
   * @return Whether a target is left.
   */
  private boolean move(int step) {
    if (over) {
      return false;
    }
    int n = state.hotspotIndices.length;
    for (int i = 1; i <= n; i++) {
      int next = (selected + step * i + n * i) % n;
      if (ResumeScene.hotspot(state, next).active) {
        selected = next;
        show();
        return true;
      }
    }
    return false;
  }
}
