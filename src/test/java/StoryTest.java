/*
 * Plays the story and the minigame, checking visited flags, the targets left and the save state
 * that the bmg2save record points at. A target counts as left while its hotspot, found through
 * ResumeScene.hotspot, is active. take presses fire and waits for that count to drop by one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The story scenes and the minigame.
 */
public class StoryTest extends GameHarness {
  private static final String ENDING = "You found them all.";

  /**
   * @return The save state the save points at.
   */
  private static int savedState() {
    byte[] save = record("bmg2save");
    // Bytes 0 and 1 form a big-endian short, so {0, 2} gives 2; the mask stops a low byte such as
    // 0x80 from sign-extending to -128.
    return (save[0] << 8) | (save[1] & 0xFF);
  }

  /**
   * Take the marked target and wait until it is gone.
   */
  private static void take(GameScene game) {
    int before = targetsLeft(game);
    press(FIRE);
    waitFor("a target taken", () -> targetsLeft(game) == before - 1);
  }

  private static int targetsLeft(GameScene game) {
    int left = 0;
    for (int i = 0; i < game.state.hotspotIndices.length; i++) {
      if (ResumeScene.hotspot(game.state, i).active) {
        left++;
      }
    }
    return left;
  }

  @Test
  public void theStoryShowsItsLinesOneByOneAndLeadsIntoTheMinigame() {
    GameScene game = toMinigame();
    assertTrue(texts().contains("Take every star in time!"));
    // The four story nodes before the minigame are visited, and the save points at state 1.
    for (int i = 0; i < 4; i++) {
      assertTrue(((Node) MainCanvas.nodeList.elementAt(i)).visited);
    }
    assertEquals(1, savedState());
    assertEquals(0, game.selected);
  }

  @Test
  public void takingEveryTargetInTimeLeadsToTheEndingAndSavesIt() {
    GameScene game = toMinigame();
    press(RIGHT);
    waitFor("the second target", () -> game.selected == 1);
    take(game);
    // Taking a target moves the selection on to the next one.
    waitFor("the third target", () -> game.selected == 2);
    assertFalse(ResumeScene.hotspot(game.state, 1).active);
    press(LEFT);
    // Left from target 2 skips target 1, which is taken, and lands on 0.
    waitFor("the first target, past the one taken", () -> game.selected == 0);
    take(game);
    take(game);
    waitForText(ENDING);
    assertTrue(((Node) MainCanvas.nodeList.elementAt(4)).visited);
    // The ending visits node 4 and saves state 2.
    assertEquals(2, savedState());
  }

  @Test
  public void whenTheTimeRunsOutFirePlaysTheMinigameAgain() {
    GameScene game = toMinigame();
    press(FIRE);
    // After one fire press the timer is left to run out, so the wait is up to 15 seconds.
    waitFor("game over", () -> game.over, 15000);
    assertTrue(find(SpriteWidget.class).sprite == MainCanvas.getSprite(MainCanvas.gameOverImage));
    press(FIRE);
    waitFor("a fresh minigame", () -> find(GameScene.class) != null && find(GameScene.class) != game);
    GameScene again = find(GameScene.class);
    assertFalse(again.over);
    for (int i = 0; i < 3; i++) {
      // The fresh minigame has all three targets back.
      assertTrue(ResumeScene.hotspot(again.state, i).active);
    }
  }

  @Test
  public void leavingAsksFirstAndResumeOpensTheSavedScene() {
    newGame();
    readLines("A girl waves at you.");
    press(SOFT_RIGHT);
    waitForText("Quit to Main menu");
    // The right soft key answers no and returns to the same line.
    press(SOFT_RIGHT);
    waitForText("A girl waves at you.");
    readLines("She lost her stars.", "Help her find them!");
    press(FIRE);
    GameScene game = waitForWidget(GameScene.class);
    press(FIRE);
    press(SOFT_RIGHT);
    waitForText("If you quit the minigame, you will have to play it from the begining once again.");
    // On the minigame's warning, the right soft key restarts the minigame with target 0 back.
    press(SOFT_RIGHT);
    waitFor("the minigame from its start", () -> find(GameScene.class) != null && find(GameScene.class) != game);
    assertTrue(ResumeScene.hotspot(find(GameScene.class).state, 0).active);
    press(SOFT_RIGHT);
    waitForText("If you quit the minigame, you will have to play it from the begining once again.");
    press(SOFT_LEFT);
    choose("Resume");
    GameScene resumed = waitForWidget(GameScene.class);
    // Resume opens the minigame from save state 1, with node 3 visited and node 4 not.
    assertSame(MainCanvas.saveStateList.elementAt(1), resumed.state);
    assertTrue(((Node) MainCanvas.nodeList.elementAt(3)).visited);
    assertFalse(((Node) MainCanvas.nodeList.elementAt(4)).visited);
  }

  @Test
  public void theEndingsLastLineEndsTheStoryAndDeletesTheSave() {
    GameScene game = toMinigame();
    for (int i = 0; i < 3; i++) {
      take(game);
    }
    waitForText(ENDING);
    readLines("She smiles at you.", "Thank you, hero!", "The end.");
    press(FIRE);
    waitForText("New Game");
    // The ending's last line deletes the save, so the menu has no Resume row.
    assertNull(record("bmg2save"));
    assertFalse(menuRows().contains("Resume"));
  }
}
