/*
 * Drives New Game, Resume and saving through the running game, checking the screen text, the
 * shared MainCanvas tables and record 1 of the bmg2save store. Each test steps from screen to
 * screen with key presses or posted messages, and waits for each screen's text before the next
 * key. One test pins the sizes and cross-references of the shipped data as loaded in German.
 * Another sets visited, shown and unlocked bits past eight entries, writes a save, loads it back
 * and compares every bit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * New Game, the game data and saving.
 */
public class GameDataTest extends GameHarness {
  @Test
  public void newGameWithoutASaveShowsTheStartSceneAndSavesNothing() {
    newGame();
    // A fresh game points the pending save state at entry 0 of saveStateList.
    assertSame(MainCanvas.saveStateList.elementAt(0), MainCanvas.pendingSaveState);
    // On the story scene the right soft key asks before leaving, and the left soft key below
    // confirms.
    press(SOFT_RIGHT);
    waitForText("Quit to Main menu");
    press(SOFT_LEFT);
    waitForText("New Game");
    // With nothing saved, the main menu has no Resume row and record() finds no record 1, so it
    // returns null.
    assertFalse(menuRows().contains("Resume"));
    assertNull(record("bmg2save"));
  }

  @Test
  public void newGameWithASaveAsksBeforeStartingAgain() {
    // Reaching the minigame writes a save, so leaving it gives the minigame's warning instead of
    // the plain quit prompt.
    toMinigame();
    press(SOFT_RIGHT);
    waitForText("If you quit the minigame, you will have to play it from the begining once again.");
    press(SOFT_LEFT);
    choose("New Game");
    waitForText("Warning! After starting new game your current game progress will be lost. "
        + "Are you sure you want to continue?");
    // The right soft key declines, which goes back to the menu, so choosing New Game again must
    // ask again.
    press(SOFT_RIGHT);
    choose("New Game");
    waitForText("Warning! After starting new game your current game progress will be lost. "
        + "Are you sure you want to continue?");
    // Declining left the save in place.
    assertNotNull(record("bmg2save"));
    // Accepting deletes the save and starts over, clearing node 0's visited flag.
    press(SOFT_LEFT);
    waitForText("Welcome to the city.");
    assertNull(record("bmg2save"));
    assertFalse(((Node) MainCanvas.nodeList.elementAt(0)).visited);
  }

  @Test
  public void resumeWithASaveThatCannotBeReadStartsTheStoryAndNewGameStillDeletesIt()
      throws Exception {
    toMainMenu(false);
    // What a failed save leaves: the store, without its record.
    RecordStore.openRecordStore("bmg2save", true).closeRecordStore();
    // Once the bare store exists, the menu offers a Resume row, which choose waits up to 5 seconds
    // for.
    post(22);
    choose("Resume");
    // A save that cannot be read falls back to the start of the story.
    waitForText("Welcome to the city.");
    assertSame(MainCanvas.currentSaveState, MainCanvas.pendingSaveState);
    press(SOFT_RIGHT);
    waitForText("Quit to Main menu");
    press(SOFT_LEFT);
    choose("New Game");
    // With the bare store still there, New Game shows string 21 of the table before the left soft
    // key goes on to the story.
    waitForString(21);
    press(SOFT_LEFT);
    waitForText("Welcome to the city.");
    post(22);
    waitForText("Options");
    // With Resume gone, the bare store was deleted.
    assertFalse(menuRows().contains("Resume"));
  }

  @Test
  public void theShippedGameDataLoadsInTheChosenLanguage() {
    toMainMenu("Deutsch", false);
    choose("Neues Spiel");
    waitForText("Willkommen in der Stadt.");
    // Nine strings load in German, and index 2 holds the second line of the story.
    assertEquals(9, MainCanvas.textTable.size());
    assertEquals("Sie hat ihre Sterne verloren.", MainCanvas.textTable.elementAt(2));
    // The blocks after the unknown one load too.
    assertEquals(16 + 2, MainCanvas.imageTable.size());
    // Hotspots, nodes, save states, unlocks and characters are each checked by count.
    assertEquals(6, MainCanvas.hotspotList.size());
    assertEquals(9, MainCanvas.nodeList.size());
    assertEquals(3, MainCanvas.saveStateList.size());
    assertEquals(2, MainCanvas.unlockList.size());
    assertEquals(2, MainCanvas.characterList.size());
    // The player is character 0 and the narrator character 1.
    assertSame(MainCanvas.characterList.elementAt(0), MainCanvas.playerCharacter);
    assertSame(MainCanvas.characterList.elementAt(1), MainCanvas.narratorCharacter);
    assertEquals(1, ((Achievement) MainCanvas.unlockList.elementAt(1)).id);
    // Node 4 sits in group 1 and its first edge leads to node 2.
    Node task = (Node) MainCanvas.nodeList.elementAt(4);
    assertEquals(1, task.group);
    assertEquals(2, ((Edge) task.edges.elementAt(0)).target);
    // The key for another screen size is read and dropped.
    Hotspot girl = (Hotspot) MainCanvas.hotspotList.elementAt(0);
    assertEquals(44, girl.x);
    // Image indices count past the built-in images.
    assertEquals(16, imageOf(girl));
    // The second hotspot uses the next image, index 17.
    assertEquals(17, imageOf((Hotspot) MainCanvas.hotspotList.elementAt(1)));
  }

  private static int imageOf(Hotspot h) {
    // Each spriteTable entry is an Object array whose element 0 is the image index as a Short.
    return ((Short) ((Object[]) MainCanvas.spriteTable.elementAt(h.sprite))[0]).shortValue();
  }

  @Test
  public void aSaveKeepsVisitedShownAndUnlockedBitsPastEightEntries() {
    newGame();
    // Nine nodes and six hotspots make the bit patterns run past eight entries, so node 8 needs a
    // second byte.
    boolean[] visited = {true, false, false, true, false, true, true, false, true};
    boolean[] shown = {false, true, true, false, false, true};
    for (int i = 0; i < visited.length; i++) {
      ((Node) MainCanvas.nodeList.elementAt(i)).visited = visited[i];
    }
    for (int i = 0; i < shown.length; i++) {
      ((Hotspot) MainCanvas.hotspotList.elementAt(i)).active = shown[i];
    }
    ((Achievement) MainCanvas.unlockList.elementAt(1)).unlocked = true;
    // The ending state, entry 2, becomes pending so that the save points at it; the old object is
    // kept to show that loading replaces it.
    Object oldEnding = MainCanvas.saveStateList.elementAt(2);
    MainCanvas.pendingSaveState = (SaveState) oldEnding;
    post(38);
    // The save is written by the game loop, so the test polls for the record.
    waitFor("the save", () -> record("bmg2save") != null);
    // What Resume does: load the data and the save, then open the saved scene.
    post(42, 38);
    // Both are needed, since the pending state changes when the save loads, before the saved scene
    // opens.
    waitFor("the saved scene", () -> MainCanvas.pendingSaveState != oldEnding
        && find(ResumeScene.class) != null);
    assertSame(MainCanvas.saveStateList.elementAt(2), MainCanvas.pendingSaveState);
    // After the reload, pending is the new object at index 2, not the old one, so the save refers
    // to the state by its place in the list.
    assertNotSame(oldEnding, MainCanvas.pendingSaveState);
    for (int i = 0; i < visited.length; i++) {
      assertEquals("node " + i, visited[i], ((Node) MainCanvas.nodeList.elementAt(i)).visited);
    }
    for (int i = 0; i < shown.length; i++) {
      assertEquals("hotspot " + i, shown[i], ((Hotspot) MainCanvas.hotspotList.elementAt(i)).active);
    }
    // Unlock 0 was never set and must come back unset, next to unlock 1, which was.
    assertFalse(((Achievement) MainCanvas.unlockList.elementAt(0)).unlocked);
    assertEquals(true, ((Achievement) MainCanvas.unlockList.elementAt(1)).unlocked);
  }
}
