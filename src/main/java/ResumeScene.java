/**
 * A story scene: its hotspots, and its lines shown one at a time at the
 * bottom of the screen.  Fire goes to the next line; after the last, the
 * line's first edge leads on, or the story ends.
 */
public class ResumeScene extends Scene {
  public static final int PANEL = 0xFFFFFF;

  public SaveState state;
  // Position of the current line in the scene's nodes.
  public int current;

  /**
   * Open the scene of MainCanvas.pendingSaveState at its first line not
   * yet visited, and take the fire and right soft keys.
   */
  public ResumeScene() {
    state = MainCanvas.pendingSaveState;
    current = state.nodeIndices.length - 1;
    for (int i = current; i >= 0; i--) {
      if (!node(state, i).visited) {
        current = i;
      }
    }
    MainCanvas.currentScene.fireWidget = this;
    MainCanvas.currentScene.softRightWidget = this;
    show();
  }

  /**
   * Build the scene for the current line.
   */
  private void show() {
    clear();
    add(new FillRect(
        0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, MainCanvas.BACKGROUND));
    for (int i = 0; i < state.hotspotIndices.length; i++) {
      if (hotspot(state, i).active) {
        addHotspot(this, hotspot(state, i));
      }
    }
    addText(this, node(state, current));
  }

  /**
   * Mark the line visited and go on.
   */
  public void onFire() {
    Node n = node(state, current);
    n.visited = true;
    if (current + 1 < state.nodeIndices.length) {
      current++;
      show();
    } else if (n.edges.size() > 0) {
      leadOn(n);
    } else {
      MainCanvas.postMessage(new Message((short) 39));
      MainCanvas.postMessage(new Message((short) 22));
    }
  }

  /**
   * Ask whether to leave.
   */
  public void onSoftRight() {
    askToLeave(51);
  }

  /**
   * @return The i-th hotspot of a save state.
   */
  public static Hotspot hotspot(SaveState state, int i) {
    return (Hotspot) MainCanvas.hotspotList.elementAt(state.hotspotIndices[i]);
  }

  /**
   * @return The i-th node of a save state.
   */
  public static Node node(SaveState state, int i) {
    return (Node) MainCanvas.nodeList.elementAt(state.nodeIndices[i]);
  }

  /**
   * Add a hotspot's sprite where it stands.
   *
   * @return The widget added.
   */
  public static Widget addHotspot(Scene scene, Hotspot h) {
    Widget w = new SpriteWidget(MainCanvas.getSprite(h.sprite));
    w.setPosition(h.x, h.y);
    scene.add(w);
    return w;
  }

  /**
   * Add a node's text across the bottom of the screen, with the cloud as
   * its speech mark.
   */
  public static void addText(Scene scene, Node n) {
    TextLabel label = new TextLabel(
        (String) MainCanvas.textTable.elementAt(n.textIndex), MainCanvas.screenWidth - 8);
    int top = MainCanvas.screenHeight - label.height - 6;
    scene.add(new FillRect(0, top, MainCanvas.screenWidth, MainCanvas.screenHeight - top, PANEL));
    Widget cloud = new SpriteWidget(MainCanvas.getSprite(MainCanvas.scrollBorderCloudImage));
    cloud.setPosition(4, top - cloud.height);
    scene.add(cloud);
    label.setPosition(4, top + 3);
    scene.add(label);
  }

  /**
   * Follow a node's first edge: open the save state it leads to.
   */
  public static void leadOn(Node n) {
    Edge e = (Edge) n.edges.elementAt(0);
    MainCanvas.pendingSaveState = (SaveState) MainCanvas.saveStateList.elementAt(e.target);
    MainCanvas.postMessage(new Message((short) 38));
  }

  /**
   * Replace the screen with a question whether to leave: yes goes to the
   * main menu, no opens the scene again.
   *
   * @param text String index of the question.
   */
  public static void askToLeave(int text) {
    Scene scene = MainCanvas.currentScene;
    scene.clear();
    scene.add(new FillRect(
        0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, MainCanvas.BACKGROUND));
    TextLabel label = new TextLabel(MainCanvas.getString(text), MainCanvas.screenWidth);
    label.setPosition(
        MainCanvas.screenCenterX - label.width / 2,
        MainCanvas.screenCenterY - label.height / 2);
    scene.add(label);
    Widget yesButton = new SpriteButton(MainCanvas.getSprite(MainCanvas.softkeysSheet), 0);
    yesButton.setPosition(0, MainCanvas.screenHeight - yesButton.height);
    yesButton.onSelectMessage = new Message((short) 22);
    scene.add(yesButton);
    Widget noButton = new SpriteButton(MainCanvas.getSprite(MainCanvas.softkeysSheet), 2);
    noButton.setPosition(
        MainCanvas.screenWidth - noButton.width, MainCanvas.screenHeight - noButton.height);
    noButton.onSelectMessage = new Message((short) 38);
    scene.add(noButton);
    scene.softLeftWidget = yesButton;
    scene.softRightWidget = noButton;
  }
}
